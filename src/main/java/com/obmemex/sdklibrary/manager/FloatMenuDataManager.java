package com.obmemex.sdklibrary.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.http.response.UpdateResponse;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球菜单数据：礼包、公告、更新，以及它们的未读提示。
 * A gift or notice is unread until the player opens it (its id is then kept in the preferences);
 * an update is unread while its version is newer than GameParams.GAME_PACKAGE_VERSION.
 */
public class FloatMenuDataManager {
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_NOTICE = 2;

    private static volatile FloatMenuDataManager mManager;
    private Context mContext;
    private final List<NewMessageCallback> mCallbacks = new ArrayList<NewMessageCallback>();
    private JSONArray mGifts, mNotices;

    public interface NewMessageCallback {
        void onCheckGiftNewMessage(boolean isHasUnRead);

        void onCheckNotifyNewMessage(boolean isHasUnRead);

        void onCheckSdkUpdateNewMessage(boolean isHasUnRead);
    }

    public static FloatMenuDataManager instance(Context context) {
        if (mManager == null) {
            synchronized (FloatMenuDataManager.class) {
                if (mManager == null) {
                    mManager = new FloatMenuDataManager();
                }
            }
        }
        mManager.mContext = context.getApplicationContext();
        return mManager;
    }

    public void addNewMessageCallBack(NewMessageCallback callback) {
        mCallbacks.add(callback);
    }

    public void getGiftData(SDKSimpleCallBack<JSONArray> callBack) {
        QLGamePlatform.instance(mContext).getGiftData(mContext, listCallBack(TYPE_GIFT, callBack));
    }

    public void getNotifyData(SDKSimpleCallBack<JSONArray> callBack, int page) {
        QLGamePlatform.instance(mContext).getNotifyData(mContext, page, listCallBack(TYPE_NOTICE, callBack));
    }

    public void getUpdateData() {
        QLGamePlatform.instance(mContext).getUpdateData(mContext, new SDKSimpleCallBack<UpdateResponse.DataBean>() {
            @Override
            public void onSuccess(UpdateResponse.DataBean data) {
                boolean isNew = data != null && isNewerVersion(data.getVersion(), GameParams.GAME_PACKAGE_VERSION);
                for (NewMessageCallback callback : new ArrayList<NewMessageCallback>(mCallbacks)) {
                    callback.onCheckSdkUpdateNewMessage(isNew);
                }
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    public boolean isRead(int type, String id) {
        return ((String) SharedPreferenceUtil.getPreference(mContext, "READ_IDS_" + type, ",")).contains("," + id + ",");
    }

    /**
     * Called by the list pages when an item is opened; the badges are checked again.
     */
    public void markRead(int type, String id) {
        if (!isRead(type, id)) {
            String ids = (String) SharedPreferenceUtil.getPreference(mContext, "READ_IDS_" + type, ",");
            SharedPreferenceUtil.savePreference(mContext, "READ_IDS_" + type, ids + id + ",");
        }
        checkUnRead(type);
    }

    private SDKSimpleCallBack<JSONArray> listCallBack(final int type, final SDKSimpleCallBack<JSONArray> callBack) {
        return new SDKSimpleCallBack<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                if (type == TYPE_GIFT) {
                    mGifts = data;
                } else {
                    mNotices = data;
                }
                checkUnRead(type);
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String message) {
                if (callBack != null) {
                    callBack.onFailed(message);
                }
            }
        };
    }

    private void checkUnRead(int type) {
        JSONArray list = type == TYPE_GIFT ? mGifts : mNotices;
        boolean isHasUnRead = false;
        for (int i = 0; list != null && i < list.size() && !isHasUnRead; i++) {
            isHasUnRead = !isRead(type, list.getJSONObject(i).getString("id"));
        }
        for (NewMessageCallback callback : new ArrayList<NewMessageCallback>(mCallbacks)) {
            if (type == TYPE_GIFT) {
                callback.onCheckGiftNewMessage(isHasUnRead);
            } else {
                callback.onCheckNotifyNewMessage(isHasUnRead);
            }
        }
    }

    /**
     * Compares dotted versions number by number, so "1.0.10" is newer than "1.0.9".
     */
    private static boolean isNewerVersion(String version, String current) {
        String[] a = String.valueOf(version).split("\\.");
        String[] b = String.valueOf(current).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? toNumber(a[i]) : 0;
            long y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long toNumber(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
