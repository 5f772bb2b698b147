/*
 * Stores and reads SDK settings in one private preferences file, picking the typed setter or
 * getter from the runtime class of the value or default.
 */
package com.obmemex.sdklibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences; a value is read back as the type of the default given.
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "sdk_preference";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A Double or other object is stored as its toString text; a null value removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background; a read right after already sees the value.
        editor.apply();
    }

    /**
     * The default must match the saved type: a key saved as 5 read with default 0L reaches getLong
     * on an int, which throws ClassCastException.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
