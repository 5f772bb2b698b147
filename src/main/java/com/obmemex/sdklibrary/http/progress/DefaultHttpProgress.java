package com.obmemex.sdklibrary.http.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求进行中的等待提示：上下文是Activity时显示带该文字的ProgressDialog，否则不显示。
 */
public class DefaultHttpProgress {
    private final Context mContext;
    private final String mText;
    private ProgressDialog mDialog;

    public DefaultHttpProgress(Context context, String text) {
        mContext = context;
        mText = text;
    }

    public void show() {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = ProgressDialog.show(mContext, null, mText, true, false);
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
