package com.dalsavex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.obmemex.sdklibrary.platform.QLGamePlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Starts the app as Android would, under Robolectric (mvn -B test -Dtest=AppStart), and prints
 * what the SDK reports back to the game. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Robolectric has created MyGameApplication from the manifest by now.
        Application app = RuntimeEnvironment.getApplication();
        SdkServer server = SdkServer.start();
        QLGamePlatformHelper.BASE_URL = server.baseUrl();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), service.onBind(null));

        System.out.println("starting " + app.getClass().getSimpleName() + " / MyGameMainActivity against " + server.baseUrl());
        MyGameMainActivity activity = Robolectric.buildActivity(MyGameMainActivity.class).setup().get();
        TestHost.runStartedServices();
        TestHost.waitFor("the SDK's init result", () -> !ShadowLog.getLogsForTag("QuluPlatformSDK").isEmpty());

        System.out.println("activity started: " + activity.getLocalClassName() + ", resumed: " + activity.isResumed());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuluPlatformSDK")) {
            System.out.println("SDK reports: " + item.msg);
        }
        server.stop();
    }
}
