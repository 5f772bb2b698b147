/*
 * Checks what the game's Application does on start under Robolectric. It reads game and SDK
 * parameters from the bundled assets and records the first install only once. It sets ad flags
 * only for the package they belong to. It installs a crash handler that writes the trace to a file
 * and hands the exception on to the previous default handler. The crash test restores IS_CRASH and
 * the default handler in a finally block, because both are process-wide.
 */
package com.dalsavex.android;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.fastjson.JSONObject;
import com.obmemex.sdklibrary.QLApplicationManager;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyGameApplicationTest {
    /**
     * Robolectric has already created and started this application from the manifest, so the first
     * test sees the state after one start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startReadsAssetsAndFirstInstallOnlyOnce() {
        assertTrue(app instanceof MyGameApplication);
        // No META-INF channel here: package.json's keys override gameInfo.json's ("0").
        assertEquals("1", GameParams.GAME_CHANNEL_ID);
        assertEquals("1001", GameParams.GAME_ID);
        assertTrue(SDKParams.LOG_FLAG && SDKParams.ONLY_MOBILE_LOGIN);
        assertEquals("1001", SDKParams.BASE_GAME_ID);
        assertTrue(SDKParams.JRTT_FLAG && SDKParams.GDT_FLAG && SDKParams.KS_FLAG && SDKParams.BD_FLAG && SDKParams.UC_FLAG);
        assertTrue(SDKParams.FIRST_INSTALL_FLAG);
        assertEquals("1.0.0", SharedPreferenceUtil.getPreference(app, "sdk_version", ""));
        assertEquals(app.getPackageName(), QLApplicationManager.getProcessName(app));

        // Calling onCreate again plays the next launch, which must no longer count as a first
        // install.
        app.onCreate(); // the next start
        assertFalse(SDKParams.FIRST_INSTALL_FLAG);
    }

    @Test
    public void adFlagsOnlyForTheMatchingPackage() throws Exception {
        // Cleared first, so the assertion shows that initSdkParam did not set them rather than
        // that they were already false.
        SDKParams.JRTT_FLAG = SDKParams.GDT_FLAG = SDKParams.KS_FLAG = SDKParams.BD_FLAG = SDKParams.UC_FLAG = false;
        // Reports a different package name while everything else comes from the real application.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.other.game";
            }
        };
        // initSdkParam is private, so it is reached by reflection; invoking it on app works
        // because app is a QLApplicationManager.
        Method init = QLApplicationManager.class.getDeclaredMethod("initSdkParam", Context.class, SDKNormalCallback.class);
        init.setAccessible(true);
        // The callback does nothing because only the flags are checked.
        init.invoke(app, other, new SDKNormalCallback() {
            public void onSuccess(JSONObject msg) {
            }

            public void onFailed(String error) {
            }
        });
        assertFalse(SDKParams.JRTT_FLAG || SDKParams.GDT_FLAG || SDKParams.KS_FLAG || SDKParams.BD_FLAG || SDKParams.UC_FLAG);
    }

    @Test
    public void crashHandlerWritesTheTraceAndHandsOn() throws Exception {
        // Saved so the process-wide handler is put back in finally, whatever the outcome.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<Throwable>();
        // The recording handler is the default when onCreate runs, so the handler the SDK installs
        // hands exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        SDKParams.IS_CRASH = true;
        try {
            app.onCreate();
            RuntimeException crash = new RuntimeException("boom-crash");
            // Calls whatever handler is default now, the one onCreate installed, as the runtime
            // would for an uncaught exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // One hand-on with the very same instance shows the exception is passed through
            // unchanged.
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
            File[] logs = new File(SDKParams.SDK_SAVE_PATH, "crash").listFiles();
            boolean written = false;
            // Any file in the crash folder counts, since the handler picks the file name.
            for (File log : logs) {
                written |= new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("boom-crash");
            }
            assertTrue(written);
        } finally {
            SDKParams.IS_CRASH = false;
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
