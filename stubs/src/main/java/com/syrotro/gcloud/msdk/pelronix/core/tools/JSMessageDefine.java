/* Stand-in for the MSDK core's JS message ids (com.syrotro.gcloud.msdk.pelronix.core.tools.JSMessageDefine); the core's numbers are not known, these are its own. */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

public class JSMessageDefine {
    public enum SensitiveMethod {
        setCollectSensitiveInfo(1), setCouldCollectSensitiveInfo(2), setSensitiveInfo(3);

        private final int value;

        SensitiveMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
