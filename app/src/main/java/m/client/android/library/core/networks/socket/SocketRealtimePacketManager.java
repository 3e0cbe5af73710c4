package m.client.android.library.core.networks.socket;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The real-time socket distributions registered per activity; an activity's entries go when it is destroyed.
 */
public class SocketRealtimePacketManager {
	private static SocketRealtimePacketManager instance = null;
	private final HashMap<Activity, ArrayList<SocketRealtimeItemsInfo>> infos = new HashMap<Activity, ArrayList<SocketRealtimeItemsInfo>>();

	public static synchronized SocketRealtimePacketManager getInstance() {
		if (instance == null) instance = new SocketRealtimePacketManager();
		return instance;
	}

	public synchronized void removeRealtimeDistributionInfo(Activity activity) {
		infos.remove(activity);
	}
}
