package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Signals of an unusual network setup that the request and the ad rules take into account: an
 * active VPN and an HTTP proxy set for the connection.
 */
public final class DeviceRiskChecker {

    private DeviceRiskChecker() {
    }

    /**
     * True when the active network goes through a VPN. Without connectivity information the
     * network interfaces are checked for tunnel / ppp interfaces that are up.
     */
    public static boolean isVpnConnected() {
        Context context = AndroidUtils.getAppContext();
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = cm == null ? null : cm.getActiveNetwork();
                NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
                if (caps != null) {
                    return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            } catch (Throwable ignore) {
            }
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                String name = ni.getName();
                if (ni.isUp() && name != null
                        && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * True when an HTTP proxy is set (system properties http.proxyHost / http.proxyPort, which
     * reflect the Wi-Fi proxy setting).
     */
    public static boolean isWifiProxy() {
        try {
            String host = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            return !TextUtils.isEmpty(host) && TypeUtils.parseInt(port) > 0;
        } catch (Throwable e) {
            return false;
        }
    }
}
