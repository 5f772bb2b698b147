package com.obmemex.sdklibrary.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.obmemex.sdklibrary.param.SDKParams;

import java.io.File;

public class DevicesUtil {
    /**
     * The OAID comes from a device service that is not here; the device's ANDROID_ID stands in for
     * it.
     */
    public static void refreshOAID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SDKParams.SDK_OAID = id == null ? "" : id;
    }

    /**
     * The SDK's folder on the device storage, ending with a separator.
     */
    public static String getLocalSavePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sdklibrary" + File.separator;
    }

    /**
     * A device is marked for pay tests by a file named pay_test that the tester puts in the SDK's
     * folder.
     */
    public static boolean isPayTest(Context context) {
        return new File(SDKParams.SDK_SAVE_PATH, "pay_test").exists();
    }
}
