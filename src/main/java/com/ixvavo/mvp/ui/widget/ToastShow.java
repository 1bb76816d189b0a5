/*
 * Shows toast messages through one shared Toast that every call reuses, so a new message replaces
 * the current text instead of stacking. The two shortcut methods fix the gravity and pass -1 so
 * that show picks the length.
 */
package com.ixvavo.mvp.ui.widget;

import android.view.Gravity;
import android.widget.Toast;

import com.ixvavo.app.MyApplication;

/**
 *  Toast帮助类
 */
public class ToastShow {
    /**
     * Created on the first show with the application instance and kept for every later call.
     */
    private static Toast toast = null;

    public static void showInCenter(String text) {
        show(text, Gravity.CENTER, -1);
    }

    public static void showInBottom(String text) {
        show(text, Gravity.BOTTOM, -1);
    }

    public static void show(String text, int gravity, int duration) {
        if (text.isEmpty()) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
        }
        if (gravity == Gravity.BOTTOM) {
            // Bottom toasts are raised 160 pixels; every other gravity gets no offset.
            toast.setGravity(gravity, 0, 160);
        } else {
            toast.setGravity(gravity, 0, 0);
        }
        if (duration > -1) {
            toast.setDuration(duration);
        } else {
            // a negative duration picks the length from the message size
            if (text.length() > 16) {
                toast.setDuration(Toast.LENGTH_LONG);//显示时间长
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
        }
        toast.setText(text);
        toast.show();
    }
}
