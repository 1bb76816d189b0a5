/*
 * Shows a web page in a WebView and sends some page addresses to native screens instead of loading
 * them. Both the first address (through load) and every later link the page follows (through
 * shouldOverrideUrlLoading) pass through route, which matches on the path only. When route handles
 * an address it starts a native screen, returns a tab code to the caller, or opens login, and the
 * page is never loaded. A login cookie stored in MyApplication is set for the page's host before
 * the first load.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixvavo.R;
import com.ixvavo.app.MyApplication;
import com.ixvavo.app.config.Api;
import com.ixvavo.app.utils.JSHook;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页：打开 extra "url"。app 有本地界面的页面转到本地界面（结果转给打开本页的界面）；
 * 首页、我要借款、我的账户返回 1、2、4，由打开本页的界面切换 tab；登录页打开 LoginActivity。
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    /**
     * 已打开登录界面；LoginActivity 5 秒后清掉，网页连续跳到登录页时只打开一次
     */
    public static boolean login = false;

    /**
     * Both views are filled by the injection in BaseActivity.onCreate, so they are usable only
     * after super.onCreate returns.
     */
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview.getSettings().setJavaScriptEnabled(true);
        // Exposes a JSHook object to page scripts under the name "android".
        webview.addJavascriptInterface(new JSHook(), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load, so a routed link never appears in
                // the page.
                return route(url);
            }
        });
        back.setOnClickListener(v -> finish());
        // A missing "url" extra arrives here as null.
        load(getIntent().getStringExtra("url"));
    }

    /**
     * 带上登录的 cookie 打开网页
     */
    private void load(String url) {
        // Routing comes first, so an address for a native screen opens that screen without the
        // page being loaded even once.
        if (route(url)) {
            return;
        }
        if (!TextUtils.isEmpty(MyApplication.CookieValue)) {
            Uri uri = Uri.parse(url);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(uri.getScheme() + "://" + uri.getHost(), MyApplication.CookieValue);
        }
        webview.loadUrl(url);
    }

    /**
     * 按网址的路径（不看域名）转到本地界面
     *
     * @return true 已处理，WebView 不再加载这个网址
     */
    private boolean route(String url) {
        Uri uri = Uri.parse(url);
        // Trailing slashes are stripped so that "/x/recharge/" and "/x/recharge" match the same
        // rule; a URL with no path becomes "".
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
        Intent intent = new Intent();
        // Each endsWith rule ignores the domain and any prefix, so "/m/recharge" and "/recharge"
        // both open the recharge screen.
        if (path.endsWith("/recharge")) { //充值
            intent.setClass(this, FundDetailsActivity.class);
        } else if (path.endsWith("/favorite/withdrawCash")) { //提现
            intent.setClass(this, FundDetailsActivity.class).putExtra("withdraw", true);
        } else if (path.matches(".*/lottery/award/[^/]+")) { //中奖记录
            intent.setClass(this, LotteryAwardActivity.class).putExtra("type", uri.getLastPathSegment());
        } else if (path.endsWith("/account/redAccount/redList")) { //红包
            intent.setClass(this, RedActivity.class).putExtra("redAccount", true);
        } else if (path.endsWith("/favorite/ordinaryUnCollectPage")) { //待收
            intent.setClass(this, AppUnCollectActivity.class);
        } else if (path.endsWith("/api/bbin/bbin_list")) { //体验金
            intent.setClass(this, AppGetListActivity.class);
        } else {
            // Unlike the rules above these are exact path matches against the paths of the Api
            // constants. The code 1, 2 or 4 is returned as the activity result and then finish
            // closes the page.
            int result = path.equals(Uri.parse(Api.HOME).getPath()) ? 1
                    : path.equals(Uri.parse(Api.tender).getPath()) ? 2
                    : path.equals(Uri.parse(Api.account).getPath()) ? 4 : 0;
            if (result != 0) { //首页、借款、账户：交给打开本页的界面切换 tab
                setResult(result);
                finish();
            } else if (!path.matches("/login([/.].*)?")) {
                return false;
            } else if (getIntent().getBooleanExtra("find_pwd", false)) { //找回密码后回到登录界面
                finish();
            } else if (!login) {
                login = true;
                startActivity(new Intent(this, LoginActivity.class).putExtra("login", true));
            }
            // Login paths always count as handled, even when nothing is started, so the web login
            // page itself is never shown.
            return true;
        }
        // FLAG_ACTIVITY_FORWARD_RESULT makes the native screen answer whoever started this
        // WebActivity, which is why this activity then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and closes the screen only when there is none
        // left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView is released while the activity is still
        // being torn down.
        webview.destroy();
        super.onDestroy();
    }
}
