package com.obmemex.sdklibrary.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

/**
 * Last replies kept so that a page can show them before a new request returns.
 */
public class CacheManager {
    private static final String KEY_VIP_SERVICE = "VIP_SERVICE_CACHE";
    private static volatile CacheManager mManager;
    private Context mContext;

    public static CacheManager instance(Context context) {
        if (mManager == null) {
            synchronized (CacheManager.class) {
                if (mManager == null) {
                    mManager = new CacheManager();
                }
            }
        }
        // The latest application context is kept, so a new process's preferences are read.
        mManager.mContext = context.getApplicationContext();
        return mManager;
    }

    public AccountServiceDataResponse.DataBean getVipServiceCache() {
        String json = (String) SharedPreferenceUtil.getPreference(mContext, KEY_VIP_SERVICE, "");
        return json.isEmpty() ? null : JSON.parseObject(json, AccountServiceDataResponse.DataBean.class);
    }

    public void saveVipServiceCache(AccountServiceDataResponse.DataBean bean) {
        SharedPreferenceUtil.savePreference(mContext, KEY_VIP_SERVICE, JSON.toJSONString(bean));
    }
}
