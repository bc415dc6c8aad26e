/*
 * Shape of the tab response: product entries with switches and H5 settings, each holding primary
 * tabs that hold TabBean sub-tabs. TabRequestTask requests it with a Gson TypeToken and reads
 * product_tab_list, h5_switch, product_type and product_id.
 */
package com.tencent.estvbc.shadow.common;

import java.util.List;

public class TabConfigBean {
    public List<EntryTab> product_tab_list;

    public class EntryTab {
        public String default_tab_id = "-1"; // 默认选中tabid
        public String product_id;
        public String product_name;
        /**
         * Value 2 marks the entry that TabRequestTask takes as the broadcasting product.
         */
        public int product_type;
        public int product_switch; // 产品开关
        public List<PrimaryTabList> tab_list;
        public String h5_url;
        /**
         * A value of 0 on any entry keeps TabRequestTask from interrupting the chain.
         */
        public int h5_switch;
    }

    public class PrimaryTabList {
        public String id; // 一级tab id
        public String name; // 一级tab名称
        public String tab_id; // 一级tab对应tab的id
        public int tab_type;
        public String url;
        public String icon; // 图标url
        public String act_icon; // 选中图标url
        public List<TabBean> sub_tab_list; // 二级tab列表
    }
}
