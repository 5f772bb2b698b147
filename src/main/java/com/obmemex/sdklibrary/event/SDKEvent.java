package com.obmemex.sdklibrary.event;

/**
 * One SDK event: its type (for example "login event") and the data that goes with it.
 */
public class SDKEvent<T> {
    private String mEventType;
    private T mEventData;

    public SDKEvent(String type, T data) {
        this.mEventType = type;
        this.mEventData = data;
    }

    public String getmEventType() {
        return mEventType;
    }

    public T getmEventData() {
        return mEventData;
    }
}
