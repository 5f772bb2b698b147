/*
 * Converts sp to whole pixels by the font-scaled density, rounding half up: 15sp at 1.5 gives 23.
 */
package com.obmemex.sdklibrary.util;

import android.content.Context;

public class DisplayUtil {
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
