/*
 * Robolectric tests for the product screens. They cover the product list on MainActivity's second
 * tab, FinancieDetailsActivity with its basic, loan and tenders fragments, investing on
 * BidDetailsActivity, and the RedActivity red-packet lists. Fragments are found by type, and for
 * red packets also by their "type" argument. Rows are built straight from the list adapters, so
 * rows off screen can be checked. Paging is driven by touch drags sent to the list's parent
 * refresh layout, and a result from a started screen is fed back with receiveResult. Session state
 * from log-ins is cleared after each test.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvavo.app.MyApplication;
import com.ixvavo.mvp.ui.activity.BidDetailsActivity;
import com.ixvavo.mvp.ui.activity.FinancieDetailsActivity;
import com.ixvavo.mvp.ui.activity.MainActivity;
import com.ixvavo.mvp.ui.activity.RedActivity;
import com.ixvavo.mvp.ui.fragment.FDetailBsasicFragment;
import com.ixvavo.mvp.ui.fragment.FDetailFragment;
import com.ixvavo.mvp.ui.fragment.FinancieFragment;
import com.ixvavo.mvp.ui.fragment.RedListFragmnet;
import com.ixvavo.mvp.ui.fragment.TenderListFragment;
import com.ixvavo.mvp.ui.fragment.UseRedMoneyFragmnet;
import com.ixvavo.mvp.ui.widget.CircleProgressView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product list, product details, invest, red packets. */
public class ProductJobsTest extends AppTestBase {
    @After
    public void forgetSession() {
        MyApplication.CookieValue = null; // set by the log-ins
    }

