package com.obmemex.sdklibrary.view.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.GetResIdUtil;

/**
 * SDK dialog: on first show it takes the layout named by setLayoutName(), then runs initView(),
 * initData() and initListener(), so a subclass's own fields are set by then.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    protected QLGamePlatform mPlatform;
    /** Which kind of SDK dialog this is, as its creator gives it. */
    protected int mType;

    public BaseDialog(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
        mPlatform = QLGamePlatform.instance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(GetResIdUtil.getId(mContext, "layout", setLayoutName()));
        initView();
        initData();
        initListener();
    }

    public View findView(String idName) {
        return findViewById(GetResIdUtil.getId(mContext, "id", idName));
    }

    protected abstract String setLayoutName();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {
    }
}
