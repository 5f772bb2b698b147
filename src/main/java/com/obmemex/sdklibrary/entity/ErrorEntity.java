package com.obmemex.sdklibrary.entity;

import com.obmemex.sdklibrary.http.response.BaseResponse;

/**
 * Data of the "error event": what failed and the message to show.
 */
public class ErrorEntity extends BaseResponse {
    public enum ERROR_TYPE {
        ERROR_INIT, ERROR_LOGIN, ERROR_REGISTER, ERROR_PAY, ERROR_CONTEXT, ERROR_LOGOUT
    }

    private ERROR_TYPE errorType;
    private String errorMsg;

    public ErrorEntity(ERROR_TYPE errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
        setState("0");
        setMsg(errorMsg);
    }

    public ERROR_TYPE getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
