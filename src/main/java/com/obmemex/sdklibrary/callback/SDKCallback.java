package com.obmemex.sdklibrary.callback;

import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;

/**
 * The game's callback: what the SDK reports back to it.
 */
public interface SDKCallback {
    void onInit(boolean isSuccess, InitInfo initInfo);

    void onLogin(boolean isSuccess, String verifyToken);

    void onLogout(boolean isSuccess);

    void onFailed(ErrorEntity.ERROR_TYPE type, String msg);
}
