/*
 * Covers the app's start: the splash compares the backend's cache value with "cache_value" in the
 * "Data" preferences and deletes webview.db when the value rises, then opens either the welcome
 * pages or the main screen, depending on "showWelcome". Further tests cover the main screen's
 * tabs, its recreation, the double-back exit, the update prompt and the account tab's guide
 * overlay for several users. Background work is awaited through signals the app leaves behind:
 * "wuli" log lines counted by prefix, the end of the UpdateManager thread, or the overlay becoming
 * visible. The backend, the shared preferences and logIn come from AppTestBase and carry state
 * from one step of a test to the next.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavo.mvp.ui.activity.LoginActivity;
import com.ixvavo.mvp.ui.activity.MainActivity;
import com.ixvavo.mvp.ui.activity.Splash2Activiy;
import com.ixvavo.mvp.ui.activity.SplashActivity;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.fragment.FinancieFragment;
import com.ixvavo.mvp.ui.fragment.FindFragment;
import com.ixvavo.mvp.ui.fragment.HomeFragment;
import com.ixvavo.mvp.ui.fragment.MyFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Splash, welcome pages, main tabs and exit, update check, guide overlay. */
public class StartJobsTest extends AppTestBase {

    /**
     * The "Data" preferences hold cache_value and showWelcome, which the splash and welcome
     * screens read and write.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE);
    }

    /** A file that Utils.CleanWebviewCache deletes (deleteDatabase("webview.db")). */
    private static File webviewDb() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("webview.db");
        // The parent folder is created first, or createNewFile would fail; after that, the empty
        // file's existence shows whether cleanup ran.
        db.getParentFile().mkdirs();
        db.createNewFile();
        return db;
    }

    /** How many "wuli" log lines start so: the app logs each answer it handles. */
    private static long logs(String prefix) {
        // Counts only the lines whose message starts with the prefix, so a caller can compare
        // counts taken before and after an action.
        return ShadowLog.getLogsForTag("wuli").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** Starts the app, waits for appCleanSession's answer and the 2 s; returns the screen opened. */
    private static Class<?> runSplash() {
        // The count is taken before opening, so only the answer of this run ends the wait.
        long before = logs("清除缓存=");
        SplashActivity splash = open(SplashActivity.class, new Intent());
        waitUntil(() -> logs("清除缓存=") > before);
        // Moves the clock past the splash's 2-second timer, which finishes it and starts the next
        // screen.
        pass(2000);
        assertTrue(splash.isFinishing());
        return nextStarted(splash);
    }

    @Test
    public void splashCleansCacheAndOpensWelcomeOnFirstRunOnly() throws Exception {
        File db = webviewDb();
        // First run: showWelcome is unset, so the welcome pages open, and the stored value has no
        // earlier value to compare with, so the backend's "2" is saved and the database is
        // deleted.
        assertEquals(Splash2Activiy.class, runSplash());
        assertFalse(db.exists());
        assertEquals("2", prefs().getString("cache_value", null));

        // With showWelcome set, the splash goes straight to the main screen.
        prefs().edit().putBoolean("showWelcome", true).commit();
        backend.setCacheValue("3");
        db = webviewDb();
        assertEquals(MainActivity.class, runSplash());
        assertFalse(db.exists());
        assertEquals("3", prefs().getString("cache_value", null));
    }

    @Test
    public void cacheIsClearedOnlyWhenItsValueRises() throws Exception {
        // "2" matches the backend's value from the first test, so an equal value keeps the
        // database.
        prefs().edit().putString("cache_value", "2").commit();
        File db = webviewDb();
        runSplash();
        assertTrue("same value", db.exists());

        prefs().edit().putString("cache_value", "10").commit();
        // If the values were compared as strings, "9.5" would sort above "10" and the database
        // would go; it survives, so the comparison is numeric. The lower value is still stored.
        backend.setCacheValue("9.5");
        runSplash();
        assertTrue("lower value", db.exists());
        assertEquals("9.5", prefs().getString("cache_value", null));

        // An empty value changes nothing, and the stored "9.5" stays.
        backend.setCacheValue("");
        runSplash();
        assertTrue("no value", db.exists());
        assertEquals("9.5", prefs().getString("cache_value", null));

        // 10.5 is above 9.5, so the database is deleted and the new value is stored.
        backend.setCacheValue("10.5");
        runSplash();
        assertFalse("higher value", db.exists());
        assertEquals("10.5", prefs().getString("cache_value", null));
    }

    @Test
    public void welcomePagesEndInMain() {
        Splash2Activiy welcome = open(Splash2Activiy.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.splash_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The go button sits on the last of the three pages; pass(500) lets the pager settle on
        // it.
        pager.setCurrentItem(2);
        pass(500);
        welcome.findViewById(R.id.splash_threego_btn).performClick();
        assertTrue(prefs().getBoolean("showWelcome", false));
        assertEquals(MainActivity.class, nextStarted(welcome));
        assertTrue(welcome.isFinishing());
    }

    private static View tab(MainActivity main, int i) {
        // The tab layout's first child is the strip that holds one view per tab, indexed from 0.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(i);
    }

    private static Class<?> shownFragment(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails if more than one fragment is visible at the same time.
                assertNull("one fragment shown", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static void back(Activity activity) {
        // Both a down event and an up event are sent, as a real key press delivers.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainTabsSwitchFragmentsAndBackTwiceExits() {
        // Another screen is opened first, so the test can check that exiting finishes it as well.
        LoginActivity other = open(LoginActivity.class, new Intent());
        MainActivity main = open(MainActivity.class, new Intent());
        assertEquals(HomeFragment.class, shownFragment(main));
        // Visits tabs 1, 2 and 3, then returns to 0, each paired with the fragment expected at the
        // same index.
        int[] order = {1, 2, 3, 0};
        Class<?>[] fragments = {FinancieFragment.class, FindFragment.class, MyFragment.class, HomeFragment.class};
        for (int k = 0; k < order.length; k++) {
            tab(main, order[k]).performClick();
            pass(100);
            assertEquals(fragments[k], shownFragment(main));
        }
        back(main);
        // The first back press only shows the exit toast.
        assertEquals(main.getString(R.string.common_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void recreatedMainKeepsOneFragmentPerOpenedTab() {
        // Tab 2 is opened before recreation, so afterwards exactly two fragments exist: home and
        // the one for tab 2. Home is the one shown after recreation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        tab(controller.get(), 2).performClick();
        pass(100);
        MainActivity main = controller.recreate().get();
        pass(100);
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertEquals(HomeFragment.class, shownFragment(main));
    }

    @Test
    public void exitNeedsTheSecondBackWithinTwoSeconds() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // exitApp reads the wall clock: move its last back press (exitTime) into the past instead of waiting
        java.lang.reflect.Field exitTime = MainActivity.class.getDeclaredField("exitTime");
        exitTime.setAccessible(true);
        back(main);
        // 2100 ms back makes the second press come more than 2 s after the first, so it shows a
        // second toast and does not exit. The next shift of 1900 ms falls within 2 s, so the
        // screen finishes and no third toast appears.
        exitTime.setLong(main, exitTime.getLong(main) - 2100);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        exitTime.setLong(main, exitTime.getLong(main) - 1900);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(main.isFinishing());
    }

    /** Opens the main screen and waits until the update check's thread has ended and its answer is handled. */
    private static AlertDialog updatePrompt() {
        open(MainActivity.class, new Intent());
        // The update check runs on a thread whose name starts with "UpdateManager"; the wait ends
        // once no such thread is alive.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("UpdateManager") && t.isAlive()));
        // Lets the looper handle the result that the thread posted.
        pass(50);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mainPromptsANewerVersion() {
        // The arguments are version, release note and forced flag (1 forced); "1.0" counts as the
        // same version in the next test.
        backend.setVersion("1.5", "修复已知问题", 0);
        AlertDialog prompt = updatePrompt();
        assertTrue(prompt.isShowing());
        assertEquals("修复已知问题", shadowOf(prompt).getMessage().toString());
        assertTrue(shadowOf(prompt).isCancelable());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens an https uri.
        assertEquals("https", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void onlyAHigherNumberPromptsAndForcedCannotBeCancelled() {
        backend.setVersion("1.0", "同一版本", 0);
        assertNull("same version", updatePrompt());
        // An older version gets no prompt, even when forced.
        backend.setVersion("0.9", "旧版本", 1);
        assertNull("older version", updatePrompt());
        backend.setVersion("2.0", "必须更新", 1);
        AlertDialog prompt = updatePrompt();
        assertEquals("必须更新", shadowOf(prompt).getMessage().toString());
        assertFalse(shadowOf(prompt).isCancelable());
        assertFalse(shadowOf(prompt).isCancelableOnTouchOutside());
    }

    /** Opens the account tab (MyFragment's load ends in flag()); waits for the overlay or for flag2's answer. */
    private static MainActivity accountTab(boolean waitForChance) {
        long before = logs("获取引导页标志2=");
        MainActivity main = open(MainActivity.class, new Intent());
        tab(main, 3).performClick();
        View cover = main.findViewById(R.id.rl_canvers);
        // Users with a missing step wait for the overlay to show; the other cases wait for the log
        // of the lottery-chance answer.
        waitUntil(() -> waitForChance ? logs("获取引导页标志2=") > before : cover.getVisibility() == View.VISIBLE);
        return main;
    }

    private static int shownImage(MainActivity main) {
        ImageView flag = main.findViewById(R.id.flag);
        assertEquals(View.VISIBLE, flag.getVisibility());
        // Compares by the resource id the drawable was created from.
        return shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the overlay's image: it hides and opens a web page, whose url is returned. */
    private static String tapGuide(MainActivity main) {
        main.findViewById(R.id.flag).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.rl_canvers).getVisibility());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    @Test
    public void guideShowsTheMissingStepOrTheLotteryChances() throws Exception {
        MainActivity main = accountTab(true);
        // Without a login, the account tab shows no overlay.
        assertEquals("not logged in", View.GONE, main.findViewById(R.id.rl_canvers).getVisibility());

        // In the backend, each phone number stands for a user in one state: 002 lacks real-name
        // checking, 003 a bank card, 004 a recharge, and 001 has lottery chances.
        logIn("13800138002");
        main = accountTab(false);
        assertEquals(R.mipmap.flag2, shownImage(main));
        assertEquals("https://android.app-host.example/account/safeCenter/validateRealNamePage", tapGuide(main));

        logIn("13800138001");
        main = accountTab(true);
        assertEquals(R.mipmap.flag4, shownImage(main));
        assertEquals("5", text(main, R.id.flagtext));
        assertEquals("您有3次抽奖机会与2031-12-31到期，请尽快使用", text(main, R.id.flagtext2));
        assertTrue(tapGuide(main).endsWith("/lottery/info"));

        // 关闭抽奖浮层: 不再查询，浮层不再出现
        main = accountTab(true);
        // After close, the count must stay as it is, which shows no further chance lookup was
        // made.
        long asked = logs("获取引导页标志2=");
        main.findViewById(R.id.close).performClick();
        // A real second of sleep gives any background request time to run before the log is
        // checked.
        Thread.sleep(1000);
        pass(50);
        assertEquals(View.GONE, main.findViewById(R.id.rl_canvers).getVisibility());
        assertEquals(asked, logs("获取引导页标志2="));
    }

    @Test
    public void eachBootFlagHasItsImageAndPageAndCloseLeadsToTheChances() {
        logIn("13800138003");
        MainActivity main = accountTab(false);
        assertEquals(R.mipmap.flag3, shownImage(main));
        assertEquals("https://android.app-host.example/account/bankCard/add", tapGuide(main));

        logIn("13800138004");
        main = accountTab(false);
        assertEquals(R.mipmap.flag1, shownImage(main));
        assertEquals("https://android.app-host.example/recharge", tapGuide(main));

        // 关闭引导后问抽奖机会: 13800138002 有 1 次
        logIn("13800138002");
        MainActivity other = accountTab(false);
        View cover = other.findViewById(R.id.rl_canvers);
        // For a user with a missing step, closing the guide hides it and then asks for the
        // chances; 13800138002 has one, so the overlay comes back with the lottery image.
        other.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        waitUntil(() -> cover.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.flag4, shownImage(other));
        assertEquals("1", text(other, R.id.flagtext));
        assertEquals("您有1次抽奖机会与2031-06-30到期，请尽快使用", text(other, R.id.flagtext2));
    }
}
