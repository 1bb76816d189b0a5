/*
 * Exposes two methods that page JavaScript can call once this object is registered on a WebView;
 * both only log through Timber, and js_shared ignores its argument.
 */
package com.ixvavo.app.utils;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import timber.log.Timber;

@SuppressLint("JavascriptInterface")
public class JSHook {
    @JavascriptInterface
    public void js_shared(String jsonString) {
        Timber.d("js_shared()");
    }

    @JavascriptInterface
    public void javaMethod(String msg) {
        // 供JS调用的Java方法
        Timber.d("JSHook.JavaMethod() called! + " + msg);
    }

}
