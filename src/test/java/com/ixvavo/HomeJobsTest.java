/*
 * Robolectric tests of MainActivity's home and find tabs and of the bid card fragment, against the
 * backend started by AppTestBase. Most tests wait with loaded until a tab's fragment has its
 * banner pager filled, then tap views and read the next started intent through url, which asserts
 * it opens WebActivity. Banner and card positions are read from dot indicators by selected, which
 * expects at most one dot drawn with home_dots. The carousel timers are reached through timer, and
 * cancelled detects a stopped java.util.Timer by the exception it throws on schedule.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.ixvavo.app.bean.HomeBean;
import com.ixvavo.mvp.ui.activity.FinancieDetailsActivity;
import com.ixvavo.mvp.ui.activity.MainActivity;
import com.ixvavo.mvp.ui.fragment.FindFragment;
import com.ixvavo.mvp.ui.fragment.HomeFragment;
import com.ixvavo.mvp.ui.fragment.InvestmentFragment;
import com.ixvavo.mvp.ui.widget.VerticalTextview;
import com.ixvavo.mvp.ui.widget.WaveLoadingView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab, bid card, find tab. */
public class HomeJobsTest extends AppTestBase {
    /**
     * Pages from the home tab start with M, pages from the find tab with A.
     */
    private static final String M = "https://m.lender.example/";
    private static final String A = "http://android.lender.example/home/finder/";

    /** Banners, bid cards, date; the notice ticker moves every 3 s, wraps, and a tap opens the one shown. */
    @Test
    public void homeTabShowsBannersBidsAndNotices() {
        MainActivity main = open(MainActivity.class, new Intent());
        View home = loaded(main, HomeFragment.class).getView();
        RecyclerViewPager banners = home.findViewById(R.id.viewpagerbanner);
        LinearLayout dots = home.findViewById(R.id.dots_layout);
        // Two banners, so two dots, the first selected.
        assertEquals(2, dots.getChildCount());
        assertEquals(0, selected(dots));
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(M + "home/finder/newhand", url(main));
        // Scrolling only moves the pager; the pass lets its listener move the selected dot.
        banners.scrollToPosition(1);
        pass(100);
        assertEquals(1, selected(dots));

        LinearLayout dots2 = home.findViewById(R.id.dots_layout2);
        // Four bid cards in the card pager, one dot each.
        assertEquals(4, dots2.getChildCount());
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        pass(500);
        assertEquals(2, selected(dots2));
        // The date label is today's day of the month, two digits.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), text(home, R.id.tv_data));

        VerticalTextview notice = home.findViewById(R.id.tv_notice);
        String[] titles = {"关于平台系统升级维护的公告", "国庆节假期充值提现安排", "新用户注册即送体验金活动说明", "关于调整提现手续费的通知"};
        // i runs to 4 to see the wrap: at i = 4, 4 % 4 = 0 gives the first title again and detail
        // 31.
        for (int i = 0; i <= 4; i++) {
            // Robolectric's ShadowViewAnimator keeps its own shown index: look in both children.
            String shown = ((TextView) notice.getChildAt(0)).getText() + "|" + ((TextView) notice.getChildAt(1)).getText();
            assertTrue(shown, shown.contains(titles[i % 4]));
            // A tap opens the shown notice's detail page; the ids run 31 to 34 in list order.
            notice.performClick();
            assertEquals(M + "notice/detail/" + (31 + i % 4), url(main));
            // 3000 ms is one still period, so each pass moves one notice on.
            pass(3000);
        }
    }

    @Test
    public void bidCardsShowTheirBidAndOpenItsDetails() {
        // Each entry is the bid id, then what the card shows: label, rate, period and minimum.
        // substring(4) drops "101 ", substring(0, 3) keeps "101", and field 1 is the label used to
        // find the card.
        String[] bids = {"101 信用贷-JK101 8.5 1个月 50 元起", "102 车辆抵押-JK102 9.6 1个月 100 元起",
                "103 净值标-JK103 10.8 3个月 100 元起", "104 秒标-JK104 12 30天 200 元起"};
        MainActivity main = open(MainActivity.class, new Intent());
        HomeFragment home = loaded(main, HomeFragment.class);
        for (int i = 0; i < bids.length; i++) {
            ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(i);
            pass(500);
            // card searches all child fragments by label, so it does not depend on which pages the
            // pager keeps.
            View card = card(home, bids[i].split(" ")[1]);
            assertEquals(bids[i].substring(4), text(card, R.id.tv_lable) + " " + text(card, R.id.tv_rate) + " "
                    + text(card, R.id.tv_period) + " " + text(card, R.id.tv_money));
            assertEquals("立即投资", text(card, R.id.tv_investment));
            card.findViewById(R.id.tv_investment).performClick();
            Intent details = shadowOf(main).getNextStartedActivity();
            assertEquals(FinancieDetailsActivity.class.getName(), details.getComponent().getClassName());
            // The details screen gets the bid id as a string extra.
            assertEquals(bids[i].substring(0, 3), details.getStringExtra("id"));
        }
    }

