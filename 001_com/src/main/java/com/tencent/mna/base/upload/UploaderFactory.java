/*
 * Maps an uploader type to an implementation: 1 gives a TimedUploader, while 0 and any other value
 * give a BaseUploader, so an unknown type never fails.
 */
package com.tencent.mna.base.upload;

import com.tencent.mna.core.options.ReportOptions;

public class UploaderFactory {

    public  static Uploader create (int type,
                             String appKey,
                             int bizType,
                             int appId) {
        // The four-argument form passes null report options.
        return create(type, appKey, bizType, appId, null);
    }

    public static Uploader create (int type,
                             String appKey,
                             int bizType,
                             int appId, ReportOptions opt) {

        switch (type) {
            case 0 :
                return new BaseUploader(appKey, bizType, appId, opt);
            case 1 :
                return new TimedUploader(appKey, bizType, appId, opt);
            default :
                return new BaseUploader(appKey, bizType, appId, opt);
        }
    }
}
