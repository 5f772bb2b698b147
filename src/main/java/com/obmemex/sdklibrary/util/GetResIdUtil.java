package com.obmemex.sdklibrary.util;

import android.content.Context;

/**
 * Looks up a resource of the app by type and name; 0 when there is none.
 */
public class GetResIdUtil {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