    @Test
    public void findTabShowsItsCarouselAndOpensLinksAndDialler() {
        MainActivity main = open(MainActivity.class, new Intent());
        // Tab 2 is the find tab.
        tab(main, 2).performClick();
        View find = loaded(main, FindFragment.class).getView();
        RecyclerViewPager banners = find.findViewById(R.id.viewpagerbanner);
        LinearLayout dots = find.findViewById(R.id.dots_layout);
        assertEquals(2, dots.getChildCount());
        assertEquals(0, selected(dots));
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(A + "appactive", url(main));
        waitUntil(() -> selected(dots) == 1); // auto-scroll after 5 s
        // The banner now shown, the second, opens insurance.
        banners.findViewHolderForAdapterPosition(banners.getCurrentPosition()).itemView.performClick();
        assertEquals(A + "insurance", url(main));

        // Links and pages pair by index.
        int[] links = {R.id.find1, R.id.find3, R.id.find4, R.id.find5, R.id.find6};
        String[] pages = {"newhand", "comprehend_pro", "server_feedback", "help", "about"};
        for (int i = 0; i < links.length; i++) {
            find.findViewById(links[i]).performClick();
            assertEquals(A + pages[i], url(main));
        }
        find.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row opens the dialler with the number rather than placing a call.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** The five buttons open their pages; results 1-4 show tabs 0-3, others (back: 0) nothing. */
    @Test
    public void webPagesResultCodesSwitchTabs() {
        MainActivity main = open(MainActivity.class, new Intent());
        loaded(main, HomeFragment.class);
        int[] buttons = {R.id.tv_sign, R.id.tv_lottery, R.id.tv_invitation, R.id.tv_save, R.id.more};
        String[] pages = {"activity/mySign", "lottery/info", "home/finder/appactive", "home/finder/insurance", "notice"};
        // Codes pair with the tabs expected: 2 gives 1, 3 gives 2, 4 gives 3, 1 gives 0, and 0
        // leaves the home tab.
        int[] codes = {2, 3, 4, 1, 0};
        int[] tabs = {1, 2, 3, 0, 0};
        for (int i = 0; i < codes.length; i++) {
            tab(main, 0).performClick();
            pass(100);
            // Cleared so the peek sees only this tap's intent; url then consumes that same intent.
            shadowOf(main).clearNextStartedActivities();
            fragment(main, HomeFragment.class).getView().findViewById(buttons[i]).performClick();
            Intent web = shadowOf(main).peekNextStartedActivity();
            assertEquals(M + pages[i], url(main));
            shadowOf(main).receiveResult(web, codes[i], null);
            pass(100);
            assertEquals("code " + codes[i], tabs[i], ((CommonTabLayout) main.findViewById(R.id.tablayout)).getCurrentTab());
            // Home is hidden exactly when another tab is shown.
            assertEquals(tabs[i] != 0, fragment(main, HomeFragment.class).isHidden());
        }
    }

    /** Status below 2, 4, else; the wave is the progress. */
    @Test
    public void cardStatusWordsAndWave() {
        // A bare FragmentActivity hosts each card, so the card is checked apart from MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Status is the index i: 0 and 1 show 预发中, 4 shows 还款中, and 2, 3 and 5 show 立即投资.
        String[] words = {"预发中", "预发中", "立即投资", "立即投资", "还款中", "立即投资"};
        String[] schedule = {"0.00", "12.50", "30.00", "99.99", "100.00", "62.75"};
        for (int i = 0; i < words.length; i++) {
            // Gson parses this loose JSON with unquoted keys and single quotes; id is 200 + i.
            InvestmentFragment card = InvestmentFragment.newInstance(new Gson().fromJson(String.format("{id:%d,name:'标',"
                    + "apr:9.125,timeLimitFormat:'2个月',lowestAccount:'10',status:%d,schedule:'%s'}", 200 + i, i, schedule[i]),
                    HomeBean.DataBean.BidListBean.class));
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, card).commitNow();
            assertEquals(words[i], text(card.getView(), R.id.tv_investment));
            // The wave percent is the schedule cut to an int: 99.99 gives 99, 62.75 gives 62.
            assertEquals((int) Double.parseDouble(schedule[i]),
                    ((WaveLoadingView) card.getView().findViewById(R.id.waveLoading)).getPercent());
            card.getView().findViewById(R.id.tv_investment).performClick();
            // Every status, 还款中 included, still opens the details for its id.
            assertEquals(String.valueOf(200 + i), shadowOf(host).getNextStartedActivity().getStringExtra("id"));
        }
    }

