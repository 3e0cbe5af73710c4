// Stand-in for the vendor's renamed Paho connect options (mpush.eclipse.paho, not served): Paho 1.2.5's options plus the
// vendor's ping wait, which Paho 1.2.5 folds into the keep-alive interval (kept here for the caller).
package mpush.eclipse.paho.client.mqttv3;

public class MqttConnectOptions extends org.eclipse.paho.client.mqttv3.MqttConnectOptions {
    private int keepAliveWaitSecs = 10;

    public void setKeepAliveWaitSecs(int secs) {
        keepAliveWaitSecs = secs;
    }

    public int getKeepAliveWaitSecs() {
        return keepAliveWaitSecs;
    }
}
