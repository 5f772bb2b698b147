/*
 * Page showing the signed-in account and its phone, with a link to the bind page when there is no
 * phone. It reads the current user from UserDataManager on every refresh, so it is up to date
 * after returning from the bind page.
 */
package com.obmemex.sdklibrary.view.contentView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.base.BaseContentView;
import com.obmemex.sdklibrary.view.contentView.manager.ContentViewManager;
import com.obmemex.sdklibrary.view.dialog.AccountDialog;

/**
 * 个人中心-用户中心：当前账号，未绑定手机时可去绑定
 */
public class AccountUserContent extends BaseContentView {

    private TextView mTvwName, mTvwPhone, mTvwBindPhone;

    public AccountUserContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(GetResIdUtil.getId(context, "layout", "fragment_account_user"), null, false));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View container) {
        mTvwName = (TextView) findView("tvw_user_name");
        mTvwPhone = (TextView) findView("tvw_user_phone");
        mTvwBindPhone = (TextView) findView("tvw_bind_phone");
        // Filled here, once the three views are found.
        onRefresh();
    }

    @Override
    protected void initListener() {
        mTvwBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new bind page and pushes it on the account dialog's stack
                // above this one.
                ContentViewManager.instance().showContentIntoView(AccountDialog.class.getSimpleName(), new AccountBindPhoneContent(mContext));
            }
        });
    }

    @Override
    public void onRefresh() {
        UserData user = UserDataManager.instance(mContext).getCurrentUser();
        // No user and a user with an empty phone both count as having no phone.
        boolean hasPhone = user != null && !TextUtils.isEmpty(user.getPhone());
        mTvwName.setText("账号：" + (user == null ? "未登录" : user.getUserName()));
        mTvwPhone.setText("手机：" + (hasPhone ? user.getPhone() : "未绑定"));
        // No user hides the link, a user with a phone hides it, and only a signed-in user without
        // a phone sees it.
        mTvwBindPhone.setVisibility(user != null && !hasPhone ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getName() {
        return "用户中心";
    }
}
