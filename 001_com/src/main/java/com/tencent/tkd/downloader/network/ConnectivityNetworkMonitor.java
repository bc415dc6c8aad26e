/*
 * Tracks the device's connectivity as a NetworkType and tells registered listeners when it
 * changes. The constructor reads the starting type and registers a broadcast receiver for
 * connectivity actions. On each broadcast the receiver recomputes the type through
 * getActiveNetworkConnectionType. Only if the type differs from currentNetworkType does it notify
 * every listener under the listeners lock, then store the new value. getNetworkKey builds a string
 * from that cached type plus Wi-Fi or APN details, the SIM operator and the app id.
 */
package com.tencent.tkd.downloader.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ConnectivityNetworkMonitor implements NetworkMonitor {
    /**
     * Locked both when adding and while the receiver iterates, so a registration cannot change the
     * list during a notification.
     */
    final List<NetworkChangeListener> listeners = new ArrayList<>();
    private ConnectivityManager connectivityManager;
    private final Context context;
    /**
     * Last type seen, set in the constructor and after each change is dispatched; getNetworkKey
     * reads this cached value instead of querying the system.
     */
    NetworkType currentNetworkType;

    /** {@inheritDoc} */
    @Override
    public NetworkType getNetworkType() {
        return getActiveNetworkConnectionType(connectivityManager);
    }

    /** {@inheritDoc} */
    @Override
    public void addListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            // Duplicates, as judged by equals, are ignored, so a listener added twice is still
            // notified once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public ConnectivityNetworkMonitor(Context context) {
        this.context = context;
        connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read before the receiver is registered, so the first broadcast is compared against the
        // real starting state rather than null, which would always count as a change.
        currentNetworkType = getNetworkType();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    NetworkType networkType = getNetworkType();
                    if (networkType != currentNetworkType) {
                        synchronized (listeners) {
                            for (NetworkChangeListener listener : listeners) {
                                listener.onNetworkChanged(networkType);
                            }
                        }
                        // Stored only after the listeners run, so a listener that calls
                        // getNetworkKey during its callback still sees the previous type.
                        currentNetworkType = networkType;
                    }
                }

            }
        }, filter);
    }

    /**
     * Returns connection type and status information about the current default network.
     */
    private static NetworkType getActiveNetworkConnectionType(
            ConnectivityManager connectivityManager) {
        // A missing system service yields UNKNOWN, as does any exception; NO_NETWORK is only for a
        // service that reports no connected network.
        if (connectivityManager == null) {
            return NetworkType.UNKNOWN;
        }
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.WIFI;
                } else {
                    // any connected non-Wi-Fi network is treated as mobile
                    return NetworkType.MOBILE;
                }
            } else {
                return NetworkType.NO_NETWORK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NetworkType.UNKNOWN;

    }

    @Override
    public String getNetworkKey() {
        String additional;
        // Example: on mobile with extra info "CMNET", the text is lowercased to "cmnet" and
        // matches that token. The key is then the type, "cmnet", the operator and the app id
        // joined by underscores, with a trailing '#'.
        if(currentNetworkType == NetworkType.WIFI){
            additional = NetworkInfoUtils.getWifiSsid(context);
        }else{
            String apn = "";
            NetworkInfo netWorkInfo = NetworkInfoUtils.getActiveNetworkInfo(context);
            if (netWorkInfo != null) {
                apn = netWorkInfo.getExtraInfo();
                if (!TextUtils.isEmpty(apn)) {
                    apn = apn.toLowerCase();
                    // The first listed token found in the lowercased extra info replaces it; text
                    // matching none stays lowercased as it is.
                    if (apn.contains("cmwap")) {
                        apn = "cmwap";
                    } else if (apn.contains("uniwap")) {
                        apn = "uniwap";
                    } else if (apn.contains("3gwap")) {
                        apn = "3gwap";
                    } else if (apn.contains("ctwap")) {
                        apn = "ctwap";
                    } else if (apn.contains("cmnet")) {
                        apn = "cmnet";
                    } else if (apn.contains("uninet")) {
                        apn = "uninet";
                    } else if (apn.contains("3gnet")) {
                        apn = "3gnet";
                    } else if (apn.contains("ctnet")) {
                        apn = "ctnet";
                    } else if (apn.contains("ctlte")) {
                        apn = "ctlte";
                    }
                } else{
                    apn = "UNKNOW";
                }
            }else{
                apn = "UNKNOW";
            }
            additional = apn;
        }
        String cardOperator = NetworkInfoUtils.getSimOperator(context);
        String pkg = NetworkInfoUtils.getAppId(context);
        return currentNetworkType + "_" + additional + "_" + cardOperator + "_" + pkg + "#";
    }
}
