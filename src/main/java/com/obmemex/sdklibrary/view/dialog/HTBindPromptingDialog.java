/*
 * Shows a prompt saying the current user's account has no bound phone, with sure and cancel
 * buttons and a "do not remind again today" check box. initView fills the message from the
 * UserData given to the constructor. onClick first stores that user's tick and today's date in
 * shared preferences if the box is checked. It then dismisses the dialog and tells the
 * OnButtonListener which button was pressed.
 */
package com.obmemex.sdklibrary.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;
import com.obmemex.sdklibrary.view.base.BaseDialog;

/**
 * 绑定手机提示：勾选“今日不再提示”后，FloatView当天不再为该用户弹出
 */
public class HTBindPromptingDialog extends BaseDialog {

    /**
     * Supplies the user name for the message and the uid for the per-user preference key; both are
     * dereferenced after construction, so it must not be null.
     */
    private UserData mUserData;
    /**
     * Told of the choice only after dismiss; onCancel gets every click that is not on the sure
     * button.
     */
    private OnButtonListener mListener;
    private CheckBox mCbNoAgain;

    public interface OnButtonListener {
        void onSure();

        void onCancel();
    }

    public HTBindPromptingDialog(Context context, UserData userData, OnButtonListener listener) {
        super(context, 8);
        mUserData = userData;
        mListener = listener;
    }

    @Override
    protected String setLayoutName() {
        return "dialog_bind_prompting";
    }

    @Override
    protected void initView() {
        // Kept as a field because onClick reads its checked state at click time, not when the view
        // is built.
        mCbNoAgain = (CheckBox) findView("cb_no_again");
        ((TextView) findView("tvw_prompt_msg")).setText("账号" + mUserData.getUserName() + "尚未绑定手机，绑定后可用手机登录和找回账号。");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findView("tvw_sure").setOnClickListener(this);
        findView("tvw_cancel").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // FloatView reads these two keys: the tick per user, the date for all users.
        if (mCbNoAgain.isChecked()) {
            // The key carries the uid, so user 42 gets NO_AGAIN_FLAG_42 and other users keep their
            // own flag; the date is written as eight digits, year, month, day.
            SharedPreferenceUtil.savePreference(mContext, "NO_AGAIN_FLAG_" + mUserData.getUid(), true);
            SharedPreferenceUtil.savePreference(mContext, "NO_AGAIN_DATE", CommonUtil.formatCurDateStr("yyyyMMdd"));
        }
        // Dismissal is requested before the listener runs, so a listener that opens another dialog
        // does so after this one is closing.
        dismiss();
        // The button is identified by resource name at runtime, so the layout must contain an id
        // named tvw_sure.
        if (v.getId() == GetResIdUtil.getId(mContext, "id", "tvw_sure")) {
            mListener.onSure();
        } else {
            mListener.onCancel();
        }
    }
}
