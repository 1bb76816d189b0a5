/*
 * Holds static helpers for input checks, WebView cache clearing, dp-to-pixel conversion and
 * timestamp formatting. They share no state.
 */
package com.ixvavo.app.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 说明：常用工具
 */
public class Utils {

    /**
     * 手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobile(String mobile) {
        // String.matches needs the whole string to match, so "13812345678" passes, while
        // "12812345678" (second digit 2) and any 12-digit number fail.
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码：6-16位，字母和数字组合（两者都要有），见 register_edit4
     */
    public static boolean isPassword(String password) {
        // The two lookaheads demand at least one digit and one letter. "abc123" passes, "123456"
        // has no letter and fails, and "abc_12" fails on the underscore.
        return password.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}");
    }

    /**
     * 清除WebView缓存（缓存文件、数据库、cookie）
     */
    public static void CleanWebviewCache(Context context) {
        // A throwaway WebView is created only to reach the shared cache, and is destroyed right
        // after clearing it.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        // A null callback means nothing is told when the asynchronous cookie removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10.3dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long time) {
        // A new formatter per call. It uses the device's default time zone, so the same
        // millisecond value can print differently on other devices.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
