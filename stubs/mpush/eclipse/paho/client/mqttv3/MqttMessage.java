// Stand-in for the vendor's renamed Paho message (mpush.eclipse.paho, not served): Paho 1.2.5's message.
package mpush.eclipse.paho.client.mqttv3;

public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {
    public MqttMessage(byte[] payload) {
        super(payload);
    }
}
