// Stand-in for the vendor's renamed Paho client logging switch (mpush.eclipse.paho, not served): sets the level of the
// served Paho 1.2.5 client's java.util.logging logger.
package mpush.eclipse.paho.client.mqttv3.internal.logging;

import android.content.Context;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PushLog {
    private static final Logger PAHO = Logger.getLogger("org.eclipse.paho.client.mqttv3");
    private static boolean debugOn;

    public static void setDebugOn(boolean on) {
        debugOn = on;
        PAHO.setLevel(on ? Level.FINE : Level.WARNING);
    }

    public static void setUseLogging(String use, Context context) {
        PAHO.setLevel("Y".equals(use) && debugOn ? Level.FINE : Level.WARNING);
    }
}
