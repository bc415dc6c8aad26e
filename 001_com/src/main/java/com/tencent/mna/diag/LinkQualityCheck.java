/*
 * Pings the gateway a given number of times, counts each reply slower than a threshold as lost,
 * and turns the network type plus that loss ratio into a status code and a text picked from a
 * '#'-separated description list. evaluate fills a fresh QualityResult step by step inside one try
 * block, so an exception returns whatever fields were set by then.
 */
package com.tencent.mna.diag;

import android.content.Context;

import com.tencent.mna.base.utils.WifiUtil;
import com.tencent.mna.base.utils.TraceUtil;

public class LinkQualityCheck {

    /**
     * Defaults describe a check with no problem found; evaluate only ever raises statusCode to 1.
     */
    public static class QualityResult {

        public String host = "";
        public int statusCode = 0;
        public String statusText = "通畅";

        /**
         * Comma-separated ping results in probe order, e.g. "30,150,80" for three probes; stays
         * empty when delayCount is 0 or less.
         */
        public String delays = "";

        public int netType = 0;

        @Override
        public String toString() {
            return "{host=" + host + ", statusCode=" + statusCode + ", statusText=" + statusText
                    + ", delays=" + delays + ", netType=" + netType + "}";
        }
    }

    /**
     * 链路质量检测
     * ping超过阈值时记为丢包
     */
    public static QualityResult evaluate(Context app, String host, int delayCount, int ping, double lostRatio, String descArry) {
        QualityResult ret = new QualityResult();
        try {
            ret.host = host;
            StringBuilder delayBuff = new StringBuilder();

            // delay
            int lossPackage = 0;
            // Every probe targets the gateway address, not host; host is only copied into the
            // result.
            String inIp = WifiUtil.getGatewayIp(app);
            for (int i = 0; i < delayCount; i++) {
                int delayitem = TraceUtil.ping(inIp, 1);
                // With threshold 100 and results 30,150,80, lossPackage ends at 1.
                if (delayitem > ping) {
                    lossPackage++;
                }
                delayBuff.append(delayitem);
                if (i < delayCount - 1) {
                    delayBuff.append(',');
                }
            }
            if (delayBuff.length() > 0) {
                ret.delays = delayBuff.toString();
            }

            int netType = WifiUtil.getNetType(app);

            // loss
            double loss = 0;
            // Guards the division; 1 slow probe out of 3 gives a loss of about 0.333.
            if (delayCount > 0) {
                loss = (double) lossPackage / (double) delayCount;
            }

            // condition
            String[] conditions = descArry.split("#");
            // Needs at least three texts and a positive type, otherwise the defaults stay; a null
            // descArry throws in split and is swallowed below.
            if (conditions != null && conditions.length >= 3 && netType > 0) {
                ret.netType = netType;
                // Types 1 and 2 are flagged whatever the loss, with the first text; types 3 and 4
                // only when loss strictly exceeds lostRatio, with the second or third text.
                if (netType > 0 && netType <= 2) {
                    ret.statusText = conditions[0];
                    ret.statusCode = 1;
                } else if (netType == 3) {
                    if (loss > lostRatio) {
                        ret.statusText = conditions[1];
                        ret.statusCode = 1;
                    }
                } else if (netType == 4) {
                    if (loss > lostRatio) {
                        ret.statusText = conditions[2];
                        ret.statusCode = 1;
                    }
                }
            }
        } catch (Exception err) {
        }
        return ret;
    }
}
