/*
 * Small working replacement for an outside notch-detection library that no registry serves:
 * a window has a notch when its root insets report a display cutout (API 28+).
 */
package notchtools.geek.com.notchtools;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public class NotchTools {
    private static final NotchTools INSTANCE = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public boolean isNotchScreen(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || window == null) {
            return false;
        }
        View decor = window.getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
