// Stand-in for the vendor's renamed Paho client (mpush.eclipse.paho, not served): the served Paho 1.2.5 client with the
// vendor's members (manual acknowledgement by message id, the vendor callback shape, a nudge of the connection).
package mpush.eclipse.paho.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;

public class MqttClient extends org.eclipse.paho.client.mqttv3.MqttClient {

    public MqttClient(String serverURI, String clientId, MqttClientPersistence persistence)
            throws org.eclipse.paho.client.mqttv3.MqttException {
        this(serverURI, clientId, persistence, false);
    }

    /** manualAck: messages are acknowledged only by pubAck(messageId). */
    public MqttClient(String serverURI, String clientId, MqttClientPersistence persistence, boolean manualAck)
            throws org.eclipse.paho.client.mqttv3.MqttException {
        super(serverURI, clientId, persistence);
        setManualAcks(manualAck);
    }

    public void setCallback(final MqttCallback callback) {
        super.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
                MqttMessage msg = new MqttMessage(message.getPayload());
                msg.setQos(message.getQos());
                if (message.getQos() == 0) callback.messageArrived(new MqttTopic(topic), msg);
                else callback.messageArrived(new MqttTopic(topic), msg, String.valueOf(message.getId()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.deliveryComplete(new MqttDeliveryToken(token));
            }
        });
    }

    /** Connects; a disconnect waits for it (Paho 1.2.5 hangs for good when a disconnect meets a connect in progress). */
    @Override
    public synchronized void connect(org.eclipse.paho.client.mqttv3.MqttConnectOptions options) throws MqttException {
        try {
            super.connect(options);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void subscribe(String topic, int qos) throws MqttException {
        try {
            super.subscribe(topic, qos);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void disconnect() throws MqttException {
        disconnect(30000);
    }

    @Override
    public synchronized void disconnect(long quiesceTimeout) throws MqttException {
        try {
            super.disconnect(quiesceTimeout);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    /** Acknowledges a message received with manual acknowledgement. */
    public void pubAck(String messageId) throws MqttException {
        try {
            messageArrivedComplete(Integer.parseInt(messageId), 1);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    /** Wakes the connection: sends a ping to the broker now. */
    public void sendNotifyAll() throws MqttException {
        try {
            aClient.checkPing(null, null);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }
}
