/*
 * Runs a draggable floating ball that the SDK adds as its own window over the current screen, with
 * a pop-out menu whose entries open the account dialog on a chosen tab. A drag moves the window,
 * and on release the ball snaps to the nearer side edge and arms a Timer. The timer task posts to
 * mTimerHandler, which dims the ball and slides it half off that edge. mCanHide, mIsRight and
 * mWmParams are shared by touch handling, show, dismiss and the handler. Unread badges are set
 * through FloatMenuDataManager callbacks registered in the constructor, and a bind-phone prompt
 * may be shown at creation.
 */
package com.obmemex.sdklibrary.view.floatMenu;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.manager.FloatMenuDataManager;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SelfLog;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.base.BaseDialog;
import com.obmemex.sdklibrary.view.contentView.AccountBindPhoneContent;
import com.obmemex.sdklibrary.view.contentView.manager.ContentViewManager;
import com.obmemex.sdklibrary.view.dialog.AccountDialog;
import com.obmemex.sdklibrary.view.dialog.HTBindPromptingDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球View
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Replaced by a new instance each time a menu entry opens the account dialog, so it holds only
     * the most recently created one.
     */
    public AccountDialog mAccountDialog;
    /**
     * 是否显示绑定提示弹窗
     */
    public static boolean user_phone_hint;

    private LinearLayout mLlFloatMenu;//logo菜单
    private ImageView mIvFloatLogo;

    private RelativeLayout mRltLogo;

    private ImageView mIvwNotifyUnRead; //通知未读提示
    private ImageView mIvwGiftUnRead; //礼包未读
    private ImageView mIvwUpdateUnRead; //更新未读
    private ImageView mIvwRedEnvelopeUnRead;//红包

    private TextView mTvAccount;
    private TextView mTvGift;
    private TextView mTvNotify;
    private TextView mTvwService;
    private TextView mTvwUpdate;
    private TextView mTvRedEnvelope;
    private RelativeLayout mRltRedEnvelope;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;


    /**
     * Set once the current gesture has moved far enough to count as a drag and cleared on every
     * ACTION_DOWN. The ball's click listener reads it so that lifting the finger after a drag does
     * not toggle the menu.
     */
    private boolean mDraging;

    /**
     * Edge the ball last snapped to. It picks the hide image, the slide direction and the side the
     * menu opens on.
     */
    private boolean mIsRight;

    /**
     * Touch point inside the ball at ACTION_DOWN (getX/getY, not raw). Subtracting it from raw
     * screen coordinates keeps the finger on the same spot of the ball while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Measured once in createView. Half of it is the distance the ball slides off the edge when
     * hidden.
     */
    private int viewWidth;//悬浮球宽度
    private Context mContext;

    private FloatMenuDataManager mDataManager;
    private ImageView mIvwTotalUnRead;

    /**
     * init must run first because the callbacks and checkPromptingFlag use the views and
     * mViewManager it sets up. The callback is registered before the three fetches so their
     * results can reach the badges through it.
     */
    public FloatView(Context context) {
        super(context);
        mDataManager = FloatMenuDataManager.instance(context);
        init(context);
        mDataManager.addNewMessageCallBack(new FloatMenuDataManager.NewMessageCallback() {
            @Override
            public void onCheckGiftNewMessage(boolean isHasUnRead) {
                SelfLog.e("onCheckGiftNewMessage,isHasUnRead == " + isHasUnRead);
                mIvwGiftUnRead.setVisibility(isHasUnRead ? View.VISIBLE : View.GONE);
                // Recomputes the total badge after each single badge change, so the collapsed ball
                // shows a dot while any category has unread items.
                checkTotalUnRead();
            }

            @Override
            public void onCheckNotifyNewMessage(boolean isHasUnRead) {
                mIvwNotifyUnRead.setVisibility(isHasUnRead ? View.VISIBLE : View.GONE);
                checkTotalUnRead();
            }

            @Override
            public void onCheckSdkUpdateNewMessage(boolean isHasUnRead) {
                mIvwUpdateUnRead.setVisibility(isHasUnRead ? View.VISIBLE : View.GONE);
                checkTotalUnRead();
            }
        });
        mDataManager.getGiftData(null);
        mDataManager.getNotifyData(null, 1);
        mDataManager.getUpdateData();

        HTLog.e(">>>>>>>>>user_phone_hint == " + user_phone_hint);
        if (user_phone_hint) {
            checkPromptingFlag();
        }
    }

    /**
     * Does nothing without a current user. Otherwise it decides, from stored preferences, whether
     * the bind-phone prompt appears now.
     */
    public void checkPromptingFlag() {
        UserData userData = UserDataManager.instance(mContext).getCurrentUser();
        if (userData == null) {
            return;
        }
        String userId = userData.getUid();
        //判断是否勾选了不再提示flag
        boolean spNoAgainFlag = (boolean) SharedPreferenceUtil.getPreference(mContext, "NO_AGAIN_FLAG_" + userId, false);
        HTLog.i(">>>>>>>>>>spNoAgainFlag == " + spNoAgainFlag);
        // The "no again" flag is stored per user id, but the date beside it uses one shared key.
        // If the flag is set and the stored string equals today's yyyyMMdd string, there is no
        // prompt. Any other stored value, including the empty default, shows the prompt again.
        if (!spNoAgainFlag) {
            showPromptingDialog(mContext, userData);
        } else {
            //判断是否是同一天  不是同一天也弹窗
            String curDateStr = CommonUtil.formatCurDateStr("yyyyMMdd");
            String spDateStr = (String) SharedPreferenceUtil.getPreference(mContext, "NO_AGAIN_DATE", "");
            HTLog.i(">>>>>>>>>>curDateStr == " + curDateStr);
            HTLog.i(">>>>>>>>>>spDateStr == " + spDateStr);
            if (!curDateStr.equals(spDateStr)) {
                showPromptingDialog(mContext, userData);
            }
        }
    }

    /**
     * Skips the prompt while any dialog registered with the SDK view manager is showing, so it
     * never stacks on another SDK dialog.
     */
    private void showPromptingDialog(final Context context, final UserData userData) {
        if (mViewManager.getDialogMap().size() > 0) {
            for (Map.Entry<String, BaseDialog> entry : mViewManager.getDialogMap().entrySet()) {
                HTLog.e("key == " + entry.getKey() + "   ;value == " + entry.getValue());
                if (entry.getValue().isShowing()) {
                    return;
                }
            }
        }
        HTBindPromptingDialog dialog = new HTBindPromptingDialog(context, userData, new HTBindPromptingDialog.OnButtonListener() {
            @Override
            public void onSure() {
                // The account dialog is opened first so the bind-phone content has a host. That
                // content is then shown into the view registered under AccountDialog's simple
                // class name.
                openUserCenter();
                ContentViewManager contentViewManager = ContentViewManager.instance();
                AccountBindPhoneContent accountBindPhoneContent = new AccountBindPhoneContent(mContext);
                contentViewManager.showContentIntoView(AccountDialog.class.getSimpleName(), accountBindPhoneContent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    /**
     * Derives the total from the visibility of the gift, notify and update badges rather than from
     * counts. It is only correct after those badges have been set.
     */
    private void checkTotalUnRead() {
        boolean isHasNewMessage = (mIvwGiftUnRead.getVisibility() == View.VISIBLE) || (mIvwNotifyUnRead.getVisibility() == View.VISIBLE) || (mIvwUpdateUnRead.getVisibility() == View.VISIBLE);
        mIvwTotalUnRead.setVisibility(isHasNewMessage ? View.VISIBLE : View.GONE);
    }


    /**
     * Reads the screen size, builds the window parameters, attaches this view as its own window
     * and creates the one Timer used for hiding.
     */
    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mViewManager = SDKViewManager.instance((Application) context.getApplicationContext());
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the window underneath the ball.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角

        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity

        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // Starts on the left edge one fifth of the way down. With a display height of 1920 pixels,
        // y is 384.
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 5;

        // 设置悬浮窗口长宽数据
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The content is inflated and measured before the window is added, so viewWidth is known
        // before any touch arrives.
        addView(createView(context));
        mWindowManager.addView(this, mWmParams);
        // One Timer lasts for the view's lifetime. timerForHide schedules tasks on it and destroy
        // cancels it.
        mTimer = new Timer();
    }

    /**
     * Re-reads the display size after a rotation. A ball on the right is moved to the new width so
     * it stays on the right edge. A ball on the left keeps its x. y is kept unchanged for both
     * orientations.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:// 切换为竖屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:// 切换为横屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * Views and drawables are found by resource name at runtime through GetResIdUtil. Each menu
     * entry hides the menu and opens one tab of the account dialog.
     */
    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(GetResIdUtil.getId(getContext(), "layout", "layout_float_view"), null);
        mIvFloatLogo = (ImageView) view.findViewById(GetResIdUtil.getId(mContext, "id", "ivw_logo"));
        mRltLogo = (RelativeLayout) view.findViewById(GetResIdUtil.getId(mContext, "id", "rlt_logo"));
        mLlFloatMenu = (LinearLayout) view.findViewById(GetResIdUtil.getId(mContext, "id", "ll_menu"));
        mRltRedEnvelope = (RelativeLayout) view.findViewById(GetResIdUtil.getId(mContext, "id", "rlt_red_envelope"));
        mIvwTotalUnRead = (ImageView) view.findViewById(GetResIdUtil.getId(context, "id", "ivw_total_unread"));

        mIvwGiftUnRead = (ImageView) view.findViewById(GetResIdUtil.getId(context, "id", "ivw_gift_unread"));
        mIvwNotifyUnRead = (ImageView) view.findViewById(GetResIdUtil.getId(context, "id", "ivw_notify_unread"));
        mIvwUpdateUnRead = (ImageView) view.findViewById(GetResIdUtil.getId(context, "id", "ivw_update_unread"));

        mTvAccount = (TextView) view.findViewById(GetResIdUtil.getId(context, "id", "tvw_account"));
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlFloatMenu.setVisibility(View.GONE);
                openUserCenter();
            }
        });
        // With the red-envelope flag, the logo image changes and the extra menu row is shown. Its
        // text view is looked up and wired only in this case, so mTvRedEnvelope stays null
        // otherwise.
        if (SDKParams.RED_ENVELOPE_FLAG) {
            mIvFloatLogo.setImageResource(GetResIdUtil.getId(mContext, "drawable", "fb_red_envelope_icon"));
            mRltRedEnvelope.setVisibility(View.VISIBLE);
            mTvRedEnvelope = (TextView) view.findViewById(GetResIdUtil.getId(context, "id", "tvw_red_envelope"));
            mTvRedEnvelope.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRedEnvelope();
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            });
        }

        mTvGift = (TextView) view.findViewById(GetResIdUtil.getId(context, "id", "tvw_gift"));
        mTvGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openGift();
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        mTvNotify = (TextView) view.findViewById(GetResIdUtil.getId(context, "id", "tvw_notice"));
        mTvNotify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotify();
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        mTvwService = (TextView) view.findViewById(GetResIdUtil.getId(mContext, "id", "tvw_service"));
        mTvwService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openService();
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        mTvwUpdate = (TextView) view.findViewById(GetResIdUtil.getId(context, "id", "tvw_update"));
        mTvwUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdate();
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        // onTouch returns false, so taps still reach the click listener below. That lets one view
        // be both dragged and tapped.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that ends a drag is ignored. Otherwise it opens or closes the menu.
                if (!mDraging) {

                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                        mLlFloatMenu.setVisibility(View.GONE);
                    } else {
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 测量悬浮球以获取其宽度
        view.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        // Both specs are UNSPECIFIED because the view has no parent yet, so this gives the ball's
        // natural width.
        viewWidth = view.getMeasuredWidth();
        return view;
    }

    /**
     * Every touch event first cancels the pending hide task, so the ball cannot slide away during
     * a gesture. ACTION_UP arms it again.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        removeTimerTask();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo
                        .setImageResource(GetResIdUtil.getId(mContext, "drawable", "xf_icon"));
                if (SDKParams.RED_ENVELOPE_FLAG) {
                    mIvFloatLogo.setImageResource(GetResIdUtil.getId(mContext, "drawable", "fb_red_envelope_icon"));
                }
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                // mCanHide is false once the handler has hidden the ball, and also before any
                // timer was armed. In that state the ball slides from half its width back to 0.
                // For example, with viewWidth 120 on the right it animates from 60 to 0.
                if (!mCanHide) {
                    float cur = mIsRight ? viewWidth / 2 : -viewWidth / 2;
                    ObjectAnimator.ofFloat(FloatView.this, "translationX", cur, 0).start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // A move counts as a drag only when it passes 3 pixels on both axes. With dx 10
                // and dy 2, the window stays put and mDraging stays false.
                if (Math.abs(mTouchStartX - x) > 3
                        && Math.abs(mTouchStartY - y) > 3) {
                    mDraging = true;
                    // Raw screen position minus the offset inside the ball gives the window's
                    // top-left corner.
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(View.GONE);
                } else {
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Snaps by the window's left x. With a width of 1080, x of 540 or more goes to
                // 1080 and sets mIsRight. x of 539 goes to 0.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }

                mIvFloatLogo.setImageResource(GetResIdUtil.getId(mContext, "drawable", "xf_icon"));
                if (SDKParams.RED_ENVELOPE_FLAG) {
                    mIvFloatLogo.setImageResource(GetResIdUtil.getId(mContext, "drawable", "fb_red_envelope_icon"));
                }
                // The menu layout is updated for the new side before the hide timer is armed and
                // the window moves.
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                // Clears the start offsets so the next gesture sets its own at ACTION_DOWN.
                mTouchStartY = mTouchStartX = 0;
                break;
        }
        return false;
    }


    /**
     * Cancels and forgets the pending hide task. mCanHide is left as it is, so a hide message
     * already posted can still act.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * WindowManager.removeView throws if the view is not attached. The exception is caught so
     * destroy can go on.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Timer mTimer;

    // 隐藏
    public void dismiss() {
        setVisibility(GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        removeTimerTask();
    }

    /**
     * Opacity is restored and the slide-back runs only when the view was not visible. In every
     * case the hide timer is armed again.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            mIvFloatLogo.setImageResource(GetResIdUtil.getId(mContext, "drawable", "xf_icon"));
            if (SDKParams.RED_ENVELOPE_FLAG) {
                mIvFloatLogo.setImageResource(GetResIdUtil.getId(mContext, "drawable", "fb_red_envelope_icon"));
            }
            mWmParams.alpha = 1f;
            mWindowManager.updateViewLayout(this, mWmParams);
            if (!mCanHide) {
                float cur = mIsRight ? viewWidth / 2 : -viewWidth / 2;
                ObjectAnimator.ofFloat(this, "translationX", cur, 0).start();
            }
        }
        timerForHide();
    }

    /**
     * Used by the menu actions to hide the ball while the account dialog is open.
     */
    public void visibilityToggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }


    /**
     * Places the logo at the snapped edge and the menu on the inner side. The menu gets a margin
     * equal to the logo's measured width, so it starts beside the logo rather than under it. Only
     * the left branch also clears the logo's own margins.
     */
    private void refreshFloatMenu(boolean right) {

        if (right) {
            // 设置logo gravity
            FrameLayout.LayoutParams logoParams = (LayoutParams) mRltLogo
                    .getLayoutParams();
            logoParams.gravity = Gravity.RIGHT;
            mRltLogo.setLayoutParams(logoParams);

            // 设置menu背景
            mLlFloatMenu.setBackgroundResource(GetResIdUtil.getId(mContext, "drawable", "float_menu_right"));

            // 设置menu margin
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLlFloatMenu
                    .getLayoutParams();
            params.setMargins(0, 0, mRltLogo.getMeasuredWidth(), 0);
            mLlFloatMenu.setLayoutParams(params);
        } else {
            // 设置logo gravity
            FrameLayout.LayoutParams logoParams = (LayoutParams) mRltLogo
                    .getLayoutParams();
            logoParams.setMargins(0, 0, 0, 0);
            logoParams.gravity = Gravity.LEFT;
            mRltLogo.setLayoutParams(logoParams);

            // 设置menu背景
            mLlFloatMenu.setBackgroundResource(GetResIdUtil.getId(mContext, "drawable", "float_menu_left"));

            // 设置menu margin
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLlFloatMenu
                    .getLayoutParams();
            params.setMargins(mRltLogo.getMeasuredWidth(), 0, 0, 0);
            mLlFloatMenu.setLayoutParams(params);
        }
    }

    /**
     * True from timerForHide until the handler hides the ball. The handler acts only while it is
     * true, so the repeated timer runs after the first hide change nothing.
     */
    private boolean mCanHide;
    private TimerTask mTimerTask;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    /**
     * A Handler built without a Looper binds to the thread that creates the view. TimerTask runs
     * on the Timer's own thread, so posting here moves the window and animation work back to the
     * creating thread.
     */
    Handler mTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    if (mCanHide) {
                        mCanHide = false;
                        mWmParams.alpha = 0.7f;
                        mWindowManager.updateViewLayout(FloatView.this,
                                mWmParams);
                        refreshFloatMenu(mIsRight);

                        mLlFloatMenu.setVisibility(GONE);

                        // Half the ball slides past the edge it is on, and an edge-specific image
                        // replaces the logo. With viewWidth 120 on the left, translationX goes
                        // from 0 to -60.
                        if (mIsRight) {
                            mIvFloatLogo
                                    .setImageResource(GetResIdUtil.getId(mContext, "drawable", "float_view_hide_right"));
                            ObjectAnimator.ofFloat(FloatView.this, "translationX", 0, viewWidth / 2).start();
                        } else {
                            mIvFloatLogo
                                    .setImageResource(GetResIdUtil.getId(mContext, "drawable", "float_view_hide_left"));
                            ObjectAnimator.ofFloat(FloatView.this, "translationX", 0, -viewWidth / 2).start();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Arms a task that first fires after 6000 ms and then every 3000 ms. Only the first run while
     * mCanHide is true hides the ball. Later runs find it false until the next call arms it again.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 6000, 3000);
        }

    }


    /**
     * Set in init. It supplies the current activity for new dialogs and the registry of dialogs
     * checked before the bind prompt.
     */
    private SDKViewManager mViewManager;

    /**
     * Unlike the other open methods, this one shows the dialog before selecting tab 0 and hiding
     * the ball.
     */
    private void openUserCenter() {
        mAccountDialog = new AccountDialog(mViewManager.getCurrentActivity());
        mViewManager.showDialog(mAccountDialog);
        mAccountDialog.setSelectItem(0);
        visibilityToggle();
    }

    /**
     * The open methods differ only in the tab index given to setSelectItem: 6 here, 1 for gift, 2
     * for notify, 3 for service and 4 for update.
     */
    private void openRedEnvelope() {
        mAccountDialog = new AccountDialog(mViewManager.getCurrentActivity());
        mAccountDialog.setSelectItem(6);
        visibilityToggle();
        mViewManager.showDialog(mAccountDialog);
    }

    private void openGift() {
        mAccountDialog = new AccountDialog(mViewManager.getCurrentActivity());
        mAccountDialog.setSelectItem(1);
        visibilityToggle();
        mViewManager.showDialog(mAccountDialog);
    }

    //通知公告
    private void openNotify() {
        mAccountDialog = new AccountDialog(mViewManager.getCurrentActivity());
        mAccountDialog.setSelectItem(2);
        visibilityToggle();
        mViewManager.showDialog(mAccountDialog);
    }

    //客服中心
    private void openService() {
        mAccountDialog = new AccountDialog(mViewManager.getCurrentActivity());
        mAccountDialog.setSelectItem(3);
        visibilityToggle();
        mViewManager.showDialog(mAccountDialog);
    }

    //更新
    private void openUpdate() {
        mAccountDialog = new AccountDialog(mViewManager.getCurrentActivity());
        mAccountDialog.setSelectItem(4);
        visibilityToggle();
        mViewManager.showDialog(mAccountDialog);
    }

    /**
     * dismiss runs first while the handler still exists. Then the window is detached, the timer
     * stopped and the handler released. Because mTimer and mTimerHandler end up null, nothing that
     * schedules or posts hide messages may be called after this.
     */
    public void destroy() {
        dismiss();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler = null;
        } catch (Exception e) {
        }
        if (getAnimation() != null)
            getAnimation().cancel();

    }

}
