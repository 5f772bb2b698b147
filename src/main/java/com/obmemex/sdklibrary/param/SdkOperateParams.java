/*
 * A serializable bag of operation arguments keyed by string and backed by a HashMap. Callers fill
 * it through the constructors or the chained put and putAll, then read values back with get, which
 * casts to the type of the supplied default. OPERATE_TYPE holds the string names of the
 * operations, such as init, login and pay.
 */
package com.obmemex.sdklibrary.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>提供对操作传入参数的方法例如 login/logout
 */
public class SdkOperateParams implements Serializable {

    /**
     * Null keys and values are allowed; a key mapped to null reads back as the default in get.
     * Serializing the bag with Java serialization succeeds only if every stored value is itself
     * serializable.
     */
    private Map<String, Object> mData = new HashMap<String, Object>();

    public SdkOperateParams() {
    }

    /**
     * Copies the entries, not the values, so both bags share the same value objects. A null or
     * empty source leaves this bag empty.
     */
    public SdkOperateParams(SdkOperateParams other) {
        if (null != other && !other.isEmpty()) {
            this.mData.putAll(other.mData);
        }
    }

    public SdkOperateParams(String key, Object value) {
        mData.put(key, value);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    public boolean contains(String key) {
        return mData.containsKey(key);
    }

    public SdkOperateParams put(String key, Object value) {
        mData.put(key, value);
        return this;
    }

    /**
     * A null map makes HashMap.putAll throw NullPointerException. Entries whose keys already exist
     * replace the current values.
     */
    public SdkOperateParams putAll(Map<String, Object> params) {
        mData.putAll(params);
        return this;
    }

    public Iterator<Map.Entry<String, Object>> iterator() {
        // The iterator runs over the live entries, so removing through it also removes the entry
        // from this bag.
        if (mData != null) {
            return mData.entrySet().iterator();
        } else {
            return null;
        }
    }

    public <T> T get(String key, T defVal) {
        Object val = mData.get(key);
        // The cast is unchecked because of erasure, so a wrong T fails at the caller's assignment,
        // not here. For example, if an Integer is stored and get(key, "") is assigned to a String,
        // the ClassCastException is thrown in the caller.
        return val != null ? (T) val : defVal;
    }

    public void remove(String key) {
        mData.remove(key);
    }

    @Override
    public String toString() {
        return mData.toString();
    }

    /**
     * A version of get that accepts a null bag and returns defVal when the bag is null.
     */
    public static <T> T get(SdkOperateParams params, String key, T defVal) {
        return (params != null) ? params.get(key, defVal) : defVal;
    }

    public interface OPERATE_TYPE {

        /**
         * <p>初始化
         */
        String INIT = "operate_init";
        /**
         * <p>登录
         */
        String LOGIN = "operate_login";
        /**
         * <p>登出
         */
        String LOGOUT = "operate_logout";
        /**
         * <p>提交扩展数据
         */
        String SUBMIT = "operate_submit";
        /**
         * <p>充值
         **/
        String PAY = "operate_pay";
        /**
         * <p>注册
         **/
        String REGISTER = "operate_register";
        /**
         * <p>选择服务器
         **/
        String SELECT_SERVER = "operate_select_server";
        /**
         * <p>合作平台联合登陆
         **/
        String COMBINE_LOGIN = "operate_combine_login";
        /**
         * <p>合作平台登出
         **/
        String COMBINE_LOGOUT = "operate_combine_logout";
        /**
         * <p>合作平台联合充值
         **/
        String COMBINE_PAY = "operate_combine_pay";
        /**
         * <p>切换界面
         **/
        String SWITCH = "operate_switch";
        /**
         * <p>浮窗
         **/
        String FLOAT = "operate_float";

    }
}
