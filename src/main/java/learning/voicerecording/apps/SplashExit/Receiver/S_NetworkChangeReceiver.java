/*
 * Shows a long toast on each connectivity broadcast when there is no active network or the active
 * one is not connected.
 */
package learning.voicerecording.apps.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells the user, on a connectivity broadcast, when there is no active connection.
 */
public class S_NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * The service lookup and the toast use the context given at construction, not the one passed
     * to onReceive.
     */
    private final Context context;

    public S_NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }
}
