package com.obmemex.sdklibrary.http.response;

import com.alibaba.fastjson.JSONArray;

/**
 * Reply whose data is a list of items (gifts, notices).
 */
public class ListResponse extends BaseResponse {
    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
