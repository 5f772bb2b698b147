/*
 * Popup window base that builds its content through four subclass hooks, called in a fixed order
 * during construction: loadViewLayout, findViewById, processLogic, setListener. The window is
 * focusable, touchable and closes on outside touches, with wrap-content height and either
 * wrap-content or a given width. View lookups go through mContentView, which each setContentView
 * overload keeps in step with the window's content.
 */
package com.obmemex.sdklibrary.widget.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obmemex.sdklibrary.util.GetResIdUtil;

/**
 * describe：PopupWindow基类
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    protected int mDirection;//PopupWindow弹出方向
    protected Context mContext;
    protected View mContentView;

    /**
     * A useWidth of 0 selects wrap-content width and ignores width; any other value applies width
     * as given.
     */
    public BasePopupWindow(Context context, int direction, int width,int useWidth) {
        super(context);
        mDirection = direction;
        if (useWidth==0){
            init(context);
        }else {
            init(context,width);
        }
    }

    private void init(Context context) {
        mContext = context;
        setFocusable(true);  //设置PopupWindow可获得焦点
        setOutsideTouchable(true); //设置PopupWindow外部可触摸
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        // loadViewLayout must set the content view here, because the findViewById hook that
        // follows reads mContentView. All hooks run inside the superclass constructor, before a
        // subclass's own field initializers and constructor body have run.
        loadViewLayout();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById();
        processLogic();
        setListener();
    }

    private void init(Context context,int width) {
        mContext = context;
        setFocusable(true);  //设置PopupWindow可获得焦点
        setOutsideTouchable(true); //设置PopupWindow外部可触摸
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        loadViewLayout();
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById();
        processLogic();
        setListener();
    }
    public BasePopupWindow(Context context, int width) {
        super(context);
        init(context,width);
    }

    public void setContentView(int layoutId) {
        // Inflating with a null root means the layout's root layout parameters are not applied.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        super.setContentView(view);
        this.mContentView = view;
    }

    public void setContentView(String layoutName) {
        View view = LayoutInflater.from(mContext).inflate(GetResIdUtil.getId(mContext, "layout", layoutName), null);
        super.setContentView(view);
        this.mContentView = view;
    }

    @Override
    public void setContentView(View contentView) {
        this.mContentView = contentView;
        super.setContentView(contentView);
    }

    public View findViewById(int id) {
        // This lookup reads mContentView, so it needs one of the setContentView overloads to have
        // run first.
        return mContentView.findViewById(id);
    }

    public View findViewById(String idName) {
        return mContentView.findViewById(GetResIdUtil.getId(mContext, "id", idName));
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void setListener();

    public abstract void processLogic();

    public void dismissAnimation() {
        super.dismiss();
    }

}
