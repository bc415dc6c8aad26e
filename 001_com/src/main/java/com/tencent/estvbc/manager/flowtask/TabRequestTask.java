/*
 * Requests the tab configuration as one step of a flow-task chain and stores the result on the
 * shared InitData passed through the chain. On success it reports the elapsed time, then either
 * interrupts the chain when every product entry has H5 switched on, or records the first product
 * with product_type 2 as the broadcasting product and calls next. On failure it reports the error
 * code and message, then ends the chain with the tab-request error code. Elapsed time runs from
 * the start of process to the callback, so it includes the network round trip.
 */
package com.tencent.estvbc.manager.flowtask;

import com.tencent.box.trackLite.Track;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.google.gson.reflect.TypeToken;
import com.tencent.estvbc.httprequest.BaseResult;
import com.tencent.estvbc.httprequest.TaskRequest;
import com.tencent.estvbc.httprequest.bean.BaseResp;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.report.EventConstant;
import com.tencent.estvbc.shadow.common.TabConfigBean;
import com.tencent.estvbc.utils.L;

public class TabRequestTask extends FlowTask<InitData> {
    private static final String TAG = "bcsdk_TabRequestTask";

    /**
     * 是否所有产品都开启了H5(则不需要后续操作)
     * @param tabConfigBean tabConfigBean
     * @return
     */
    private boolean checkIfUseH5(TabConfigBean tabConfigBean) {
        // A null or empty list returns false, so a response without products never interrupts the
        // chain.
        if(tabConfigBean.product_tab_list == null || tabConfigBean.product_tab_list.size() == 0) return false;
        for(TabConfigBean.EntryTab tab : tabConfigBean.product_tab_list) {
            // A single entry with h5_switch 0 is enough to return false; for example, switches 1,
            // 0 give false at the second entry, while 1, 1 give true.
            if(tab.h5_switch == 0) {
                return false;
            }
        }
        return true;
    }

    private String findSupBroadcastingId(TabConfigBean tabConfigBean) {
        // Returns the product_id of the first entry whose product_type is 2, and the empty string
        // when there is no list or no such entry.
        if(tabConfigBean.product_tab_list == null || tabConfigBean.product_tab_list.size() == 0) return "";
        for(TabConfigBean.EntryTab tab : tabConfigBean.product_tab_list) {
            if(tab.product_type == 2) {
                return tab.product_id;
            }
        }
        return "";
    }

    @Override
    public void process(final InitData input, final FlowTaskDispatcher<InitData> flowTaskDispatcher) {
        // Captured before the request starts, so both callbacks report total request time in
        // milliseconds.
        final long startTime = System.currentTimeMillis();
        TaskRequest<TabConfigBean> taskRequest = new TaskRequest<>();
        // The anonymous TypeToken subclass keeps the full generic type BaseResp<TabConfigBean> at
        // runtime so Gson can build the nested bean.
        taskRequest.doRequest(new TypeToken<BaseResp<TabConfigBean>>() {}.getType(), new BaseResult<TabConfigBean>() {
            @Override
            public void onResult(TabConfigBean data) {
                L.d(TAG, "task接口请求成功:" + data);
                // Stored before the branch so the config is on InitData whether the chain is
                // interrupted or continues.
                input.tabConfigBean = data;
                // 上报接口
                Track.getInstance().event(EventConstant.EventCode.BOX_TV_GET_TAB_LIST, Track.getInstance().buildAdditionParamsMap("0",
                        (System.currentTimeMillis() - startTime) + "", ""));
                // 若走H5, interrupt后续任务
                if (checkIfUseH5(data)) {
                    // Only this path skips later tasks; InitData goes to the dispatcher with
                    // tabConfigBean set but the broadcasting fields not filled.
                    flowTaskDispatcher.interrupt(input);
                } else {
                    input.broadcastingProductId = findSupBroadcastingId(data);
                    // True exactly when a type-2 product was found: an id "p1" gives true, and no
                    // match gives "" and false.
                    input.shouldSpBroadcasting = !input.broadcastingProductId.isEmpty();
                    flowTaskDispatcher.next();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                L.e(TAG, "task请求失败:" + errCode);
                // 上报接口
                Track.getInstance().event(EventConstant.EventCode.BOX_TV_GET_TAB_LIST, Track.getInstance().buildAdditionParamsMap(errCode + "",
                        (System.currentTimeMillis() - startTime) + "", errMsg));
                // Calls error instead of next, so later tasks do not run after a failed request.
                flowTaskDispatcher.error(FlowTaskResult.ErrCode.ERRCODE_TAB_REQUEST_FAILED.getValue(), "task请求失败:" + errCode);
            }
        });
    }

}
