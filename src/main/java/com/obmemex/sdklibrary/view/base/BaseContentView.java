/*
 * Base for the pages swapped into an SDK dialog's page area; each wraps an inflated layout filling
 * the frame and finds views in it by resource name.
 */
package com.obmemex.sdklibrary.view.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.GetResIdUtil;

/**
 * A page of an SDK dialog, holding its inflated layout. The constructor runs initData(),
 * initView(View) and initListener() in that order.
 */
public abstract class BaseContentView extends FrameLayout {
    protected Context mContext;
    protected QLGamePlatform mPlatform;
    protected View mContainer;

    /**
     * These init calls run inside the superclass constructor, before any subclass field
     * initializer or constructor body, so a subclass field set there still holds its default
     * during them.
     */
    public BaseContentView(Context context, View container) {
        super(context);
        mContext = context;
        mContainer = container;
        mPlatform = QLGamePlatform.instance(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initData();
        initView(container);
        initListener();
    }

    public View findView(String idName) {
        return mContainer.findViewById(GetResIdUtil.getId(mContext, "id", idName));
    }

    protected abstract void initData();

    protected abstract void initView(View container);

    protected abstract void initListener();

    public abstract void onRefresh();

    public abstract String getName();

    /**
     * With false, ContentViewManager neither pops this page nor offers a back button while it is
     * on top.
     */
    public boolean isCanBack() {
        return false;
    }
}
