/*
 * Drives the splash screen's ad request through SplashPresenter.dealAdData, then checks the
 * Message it fills, the skip button's countdown and the screen opened next. It also checks where
 * ToastShow places its toasts and how long they last, and that two plain screens show their
 * layouts. The ad tests change the backend inherited from AppTestBase with setAdBanner before
 * opening the splash. ask posts a Message whose what is -1 and steps the looper without moving its
 * clock until what changes, so the splash timers only fire when a test calls pass. presenterOf
 * reads the presenter from IxvavoActivity's private field.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.app.IxvavoActivity;
import com.ixvavo.mvp.presenter.SplashPresenter;
import com.ixvavo.mvp.ui.activity.Splash2Activiy;
import com.ixvavo.mvp.ui.activity.SplashActivity;
import com.ixvavo.mvp.ui.activity.TestActivity;
import com.ixvavo.mvp.ui.activity.Web2Activity;
import com.ixvavo.mvp.ui.widget.ToastShow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.jessyan.art.mvp.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Splash ad lookup, toast helper, plain screens. */
public class SplashAdToastTest extends AppTestBase {
    /**
     * The ad image the backend answers with when a test has not called setAdBanner.
     */
    private static final String SEED_AD = "http://android.lender.example/img/ad_splash_1.png";
    private static final String AD_B = "http://android.lender.example/img/ad_b.png";

    @Test
    public void splashAdShowsPictureAndCountsDown() throws Exception {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        SplashPresenter presenter = presenterOf(splash);
        Button adBtn = splash.findViewById(R.id.splash_ad_btn);
        ImageView adImgv = splash.findViewById(R.id.splash_ad_imgv);

        // the texts in the order shown: left-over carousel Timers of earlier tests may move the clock
        List<String> shown = new ArrayList<>();
        // Records each text the skip button shows, in order, so the check does not depend on how
        // far the clock has moved.
        adBtn.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // what 0 means an ad was found, and its image url is carried in the message's data bundle.
        Message message = ask(splash, presenter);
        assertEquals(0, message.what);
        assertEquals(SEED_AD, message.getData().getString("adImgUrl"));
        assertTrue(presenter.isCanClickAd);
        pass(2000); // initData's own 2 s timer falls due as well; both open the welcome pages
        // Three texts, counting down from 2 to 0 over the two seconds passed.
        assertEquals(Arrays.asList("跳过 2秒", "跳过 1秒", "跳过 0秒"), shown);
        assertTrue(splash.isFinishing());
        assertEquals(Splash2Activiy.class, nextStarted(splash));
        // The picture loads in the background, so the test polls until the ImageView holds a
        // bitmap.
        waitUntil(() -> adImgv.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emptyAdListEndsSplash() throws Exception {
        // Type "3" with no image and no link gives an empty ad list, which the presenter reports
        // as what 1 and then leaves the splash.
        backend.setAdBanner("3", null, null);
        SplashActivity splash = open(SplashActivity.class, new Intent());
        Message message = ask(splash, presenterOf(splash));
        assertEquals(1, message.what);
        assertTrue(splash.isFinishing());
        assertEquals(Splash2Activiy.class, nextStarted(splash));
    }

    @Test
    public void hashLinkIsNotClickableAndSecondAskComesFromCache() throws Exception {
        // A link of "#" still shows the ad but leaves isCanClickAd false.
        backend.setAdBanner("3", AD_B, "#");
        SplashActivity splash = open(SplashActivity.class, new Intent());
        SplashPresenter presenter = presenterOf(splash);
        Message first = ask(splash, presenter);
        assertEquals(0, first.what);
        assertEquals(AD_B, first.getData().getString("adImgUrl"));
        assertFalse(presenter.isCanClickAd);

        // within @LifeCache's two minutes the backend's new answer is not asked for
        backend.setAdBanner("3", SEED_AD, "http://android.lender.example/home/finder/appactive");
        Message second = ask(splash, presenter);
        assertEquals(0, second.what);
        // The second answer still carries AD_B, which shows the backend's new banner was never
        // read.
        assertEquals(AD_B, second.getData().getString("adImgUrl"));
        assertFalse(presenter.isCanClickAd);
    }

    @Test
    public void toastShowsTextAtItsPlace() {
        ToastShow.showInCenter("投资成功");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("投资成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, toast.getGravity());
        // A centred toast has no vertical offset, while a bottom toast sits 160 above the edge.
        assertEquals(0, toast.getYOffset());

        ToastShow.showInBottom("余额不足");
        toast = ShadowToast.getLatestToast();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, toast.getGravity());
        assertEquals(160, toast.getYOffset());
    }

    @Test
    public void toastLengthFollowsTextSizeAndEmptyShowsNothing() {
        // A 16-character text gets LENGTH_SHORT and a 17-character text gets LENGTH_LONG, so the
        // switch lies between those two lengths.
        ToastShow.showInCenter("一二三四五六七八九十一二三四五六");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastShow.showInBottom("一二三四五六七八九十一二三四五六七");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        int shown = ShadowToast.shownToastCount();
        // An empty text shows no toast: the count and the latest text both stay as they were.
        ToastShow.showInCenter("");
        assertEquals(shown, ShadowToast.shownToastCount());
        assertEquals("一二三四五六七八九十一二三四五六七", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testAndWeb2ScreensOpenOnTheirLayouts() {
        TestActivity test = open(TestActivity.class, new Intent());
        // The content frame's first child is the layout root, and the root's first child is the
        // title TextView.
        ViewGroup root = (ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("测试页面", ((TextView) root.getChildAt(0)).getText().toString());
        Web2Activity web2 = open(Web2Activity.class, new Intent());
        assertTrue(web2.findViewById(R.id.webview) instanceof WebView);
        assertNotNull(web2.findViewById(R.id.back));
    }

    /** Asks for the ad and waits, the looper's clock standing, until the message reaches the splash screen. */
    private static Message ask(SplashActivity splash, SplashPresenter presenter) {
        // -1 is a sentinel: the presenter sets what to 0 or 1, so any other value means it has
        // answered.
        Message message = Message.obtain(splash);
        message.what = -1;
        presenter.dealAdData(message);
        stepUntil(() -> message.what != -1);
        return message;
    }

    /** waitUntil without moving the looper's clock, so the splash timers stay where they are. */
    private static void stepUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit, because the looper clock does not move while stepping.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // pass(0) runs only the tasks already due, without moving the looper's clock.
            pass(0);
        }
    }

    private static SplashPresenter presenterOf(SplashActivity splash) throws Exception {
        // The field is declared on IxvavoActivity, not on SplashActivity, so it is looked up on
        // that class.
        Field field = IxvavoActivity.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        return (SplashPresenter) field.get(splash);
    }
}