    @Test
    public void productListShowsRowsAppendsAPageAndOpensDetails() {
        MainActivity main = open(MainActivity.class, new Intent());
        View list = productList(main);
        // Each row is a label, the expected start of type + rate + period + circle hint + progress
        // + "%", and the bidflag visibility: 8 is View.GONE and 0 is View.VISIBLE.
        String[][] rows = {{"信用贷-JK101", "信8.51个月立即投资", "8"}, {"担保贷-JK105", "担7.26个月预发中0%", "8"},
                {"车辆抵押-JK107", "抵8.512个月还款中100%", "8"}, {"信用贷-JK106", "信11.56个月立即投资", "0"}};
        for (String[] r : rows) {
            View row = rowNamed(list, r[0]);
            CircleProgressView circle = row.findViewById(R.id.circleProgressbar);
            String shown = text(row, R.id.tv_borrowType) + text(row, R.id.tv_rate) + text(row, R.id.tv_period)
                    + circle.getmTxtHint1() + circle.getProgress() + "%";
            assertTrue(shown, shown.startsWith(r[1]));
            assertEquals(Integer.parseInt(r[2]), row.findViewById(R.id.bidflag).getVisibility());
        }
        // After the pull-up, row 0 is still JK101, so the next page was appended rather than
        // replacing the rows.
        pullUpAndWait(list);
        assertEquals("信用贷-JK101", text(row(list, 0), R.id.tv_lable));
        assertFalse(backend.cleartextPaths().toString().contains("/product/borrowbid/list/"));

        rowNamed(list, "净值标-JK103").findViewById(R.id.view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Clicking a row starts FinancieDetailsActivity with the row's bid id, here 103.
        assertEquals(FinancieDetailsActivity.class.getName() + "103", next.getComponent().getClassName() + next.getStringExtra("id"));
    }

    @Test
    public void pullDownReloadsPageOneAndTheNextPullUpPageTwo() {
        RecyclerView list = productList(open(MainActivity.class, new Intent()));
        int firstPage = count(list);
        int twoPages = pullUpAndWait(list);
        list.scrollToPosition(0);
        pass(100);
        // Drags downward from y 50 to 300 with the list at its top, which refreshes page one.
        drag((View) list.getParent(), 50, 300);
        waitUntil(() -> list.getTranslationY() == 0); // the refresh has finished
        assertEquals(firstPage, count(list));
        assertEquals("信用贷-JK101", text(row(list, 0), R.id.tv_lable));
        list.scrollToPosition(firstPage - 1);
        pass(100);
        // Only this pull-up fails. The count stays at one page, and the next pull-up must return
        // twoPages again, which means page two was asked for rather than page three.
        cutNetwork(); // this pull-up fails; the next one still brings page two
        drag((View) list.getParent(), 300, 50);
        waitUntil(() -> list.getTranslationY() == 0);
        backend.pointJvmAt();
        assertEquals(firstPage, count(list));
        assertEquals(twoPages, pullUpAndWait(list));
    }

    @Test
    public void productDetailsShowFiguresDocumentsAndPagedTenders() {
        logIn("13800138001");
        // Each row is a bid id, the expected name, type, contract, amount and term run together,
        // and how many documents its loan tab lists.
        String[][] bids = {{"102", "车辆抵押-JK102抵[借款标编号]HT20250102100,000.001个月", "3"},
                {"101", "信用贷-JK101信[借款标编号]HT2025010150,000.001个月", "2"}};
        FinancieDetailsActivity details = null;
        for (String[] bid : bids) {
            details = details(bid[0]);
            View basic = frag(details, FDetailBsasicFragment.class, null).getView();
            assertEquals(bid[1], text(basic, R.id.tv_name) + text(basic, R.id.tv_borrowType) + text(basic, R.id.tv_uuid)
                    + text(basic, R.id.tv_account) + text(basic, R.id.tv_timeLimit));
            double account = money(text(basic, R.id.tv_account));
            double surplus = money(text(basic, R.id.tv_surplus));
            assertTrue(surplus > 0 && surplus < account);
            // The seek bar shows the invested share as accuracy(account - surplus, account), so
            // the surplus must lie strictly between 0 and the amount.
            assertEquals(FDetailBsasicFragment.accuracy(account - surplus, account),
                    ((SeekBar) basic.findViewById(R.id.seek)).getProgress());

            View loan = frag(details, FDetailFragment.class, null).getView();
            String loanText = text(loan, R.id.apptender_context);
            // The loan text must be non-empty and contain no '<', so its markup was turned into
            // text rather than shown raw.
            assertTrue(!loanText.isEmpty() && !loanText.contains("<"));
            View docs = loan.findViewById(R.id.listview);
            assertEquals(Integer.parseInt(bid[2]), count(docs));
            assertFalse(text(row(docs, 1), R.id.tv_docName).isEmpty());
        }
        tab(details, 2); // bid 101's tenders fill more than a page
        View tenders = listOf(frag(details, TenderListFragment.class, null));
        waitUntil(() -> count(tenders) > 0);
        String top = text(row(tenders, 0), R.id.tv_account);
        pullUpAndWait(tenders);
        // A load-more keeps the top tender row, so the second page was appended below.
        assertEquals(top, text(row(tenders, 0), R.id.tv_account));

        // The backend has no bid 999. The details screen retries a few times, then hides its
        // dialog and shows the net-error toast.
        FinancieDetailsActivity none = open(FinancieDetailsActivity.class, new Intent().putExtra("id", "999"));
        waitUntil(() -> none.getSupportFragmentManager().getFragments().size() > 1);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // a refused bid is asked for a few times only
        assertEquals(none.getString(R.string.common_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void investWithRedPacketLowersBalanceAndReloadsDetails() throws InterruptedException {
        logIn("13800138001");
        double before = backend.balance("13800138001");
        FinancieDetailsActivity details = details("101");
        View basic = frag(details, FDetailBsasicFragment.class, null).getView();
        String surplus = text(basic, R.id.tv_surplus);
        Intent toBid = clickInvest(details);
        BidDetailsActivity bid = bid(toBid);
        // The bid screen shows the usable balance, the lowest amount and the amount still needed,
        // which equals the surplus on the details page.
        assertEquals("¥ 52,680.50¥ 50.00¥ " + surplus, text(bid, R.id.tv_useMoney) + text(bid, R.id.tv_lowestAccount)
                + text(bid, R.id.tv_alsoNeed));
        submit(bid);
        assertEquals("请先输入金额！", ShadowToast.getTextOfLatestToast());
        bid.findViewById(R.id.tv_money).performClick();
        // The quick-fill button puts in the whole surplus, written without thousands commas.
        assertEquals(surplus.replace(",", ""), text(bid, R.id.ed_money));
        submit(bid);
        Thread.sleep(1500); // the token comes (its answer waits for the looper), then the submission fails
        cutNetwork();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        backend.pointJvmAt();
        assertEquals(bid.getString(R.string.common_net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(bid.isFinishing());

        // Before a packet is picked, the label counts the available red packets.
        assertTrue(text(bid, R.id.tv_redmoney).endsWith("张可用  >"));
        bid.findViewById(R.id.tv_redmoney).performClick();
        Intent toRed = shadowOf(bid).getNextStartedActivity();
        RedActivity pick = open(RedActivity.class, toRed);
        ListView reds = (ListView) listOf(frag(pick, UseRedMoneyFragmnet.class, null));
        // Picking row 1 sets a result on RedActivity. receiveResult hands that result to the bid
        // screen as if RedActivity had returned.
        reds.performItemClick(row(reds, 1), 1, 1);
        Intent picked = shadowOf(pick).getResultIntent();
        shadowOf(bid).receiveResult(toRed, shadowOf(pick).getResultCode(), picked);
        // The picked packet changes the label to its amount, and the amount field becomes its
        // tendMoney written with two decimals.
        assertEquals(picked.getStringExtra("money") + "元红包  >", text(bid, R.id.tv_redmoney));
        double tender = Double.parseDouble(picked.getStringExtra("tendMoney"));
        assertEquals(String.format("%.2f", tender), text(bid, R.id.ed_money));

        submit(bid);
        waitUntil(bid::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("投资成功"));
        assertEquals(2, shadowOf(bid).getResultCode());
        double red = Double.parseDouble(picked.getStringExtra("money"));
        // The balance falls by the tender less the packet. For example, a tender of 100 with a
        // packet of 5 would lower it by 95.
        assertEquals(before - tender + red, backend.balance("13800138001"), 0.001);

        // Result code 2 from the bid screen makes the details reload, so the surplus drops by the
        // tender.
        shadowOf(details).receiveResult(toBid, 2, null);
        waitUntil(() -> !surplus.equals(text(basic, R.id.tv_surplus)));
        assertEquals(money(surplus) - tender, money(text(basic, R.id.tv_surplus)), 0.001);
        tab(details, 2);
        View tenders = listOf(frag(details, TenderListFragment.class, null));
        waitUntil(() -> count(tenders) > 1);
        // Row 0 is the user's own tender in the cff302f colour. At least one other row must use
        // another colour.
        assertEquals(String.format("￥ %.2f", tender), text(row(tenders, 0), R.id.tv_account));
        int own = ContextCompat.getColor(details, R.color.cff302f);
        assertEquals(own, ((TextView) row(tenders, 0).findViewById(R.id.tv_username)).getCurrentTextColor());
        boolean others = false;
        for (int i = 1; i < count(tenders); i++) {
            others |= ((TextView) row(tenders, i).findViewById(R.id.tv_username)).getCurrentTextColor() != own;
        }
        assertTrue(others);
    }

    @Test
    public void redPacketTabsPageAndShowEmptyView() {
        logIn("13800138001");
        RedActivity red = open(RedActivity.class, new Intent().putExtra("redAccount", true));
        // The "type" argument picks between the open and closed packet lists.
        ListView open = (ListView) listOf(frag(red, RedListFragmnet.class, "open"));
        waitUntil(() -> count(open) > 0);
        assertTrue(text(row(open, 0), R.id.tv_money).startsWith("¥"));
        pullUpAndWait(open);
        tab(red, 1);
        View closed = listOf(frag(red, RedListFragmnet.class, "close"));
        waitUntil(() -> count(closed) > 0);
        // The closed list is disabled, so its packets cannot be picked.
        assertFalse(closed.isEnabled());
        open.performItemClick(row(open, 0), 0, 0);
        // Picking an open packet finishes RedActivity with result code 1.
        assertTrue(red.isFinishing());
        assertEquals(1, shadowOf(red).getResultCode());

        // This user has no packets, so both tabs show no_listview and no rows.
        logIn("13800138002");
        RedActivity none = open(RedActivity.class, new Intent().putExtra("redAccount", true));
        for (String type : new String[] {"open", "close"}) {
            View page = frag(none, RedListFragmnet.class, type).getView();
            waitUntil(() -> page.findViewById(R.id.no_listview).getVisibility() == View.VISIBLE);
            assertEquals(0, count(page.findViewById(R.id.listview)));
        }
    }

    @Test
    public void investButtonFollowsTheFourCheckFlags() {
        // A guest sees a log-in button and the Prompt view, and clicking the button starts
        // LoginActivity.
        FinancieDetailsActivity guest = details("101");
        View basic = frag(guest, FDetailBsasicFragment.class, null).getView();
        assertEquals("登录", text(basic, R.id.tv_investment));
        assertEquals(View.VISIBLE, basic.findViewById(R.id.Prompt).getVisibility());
        Intent toLogin = clickInvest(guest);
        assertTrue(toLogin.getComponent().getClassName().endsWith(".LoginActivity"));
        logIn("13800138001");
        // Result code 2 after logging in makes the details reload for the user: the prompt goes
        // and the button turns into an invest button.
        shadowOf(guest).receiveResult(toLogin, 2, null);
        waitUntil(() -> basic.findViewById(R.id.Prompt).getVisibility() == View.GONE);
        assertEquals("立即投资", text(basic, R.id.tv_investment));
        Intent invest = clickInvest(guest);
        assertEquals(BidDetailsActivity.class.getName() + "101", invest.getComponent().getClassName() + invest.getStringExtra("id"));

        // Users who have not passed a check are sent to a WebActivity on the page for that check,
        // the real-name page or the add-bank-card page.
        String[][] users = {{"13800138002", "/account/safeCenter/validateRealNamePage"}, {"13800138003", "/account/bankCard/add"}};
        for (String[] user : users) {
            logIn(user[0]);
            Intent web = clickInvest(details("101"));
            assertTrue(web.getComponent().getClassName().endsWith(".WebActivity") && web.getStringExtra("url").endsWith(user[1]));
        }
    }

    @Test
    public void statusAndStyleWordsAndWholePercentProgress() {
        logIn("13800138001");
        // Each row is a bid id, then status, button text, repayment style and term run together.
        // Only "立即投资" rows leave the button enabled.
        String[][] bids = {{"105", "预发中预发中等额本息6个月"}, {"107", "还款中还款中到期还本付息12个月"},
                {"109", "投标中立即投资等额本息1个月"}, {"104", "投标中立即投资按天到期还款30天"}};
        FDetailBsasicFragment fragment = null;
        for (String[] bid : bids) {
            fragment = frag(details(bid[0]), FDetailBsasicFragment.class, null);
            View basic = fragment.getView();
            assertEquals(bid[1], text(basic, R.id.tv_status) + text(basic, R.id.tv_investment)
                    + text(basic, R.id.tv_style) + text(basic, R.id.tv_timeLimit));
            assertEquals(bid[1].contains("立即投资"), basic.findViewById(R.id.tv_investment).isEnabled());
        }
        // Style(0) is applied to the last fragment to check the style text for code 0.
        fragment.Style(0);
        assertEquals("没有限制", text(fragment.getView(), R.id.tv_style));
        int[] percents = {FDetailBsasicFragment.accuracy(0, 50000), FDetailBsasicFragment.accuracy(12500, 50000),
                FDetailBsasicFragment.accuracy(2, 3), FDetailBsasicFragment.accuracy(49999.99, 50000),
                FDetailBsasicFragment.accuracy(50000, 50000)};
        // accuracy truncates rather than rounds: 2 of 3 gives 66, not 67, and 49999.99 of 50000
        // gives 99, so 100 needs the full amount.
        assertEquals("[0, 25, 66, 99, 100]", Arrays.toString(percents));
    }

    @Test
    public void shortBalanceAndRefusedTendersKeepTheMoney() {
        logIn("13800138005"); // 800 yuan
        BidDetailsActivity big = bid(new Intent().putExtra("id", "115")); // lowest 1000
        big.findViewById(R.id.tv_money).performClick();
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(big, R.id.ed_money));

        BidDetailsActivity locked = bid(new Intent().putExtra("id", "106"));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.bidPasswordFlag).getVisibility());
        // Each try is an amount, a bid password and the expected toast start. The balance stays
        // 800 after the two refusals and drops to 700 only after the 100 that succeeds.
        String[][] tries = {{"100", "000000", "投标密码错误"}, {"1000", "666888", "可用余额不足，请先充值"}, {"100", "666888", "投资成功"}};
        for (String[] t : tries) {
            ((EditText) locked.findViewById(R.id.ed_money)).setText(t[0]);
            ((EditText) locked.findViewById(R.id.ed_bidPassword)).setText(t[1]);
            submit(locked);
            waitUntil(() -> ShadowToast.shownToastCount() > 0);
            boolean done = t[2].equals("投资成功");
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(t[2]));
            assertEquals(done, locked.isFinishing());
            assertEquals(done ? 700 : 800, backend.balance("13800138005"), 0.001);
        }
    }

    // ------------------------------------------------------------------ helpers


    private static RecyclerView productList(MainActivity main) {
        // Tab 1 holds the product list. The wait means the first page has arrived.
        tab(main, 1);
        RecyclerView list = frag(main, FinancieFragment.class, null).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) > 0);
        return list;
    }

