/*
 * Tracks the latest NetworkInfo delivered to connectivityListener and answers whether it reports a
 * connection.
 */
package bili;

import android.content.Context;
import android.net.NetworkInfo;

public final class NetworkStateMonitor {
    /**
     * Stays null, so isConnected returns false, until the listener receives its first connectivity
     * change.
     */
    public NetworkInfo networkInfo;
    public final ConnectivityWatcher.Listener connectivityListener;
    public final Context context;
    
    public NetworkStateMonitor(Context context) {
        this.context = context;
        this.connectivityListener = new ConnectivityWatcher.Listener() {
            @Override
            public void onConnectivityChanged(int type, int state, NetworkInfo networkInfo1) {
                NetworkStateMonitor.this.networkInfo = networkInfo1;
            }
            
            @Override
            public void onTypeChanged(int mt) {
            }
        };
    }
    
    public final boolean isConnected() {
        // Reads the field once so the null check and isConnected act on the same object, even if a
        // callback replaces it meanwhile.
        NetworkInfo networkInfo = this.networkInfo;
        return networkInfo != null && networkInfo.isConnected();
    }
}
