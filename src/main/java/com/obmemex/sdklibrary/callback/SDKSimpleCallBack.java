package com.obmemex.sdklibrary.callback;

public interface SDKSimpleCallBack<T> {
    void onSuccess(T object);

    void onFailed(String reason);
}
