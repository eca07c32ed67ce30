/*
 * Helpers shared by the tests: waitUntil steps the main looper until a condition holds. startMain
 * and openPop use it to bring up Home and the Pop list with their first data bound.
 */
package com.priberio.ringtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.view.activity.MainActivity;
import com.priberio.ringtone.view.activity.RingtoneActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

public class TestUtil {
    /**
     * Runs the main looper, moving its clock 50 ms a step, until the condition holds or 10 s have
     * passed in real time.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real time, not looper time. With a sleep of at least 5 ms per step,
        // at most about 2000 steps run, so the looper clock can move up to about 100 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked before each step; a condition already true returns at once without idling.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads, such as network replies, real time to progress
            // between looper steps.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * MainActivity against the stub server, once its first categories are shown.
     */
    public static MainActivity startMain() throws Exception {
        // The server is started before the activity, so its first request has something to reach.
        ApiServer.start();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.rc_categories);
        // Waits only for some child, not for a particular title.
        waitUntil(() -> grid.getChildCount() > 0);
        return main;
    }

    /**
     * Taps the first category ("Pop") on Home and shows its list, whose first page is then laid
     * out.
     */
    public static RingtoneActivity openPop(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.rc_categories);
        // Child 0 of the grid is the Pop card.
        grid.getChildAt(0).performClick();
        RingtoneActivity activity = Robolectric.buildActivity(RingtoneActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_ringtones);
        // More than one child is required, so a single row shown before the reply is not taken for
        // the loaded page.
        waitUntil(() -> list.getChildCount() > 1);
        return activity;
    }
}
