/*
 * Robolectric tests for the web page router (WebActivity) and the money screens the account tab
 * opens: recharge and withdraw on FundDetailsActivity, their records tabs, the money log, lottery
 * awards, repayments to collect and experience gold. Each test logs a user in, opens an activity
 * and drives its views through the helpers at the bottom. Those helpers click tabs, read pager
 * pages and send touch drags to the refresh layout, then poll with waitUntil until the
 * asynchronous answer shows. Network failures come from cutNetwork, and each is followed by
 * backend.pointJvmAt before calls that must succeed again. Static flags that outlive a test are
 * reset after each one.
 */
package com.ixvavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import com.fuiou.mobile.FyPay;
import com.gopay.mobilepaybygopay_wap.GopayByWap;
import com.ixvavo.app.MyApplication;
import com.ixvavo.app.config.Api;
import com.ixvavo.app.utils.JSHook;
import com.ixvavo.mvp.ui.activity.*;
import com.ixvavo.mvp.ui.adapter.FragPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page router and the money screens that the account tab opens. */
public class MoneyJobsTest extends AppTestBase {
    /**
     * Base of every URL the router tests build and of the loaded URLs they assert, such as SITE +
     * "account/safeCenter".
     */
    private static final String SITE = "http://android.lender.example/";

    /**
     * Runs after every test, so each test starts with the log-in guard off and FyPay answering
     * "not paid" whatever an earlier test set.
     */
    @After
    public void resetStatics() {
        WebActivity.login = false;
        FyPay.setTestPaidAnswer(false);
    }

