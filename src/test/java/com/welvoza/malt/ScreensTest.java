/*
 * Checks that every activity in the manifest starts and that the launcher's guide is shown only
 * until its go-button is used. The first test reads the declared activities, starts each with the
 * same extras, waits until no xUtils request is running so no reply reaches a later screen, checks
 * that the screen is resumed and has content, then destroys it. The second resolves the launcher
 * activity from a launcher intent, pages to the guide's last page and presses go, then launches
 * again and expects the guide to be skipped.
 */
package com.welvoza.malt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.welvoza.malt.domain.Fm2ListResult;
import com.welvoza.malt.utils.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Every screen of the manifest opens; the launcher shows the guide until its go-button is used. */
public class ScreensTest extends AppTestBase {
    @Test
    public void everyScreenOpens() throws Exception {
        logIn(MOBILE, PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count must follow the manifest; adding or removing an activity there means changing
        // this number.
        assertEquals(31, screens.length); // MainActivity and the 30 of package activity
        // what the openers pass: an order id / user id, and a delivery of the deliveries tab
        Fm2ListResult.Fm2ListData delivery = GsonUtil.getObjectFromJson("{\"shouhuo\":\"建设路66号\",\"dingdanhao\":\"D003\","
                + "\"ddzhuangtai\":\"3\",\"qiangtime\":\"2025-03-14 09:35:00\",\"paitime\":\"2025-03-14 09:50:00\"}",
                Fm2ListResult.Fm2ListData.class);
        for (ActivityInfo info : screens) {
            // Every screen gets the same id of "1" and the same delivery object under "data",
            // whichever of them it reads.
            Intent intent = new Intent().setClassName(app, info.name).putExtra("id", "1").putExtra("data", delivery);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            settle();
            Activity activity = screen.get();
            assertTrue(info.name, activity.isResumed());
            assertFalse(info.name, activity.isFinishing());
            assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            // Each screen is taken down before the next one starts, so its listeners and requests
            // do not act on the next screen.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void launcherShowsGuideUntilItsGoButton() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(app, launcher.name);
        Class<? extends Activity> cls = Class.forName(launcher.name).asSubclass(Activity.class);

        Activity guide = Robolectric.buildActivity(cls, launch).setup().get();
        ViewPager pager = guide.findViewById(R.id.nav_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The go-button sits on the last of the four pages; idling lets the pager lay that page
        // out before the click.
        pager.setCurrentItem(3);
        idle();
        pager.findViewById(R.id.bt_go).performClick();
        assertTrue(guide.isFinishing());
        started(guide, MainActivity.class);

        // A second launch must finish at once and start the main screen, with no guide layout set.
        Activity again = Robolectric.buildActivity(cls, launch).setup().get();
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.nav_viewpager));
        started(again, MainActivity.class);
    }

    /** Lets the screen's requests be answered and handled (and an answer's own request), so none lands in a later screen or test. */
    private static void settle() {
        // Each round waits until no thread is inside HttpUtils; a request begun while handling a
        // reply is caught by a later round.
        for (int i = 0; i < 3; i++) {
            await(ScreensTest::noRequestRunning);
        }
    }

    private static boolean noRequestRunning() {
        // Scans every live thread's stack; a frame in any class whose name starts with HttpUtils's
        // name, inner classes included, means a request is still running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.lidroid.xutils.HttpUtils")) {
                    return false;
                }
            }
        }
        return true;
    }
}
