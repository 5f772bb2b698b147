package com.dalsavex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.platform.QLGamePlatformHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * Does the host's part for tests: what Android does around the app (binding its services,
 * starting its activity) and waiting for the SDK's replies on the main looper.
 */
public final class TestHost {
    /** Types of the SDK events distributed since the last launch, in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

    public static MyGameMainActivity launch(SdkServer server) {
        QLGamePlatformHelper.BASE_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), service.onBind(null));
        EVENTS.clear();
        SDKEventManager.instance().addEventListener("TestHost", event -> EVENTS.add(event.getmEventType()));
        MyGameMainActivity activity = Robolectric.buildActivity(MyGameMainActivity.class).setup().get();
        runStartedServices();
        waitFor("SDK init reply", () -> EVENTS.contains("init finish") || EVENTS.contains("error event"));
        return activity;
    }

    /** Creates and starts each service that the app asked Android to start. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
