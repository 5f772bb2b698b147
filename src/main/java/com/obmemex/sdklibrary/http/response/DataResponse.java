package com.obmemex.sdklibrary.http.response;

/**
 * A server reply that carries data of type T.
 */
public class DataResponse<T> extends BaseResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
