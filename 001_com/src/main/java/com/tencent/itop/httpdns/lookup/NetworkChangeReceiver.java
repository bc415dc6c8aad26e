/*
 * Empties DnsCache on any broadcast it receives, whatever the intent's action or extras.
 */
package com.tencent.itop.httpdns.lookup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化时清空 HttpDns 缓存，新网络上旧的解析结果不再可信
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DnsCache.clear();
    }
}
