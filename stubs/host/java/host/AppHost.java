/*
 * Stand-in for the Android device that hosts the app: it starts the app's launcher, SplashActivity,
 * under Robolectric against the backend stand-in (backend.BackendStub), follows each screen that
 * the app opens, prints the texts each screen shows and saves a PNG of it under target/screens/.
 * Run it with: mvn test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;

import com.ixvavo.R;
import com.ixvavo.mvp.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppHost {
    private int shot;

    @Test
    public void run() throws Exception {
        BackendStub backend = BackendStub.start(0);
        backend.pointJvmAt();
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            Activity welcome = follow(splash, 3000);
            show(welcome);
            ViewPager pager = welcome.findViewById(R.id.splash_viewpager);
            pager.setCurrentItem(2);
            show(welcome);
            pager.findViewById(R.id.splash_threego_btn).performClick();
            Activity main = follow(welcome, 3000);
            show(main);
            // the account tab: not logged in, it opens the log-in screen
            tab(main, 3);
            Activity login = follow(main, 0);
            ((EditText) login.findViewById(R.id.username)).setText("13800138001");
            ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
            login.findViewById(R.id.signin).performClick();
            run(3000);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            show(login);
        } finally {
            backend.stop();
        }
    }

    private void tab(Activity main, int index) throws Exception {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(index).performClick();
        run(2000);
        show(main);
    }

    /** Lets the main looper and the network run for the given time, in small steps. */
    private void run(long millis) throws InterruptedException {
        // Each step sleeps only 20 ms of real time but moves the main looper's clock 100 ms, so
        // app timers run about five times faster than on a device.
        for (long t = 0; t <= millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits, then builds the next activity that {@code from} started. */
    private Activity follow(Activity from, long millis) throws InterruptedException {
        run(millis);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " opened nothing");
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Robolectric only records the Intent an activity starts and does not launch it, so the
        // next screen is built here from that Intent.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        run(2000);
        return activity;
    }

    /** Prints the texts on the screen and saves a picture of it. */
    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // The screen is always laid out and drawn at a fixed 480×800 pixels, whatever the device
        // configuration says.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
