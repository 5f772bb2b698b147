package com.obmemex.sdklibrary.event;

import com.obmemex.sdklibrary.callback.SDKEventCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands every event to every listener; a listener added again under the same name replaces the
 * earlier one.
 */
public class SDKEventManager {
    private static volatile SDKEventManager mManager;
    private final Map<String, SDKEventCallBack> mListeners = new LinkedHashMap<String, SDKEventCallBack>();

    public static SDKEventManager instance() {
        if (mManager == null) {
            synchronized (SDKEventManager.class) {
                if (mManager == null) {
                    mManager = new SDKEventManager();
                }
            }
        }
        return mManager;
    }

    public synchronized void addEventListener(String name, SDKEventCallBack callBack) {
        mListeners.put(name, callBack);
    }

    public void distribute(SDKEvent event) {
        ArrayList<SDKEventCallBack> listeners;
        synchronized (this) {
            listeners = new ArrayList<SDKEventCallBack>(mListeners.values());
        }
        for (SDKEventCallBack listener : listeners) {
            listener.distribute(event);
        }
    }
}
