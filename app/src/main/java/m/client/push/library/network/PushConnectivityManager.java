/*
 * Reports which transport the device is using. At construction, checkNetwork records which
 * transport type the active network has and whether it is connected. The isMobileConnected,
 * isWibroConnected and isWifiConnected getters return that snapshot and do not re-query, so a new
 * instance is needed to see changes. isConnected(Context), by contrast, queries every network live
 * each time it is called.
 */
package m.client.push.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class PushConnectivityManager {
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    /**
     * These flags default to false and are written only once, by checkNetwork, during the
     * constructor.
     */
    private boolean isWifiConn = false;
    private boolean isMobileConn = false;
    private boolean isWibroConn = false;
    private boolean isConnected = false;
    private boolean isBluetoothConn = false;

    public PushConnectivityManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        checkNetwork(context);
    }

    /**
     * 네트워크 타입 설정
     */
    private void checkNetwork(Context context){
        int[] networkTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_WIMAX, ConnectivityManager.TYPE_BLUETOOTH};
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every pass re-reads the active network, so at most one flag, the one for the active
            // type, can change. For example, with Wi-Fi active and cellular also up, only
            // isWifiConn becomes true.
            for (int networkType : networkTypes) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getType() == networkType) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        isMobileConn = activeNetwork.isConnected();
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifiConn = activeNetwork.isConnected();
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
                        isWibroConn = activeNetwork.isConnected();
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                        isBluetoothConn = activeNetwork.isConnected();
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * 네트워크 체크
     */
    public boolean isConnected(Context context){
        // This check looks at every network, not only the active one, and returns true as soon as
        // any network reports CONNECTED. If no network is connected, or the list is empty, it
        // returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo info = cm.getNetworkInfo(network);
            if (info != null && info.getState() != null
                    && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                return true;
            }
        }
        return false;
    }

    private boolean isNetworkAvailable(Context context) {
        // Unlike isConnected, this check considers only the active network.
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isMobileConnected() {
        return isMobileConn;
    }

    public boolean isWibroConnected() {
        return isWibroConn;
    }

    public boolean isWifiConnected() {
        return isWifiConn;
    }
}
