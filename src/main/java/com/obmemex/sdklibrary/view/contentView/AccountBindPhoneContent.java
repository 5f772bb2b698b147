/*
 * Page for binding a phone number to the account: one button asks the platform to send a code to
 * the number, the other sends number and code to bind. After a successful bind it asks
 * ContentViewManager to go back in the account dialog's page stack, which refreshes the page
 * below.
 */
package com.obmemex.sdklibrary.view.contentView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.base.BaseContentView;
import com.obmemex.sdklibrary.view.contentView.manager.ContentViewManager;
import com.obmemex.sdklibrary.view.dialog.AccountDialog;

/**
 * 个人中心-绑定手机：手机号、验证码、获取验证码、绑定
 */
public class AccountBindPhoneContent extends BaseContentView implements View.OnClickListener {

    private EditText mEdtPhone, mEdtCode;

    public AccountBindPhoneContent(Context context) {
        // Inflated without a parent; BaseContentView adds it with match-parent layout params.
        super(context, LayoutInflater.from(context).inflate(GetResIdUtil.getId(context, "layout", "fragment_account_bind_phone"), null, false));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View container) {
        mEdtPhone = (EditText) findView("edt_phone");
        mEdtCode = (EditText) findView("edt_code");
    }

    @Override
    protected void initListener() {
        findView("tvw_get_code").setOnClickListener(this);
        findView("tvw_bind").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read for either button, and an empty phone ends the click quietly, with
        // no message.
        String phone = mEdtPhone.getText().toString().trim();
        String code = mEdtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Any click that is not on the get-code view is taken as a bind request, and it needs a
        // non-empty code too; an empty code does nothing.
        if (v.getId() == GetResIdUtil.getId(mContext, "id", "tvw_get_code")) {
            mPlatform.sendMobileCodeRequest(mContext, phone, new SDKSimpleCallBack<String>() {
                @Override
                public void onSuccess(String message) {
                    Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(String message) {
                    // The platform's failure text is shown as is.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (!TextUtils.isEmpty(code)) {
            mPlatform.sendBindPhoneRequest(mContext, phone, code, new SDKSimpleCallBack<String>() {
                @Override
                public void onSuccess(String message) {
                    // The platform has saved the phone; the user center shows it again.
                    ContentViewManager.instance().back(AccountDialog.class.getSimpleName());
                }

                @Override
                public void onFailed(String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public String getName() {
        return "绑定手机";
    }

    @Override
    public boolean isCanBack() {
        // True so the user can return to the page below, which the back button and the hardware
        // back key both use.
        return true;
    }
}
