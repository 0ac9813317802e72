package com.telrono.overseas.advlib.__remote__.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows connectivity changes (registered once at SDK init): keeps AdStateHolder.networkType
 * current and tells the listeners when Wi-Fi comes or goes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final List<OnWifiChangedListener> listeners = new CopyOnWriteArrayList<OnWifiChangedListener>();
    private static volatile NetworkChangeReceiver registered;
    private static volatile Boolean lastWifi;

    public static synchronized void register() {
        if (registered != null) {
            return;
        }
        Context context = AndroidUtils.getAppContext();
        if (context == null) {
            return;
        }
        try {
            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = receiver;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static synchronized void unregister() {
        Context context = AndroidUtils.getAppContext();
        if (registered != null && context != null) {
            try {
                context.unregisterReceiver(registered);
            } catch (Throwable ignore) {
            }
        }
        registered = null;
    }

    public static void addListener(OnWifiChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(OnWifiChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean wifi = false;
        try {
            AdStateHolder.networkType = NetworkUtils.getNetworkType();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable ignore) {
        }
        if (lastWifi != null && lastWifi == wifi) {
            return;
        }
        lastWifi = wifi;
        for (OnWifiChangedListener listener : listeners) {
            try {
                listener.onWifiChanged(wifi);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnWifiChangedListener {
        /**
         * @return true when the listener acted on the change
         */
        boolean onWifiChanged(boolean connected);
    }
}