    private static FinancieDetailsActivity details(String id) {
        FinancieDetailsActivity details = open(FinancieDetailsActivity.class, new Intent().putExtra("id", id));
        // More than one fragment means the tabs are built. A click listener on the invest button
        // means the bid data has loaded.
        waitUntil(() -> details.getSupportFragmentManager().getFragments().size() > 1);
        View basic = frag(details, FDetailBsasicFragment.class, null).getView();
        waitUntil(() -> basic.findViewById(R.id.tv_investment).hasOnClickListeners());
        return details;
    }

    private static BidDetailsActivity bid(Intent intent) {
        BidDetailsActivity bid = open(BidDetailsActivity.class, intent);
        // A filled usable-money text means the bid screen's data has loaded.
        waitUntil(() -> !text(bid, R.id.tv_useMoney).isEmpty());
        return bid;
    }

    private static Intent clickInvest(FinancieDetailsActivity details) {
        frag(details, FDetailBsasicFragment.class, null).getView().findViewById(R.id.tv_investment).performClick();
        // Returns whatever the click started: log-in, bid or web page. It is null if the click
        // started nothing.
        return shadowOf(details).getNextStartedActivity();
    }

    private static void submit(BidDetailsActivity bid) {
        // Clears earlier toasts, so the latest toast and the toast count refer to this submit
        // only.
        ShadowToast.reset();
        bid.findViewById(R.id.tv_submitAppTender).performClick();
    }

