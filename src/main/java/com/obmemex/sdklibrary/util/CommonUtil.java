package com.obmemex.sdklibrary.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonUtil {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The text of an asset file, null when it is missing.
     */
    public static String getAssetJson(String fileName, Context context) {
        try {
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Channel data written into the installed package as a META-INF/channel* entry holding JSON;
     * null when the package has none.
     */
    public static JSONObject getMetaInfChannel(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().startsWith("META-INF/channel")) {
                    return JSONObject.parseObject(read(zipFile.getInputStream(entry)));
                }
            }
        } catch (Exception e) {
            HTLog.e("no META-INF channel: " + e.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * True when the second "yyyy-MM-dd ..." time falls on a later day than the first; false when
     * either is null.
     */
    public static boolean isNextDay(String first, String second) {
        if (first == null || second == null || first.length() < 10 || second.length() < 10) {
            return false;
        }
        return second.substring(0, 10).compareTo(first.substring(0, 10)) > 0;
    }

    public static String formatCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