    /** Every 5 s of real time (java.util.Timer) one page on, after the last banner back to the first. */
    @Test
    public void homeCarouselWrapsOnTheBannerCount() {
        MainActivity main = open(MainActivity.class, new Intent());
        View home = loaded(main, HomeFragment.class).getView();
        LinearLayout dots = home.findViewById(R.id.dots_layout);
        // Waits up to 9 s for page 1, then up to 9 s more for page 0; with two banners that second
        // move is the wrap.
        for (int page : new int[] {1, 0}) {
            long end = System.currentTimeMillis() + 9000;
            while (selected(dots) != page) {
                assertTrue("page " + page + " not within 9 s", System.currentTimeMillis() < end);
                pass(50);
            }
        }
    }

    /** The find tab loaded while hidden: shown, its new carousel Timer replaces the old one. The home one ends with the screen. */
    @Test
    public void carouselTimersStopWhenReplacedOrDestroyed() {
        // The controller is kept so the activity can be taken down to destroy at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        HomeFragment home = loaded(main, HomeFragment.class);
        // Showing find then going home leaves find loading in the background, so its timer is made
        // while hidden.
        tab(main, 2).performClick();
        tab(main, 0).performClick();
        waitUntil(() -> fragment(main, FindFragment.class) != null && timer(fragment(main, FindFragment.class)) != null);
        Timer early = timer(fragment(main, FindFragment.class));
        // Showing find again makes a new timer, and the old one must be cancelled.
        tab(main, 2).performClick();
        pass(100);
        assertTrue(cancelled(early));
        tab(main, 0).performClick();
        pass(100);
        Timer shown = timer(home);
        assertFalse(cancelled(shown));
        // Destroying the screen cancels the home carousel timer.
        controller.pause().stop().destroy();
        assertTrue(cancelled(shown));
    }

    @Test
    public void failedHomeLoadClosesTheDialogAndSaysSo() {
        // Requests fail, so the home load ends in the network error toast.
        cutNetwork();
        MainActivity main = open(MainActivity.class, new Intent());
        waitUntil(() -> main.getString(R.string.common_net_error).equals(ShadowToast.getTextOfLatestToast()));
        backend.pointJvmAt();
        // No LoadingDialog may still be showing after the failure.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /**
     * Reads the private field timer declared on the fragment's own class.
     */
    private static Timer timer(Fragment fragment) {
        try {
            Field field = fragment.getClass().getDeclaredField("timer");
            field.setAccessible(true);
            return (Timer) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A cancelled Timer takes no new task. */
    private static boolean cancelled(Timer timer) {
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled;
        // otherwise the probe is cancelled at once, so its 60 s delay never runs out on a live
        // timer.
        TimerTask probe = new TimerTask() {
            @Override
            public void run() {
            }
        };
        try {
            timer.schedule(probe, 60000);
            probe.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    private static <T extends Fragment> T loaded(FragmentActivity activity, Class<T> type) {
        // The banner pager gets children only after the data is shown, so this waits past the load
        // and not just for the view.
        waitUntil(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null
                && ((ViewGroup) fragment(activity, type).getView().findViewById(R.id.viewpagerbanner)).getChildCount() > 0);
        return fragment(activity, type);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // First fragment of the type, or null if none is added yet.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .findFirst().orElse(null);
    }

    private static View card(HomeFragment home, String name) {
        return home.getChildFragmentManager().getFragments().stream().map(Fragment::getView)
                .filter(v -> v != null && name.equals(text(v, R.id.tv_lable))).findFirst().get();
    }

    private static View tab(MainActivity main, int i) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(i);
    }

    private static int selected(LinearLayout dots) {
        int at = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as selected when its background comes from home_dots; a second such dot
            // fails the test, and -1 means none.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.home_dots) {
                assertEquals("two selected dots", -1, at);
                at = i;
            }
        }
        return at;
    }

    private static String url(MainActivity main) {
        // Consumes the next started intent and checks that it opens WebActivity.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixvavo.mvp.ui.activity.WebActivity", web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

}
