package com.obmemex.sdklibrary;

import android.content.Context;

import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.HTLog;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception's stack trace to a file under SDKParams.SDK_SAVE_PATH, then hands
 * it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init must not make this handler its own previous one.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(SDKParams.SDK_SAVE_PATH, "crash");
            dir.mkdirs();
            PrintWriter writer = new PrintWriter(new File(dir, "crash_" + CommonUtil.formatCurDateStr("yyyyMMdd_HHmmss_SSS") + ".log"));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            HTLog.e("crash log not written: " + e.getMessage());
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
