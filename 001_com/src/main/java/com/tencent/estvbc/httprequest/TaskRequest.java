/*
 * Requests the tab list: the body is a JSON object whose one key, product_id_list, holds an empty
 * string, sent to the tab-list path.
 */
package com.tencent.estvbc.httprequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskRequest<T> extends BaseRequest<T> {

    public TaskRequest() {
    }

    @Override
    protected String getParams() {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            json.put("product_id_list", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected String getPath() {
        return "/v1/tvservice/get_tab_list";
    }
}
