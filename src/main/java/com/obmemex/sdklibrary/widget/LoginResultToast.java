/*
 * Builds a short toast at the top centre of the screen that greets the current user by name. The
 * constructor reads the name from UserDataManager and hands it to init. init inflates a layout
 * found by resource name, sets it as the toast view and writes the greeting into its text view.
 */
package com.obmemex.sdklibrary.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.util.GetResIdUtil;

/**
 * describe：登陆成功提示toast
 */
public class LoginResultToast extends Toast {
    private Context mContext;
    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    private View toastView;
    private TextView mToastText;

    public LoginResultToast(Context context) {
        super(context);
        mContext = context;
        // The name is read once here, so the greeting stays fixed for the life of this toast.
        String userName = UserDataManager.instance(context).getCurrentUser().getUserName();
        init(userName);
    }

    private void init(String userName) {
        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        // Resources are resolved by type and name at runtime. The layout must contain a view named
        // tvw_login_tip, or the setText call below has no view to write to.
        int id = GetResIdUtil.getId(mContext, "layout", "toast_login");
        toastView = inflate.inflate(id, null, false);
        toastView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setView(toastView);
        mToastText = toastView.findViewById(GetResIdUtil.getId(mContext, "id", "tvw_login_tip"));
        setDuration(LENGTH_SHORT);
        // Top-centre gravity with zero offsets pins the toast to the top edge of the screen.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
        mToastText.setText(userName + "，欢迎进入游戏");
    }

    private void setParams() {
        this.mWmParams = new WindowManager.LayoutParams();
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.format = PixelFormat.TRANSLUCENT;
        mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mWmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }


}
