/*
 * Shows a simple tips window with a title, a message and one button that closes it. setTitle and
 * setContent only store their values, and initView copies them into the layout's text views. The
 * caller therefore sets both between construction and showing.
 */
package com.obmemex.sdklibrary.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmemex.sdklibrary.view.base.BaseDialog;

/**
 * 提示窗口：标题、内容和一个关闭按钮（如被踢下线的提示）
 */
public class VisitorTipsDialog extends BaseDialog {
    private CharSequence mTitle;
    private String mContent;

    /**
     * The type is passed to BaseDialog unchanged.
     */
    public VisitorTipsDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected String setLayoutName() {
        return "dialog_visitor_tips";
    }

    /**
     * Kept and shown in the layout's title, not the window title (the window has none).
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    protected void initView() {
        ((TextView) findView("tvw_tips_title")).setText(mTitle);
        ((TextView) findView("tvw_tips_content")).setText(mContent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // The only wired button; clicking it closes the window and reports no result to anyone.
        findView("tvw_tips_sure").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
