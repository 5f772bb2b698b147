/*
 * Exercises each SDK job end to end against the local SdkServer: init, register and login, logout,
 * server and role reports, pay, the socket kick, bindings and the combine platform. Game callbacks
 * and helper callbacks become short strings in one shared list. await runs the main looper until a
 * given prefix appears, returns everything collected joined by a bar and clears the list, so each
 * assertion also checks the order of callbacks. setUp launches the activity and repeats init with
 * this test's SDKCallback. tearDown resets the static SDKParams values and BASE_URL that tests
 * change.
 */
package com.obmemex.sdklibrary.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalsavex.android.MyGameMainActivity;
import com.dalsavex.android.TestHost;
import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.callback.SDKCallback;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.entity.userData.SubmitServerData;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.manager.CacheManager;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.service.QLSocketService;
import com.obmemex.sdklibrary.view.dialog.LoginDialog;
import com.obmemex.sdklibrary.view.dialog.VisitorTipsDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Each job as the game calls QLGameSDK, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QLGamePlatformTest {
    /**
     * Port 1 on the loopback address; requests sent there fail, so tests that switch to it expect
     * an ERROR_ callback.
     */
    private static final String DOWN = "http://127.0.0.1:1/";
    /**
     * Copy-on-write, so the stream in await can iterate while a callback appends.
     */
    private final List<String> got = new CopyOnWriteArrayList<String>();
    /**
     * Each callback becomes one line: onInit(true, info) gives "init true true" and
     * onFailed(ERROR_LOGIN, "x") gives "ERROR_LOGIN x", since the enum prints its name.
     */
    private final SDKCallback game = new SDKCallback() {
        public void onInit(boolean ok, InitInfo info) {
            got.add("init " + ok + " " + (info != null));
        }

        public void onLogin(boolean ok, String verifyToken) {
            got.add("login " + ok + " " + verifyToken);
        }

        public void onLogout(boolean ok) {
            got.add("logout " + ok);
        }

        public void onFailed(ErrorEntity.ERROR_TYPE type, String msg) {
            got.add(type + " " + msg);
        }
    };
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;
    private MyGameMainActivity activity;
    private QLGamePlatform platform;

    /**
     * launch already initialised the SDK; init is repeated so this test's callback is the one the
     * SDK reports to, and await consumes that init.
     */
    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = TestHost.launch(server);
        platform = QLGamePlatform.instance(activity);
        SDKParams.PERMISSION_FLAG = true;
        QLGameSDK.defaultSDK().init(activity, game);
        await("init");
    }

    /**
     * The values reset here are static and would leak into the next test otherwise.
     */
    @After
    public void tearDown() {
        server.stop();
        QLGamePlatformHelper.BASE_URL = "https://sdk.api.example/";
        SDKParams.SHOW_FLOAT_FLAG = false;
        SDKParams.AUTH_CLOSE = 0;
        SDKParams.OPEN_ADULT_SWITCH = 2;
        SDKParams.RED_ENVELOPE_FLAG = false;
        SDKParams.RED_ENVELOPE_URL = "";
        SDKParams.USER_TOKEN = "";
        SDKParams.PAY_TEST = false;
    }

    /** Waits for a game callback starting with prefix; returns all callbacks so far and forgets them. */
    private String await(final String prefix) {
        TestHost.waitFor(prefix, () -> got.stream().anyMatch(s -> s.startsWith(prefix)));
        String all = String.join("|", got);
        got.clear();
        return all;
    }

    /**
     * Writes into the same list as the game callbacks, so the order of game and helper callbacks
     * can be asserted together.
     */
    private <T> SDKSimpleCallBack<T> cb() {
        return new SDKSimpleCallBack<T>() {
            public void onSuccess(T object) {
                got.add("cb ok");
            }

            public void onFailed(String reason) {
                got.add("cb failed " + reason);
            }
        };
    }

    /**
     * Every registered user gets password pw1, which later logins reuse.
     */
    private String register(String user) {
        platform.sendRegisterRequest(activity, user, "pw1", cb());
        return await("cb");
    }

    /**
     * Matches a whole message under the AppLog tag.
     */
    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void initReportsActivationSetsSwitchesAndFails() {
        assertTrue(logged("init appId=100001 channel=jrtt"));
        // the activation report travels on its own request, beside init's
        TestHost.waitFor("active report", () -> server.reports.stream().anyMatch(r -> r.getString("path").equals("active")));
        assertTrue(server.reports.stream().anyMatch(r -> r.getString("path").equals("active") && r.getString("game_id").equals("1001")));
        // Each init field maps to a static switch: show_float to SHOW_FLOAT_FLAG, auth_close to
        // AUTH_CLOSE, open_adult to OPEN_ADULT_SWITCH, and the two red_envelope fields to their
        // flag and URL.
        server.initData = JSONObject.parseObject("{show_float:false,auth_close:0,open_adult:1,red_envelope:true,red_envelope_url:'http://127.0.0.1/red'}");
        QLGameSDK.defaultSDK().init(activity, game);
        // Success with a non-null InitInfo.
        assertEquals("init true true", await("init"));
        assertFalse(SDKParams.SHOW_FLOAT_FLAG);
        assertEquals(0, SDKParams.AUTH_CLOSE);
        assertEquals(1, SDKParams.OPEN_ADULT_SWITCH);
        assertTrue(SDKParams.RED_ENVELOPE_FLAG);
        assertEquals("http://127.0.0.1/red", SDKParams.RED_ENVELOPE_URL);

        // Without init data the init is reported through onInit as failed with a null InitInfo,
        // not through onFailed.
        server.initData = null;
        QLGameSDK.defaultSDK().init(activity, game);
        assertEquals("init false false", await("init"));

        QLGamePlatformHelper.BASE_URL = DOWN;
        QLGameSDK.defaultSDK().init(activity, game);
        assertTrue(await("ERROR_INIT").startsWith("ERROR_INIT "));
    }

    @Test
    public void registerLoginAndMobileLoginSaveTheUser() {
        QLGameSDK.defaultSDK().login(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // The game's onLogin, with a 32-character lowercase hex token, must arrive before the
        // helper callback.
        assertTrue(register("u1").matches("login true [0-9a-f]{32}\\|cb ok"));
        UserData user = UserDataManager.instance(app).getCurrentUser();
        assertEquals(server.accounts.get("u1").getString("uid"), user.getUid());
        assertEquals("u1", user.getUserName());
        assertEquals(32, SDKParams.USER_TOKEN.length());
        assertTrue(TestHost.EVENTS.contains("register event"));
        assertTrue(logged("register method=jrtt success=true") && logged("setUserUniqueID " + user.getUid()));
        // Registering queues the socket service, aimed at this server's host.
        Intent socket = shadowOf(app).getNextStartedService();
        assertEquals(QLSocketService.class.getName(), socket.getComponent().getClassName());
        assertTrue(socket.getStringExtra("targetHostAndPort").startsWith("127.0.0.1:"));

        // A duplicate name fails through both onFailed and the helper callback, with the server's
        // message.
        assertEquals("ERROR_REGISTER 用户名已被注册|cb failed 用户名已被注册", register("u1"));
        platform.sendLoginRequest(activity, "u1", "bad", cb());
        assertEquals("ERROR_LOGIN 密码错误|cb failed 密码错误", await("cb"));
        // The failure is also shown as a toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        platform.sendLoginRequest(activity, "u1", "pw1", cb());
        assertTrue(await("cb").startsWith("login true"));
        assertTrue(TestHost.EVENTS.contains("login event") && logged("login method=jrtt success=true"));

        String phone = "13800000000";
        // A code the server did not issue is rejected.
        platform.sendMobileLoginRequest(activity, phone, "000000", cb());
        assertEquals("ERROR_LOGIN 验证码错误|cb failed 验证码错误", await("cb"));
        platform.sendMobileCodeRequest(activity, phone, cb());
        assertEquals("cb ok", await("cb"));
        // codeFor returns the code the server issued for this number.
        platform.sendMobileLoginRequest(activity, phone, server.codeFor(phone), cb());
        assertTrue(await("cb").startsWith("login true"));
        assertTrue(TestHost.EVENTS.contains("mobile login event"));
        user = UserDataManager.instance(app).getCurrentUser();
        assertEquals(phone, user.getPhone());
        assertEquals(server.accounts.get(phone).getString("password"), user.getPassword());

        List<UserData> saved = UserDataManager.instance(app).getUserList();
        // The saved list puts the most recent login first.
        assertEquals(phone + " u1", saved.get(0).getUserName() + " " + saved.get(1).getUserName());
        // removeUserData takes the user name.
        UserDataManager.instance(app).removeUserData("u1");
        assertEquals(1, UserDataManager.instance(app).getUserList().size());
    }

    @Test
    public void logoutClearsTokenThenFailsWhenLoggedOut() throws Exception {
        register("u2");
        QLGameSDK.defaultSDK().logout(activity);
        assertEquals("logout true", await("logout"));
        assertEquals("", SDKParams.USER_TOKEN);
        assertTrue(logged("setUserUniqueID null"));
        // resuming on a later day than the last pause logs out
        register("u2b");
        // mOnPausedTime is private; a past day makes onResumed treat the resume as a new day, and
        // resetting it to null right after stops later resumes from logging out again.
        Field paused = QLGameSDK.class.getDeclaredField("mOnPausedTime");
        paused.setAccessible(true);
        paused.set(QLGameSDK.defaultSDK(), "2000-01-01 10:00:00");
        QLGameSDK.defaultSDK().onResumed(activity);
        paused.set(QLGameSDK.defaultSDK(), null);
        assertEquals("logout true", await("logout"));
        // With no user logged in, logout fails.
        QLGameSDK.defaultSDK().logout(activity);
        assertEquals("ERROR_LOGOUT 请先登录", await("ERROR_LOGOUT"));
    }

    @Test
    public void serverAndRoleDataReachTheServer() {
        register("u3");
        SubmitServerData serverData = new SubmitServerData();
        serverData.setServer_id("s1");
        serverData.setServer_name("一区");
        QLGameSDK.defaultSDK().submitServerData(activity, serverData);
        SubmitRoleData role = new SubmitRoleData();
        role.setDataType("createRole");
        role.setServer_id("s1");
        role.setRole_id("r1");
        role.setRole_name("勇者");
        role.setRole_level("1");
        QLGameSDK.defaultSDK().submitRoleData(activity, role);
        // each report travels on its own request, in either order
        TestHost.waitFor("server and role reports", () -> server.reports.stream().anyMatch(r -> r.getString("path").equals("server"))
                && server.reports.stream().anyMatch(r -> r.getString("path").equals("role")));
        assertTrue(server.reports.stream().anyMatch(r -> r.getString("path").equals("server") && "一区".equals(r.getString("server_name"))));
        assertTrue(server.reports.stream().anyMatch(r -> "createRole".equals(r.getString("dataType")) && "勇者".equals(r.getString("role_name"))));
    }

    /**
     * Pays, waits for the started view intent, finds the server's order by cp_order_num, and
     * checks that the intent opens that order's pay_url and that the order is still unpaid.
     */
    private JSONObject pay(String fee) {
        PayInfo info = new PayInfo();
        info.setCp_order_num("cp" + fee);
        info.setTotal_fee(fee);
        info.setRole_id("r1");
        QLGameSDK.defaultSDK().pay(activity, info);
        Intent[] view = new Intent[1];
        // An array lets the lambda keep the intent; getNextStartedActivity also removes it from
        // the queue.
        TestHost.waitFor("pay page", () -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
        JSONObject order = server.orders.values().stream().filter(o -> o.getString("cp_order_num").equals("cp" + fee)).findFirst().get();
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals(order.getString("pay_url"), view[0].getDataString());
        assertFalse(order.getBooleanValue("paid"));
        return order;
    }

    @Test
    public void payOpensThePayPageOfAnUnpaidOrder() throws Exception {
        register("u4");
        // In normal mode the order's money is the fee unchanged.
        assertEquals("1999", pay("1999").getString("money"));
        assertTrue(logged("purchase 游戏币/元宝/1 x1 channel=jrtt ¥19 success=true"));

        // A pay_test file in the SDK folder makes the order's money 1 whatever the fee; it is
        // deleted in finally so other tests pay normally.
        File payTest = new File(SDKParams.SDK_SAVE_PATH, "pay_test");
        payTest.getParentFile().mkdirs();
        payTest.createNewFile();
        try {
            assertEquals("1", pay("3000").getString("money"));
            assertTrue(logged("purchase 游戏币/元宝/1 x1 channel=jrtt ¥6 success=true"));
        } finally {
            payTest.delete();
        }

        // With the server unreachable, pay fails through onFailed.
        QLGamePlatformHelper.BASE_URL = DOWN;
        QLGameSDK.defaultSDK().pay(activity, new PayInfo());
        assertTrue(await("ERROR_PAY").startsWith("ERROR_PAY "));
    }

    @Test
    public void kickLineOnTheSocketShowsTheTips() {
        register("u5");
        // Starts the socket service that the registration queued.
        TestHost.runStartedServices();
        // kick is retried until it reports a positive count, as the socket may not be connected
        // yet.
        TestHost.waitFor("socket", () -> server.kick("u5", "账号已在其他设备登录") > 0);
        TestHost.waitFor("tips", () -> ShadowDialog.getLatestDialog() instanceof VisitorTipsDialog);
        VisitorTipsDialog tips = (VisitorTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // The kick message becomes the tips content.
        assertEquals("账号已在其他设备登录", ((TextView) tips.findView("tvw_tips_content")).getText().toString());
    }

    @Test
    public void bindingsServiceDataAndFloatBall() {
        register("u6");
        // A successful ID-card binding marks the account as authenticated on the server.
        platform.sendBindIDCardRequest(activity, "张三", "110101199001011234", cb());
        assertEquals("cb ok", await("cb"));
        assertTrue(server.accounts.get("u6").getBooleanValue("auth"));
        assertEquals("身份证绑定成功", ShadowToast.getTextOfLatestToast());
        // A code is issued for the number first; this reply is only drained.
        platform.sendMobileCodeRequest(activity, "13900000000", cb());
        await("cb");
        platform.sendBindPhoneRequest(activity, "13900000000", server.codeFor("13900000000"), cb());
        assertEquals("cb ok", await("cb"));
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000000", UserDataManager.instance(app).getCurrentUser().getPhone());
        platform.getVipServiceData(activity, cb());
        await("cb");
        // The VIP service data is cached locally after the request.
        assertEquals("800000000", CacheManager.instance(app).getVipServiceCache().getQq());

        QLGameSDK.defaultSDK().showFloatMenu(activity);
        assertTrue(platform.getFloatView().isShown());
        // Destroying removes the ball and clears the platform's reference.
        platform.destroyFloatView();
        assertNull(platform.getFloatView());
    }

    @Test
    public void combineCallsComeBackThroughTheirCallbacks() {
        CombinePlatform combine = CombinePlatform.getInstance(activity);
        combine.init(activity);
        combine.login(activity);
        // the "正在登录..." progress dialog also has a message: wait for the failure dialog that replaces it
        TestHost.waitFor("login failure", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("渠道登录缺少openid", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // With total_fee 600 the report carries order_money 6, order_id from cp_order_num and ext
        // unchanged.
        PayInfo info = new PayInfo();
        info.setTotal_fee("600");
        info.setCp_order_num("cp600");
        info.setExt("e1");
        combine.pay(activity, info);
        TestHost.waitFor("pay callback", () -> "支付回调失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject callback = server.reports.stream().filter(r -> r.getString("path").equals("pay_callback")).findFirst().get();
        assertEquals("6 cp600 e1", callback.getString("order_money") + " " + callback.getString("order_id") + " " + callback.getString("ext"));
    }
}
