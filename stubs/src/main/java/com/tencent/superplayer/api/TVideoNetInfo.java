/* Stand-in for the video SDK's definition list (com.tencent.superplayer.api.TVideoNetInfo). */
package com.tencent.superplayer.api;

import java.util.ArrayList;

public class TVideoNetInfo {
    private final ArrayList<DefinitionInfo> list = new ArrayList<>();
    private DefinitionInfo current;

    public ArrayList<DefinitionInfo> getDefinitionList() {
        return list;
    }

    public DefinitionInfo getCurrentDefinition() {
        return current;
    }

    public static class DefinitionInfo {
        private final String defn;
        private final String defnName;

        public DefinitionInfo(String defn, String defnName) {
            this.defn = defn;
            this.defnName = defnName;
        }

        public String getDefn() { return defn; }
        public String getDefnName() { return defnName; }
    }
}
