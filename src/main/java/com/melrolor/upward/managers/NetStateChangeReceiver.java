/*
 * Keeps at most one registered receiver through the synchronized static register and unregister
 * calls, and a shared static observer list that any instance notifies. Each register builds a new
 * receiver, so its remembered network type starts empty and its first broadcast always notifies.
 */
package com.melrolor.upward.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears the system's connectivity broadcasts while registered (MainActivity registers it with the application
 * context) and tells the NetworkListener observers when the network comes or goes, once per change of network type.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write lets an observer unregister while onReceive loops over the list without
     * breaking the loop.
     */
    private static final List<NetworkListener> observers = new CopyOnWriteArrayList<>();
    private static NetStateChangeReceiver receiver;

    /**
     * Starts null, so the first broadcast, even with no network, counts as a change.
     */
    private NetworkType lastType;

    public static synchronized void register(Context context) {
        // Repeated calls are ignored until unregister clears the field.
        if (receiver != null) {
            return;
        }
        receiver = new NetStateChangeReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            // Throws when the receiver isn't registered with this context; the error is logged and
            // the field is still cleared.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            LogUtils.d(">>>>>>>>NetStateChangeReceiver " + notRegistered);
        }
        receiver = null;
    }

    public static void registerObserver(NetworkListener observer) {
        // Nulls are skipped and an observer is never added twice.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(NetworkListener observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkType type = NetworkUtils.getNetworkType();
        if (type == lastType) {
            return;
        }
        lastType = type;
        for (NetworkListener observer : observers) {
            // Only NETWORK_NO counts as disconnected; NETWORK_UNKNOWN is reported as connected.
            if (type == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }
}
