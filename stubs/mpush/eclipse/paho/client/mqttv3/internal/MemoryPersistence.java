// Stand-in for the vendor's renamed Paho memory persistence (mpush.eclipse.paho, not served): Paho 1.2.5's.
package mpush.eclipse.paho.client.mqttv3.internal;

public class MemoryPersistence extends org.eclipse.paho.client.mqttv3.persist.MemoryPersistence {
}
