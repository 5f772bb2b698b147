package com.obmemex.sdklibrary.http.response;

import com.alibaba.fastjson.JSONArray;

/**
 * Reply whose data is a list of items (gifts, notices).
 */
public class ListResponse extends DataResponse<JSONArray> {
}
