/*
 * Shows the SDK's login window with two panels: mobile number plus SMS code, and account plus
 * password. showMobile switches between them. initData picks the starting panel from
 * SDKParams.ONLY_MOBILE_LOGIN and hides the link to the account panel when that flag is set.
 * onClick dispatches on each button's resource entry name to a panel switch, the saved-account
 * drop-down or a platform request. All login and register requests share mLoginCallBack, which
 * closes the dialog and shows the result toast; for an unverified user with the adult switch at 1
 * it also opens IdentifyVerifyDialog.
 */
package com.obmemex.sdklibrary.view.dialog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.base.BaseDialog;
import com.obmemex.sdklibrary.widget.LoginResultToast;
import com.obmemex.sdklibrary.widget.pop.MultiAccountPopupWindow;

/**
 * 登录窗口：手机号+验证码登录，ONLY_MOBILE_LOGIN关闭时还有账号密码登录/注册
 */
public class LoginDialog extends BaseDialog {

    /**
     * Filled by initView and used by every later method.
     */
    private View mLltMobile, mLltAccount, mTvwMoreAccount;
    /**
     * Read afresh on every click, trimmed of surrounding spaces, so a request always uses what is
     * typed at that moment.
     */
    private EditText mEdtPhone, mEdtCode, mEdtAccount, mEdtPassword;

    public LoginDialog(Context context) {
        super(context, 1);
    }

    @Override
    protected String setLayoutName() {
        return "dialog_login";
    }

    @Override
    protected void initView() {
        // The game needs a login, so Back does not close it.
        setCancelable(false);
        mLltMobile = findView("llt_mobile_login");
        mLltAccount = findView("llt_account_login");
        mTvwMoreAccount = findView("tvw_more_account");
        mEdtPhone = (EditText) findView("edt_phone");
        mEdtCode = (EditText) findView("edt_code");
        mEdtAccount = (EditText) findView("edt_account");
        mEdtPassword = (EditText) findView("edt_password");
    }

    @Override
    protected void initData() {
        showMobile(SDKParams.ONLY_MOBILE_LOGIN);
        // With ONLY_MOBILE_LOGIN set the account panel is never shown, because only this link and
        // initData call showMobile(false).
        findView("tvw_to_account").setVisibility(SDKParams.ONLY_MOBILE_LOGIN ? View.GONE : View.VISIBLE);
        refreshMoreAccount();
    }

    @Override
    protected void initListener() {
        // Each id here needs a matching case label in onClick, which switches on the same resource
        // entry names; an id without one does nothing when clicked.
        for (String id : new String[]{"tvw_get_code", "tvw_mobile_login", "tvw_to_account",
                "tvw_more_account", "tvw_login", "tvw_register", "tvw_to_mobile"}) {
            findView(id).setOnClickListener(this);
        }
    }

    /**
     * Exactly one panel is visible at a time: true shows the mobile panel, false the account
     * panel.
     */
    private void showMobile(boolean mobile) {
        mLltMobile.setVisibility(mobile ? View.VISIBLE : View.GONE);
        mLltAccount.setVisibility(mobile ? View.GONE : View.VISIBLE);
    }

    // The saved accounts are offered only when some are stored.
    private void refreshMoreAccount() {
        mTvwMoreAccount.setVisibility(UserDataManager.instance(mContext).getUserList() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, including the panel switches, because different
        // cases below need different pairs.
        String phone = mEdtPhone.getText().toString().trim();
        String code = mEdtCode.getText().toString().trim();
        String account = mEdtAccount.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();
        // getResourceEntryName turns the clicked view's id back into its layout name, so the
        // get-code button yields tvw_get_code.
        switch (mContext.getResources().getResourceEntryName(v.getId())) {
            case "tvw_to_account":
                showMobile(false);
                break;
            case "tvw_to_mobile":
                showMobile(true);
                break;
            case "tvw_more_account":
                showAccounts();
                break;
            // Blank fields are ignored with no message, as in IdentifyVerifyDialog.
            case "tvw_get_code":
                if (!TextUtils.isEmpty(phone)) {
                    mPlatform.sendMobileCodeRequest(mContext, phone, new SDKSimpleCallBack<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(String reason) {
                            Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case "tvw_mobile_login":
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                    // Only emptiness is checked; any non-empty code is sent as typed.
                    mPlatform.sendMobileLoginRequest(mContext, phone, code, mLoginCallBack);
                }
                break;
            case "tvw_login":
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    mPlatform.sendLoginRequest(mContext, account, password, mLoginCallBack);
                }
                break;
            case "tvw_register":
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    // Registration uses the same two fields and the same callback as login, so a
                    // successful register closes the dialog just as a login does.
                    mPlatform.sendRegisterRequest(mContext, account, password, mLoginCallBack);
                }
                break;
        }
    }

    private void showAccounts() {
        // The popup is as wide as the account field's parent row, so it lines up under it.
        MultiAccountPopupWindow popupWindow = new MultiAccountPopupWindow(mContext, ((View) mEdtAccount.getParent()).getWidth());
        popupWindow.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(UserData userData) {
                // Picking a saved account only fills both fields; the user still has to press the
                // login button.
                mEdtAccount.setText(userData.getUserName());
                mEdtPassword.setText(userData.getPassword());
            }
        });
        // A delete may have removed the last saved account.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                refreshMoreAccount();
            }
        });
        // Anchored directly below the account field.
        popupWindow.showAsDropDown(mEdtAccount);
    }

    /**
     * The platform has saved the user (and FloatView.user_phone_hint) and told the game before this
     * runs; a failure has already been shown by the error event, so the dialog just stays.
     */
    private final SDKSimpleCallBack<LoginResponse> mLoginCallBack = new SDKSimpleCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse response) {
            // The login dialog is dismissed before the identity dialog is requested.
            dismiss();
            new LoginResultToast(mContext).show();
            LoginResponse.DataBean data = response.getData();
            // Verification is offered only when both hold: the user is not authenticated and
            // OPEN_ADULT_SWITCH equals 1; any other switch value skips it.
            if (!data.isAuth() && SDKParams.OPEN_ADULT_SWITCH == 1) {
                // The application context is cast to Application because SDKViewManager.instance
                // takes one.
                SDKViewManager.instance((Application) mContext.getApplicationContext())
                        .showDialog(new IdentifyVerifyDialog(mContext, data.getNotice()));
            }
        }

        @Override
        public void onFailed(String reason) {
            HTLog.e("login failed: " + reason);
        }
    };
}