    /** Web pages from the account tab: the app's own pages open their screens (result forwarded), others load. */
    @Test
    public void webRoutesAccountButtons() {
        // Most tests log in first. Screens that load data for a user need the session, and the
        // user number picks the backend's data for that user.
        logIn("13800138001");
        MainActivity main = open(MainActivity.class, new Intent());
        tab(main, 3);
        // The security mobile number is filled only once the account tab's data has loaded.
        // Clicking the buttons earlier could act on an empty tab.
        waitUntil(() -> main.findViewById(R.id.tv_securitymobileNum) != null
                && text(root(main), R.id.tv_securitymobileNum).length() > 0);
        // Each row holds the button id, the native screen it must end on, the extra key to read
        // and its expected value. A null value means the key is absent or the intent has no extras
        // at all, as the ternary below allows.
        Object[][] routes = {{R.id.recharge, FundDetailsActivity.class, "withdraw", null},
                {R.id.tv_withdrawCash, FundDetailsActivity.class, "withdraw", true},
                {R.id.award, LotteryAwardActivity.class, "type", "1"}, {R.id.award2, LotteryAwardActivity.class, "type", "2"},
                {R.id.redAccount, RedActivity.class, "redAccount", true},
                {R.id.ordinaryUnCollectPage, AppUnCollectActivity.class, "", null},
                {R.id.bbin_list, AppGetListActivity.class, "", null}};
        for (Object[] r : routes) {
            click(root(main), (Integer) r[0]);
            // The button only starts WebActivity. Opening that activity with the started intent is
            // what runs the router for the page URL.
            WebActivity web = open(WebActivity.class, shadowOf(main).getNextStartedActivity());
            Intent screen = shadowOf(web).getNextStartedActivity();
            assertEquals(((Class<?>) r[1]).getName(), screen.getComponent().getClassName());
            assertEquals(r[3], screen.getExtras() == null ? null : screen.getExtras().get((String) r[2]));
            // The router swaps itself for the native screen: it finishes the web activity and sets
            // FLAG_ACTIVITY_FORWARD_RESULT, so the native screen's result goes back to
            // MainActivity.
            assertTrue(web.isFinishing() && (screen.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        }
        // The settings page has no native screen, so here the WebView itself loads the URL. It
        // also gets the "android" JS interface and a cookie holding the session value.
        click(root(main), R.id.setting);
        WebActivity web = open(WebActivity.class, shadowOf(main).getNextStartedActivity());
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals(SITE + "account/safeCenter", page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("android") instanceof JSHook);
        assertTrue(CookieManager.getInstance().getCookie(SITE).contains(MyApplication.CookieValue));
    }

    /** The web page router's rules: home, products, account end with 1, 2, 4; the log-in page opens LoginActivity once. */
    @Test
    public void webTabCodesAndLogInGuard() {
        // The index in this array picks the expected result code below: HOME gives 1, tender gives
        // 2, account gives 4.
        String[] tabs = {Api.HOME, Api.tender, Api.account};
        for (int i = 0; i < tabs.length; i++) {
            // A fresh WebActivity on each pass, because a matched tab URL finishes the activity.
            WebActivity web = web(SITE + "about", false);
            // false means the WebView loads the URL itself, so a plain site page is not
            // intercepted.
            assertFalse(go(web, SITE + "about/team"));
            assertTrue(go(web, tabs[i]));
            assertEquals(new int[]{1, 2, 4}[i], shadowOf(web).getResultCode());
            assertTrue(web.isFinishing());
        }
        WebActivity web = web(SITE + "about", false);
        // The first log-in URL is intercepted and starts LoginActivity with login=true.
        assertTrue(go(web, SITE + "login"));
        Intent login = shadowOf(web).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity") && login.getBooleanExtra("login", false));
        // A second log-in URL right after is still intercepted (true) but starts nothing, so
        // LoginActivity is not opened twice.
        assertTrue(go(web, SITE + "login.html"));
        assertNull(shadowOf(web).getNextStartedActivity());
        open(LoginActivity.class, login);
        // After LoginActivity is open and 5 s have passed, a log-in URL starts LoginActivity once
        // more.
        pass(5000);
        go(web, SITE + "login");
        assertEquals(LoginActivity.class, nextStarted(web));
        // With find_pwd set, the log-in URL closes the password page and starts no activity at
        // all.
        WebActivity find = web(SITE + "find/pwd", true);
        assertTrue(go(find, SITE + "login"));
        assertTrue(find.isFinishing());
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    /** Recharge: card, limit links, empty amount, Gopay order page, Fuiou unpaid then paid (its XML read). */
    @Test
    public void recharge() {
        // This user's card is the one shown below, and the user starts with the Fuiou channel
        // selected.
        logIn("13800138005");
        FundDetailsActivity fund = fund(false);
        View pay = page(fund, 0);
        waitUntil(() -> text(pay, R.id.bankName).equals("中国建设银行"));
        // The limit link first points at the Fuiou limits page. After switching to Gopay, both its
        // label and its URL change.
        click(pay, R.id.limit);
        assertEquals(SITE + "online/fuyouXiane", started(fund).getStringExtra("url"));
        click(pay, R.id.guofubao);
        click(pay, R.id.limit);
        assertEquals("国付宝限额说明", text(pay, R.id.limit));
        assertEquals(SITE + "online/guofubaoXiane", started(fund).getStringExtra("url"));
        click(pay, R.id.tv_recharge);
        assertEquals("请先输入充值金额!", toast());
        recharge(pay, "50");
        // With Gopay, a 50 recharge starts GopayByWap. Its view tagged "order" must carry the
        // backend's latest order id and the amount.
        String order = ((TextView) root(open(GopayByWap.class, started(fund))).findViewWithTag("order")).getText().toString();
        assertTrue(order.contains(backend.lastRechargeOrderId()) && order.contains("50"));
        click(pay, R.id.fuyou);
        // With Fuiou answering "not paid", the result screen shows the failure title and a toast,
        // and the fund screen stays open.
        recharge(pay, "100");
        assertEquals("充值失败", text(root(open(RechargeResultActivity.class, started(fund))), R.id.title));
        assertEquals("支付未完成", toast());
        assertFalse(fund.isFinishing());
        FyPay.setTestPaidAnswer(true);
        recharge(pay, "200");
        assertEquals("充值成功", text(root(open(RechargeResultActivity.class, started(fund))), R.id.title));
        // A paid Fuiou recharge sets result code 1 and finishes the fund screen.
        assertEquals(1, shadowOf(fund).getResultCode());
        assertTrue(fund.isFinishing());
        assertTrue(backend.cleartextPaths().stream().noneMatch(p -> p.startsWith("/asset/recharge/")));
    }

    /** Recharge records: the records tab shows the paid total (a payment raises it on refresh) and pages. */
    @Test
    public void rechargeRecords() {
        logIn("13800138001");
        FundDetailsActivity fund = fund(false);
        View pay = page(fund, 0);
        click(pay, R.id.guofubao);
        recharge(pay, "30");
        // Takes the Gopay intent off the started-activity queue, so later checks do not see it.
        started(fund);
        tab(fund, 1);
        View records = page(fund, 1);
        waitUntil(() -> list(records).getCount() > 0);
        // The total is read before the order is paid. The refresh below must raise it by exactly
        // the 30 recharged, within a float tolerance.
        double total = money(records);
        assertTrue(backend.payRecharge(backend.lastRechargeOrderId(), true));
        pull(records, false);
        waitUntil(() -> Math.abs(money(records) - total - 30) < 0.001);
        shownAgain(fund, pages(records));
        assertTrue(backend.cleartextPaths().stream().noneMatch(p -> p.startsWith("/asset/recharge/")));
    }

    /** Withdraw, ready user: figures, "all", the fee on leaving the field, the checks, a refusal, success. */
    @Test
    public void withdraw() {
        logIn("13800138001");
        double balance = backend.balance("13800138001");
        // The network is cut before the screen opens, so the withdraw status load fails with the
        // net-error toast.
        cutNetwork();
        FundDetailsActivity failed = fund(true);
        String netError = failed.getString(R.string.common_net_error);
        waitUntil(() -> netError.equals(toast()));
        // Clears the toast from the failed load, so the next check sees only the toast from
        // submitting.
        ShadowToast.reset();
        withdraw(page(failed, 0), "100", "135790");
        assertEquals(netError, toast());
        backend.pointJvmAt();
        FundDetailsActivity fund = fund(true);
        View form = page(fund, 0);
        waitUntil(() -> text(form, R.id.bankName).equals("招商银行"));
        // The usable figure shown must equal the user's balance on the backend.
        assertEquals(balance, Double.parseDouble(text(form, R.id.useMoney)), 0.001);
        click(form, R.id.allmoney);
        assertEquals(text(form, R.id.drawMoney), text(form, R.id.ed_withdrawmoney));
        // Each pair is an amount and the toast it must give with no password: "" and "." both
        // count as missing, "0" is below the minimum, and 100 passes the amount checks but lacks a
        // password.
        String[][] checks = {{"", "请先输入提现金额"}, {".", "请先输入提现金额"}, {"0", "提现金额不能少于0"}, {"100", "请先输入交易密码"}};
        for (String[] c : checks) {
            withdraw(form, c[0], "");
            assertEquals(c[1], toast());
        }
        // The last check left "100" in the amount field. Moving focus from the amount field to the
        // password field works out the fee: 100 gives a 2.0 fee and 98.0 to withdraw.
        form.findViewById(R.id.ed_withdrawmoney).requestFocus();
        form.findViewById(R.id.ed_password).requestFocus();
        waitUntil(() -> text(form, R.id.toWithdrawFee).equals("98.0"));
        assertEquals("2.0", text(form, R.id.withdrawFee));
        // A wrong trade password is refused with its toast. 135790 is the password that succeeds
        // below.
        withdraw(form, "100", "000000");
        waitUntil(() -> "交易密码错误".equals(toast()));
        cutNetwork();
        // A cut network while the form is open gives the net-error toast and keeps the form open.
        withdraw(form, "100", "135790");
        waitUntil(() -> netError.equals(toast()));
        backend.pointJvmAt();
        withdraw(form, "100", "135790");
        waitUntil(fund::isFinishing);
        assertEquals("提现成功", toast());
        assertFalse(backend.cleartextPaths().contains("/asset/withdraw/second"));
        // Success sets result code 1, finishes the screen and lowers the backend balance by
        // exactly 100.
        assertEquals(1, shadowOf(fund).getResultCode());
        assertEquals(balance - 100, backend.balance("13800138001"), 0.001);
    }

    /** Withdraw's status branches: no real name, no bank card, no trade password open their pages. */
    @Test
    public void withdrawStatusBranches() {
        // Each user and the safe-center page the withdraw tab sends them to. The first two both
        // land on the real-name page.
        String[][] users = {{"13800138002", "validateRealNamePage"}, {"13800138003", "validateRealNamePage"},
                {"13800138004", "modifyPayPasswordPage"}};
        for (String[] u : users) {
            logIn(u[0]);
            FundDetailsActivity fund = fund(true);
            assertEquals(SITE + "account/safeCenter/" + u[1], started(fund).getStringExtra("url"));
            assertTrue(fund.isFinishing());
        }
    }

    /** Withdraw records: total and pages; a new withdrawal adds to the total and its row shows its sum, not the fee. */
    @Test
    public void withdrawRecords() {
        logIn("13800138001");
        FundDetailsActivity fund = fund(true);
        tab(fund, 1);
        // pages() checks paging and then returns to the first page before the total is read.
        double total = money(pages(page(fund, 1)));
        View form = page(fund, 0);
        waitUntil(() -> text(form, R.id.bankName).length() > 0);
        withdraw(form, "100", "135790");
        waitUntil(fund::isFinishing);
        // Reopens the screen, since the old one finished on success, so the records are loaded
        // fresh.
        fund = fund(true);
        tab(fund, 1);
        View records = page(fund, 1);
        waitUntil(() -> Math.abs(money(records) - total - 100) < 0.001);
        // Row 0 is the new withdrawal. Its sum shows 100.0 and its fee 2.0 apart, not the sum less
        // the fee.
        View row = list(records).getAdapter().getView(0, null, list(records));
        assertEquals("100.0", text(row, R.id.withdrawSum));
        assertEquals("2.0", text(row, R.id.withdrawFee));
        shownAgain(fund, pages(records));
        assertFalse(backend.cleartextPaths().contains("/asset/withdraw/list"));
    }

    /** A records tab shown again after a load-more shows the first page again, not a page twice. */
    private static void shownAgain(Activity fund, View records) {
        // first is the first page's row count. A load-more must raise it, and coming back to the
        // tab must bring it back to exactly this count; a page appended twice would leave more
        // rows.
        int first = list(records).getCount();
        pull(records, true);
        waitUntil(() -> list(records).getCount() > first);
        tab(fund, 0);
        tab(fund, 1);
        waitUntil(() -> list(records).getCount() == first);
    }

    /** Money log: the first tab pages; the other four load their own types (four different first rows). */
    @Test
    public void accountLog() {
        logIn("13800138001");
        AccountLogActivity log = open(AccountLogActivity.class, new Intent());
        pages(page(log, 0));
        Set<String> firstRows = new HashSet<>();
        // Tabs 1 to 4 of the log. The first row of each is keyed by type, remark and time, and
        // four distinct keys show each tab loaded its own rows.
        for (int i = 1; i < 5; i++) {
            tab(log, i);
            ListView list = list(page(log, i));
            waitUntil(() -> list.getCount() > 0);
            View row = list.getAdapter().getView(0, null, list);
            firstRows.add(text(row, R.id.subTypeStr) + text(row, R.id.remarkStr) + text(row, R.id.addtimeFMT));
        }
        assertEquals(4, firstRows.size());
    }

    /** Lottery awards: awards of type 1 page, type 2 has its own rows; a refresh refused without data keeps the rows. */
    @Test
    public void lotteryAwards() {
        logIn("13800138001");
        // failLoadMore makes one pull-up fail. pages() then shows the next pull-up still appends
        // page two and a pull-down goes back to page one.
        View one = pages(failLoadMore(root(open(LotteryAwardActivity.class, new Intent().putExtra("type", "1")))));
        View two = root(open(LotteryAwardActivity.class, new Intent().putExtra("type", "2")));
        waitUntil(() -> list(two).getCount() > 0);
        int first = list(one).getCount();
        backend.reset(); // the session is gone: "请先登录", no data
        pull(one, false);
        // A list translation back at 0 means the refused refresh has ended. The row count must not
        // have dropped.
        waitUntil(() -> list(one).getTranslationY() == 0);
        assertEquals(first, list(one).getAdapter().getCount());
    }

    /** Repayments to collect page; back finishes. */
    @Test
    public void unCollect() {
        logIn("13800138001");
        AppUnCollectActivity activity = open(AppUnCollectActivity.class, new Intent());
        pages(failLoadMore(root(activity)));
        assertFalse(backend.cleartextPaths().contains("/favorite/appUnCollectData"));
        click(root(activity), R.id.back);
        assertTrue(activity.isFinishing());
    }

    /** Experience-gold rows page and show their three texts. */
    @Test
    public void experienceGold() {
        logIn("13800138001");
        ListView list = list(pages(failLoadMore(root(open(AppGetListActivity.class, new Intent())))));
        assertFalse(backend.cleartextPaths().contains("/app/bbin/appGetListData"));
        View row = list.getAdapter().getView(0, null, list);
        // The product of the three lengths is above 0 only if none of the texts is empty.
        assertTrue(text(row, R.id.rewardTimeDate).length() * text(row, R.id.rewardSource).length()
                * text(row, R.id.rewardStatus).length() > 0);
    }

    /** Money log, awards, repayments, experience gold: a user with nothing to list sees each list's empty view. */
    @Test
    public void emptyViews() {
        // This user has nothing to list. The money log shows its "isrecord" view, and the other
        // three lists show no_listview.
        logIn("13800138004");
        View log = page(open(AccountLogActivity.class, new Intent()), 0);
        waitUntil(() -> log.findViewById(R.id.isrecord).getVisibility() == View.VISIBLE);
        Activity[] lists = {open(LotteryAwardActivity.class, new Intent().putExtra("type", "1")),
                open(AppUnCollectActivity.class, new Intent()), open(AppGetListActivity.class, new Intent())};
        for (Activity a : lists) {
            waitUntil(() -> a.findViewById(R.id.no_listview).getVisibility() == View.VISIBLE);
        }
    }


    /**
     * findPwd fills the "find_pwd" extra that the log-in rule checks.
     */
    private static WebActivity web(String url, boolean findPwd) {
        return open(WebActivity.class, new Intent().putExtra("url", url).putExtra("find_pwd", findPwd));
    }

    /** The page moves to url: true when the WebView does not load it. */
    private static boolean go(WebActivity web, String url) {
        // Calls the WebViewClient's shouldOverrideUrlLoading directly, as the WebView would when
        // the page navigates.
        WebView view = web.findViewById(R.id.webview);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /**
     * withdraw=true opens the withdraw tab, false the recharge tab.
     */
    private static FundDetailsActivity fund(boolean withdraw) {
        return open(FundDetailsActivity.class, new Intent().putExtra("withdraw", withdraw));
    }

    private static void recharge(View pay, String money) {
        ((EditText) pay.findViewById(R.id.ed_money)).setText(money);
        click(pay, R.id.tv_recharge);
    }

    /**
     * Fills the amount and the password and presses submit. An empty password reaches the password
     * check.
     */
    private static void withdraw(View form, String money, String password) {
        ((EditText) form.findViewById(R.id.ed_withdrawmoney)).setText(money);
        ((EditText) form.findViewById(R.id.ed_password)).setText(password);
        click(form, R.id.withdraw_second);
    }

    /**
     * A one-slot array lets the polled lambda store the intent. Each call takes one intent off the
     * activity's started queue.
     */
    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Tab views are the children of the tab layout's first child. Clicking the i-th one selects
     * page i.
     */
    private static void tab(Activity activity, int i) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(i).performClick();
    }

    /**
     * Returns the view of the pager adapter's i-th fragment, which holds that tab's list and
     * figures.
     */
    private static View page(Activity activity, int i) {
        return ((FragPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView();
    }




    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView list(View root) {
        return root.findViewById(R.id.listview);
    }

    /**
     * Parses the records total. A non-numeric text makes Double.parseDouble throw, which fails the
     * test.
     */
    private static double money(View records) {
        return Double.parseDouble(text(records, R.id.money));
    }

    /** The first page; a pull up appends the next page, a pull down goes back to the first. */
    private static View pages(View root) {
        // Returns with the list back on its first page, so callers can compare counts or totals
        // against the first page.
        waitUntil(() -> list(root).getCount() > 0);
        int first = list(root).getCount();
        pull(root, true);
        waitUntil(() -> list(root).getCount() > first);
        pull(root, false);
        waitUntil(() -> list(root).getCount() == first);
        return root;
    }

    /** A pull up that fails (no server, a toast): the next pull up still brings the second page. */
    private static View failLoadMore(View root) {
        waitUntil(() -> list(root).getCount() > 0);
        // The pull-up runs with the network cut, so it must end in the net-error toast. The
        // network is restored before returning and the list keeps its first page.
        cutNetwork();
        pull(root, true);
        waitUntil(() -> root.getContext().getString(R.string.common_net_error).equals(toast()));
        backend.pointJvmAt();
        return root;
    }

    /** Drags the refresh layout: up with the list at its end loads more, down at its top refreshes. */
    private static void pull(View root, boolean up) {
        ViewGroup layout = root.findViewById(R.id.refresh_layout);
        // Waits until the previous refresh has slid back. A drag started while it is still moving
        // could be ignored.
        waitUntil(() -> layout.getChildAt(0).getTranslationY() == 0);
        // Up moves the selection to the last row and down to the first, so the list sits at the
        // edge where the drag applies.
        list(root).setSelection(up ? list(root).getCount() - 1 : 0);
        pass(50);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The events at t, t+20 and t+40 are DOWN at y 200, then MOVE and UP at y 100 for up,
            // a 100 px drag upward, or at y 300 for down.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, i == 0 ? 200 : up ? 100 : 300, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
