/*
 * Supplies report parameters to the tracking library. Tournament, room and match name are always
 * empty, and the environment name is derived from InitData's envId.
 */
package com.tencent.estvbc.report;

import com.tencent.box.trackLite.IParamProvider;
import com.tencent.estvbc.manager.InitData;

public class BoxParamProvider implements IParamProvider {

    @Override
    public String getTournamentId() {
        return "";
    }

    @Override
    public String getRoomID() {
        return "";
    }

    @Override
    public String getMatchName() {
        return "";
    }

    @Override
    public String getEnv() {
        int envId = InitData.getInstance().envId;
        // 0 maps to "local", 1 to "test" and 4 to "pre"; any other value, such as 2 or 3, reports
        // "pro".
        switch (envId) {
            case 0:
                return "local";
            case 1:
                return "test";
            case 4:
                return "pre";
            default:
                return "pro";
        }
    }
}
