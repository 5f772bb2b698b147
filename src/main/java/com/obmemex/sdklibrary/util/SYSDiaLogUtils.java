/*
 * Shows plain platform alert dialogs on an activity: a two-button confirm that reports the choice
 * through ConfirmDialogListener, and a one-button notice.
 */
package com.obmemex.sdklibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 系统样式的提示框
 */
public class SYSDiaLogUtils {

    /**
     * Two buttons. Either button answers with firstBoolean true; secondBoolean is true only for
     * the first (confirming) button, false for the second.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String firstText, String secondText, final ConfirmDialogListener listener) {
        // No cancel listener is set and the dialog stays cancelable, so closing it with back or an
        // outside touch does not call the listener at all.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(firstText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickButton(true, true);
                    }
                })
                .setNegativeButton(secondText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickButton(true, false);
                    }
                }).show();
    }

    /**
     * The button has no listener and only closes the dialog; with cancelable false, back and
     * outside touches leave it open.
     */
    public static void showInfoDialog(Activity activity, String title, String message, String buttonText, boolean cancelable) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, null).setCancelable(cancelable).show();
    }

    /**
     * Called from the button's click, on the main thread.
     */
    public interface ConfirmDialogListener {
        void onClickButton(boolean firstBoolean, boolean secondBoolean);
    }
}
