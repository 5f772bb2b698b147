/*
 * Exercises the floating menu ball and the AccountDialog pages it opens, against an SdkServer
 * seeded in setUp with one gift and one notice. showBall launches the activity on first use,
 * destroys any earlier ball and shows a new one, so each call rebuilds it from the current server
 * and stored state. open and close go through the ball's entries and check that the ball hides
 * while a page is up and returns afterwards. Views are found by resource name through
 * GetResIdUtil, and replies are awaited with TestHost.waitFor. tearDown dismisses every dialog
 * SDKViewManager holds, removes the ball and stops the server.
 */
package com.obmemex.sdklibrary.view.floatMenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalsavex.android.MyGameMainActivity;
import com.dalsavex.android.TestHost;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.manager.CacheManager;
import com.obmemex.sdklibrary.manager.FloatMenuDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.dialog.AccountDialog;
import com.obmemex.sdklibrary.view.dialog.HTBindPromptingDialog;
import com.obmemex.sdklibrary.widget.CustomProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    SdkServer server;
    /**
     * Set by whichever of showBall or register runs first; tearDown reads it, so every test has to
     * launch it.
     */
    MyGameMainActivity activity;
    FloatView ball;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // One unread gift and one unread notice, which give the ball its gift and notice badges.
        server.gifts = JSONArray.parseArray("[{id:'g1',title:'新手礼包',content:'CODE-1'}]");
        server.notices = JSONArray.parseArray("[{id:'n1',title:'开服公告',content:'欢迎'}]");
    }

    @After
    public void tearDown() {
        for (Dialog dialog : SDKViewManager.instance(activity.getApplication()).getDialogMap().values()) {
            dialog.dismiss();
        }
        QLGamePlatform.instance(activity).destroyFloatView();
        FloatView.user_phone_hint = false;
        server.stop();
    }

    void showBall() {
        if (activity == null) {
            activity = TestHost.launch(server);
        }
        // The earlier ball is destroyed first so showFloatMenu builds a new one, which
        // getFloatView then returns.
        QLGamePlatform.instance(activity).destroyFloatView();
        QLGameSDK.defaultSDK().showFloatMenu(activity);
        ball = QLGamePlatform.instance(activity).getFloatView();
    }

    void register(final String name) {
        if (activity == null) {
            activity = TestHost.launch(server);
        }
        // EVENTS is cleared so the wait below sees only this registration's event.
        TestHost.EVENTS.clear();
        // The callback does nothing; completion is read from the register event instead.
        QLGamePlatform.instance(activity).sendRegisterRequest(activity, name, "pass123", new SDKSimpleCallBack<LoginResponse>() {
            public void onSuccess(LoginResponse r) {
            }

            public void onFailed(String m) {
            }
        });
        TestHost.waitFor("register " + name, () -> TestHost.EVENTS.contains("register event"));
    }

    View view(Object in, String id) {
        int res = GetResIdUtil.getId(activity, "id", id);
        // Resolves the id from its resource name, then searches either a dialog or a view.
        return in instanceof Dialog ? ((Dialog) in).findViewById(res) : ((View) in).findViewById(res);
    }

    String text(Object in, String id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    AccountDialog open(String entry) {
        // Clicks the entry directly. The page opening hides the ball, and the dialog is taken from
        // the ball's own field.
        view(ball, entry).performClick();
        assertEquals(View.GONE, ball.getVisibility());
        return ball.mAccountDialog;
    }

    void close(AccountDialog dialog) {
        // Closing the page makes the ball visible again.
        view(dialog, "tvw_close").performClick();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    HTBindPromptingDialog prompt() {
        // Scans every dialog shown so far and returns the first bind prompt still showing, or
        // null, so prompts dismissed by earlier shows are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HTBindPromptingDialog && dialog.isShowing()) {
                return (HTBindPromptingDialog) dialog;
            }
        }
        return null;
    }

    /** A finger on the middle of the view as it is laid out in the ball's window. */
    void tap(View target) {
        // Idling first lets layout run so getLocationInWindow gives the placed position. For
        // example, a view at (20, 40) sized 60×30 is pressed at (50, 55). Both events go to the
        // ball, so they reach the target through the ball's own touch dispatch, unlike
        // performClick.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        touch(ball, MotionEvent.ACTION_DOWN, x, y);
        touch(ball, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and the last argument is the meta state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void ballTogglesMenuAndSnapsToNearerEdge() {
        showBall();
        // The ball's first child takes the clicks and drags.
        View root = ball.getChildAt(0);
        View menu = view(ball, "ll_menu");
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, view(ball, "rlt_red_envelope").getVisibility());
        View logo = view(ball, "ivw_logo");
        // The logo is laid out square and not empty.
        assertTrue(logo.getMeasuredWidth() > 0);
        assertEquals(logo.getMeasuredHeight(), logo.getMeasuredWidth());

        // Each click on the ball toggles the menu between shown and gone.
        root.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        root.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // A drag moves the window by the finger's travel: down at (10, 10) then a move to
        // (width/2+20, 200) gives x = width/2+10 and y = 190. On release x snaps to the nearer
        // edge, width when past the middle and 0 before it. With width 1080, the move leaves x at
        // 550 and the release sets 1080.
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, width / 2 + 20, 200);
        assertEquals(width / 2 + 10, params.x);
        touch(root, MotionEvent.ACTION_UP, width / 2 + 20, 200);
        assertEquals(width, params.x);
        assertEquals(190, params.y);
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, width / 2 - 20, 100);
        touch(root, MotionEvent.ACTION_UP, width / 2 - 20, 100);
        assertEquals(0, params.x);
    }

    @Test
    public void badgesShowWhileAnythingIsUnread() {
        showBall();
        // the update reply travels on its own request: wait for it too before reading its badge
        boolean[] updateChecked = {false};
        // Only the update check is tracked here; the gift and notice replies are read from their
        // badges.
        FloatMenuDataManager.instance(activity).addNewMessageCallBack(new FloatMenuDataManager.NewMessageCallback() {
            public void onCheckGiftNewMessage(boolean isHasUnRead) {
            }

            public void onCheckNotifyNewMessage(boolean isHasUnRead) {
            }

            public void onCheckSdkUpdateNewMessage(boolean isHasUnRead) {
                updateChecked[0] = true;
            }
        });
        View gift = view(ball, "ivw_gift_unread"), notice = view(ball, "ivw_notify_unread"), total = view(ball, "ivw_total_unread");
        TestHost.waitFor("badges", () -> updateChecked[0] && gift.getVisibility() == View.VISIBLE && notice.getVisibility() == View.VISIBLE);
        // server.update is not set in this test, so the update badge stays hidden while the total
        // badge shows.
        assertEquals(View.GONE, view(ball, "ivw_update_unread").getVisibility());
        assertEquals(View.VISIBLE, total.getVisibility());
        for (String entry : new String[]{"tvw_gift", "tvw_notice"}) {
            // tap goes through the ball's touch path to open the menu and then the entry.
            tap(view(ball, "ivw_logo"));
            tap(view(ball, entry));
            AccountDialog dialog = ball.mAccountDialog;
            assertTrue(dialog.isShowing());
            ViewGroup list = (ViewGroup) view(dialog, "ll_list");
            // The page fills its list from the server's single item asynchronously.
            TestHost.waitFor("list", () -> list.getChildCount() == 1);
            assertEquals(View.VISIBLE, view(list, "ivw_item_unread").getVisibility());
            // Opening the item shows its content and clears its unread mark.
            list.getChildAt(0).performClick();
            assertEquals(View.VISIBLE, view(list, "tvw_item_content").getVisibility());
            assertEquals(View.GONE, view(list, "ivw_item_unread").getVisibility());
            close(dialog);
        }
        // With both the gift and the notice read, all three badges are gone.
        assertEquals(View.GONE, gift.getVisibility());
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(View.GONE, total.getVisibility());
    }

    @Test
    public void updateAndRedEnvelopePagesShowServerData() {
        String url = "https://sdk.api.example/red.html";
        // Init switches the red-envelope entry on with this URL. The update reply carries a
        // version, so the update badge appears.
        server.initData.put("red_envelope", true);
        server.initData.put("red_envelope_url", url);
        server.update = JSONObject.parseObject("{version:'1.2.0',content:'新玩法',url:''}");
        showBall();
        TestHost.waitFor("update badge", () -> view(ball, "ivw_update_unread").getVisibility() == View.VISIBLE);
        AccountDialog dialog = open("tvw_update");
        TestHost.waitFor("update page", () -> text(dialog, "tvw_version").contains("1.2.0"));
        assertEquals("新玩法", text(dialog, "tvw_update_content"));
        close(dialog);

        assertEquals(View.VISIBLE, view(ball, "rlt_red_envelope").getVisibility());
        AccountDialog red = open("tvw_red_envelope");
        assertEquals("红包", text(red, "tvw_title"));
        WebView web = (WebView) view(red, "webView");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Other URLs are not overridden, so the WebView loads them itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Progress 37 is fed to the chrome client. Drawing the progress bar into a Canvas that
        // records drawText shows it labels itself 37%.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 37);
        final String[] drawn = new String[1];
        ((CustomProgressBar) view(red, "progress")).draw(new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text;
            }
        });
        assertEquals("37%", drawn[0]);
    }

    @Test
    public void servicePageShowsCacheThenReplyWithoutEmptyRows() {
        activity = TestHost.launch(server);
        // A cached service record is saved before the ball shows, so the page shows it first.
        AccountServiceDataResponse.DataBean cached = new AccountServiceDataResponse.DataBean();
        cached.setQq("111");
        cached.setWeixin("wx_old");
        CacheManager.instance(activity).saveVipServiceCache(cached);
        server.service = JSONObject.parseObject("{qq:'222',weixin:'',mail:'kf@sdk.api.example',phone:''}");
        showBall();
        AccountDialog dialog = open("tvw_service");
        assertEquals("111", text(dialog, "tvw_service_qq"));
        assertEquals("wx_old", text(dialog, "tvw_service_wx"));
        assertEquals(View.GONE, view(dialog, "rlt_mail_content").getVisibility());
        // Before the reply arrives, the QQ contact button is disabled and the mail row is hidden.
        assertFalse(view(dialog, "ivw_contact_qq").isEnabled());
        TestHost.waitFor("service reply", () -> text(dialog, "tvw_service_qq").equals("222"));
        // Empty weixin and phone values in the reply hide their rows, while the non-empty mail
        // shows its row.
        assertEquals(View.GONE, view(dialog, "rlt_wx_content").getVisibility());
        assertEquals("kf@sdk.api.example", text(dialog, "tvw_service_mail"));
        assertEquals(View.VISIBLE, view(dialog, "rlt_mail_content").getVisibility());
        assertEquals(View.GONE, view(dialog, "rlt_tel_content").getVisibility());
        // The QQ button starts an activity for KEFU_URL with the QQ number appended.
        view(dialog, "ivw_contact_qq").performClick();
        assertEquals(SDKParams.KEFU_URL + "222", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bindPromptLeadsToBindingAPhone() {
        // A newly registered name-only account gets the bind prompt when the ball shows.
        register("carol");
        showBall();
        // Confirming the prompt opens the bind-phone page with a back button.
        view(prompt(), "tvw_sure").performClick();
        AccountDialog dialog = ball.mAccountDialog;
        assertEquals("绑定手机", text(dialog, "tvw_title"));
        assertEquals(View.VISIBLE, view(dialog, "tvw_back").getVisibility());
        String phone = "13800000001";
        ((TextView) view(dialog, "edt_phone")).setText(phone);
        view(dialog, "tvw_get_code").performClick();
        TestHost.waitFor("code reply", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) view(dialog, "edt_code")).setText(server.codeFor(phone));
        // After binding, the server account holds the phone. The page returns to the user center
        // showing it, with the bind entry and back button hidden.
        view(dialog, "tvw_bind").performClick();
        TestHost.waitFor("bind", () -> TestHost.EVENTS.contains("bind mobile event"));
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, server.accounts.get("carol").getString("phone"));
        assertEquals("用户中心", text(dialog, "tvw_title"));
        assertEquals("手机：" + phone, text(dialog, "tvw_user_phone"));
        assertEquals(View.GONE, view(dialog, "tvw_bind_phone").getVisibility());
        assertEquals(View.GONE, view(dialog, "tvw_back").getVisibility());
    }

    @Test
    public void promptShowsOncePerDayForAUserWhoTickedNoAgain() {
        register("alice");
        showBall();
        HTBindPromptingDialog first = prompt();
        assertTrue(text(first, "tvw_prompt_msg").contains("alice"));
        ((CheckBox) view(first, "cb_no_again")).setChecked(true);
        view(first, "tvw_cancel").performClick();
        showBall();
        assertNull(prompt());

        // Backdating the stored NO_AGAIN_DATE brings the prompt back.
        SharedPreferenceUtil.savePreference(activity, "NO_AGAIN_DATE", "20000101");
        showBall();
        view(prompt(), "tvw_cancel").performClick();
        // Once it is cancelled again, a further show while a page is open finds no prompt.
        AccountDialog dialog = open("tvw_account");
        showBall();
        assertNull(prompt());
        dialog.dismiss();

        // A different user has not ticked no-again, so the prompt shows for bob.
        register("bob");
        showBall();
        assertNotNull(prompt());
    }
}
