/*
 * Opens each activity listed in the app's package info under Robolectric and checks that its
 * content frame holds an inflated layout.
 */
package com.ixvavo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every activity in the manifest opens on its layout. */
public class ScreensTest extends AppTestBase {
    @Test
    public void everyActivityOpens() throws Exception {
        // GET_ACTIVITIES is needed, or the activities array of the package info is left unfilled.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ixvavo", PackageManager.GET_ACTIVITIES).activities;
        // Guards against a short or empty list, which would let the loop pass without checking any
        // screen.
        assertTrue(activities.length > 15);
        for (ActivityInfo info : activities) {
            // One intent serves every screen, so it carries each extra the screens may read: url,
            // id, phone, redlist and type.
            Intent intent = new Intent().putExtra("url", "http://android.lender.example/about")
                    .putExtra("id", "1").putExtra("phone", "13800138009")
                    .putExtra("redlist", new java.util.ArrayList<>()).putExtra("type", "1");
            Activity activity = open(Class.forName(info.name).asSubclass(Activity.class), intent);
            assertNotNull(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content));
            // A child under android.R.id.content shows that the screen's layout was actually
            // inflated and set.
            assertTrue(info.name, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
}
