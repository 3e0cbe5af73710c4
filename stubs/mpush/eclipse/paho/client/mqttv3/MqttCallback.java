// Stand-in for the vendor's renamed Paho callback (mpush.eclipse.paho, not served): its shape, called by MqttClient
// from the served org.eclipse.paho.client.mqttv3 1.2.5 client's callback.
package mpush.eclipse.paho.client.mqttv3;

public interface MqttCallback {
    void connectionLost(Throwable cause);

    /** A message delivered at QoS 0 (no message id). */
    void messageArrived(MqttTopic topic, MqttMessage message) throws Exception;

    /** A message delivered at QoS 1 or 2, with its id for the acknowledgement (MqttClient.pubAck). */
    void messageArrived(MqttTopic topic, MqttMessage message, String messageId) throws Exception;

    void deliveryComplete(MqttDeliveryToken token);

    void pingResponse();
}
