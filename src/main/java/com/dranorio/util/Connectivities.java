/*
 * Subscribes a ConnectivityChangeReceiver subclass to the system connectivity broadcast, and
 * unregisterReceiver removes it from the same context again. On each broadcast, onReceive reads
 * the active network and turns it into calls to the abstract callbacks.
 */
package com.dranorio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network change notifications for a screen.
 */
public class Connectivities {

    /**
     * Told on each connectivity change: onConnected or onDisconnected, then which kind of network
     * is up, and onWifiDisconnected when Wi-Fi was the network before.
     */
    public abstract static class ConnectivityChangeReceiver extends BroadcastReceiver {
        /**
         * Type seen at the previous broadcast, -1 for none; starting at -1 means a first broadcast
         * can never report a Wi-Fi loss.
         */
        private int lastType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none (-1), just like no network
            // at all.
            int type = info != null && info.isConnected() ? info.getType() : -1;
            // Compared before lastType is updated: going from Wi-Fi to mobile calls
            // onWifiDisconnected, then onConnected, then onGprsConnected.
            if (lastType == ConnectivityManager.TYPE_WIFI && type != ConnectivityManager.TYPE_WIFI) {
                onWifiDisconnected();
            }
            if (type == -1) {
                onDisconnected();
            } else {
                // A broadcast that repeats the same state calls onConnected or onDisconnected
                // again; only the Wi-Fi loss check depends on a change.
                onConnected();
                // Other connected types get onConnected alone.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    onWifiConnected();
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    onGprsConnected();
                }
            }
            lastType = type;
        }

        protected abstract void onConnected();

        protected abstract void onDisconnected();

        protected abstract void onWifiDisconnected();

        protected abstract void onWifiConnected();

        protected abstract void onGprsConnected();
    }

    public static void registerReceiver(Context context, ConnectivityChangeReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context, ConnectivityChangeReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
