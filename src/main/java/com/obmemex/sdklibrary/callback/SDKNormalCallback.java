package com.obmemex.sdklibrary.callback;

import com.alibaba.fastjson.JSONObject;

public interface SDKNormalCallback {
    void onSuccess(JSONObject msg);

    void onFailed(String error);
}