    private static void tab(FragmentActivity activity, int i) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(i).performClick();
        // Lets the tab switch and the fragment's first load start before callers look at it.
        pass(100);
    }

    /** The fragment of that type (and "type" argument, if given). */
    private static <F extends Fragment> F frag(FragmentActivity activity, Class<F> type, String arg) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type whose "type" argument equals arg. A null arg
            // ignores the argument.
            if (type.isInstance(f) && (arg == null || arg.equals(f.getArguments().getString("type")))) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View listOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listview);
    }

    private static String text(Object root, int id) {
        // root is either a View or a FragmentActivity, and the id is looked up in it.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((FragmentActivity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static double money(String text) {
        // Strips commas and "¥" before parsing, so "¥ 52,680.50" gives 52680.5.
        return Double.parseDouble(text.replace(",", "").replace("¥", "").trim());
    }

    private static int count(View list) {
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                : ((ListView) list).getAdapter().getCount();
    }

    /** Row i as the list's adapter makes it. */
    @SuppressWarnings("unchecked")
    private static View row(View list, int i) {
        if (list instanceof ListView) {
            // The adapter builds a new row view rather than the one on screen, so rows beyond the
            // visible area can be read.
            return ((ListView) list).getAdapter().getView(i, null, (ListView) list);
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
        // The RecyclerView row is made in a fresh holder of row i's view type and bound to
        // position i.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static View rowNamed(View list, String name) {
        for (int i = 0; i < count(list); i++) {
            // Row views are rebuilt on each call, and the row returned is built again for that
            // index.
            if (name.equals(text(row(list, i), R.id.tv_lable))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Scrolls the list to its end, pulls up well over 60 px, and waits for more rows; returns the count. */
    private static int pullUpAndWait(View list) {
        int before = count(list);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(before - 1);
        } else {
            ((ListView) list).setSelection(before - 1);
        }
        pass(100);
        // The list must be unable to scroll further down, or the drag would scroll it instead of
        // loading more.
        assertFalse(list.canScrollVertically(1));
        // Drags upward from y 300 to 50 on the refresh layout holding the list.
        drag((View) list.getParent(), 300, 50);
        waitUntil(() -> count(list) > before);
        return count(list);
    }

    /** DOWN, MOVEs and UP from one height to another, sent to the refresh layout. */
    private static void drag(View layout, float fromY, float toY) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Five MOVE steps split the distance evenly: from 300 to 50 they reach 250, 200, 150,
            // 100 and 50, at times 10 to 50 ms, with UP at 60 ms.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, toY, 0));
        pass(100);
    }
}
