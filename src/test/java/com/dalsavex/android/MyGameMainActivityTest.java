/*
 * Drives the game's main activity through launch, pause and resume, destroy and the permission
 * chain. TestHost binds the notification service and waits for the SDK's init reply. An ordinary
 * start must mark permissions done and initialise the SDK at once. Pause and resume must reach the
 * view manager and the float ball, and destroy must release the float view and the notification
 * binding. reqPermissions must ask for one missing permission at a time and report the end of the
 * chain once. When the manifest allows delayed init, init waits for that chain and runs only at
 * its first end.
 */
package com.dalsavex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.platform.QLGamePlatformHelper;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;

import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MyGameMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;

    /**
     * A fresh local server per test; PERMISSION_FLAG is static, so it is cleared here to show that
     * each launch sets it.
     */
    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        SDKParams.PERMISSION_FLAG = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches a whole message logged under the QuluPlatformSDK tag, such as onInit:true.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("QuluPlatformSDK").stream().anyMatch(l -> l.msg.equals(text));
    }

    // The user's answer, delivered as Android delivers it (this also ends the pending request).
    private static void answer(MyGameMainActivity activity, String permission, int result) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Request code 1 is the code the activity uses, as the permission test asserts; the
        // prefixed key is the one the framework uses for permission results.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data);
    }

    @Test
    public void startInitsTheSdkAtOnceAndBindsNotifications() {
        // launch already waited for the SDK's reply event; the game's onInit log line is waited
        // for separately.
        MyGameMainActivity activity = TestHost.launch(server);
        assertTrue(SDKParams.PERMISSION_FLAG);
        assertSame(activity, QLGameSDK.getCurrentContext());
        TestHost.waitFor("game told of init", () -> logged("onInit:true"));
        assertNotNull(NotificationHelper.getNotificationService());
    }

    @Test
    public void lifecycleReachesTheSdkAndDestroyReleasesAll() {
        MyGameMainActivity activity = TestHost.launch(server);
        SDKViewManager views = SDKViewManager.instance(app);
        // The float ball must exist before pause so its visibility can be checked.
        QLGameSDK.defaultSDK().showFloatMenu(activity);
        FloatView ball = QLGamePlatform.instance(activity).getFloatView();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pause must drop the current-activity reference and hide the ball; resume must restore
        // both.
        host.callActivityOnPause(activity);
        assertNull(views.getCurrentActivity());
        assertEquals(View.GONE, ball.getVisibility());
        host.callActivityOnResume(activity);
        assertSame(activity, views.getCurrentActivity());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // Destroy must also clear the notification interface and unbind exactly one connection.
        host.callActivityOnDestroy(activity);
        assertNull(QLGamePlatform.instance(activity).getFloatView());
        assertNull(NotificationHelper.getNotificationService());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void permissionChainAsksOneAtATimeAndGrantOrDenialMovesOn() {
        MyGameMainActivity activity = TestHost.launch(server);
        // An array, so the anonymous subclass can count calls.
        int[] finished = {0};
        // Replaces the SDK that PlatformHelper forwards to, so chain ends are counted instead of
        // doing real work.
        PlatformHelper.init(new QuluPlatformSDK(activity) {
            @Override
            public void onReqPermFinish() {
                finished[0]++;
            }
        });
        String phone = Manifest.permission.READ_PHONE_STATE, notify = Manifest.permission.POST_NOTIFICATIONS;
        // Already granted permissions are skipped, so the first request holds only the phone
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.reqPermissions(new String[]{phone, Manifest.permission.WRITE_EXTERNAL_STORAGE, notify});
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{phone}, asked.requestedPermissions);

        // A denial does not end the chain: the next missing permission, notifications, is asked,
        // and no finish is reported yet.
        answer(activity, phone, PackageManager.PERMISSION_DENIED);
        assertArrayEquals(new String[]{notify}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, finished[0]);

        // Granted in the shadow first so it counts as held; this last answer ends the chain, which
        // is reported exactly once.
        shadowOf(app).grantPermissions(notify);
        answer(activity, notify, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, finished[0]);
    }

    @Test
    public void delayedInitRunsOnceAtTheChainEnd() throws Exception {
        // Sets the manifest meta-data under which SDK init waits for the permission chain.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdk.canDelayInit", "true");
        // Set by hand because this test builds the activity itself instead of going through
        // TestHost.launch.
        QLGamePlatformHelper.BASE_URL = server.baseUrl();
        MyGameMainActivity activity = Robolectric.buildActivity(MyGameMainActivity.class).setup().get();
        // Right after start the SDK is not initialised and has no current context.
        assertFalse(SDKParams.PERMISSION_FLAG);
        assertNotSame(activity, QLGameSDK.getCurrentContext());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The only permission asked is already granted, so the chain ends at once and init runs.
        activity.reqPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
        assertTrue(SDKParams.PERMISSION_FLAG);
        assertSame(activity, QLGameSDK.getCurrentContext());
        TestHost.waitFor("game told of init", () -> logged("onInit:true"));

        // A second chain end with the flag cleared must not init again, so the flag stays false.
        SDKParams.PERMISSION_FLAG = false;
        PlatformHelper.onReqPermFinish();
        assertFalse(SDKParams.PERMISSION_FLAG);
    }
}
