// Stand-in for the vendor's renamed Paho delivery token (mpush.eclipse.paho, not served): wraps Paho 1.2.5's token.
package mpush.eclipse.paho.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

public class MqttDeliveryToken {
    private final IMqttDeliveryToken token;

    public MqttDeliveryToken(IMqttDeliveryToken token) {
        this.token = token;
    }

    public boolean isComplete() {
        return token.isComplete();
    }
}
