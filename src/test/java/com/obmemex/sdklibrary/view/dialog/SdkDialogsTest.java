/*
 * Drives the SDK's login, identity, kick and exit dialogs end to end against an in-process
 * SdkServer started fresh for each test, with TestHost launching the game activity pointed at it.
 * Each test shapes the server's init reply (auth_close, open_adult, notice) before launch, opens
 * the LoginDialog through QLGameSDK.login, and clicks views by id, idling the main looper after
 * each click so posted work runs. Network replies arrive asynchronously, so outcomes are awaited
 * with TestHost.waitFor. Results are then read back from dialogs, toasts, UserDataManager and the
 * server's accounts, and tearDown resets the static flags the tests change.
 */
package com.obmemex.sdklibrary.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dalsavex.android.MyGameMainActivity;
import com.dalsavex.android.R;
import com.dalsavex.android.TestHost;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;
import com.obmemex.sdklibrary.widget.pop.MultiAccountPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    /**
     * Replaced in setUp for each test. Tests set its init data and notice and read back its
     * accounts and issued codes.
     */
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Both flags are static and outlive a test, so they go back to mobile-only login and no
        // phone hint.
        SDKParams.ONLY_MOBILE_LOGIN = true;
        FloatView.user_phone_hint = false;
    }

    @Test
    public void mobileLoginGreetsThenAsksForIdentityThatCannotBeClosed() {
        server.initData.put("auth_close", 0);
        server.initData.put("open_adult", 1);
        MyGameMainActivity activity = TestHost.launch(server);
        Dialog login = openLogin(activity);
        // With mobile-only login the account panel and the link to it are hidden.
        assertEquals(View.GONE, login.findViewById(R.id.llt_account_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tvw_to_account).getVisibility());
        // Asking for a code or logging in with an empty phone field requests no code and leaves
        // the dialog open.
        click(login, R.id.tvw_get_code);
        click(login, R.id.tvw_mobile_login);
        assertNull(server.codeFor("13800000001"));
        assertTrue(login.isShowing());

        mobileLogin(login, "13800000001");
        // The greeting toast carries the phone number, and a mobile account gets no bind-phone
        // hint.
        assertEquals("13800000001，欢迎进入游戏", text(ShadowToast.getLatestToast().getView(), R.id.tvw_login_tip));
        assertFalse(FloatView.user_phone_hint);
        Dialog identify = ShadowDialog.getLatestDialog();
        assertTrue(identify instanceof IdentifyVerifyDialog && identify.isShowing());
        assertEquals(server.notice, text(identify, R.id.identify_msg_text_tips));
        // With auth_close at 0 the identity dialog has no close icon, and neither back nor a bind
        // with empty fields closes it.
        assertEquals(View.GONE, identify.findViewById(R.id.ivw_close).getVisibility());
        identify.onBackPressed();
        click(identify, R.id.tvw_bind_id);
        assertTrue(identify.isShowing());

        // With a name and ID number filled in, the bind succeeds. The dialog closes, and both the
        // local user and the server account are marked authenticated.
        type(identify, R.id.edt_username, "张三");
        type(identify, R.id.edt_identify_num, "110101199001011234");
        click(identify, R.id.tvw_bind_id);
        TestHost.waitFor("identity bound", () -> !identify.isShowing());
        assertTrue(UserDataManager.instance(activity).getCurrentUser().isAuth());
        assertTrue(server.accounts.get("13800000001").getBooleanValue("auth"));
    }

    @Test
    public void accountLoginRegistersOffersSavedAccountsAndStaysOnFailure() {
        server.notice = "";
        MyGameMainActivity activity = TestHost.launch(server);
        // Set after launch and before openLogin, so the login dialog opens on the account panel.
        SDKParams.ONLY_MOBILE_LOGIN = false;
        Dialog login = openLogin(activity);
        assertEquals(View.GONE, login.findViewById(R.id.llt_mobile_login).getVisibility());
        // No account is saved yet, so the drop-down toggle is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.tvw_more_account).getVisibility());
        type(login, R.id.edt_account, "player1");
        // Registering without a password creates no account on the server.
        click(login, R.id.tvw_register);
        assertTrue(server.accounts.isEmpty());
        type(login, R.id.edt_password, "pw1");
        click(login, R.id.tvw_register);
        TestHost.waitFor("registered", () -> !login.isShowing());
        assertTrue(TestHost.EVENTS.contains("register event"));
        // An account registered by name gets the bind-phone hint flag.
        assertTrue(FloatView.user_phone_hint);
        // the server's init turns auth_close on and the adult switch off (2): no identity check
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof IdentifyVerifyDialog));

        Dialog again = openLogin(activity);
        // Opening the drop-down adds a window holding the saved accounts. Clicking its row fills
        // both the account and password fields.
        click(again, R.id.tvw_more_account);
        View row = accountRow();
        assertEquals("player1", text(row, R.id.tvw_account_name));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player1", text(again, R.id.edt_account));
        assertEquals("pw1", text(again, R.id.edt_password));
        // A wrong password fires the error event and shows the server's message as a toast, and
        // the dialog stays open.
        type(again, R.id.edt_password, "bad");
        click(again, R.id.tvw_login);
        TestHost.waitFor("login refused", () -> TestHost.EVENTS.contains("error event"));
        assertTrue(again.isShowing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        click(again, R.id.tvw_more_account);
        row = accountRow();
        View popup = row.getRootView();
        // Deleting the only saved account leaves the user list null. A full back-key press then
        // closes the popup and hides the toggle.
        row.findViewById(R.id.tvw_account_delete).performClick();
        assertNull(UserDataManager.instance(activity).getUserList());
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, again.findViewById(R.id.tvw_more_account).getVisibility());
        // with no saved account the drop-down still builds, empty
        assertEquals(0, ((RecyclerView) new MultiAccountPopupWindow(activity, 100).getContentView().findViewById(R.id.rvw_account_list)).getChildCount());
        // The two switch links swap the mobile and account panels.
        click(again, R.id.tvw_to_mobile);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llt_mobile_login).getVisibility());
        click(again, R.id.tvw_to_account);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llt_account_login).getVisibility());
    }

    @Test
    public void identityCheckClosesAndLogsOutWhenAuthCloseIsOn() {
        // auth_close is left at the server's default, on, so the identity dialog shows its close
        // icon and its image tip.
        server.initData.put("open_adult", 1);
        server.notice = "";
        MyGameMainActivity activity = TestHost.launch(server);
        mobileLogin(openLogin(activity), "13800000002");
        Dialog identify = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, identify.findViewById(R.id.ivw_close).getVisibility());
        assertEquals(View.VISIBLE, identify.findViewById(R.id.identify_msg_image_tips).getVisibility());
        // Logout kills the process, as ShadowProcess records, and the close icon still dismisses
        // the dialog afterwards.
        click(identify, R.id.tvw_logout);
        TestHost.waitFor("process killed", () -> ShadowProcess.wasKilled(Process.myPid()));
        click(identify, R.id.ivw_close);
        assertFalse(identify.isShowing());
    }

    @Test
    public void kickShowsNoticeAndExitOnlyOnConfirm() {
        MyGameMainActivity activity = TestHost.launch(server);
        mobileLogin(openLogin(activity), "13800000003");
        // Runs the services the login started so the connection can link. waitFor repeats the kick
        // until the server returns 1 for it.
        TestHost.runStartedServices();
        TestHost.waitFor("socket linked", () -> server.kick("13800000003", "您的账号已在其他设备登录") == 1);
        TestHost.waitFor("kick notice", () -> ShadowDialog.getLatestDialog() instanceof VisitorTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(tips, R.id.tvw_tips_title));
        assertEquals("您的账号已在其他设备登录", text(tips, R.id.tvw_tips_content));
        click(tips, R.id.tvw_tips_sure);
        assertFalse(tips.isShowing());

        // exit with true shows a confirm dialog. The negative button leaves the process running,
        // while the positive one, labelled 确认, kills it.
        QLGameSDK.defaultSDK().exit(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        QLGameSDK.defaultSDK().exit(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * login shows the dialog through posted work, so the looper is idled before the newest dialog
     * is taken and checked to be a showing LoginDialog.
     */
    private static Dialog openLogin(MyGameMainActivity activity) {
        QLGameSDK.defaultSDK().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Types the phone, asks for a code, types the code the server issued for that phone and logs
     * in. Login counts as done once the dialog closes.
     */
    private void mobileLogin(Dialog login, String phone) {
        type(login, R.id.edt_phone, phone);
        click(login, R.id.tvw_get_code);
        // the login reply may overtake the code's: wait for the code's own reply first
        TestHost.waitFor("mobile code reply", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edt_code, server.codeFor(phone));
        click(login, R.id.tvw_mobile_login);
        TestHost.waitFor("mobile login", () -> !login.isShowing());
    }

    /** The first row of the saved-account drop-down, the newest window holding the list. */
    private static View accountRow() {
        // Idling first lets the popup window be added and its list lay out rows. getChildAt
        // returns null when the list has none.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View list = windows.get(windows.size() - 1).findViewById(R.id.rvw_account_list);
        return ((RecyclerView) list).getChildAt(0);
    }

    private static void click(Dialog dialog, int id) {
        // performClick skips touch hit-testing, and the idle then runs whatever the click posted.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * Searching from the decor view finds ids anywhere in the dialog's window.
     */
    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
