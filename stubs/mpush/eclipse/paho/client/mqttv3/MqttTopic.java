// Stand-in for the vendor's renamed Paho topic (mpush.eclipse.paho, not served): the topic a message arrived on.
package mpush.eclipse.paho.client.mqttv3;

public class MqttTopic {
    private final String name;

    public MqttTopic(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
