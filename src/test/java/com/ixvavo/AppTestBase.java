package com.ixvavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;

import com.ixvavo.mvp.ui.activity.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Runs each test against a fresh backend stand-in that the JVM's proxy settings point at. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {
    protected static BackendStub backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = BackendStub.start(0);
        }
        backend.reset();
        backend.pointJvmAt();
    }

    /** Points the proxy at a dead port: requests fail until backend.pointJvmAt(). */
    protected static void cutNetwork() {
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
    }

    /** Runs the main looper (and the network on its own threads) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pass(50);
        }
    }

    /** Lets the given time of the main looper's clock pass, with the network running. */
    protected static void pass(long millis) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in through the app's own log-in screen (every seeded user's password is abc12345). */
    protected static void logIn(String phone) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("abc12345");
        click(root(login), R.id.signin);
        waitUntil(login::isFinishing);
    }

    /** A tap, not a double tap: xUtils drops an @Event click within 300 ms (wall clock) of the last one. */
    protected static void click(View root, int id) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        root.findViewById(id).performClick();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Class<?> nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
