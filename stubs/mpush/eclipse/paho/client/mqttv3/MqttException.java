// Stand-in for the vendor's renamed Paho exception (mpush.eclipse.paho, not served): carries Paho 1.2.5's reason code.
package mpush.eclipse.paho.client.mqttv3;

public class MqttException extends org.eclipse.paho.client.mqttv3.MqttException {
    public MqttException(org.eclipse.paho.client.mqttv3.MqttException cause) {
        super(cause.getReasonCode(), cause.getCause() != null ? cause.getCause() : cause);
    }
}
