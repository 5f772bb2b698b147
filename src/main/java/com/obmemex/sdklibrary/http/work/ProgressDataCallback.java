package com.obmemex.sdklibrary.http.work;

import com.obmemex.sdklibrary.http.progress.DefaultHttpProgress;

import org.apache.http.Header;

/**
 * 请求回调：回复的JSON解析为T（子类给出的类型参数），请求期间显示等待提示。
 */
public abstract class ProgressDataCallback<T> {
    private final DefaultHttpProgress mProgress;

    public ProgressDataCallback(DefaultHttpProgress progress) {
        mProgress = progress;
    }

    public void onStart() {
        if (mProgress != null) {
            mProgress.show();
        }
    }

    public void onFinish() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    public abstract void onSuccess(int status, Header[] headers, T body);

    /**
     * 子类覆盖时需调用super，以结束等待提示。
     */
    public void onFailure(int status, Header[] headers, String text, Exception e) {
        onFinish();
    }
}
