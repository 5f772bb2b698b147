/*
 * Asks the user for a real name and ID number and sends a binding request; on success the current
 * user is marked authenticated and the dialog closes. SDKParams.AUTH_CLOSE decides whether it can
 * otherwise be left. Only when that value is 1 is the close icon shown and do back and dismiss
 * take effect. Otherwise the ways out are a successful bind, which calls the base dismiss
 * directly, or a successful logout, which kills the process. show makes the dialog full-screen
 * immersive.
 */
package com.obmemex.sdklibrary.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.view.base.BaseDialog;

/**
 * 实名认证绑定的窗口
 *
 */

public class IdentifyVerifyDialog extends BaseDialog {

    private ImageView mIvwClose;

    private ImageView noticeImg;
    private TextView noticeText;
    private String notice_msg;

    private EditText mEdtUserName;
    private EditText mEdtIdentifyNum;

    private TextView mTvwBindId, mTvwLogout;

    private Activity mActivity;

    /**
     * The context must be an Activity, or the cast throws. A null or empty msg selects the image
     * tip instead of the text tip.
     */
    public IdentifyVerifyDialog(Context context,String msg) {
        // The 6 is passed unchanged to BaseDialog.
        super(context, 6);
        mContext=context;
        this.notice_msg=msg;
        this.mActivity = (Activity) mContext;
    }

    @Override
    protected String setLayoutName() {
        return "dialog_identify_verify";
    }

    @Override
    protected void initView() {
        mIvwClose = (ImageView) findView("ivw_close");
        noticeImg = (ImageView) findView("identify_msg_image_tips");
        noticeText = (TextView) findView("identify_msg_text_tips");
        mEdtUserName = (EditText) findView("edt_username");
        mEdtIdentifyNum = (EditText) findView("edt_identify_num");
        mTvwBindId = (TextView) findView("tvw_bind_id");
        mTvwLogout = (TextView) findView("tvw_logout");
        HTLog.e("AUTH_CLOSE == " + SDKParams.AUTH_CLOSE);
        // Closing is hidden by default and allowed only when AUTH_CLOSE is 1, while logout is
        // always offered.
        mIvwClose.setVisibility(View.GONE);
        mTvwLogout.setVisibility(View.VISIBLE);
        if (SDKParams.AUTH_CLOSE == 1) {
            mIvwClose.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(notice_msg)){
            noticeImg.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
        }else{
            noticeImg.setVisibility(View.GONE);
            noticeText.setVisibility(View.VISIBLE);
        }
        // A null message becomes "" before HTML parsing, and no image getter or tag handler is
        // supplied.
        noticeText.setText(Html.fromHtml(notice_msg == null ? "" : notice_msg, null, null));
        mIvwClose.setOnClickListener(this);
        mTvwBindId.setOnClickListener(this);
        mTvwLogout.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by resource name at run time, and each click matches at most one of
        // these checks.
        if (v.getId() == GetResIdUtil.getId(mContext, "id", "ivw_close")) {
            // This goes through the overridden dismiss, so it closes only when AUTH_CLOSE is 1,
            // the same case in which the icon is visible.
            dismiss();
        }
        if (v.getId() == GetResIdUtil.getId(mContext, "id", "tvw_bind_id")) {
            bindId();
        }
        if (v.getId() == GetResIdUtil.getId(mContext, "id", "tvw_logout")) {
            QLGamePlatform.instance(mContext).sendLogoutRequest(mContext, new SDKNormalCallback() {

                @Override
                public void onSuccess(JSONObject msg) {
                    // The whole process is killed, but only after logout succeeds. On failure
                    // the reason is shown and the dialog stays open.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onFailed(String reason) {
                    Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 绑定用户身份证信息
     */
    private void bindId() {
        // Both fields are trimmed, and the method returns silently, with no message, if either one
        // is empty.
        String user_name = mEdtUserName.getText().toString().trim();
        String identify_num = mEdtIdentifyNum.getText().toString().trim();
        if (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(identify_num)) {
            return;
        }

        mPlatform.sendBindIDCardRequest(mContext, user_name, identify_num, new SDKSimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The local user record is updated and saved so the authenticated state persists
                // beyond this dialog.
                UserData userData = UserDataManager.instance(mContext).getCurrentUser();
                userData.setAuth(true);
                UserDataManager.instance(mContext).updateUserData(userData);
                // Calling the base dismiss skips the AUTH_CLOSE check, so a successful bind always
                // closes the dialog.
                IdentifyVerifyDialog.super.dismiss();
            }

            @Override
            public void onFailed(String reason) {
                // A failure is only logged; the dialog stays open with the input kept.
                HTLog.e("reason == " + reason);
            }
        });
    }

    @Override
    public void show() {
        // The window is kept unfocusable while it first appears, so that showing it does not bring
        // the system bars back. Focus is restored after the immersive flags are applied so the
        // fields can be edited.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    @Override
    public void onBackPressed() {
        HTLog.e("后退");
        // When AUTH_CLOSE is not 1, back presses are swallowed.
        if (SDKParams.AUTH_CLOSE == 1) {
            super.onBackPressed();
        }
    }


    @Override
    public void dismiss() {
        HTLog.e("dismiss");
        if (SDKParams.AUTH_CLOSE == 1) {
            super.dismiss();
        }
    }

    private void fullScreenImmersive(View view) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, which is why the version check
        // is needed. The flags hide the status and navigation bars, which reappear only briefly
        // after a swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }
}
