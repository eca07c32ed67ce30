package com.priberio.ringtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.view.activity.MainActivity;
import com.priberio.ringtone.view.activity.RingtoneActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

public class TestUtil {
    /**
     * Runs the main looper, moving its clock 50 ms a step, until the condition holds or 10 s have
     * passed in real time.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * MainActivity against the stub server, once its first categories are shown.
     */
    public static MainActivity startMain() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.rc_categories);
        waitUntil(() -> grid.getChildCount() > 0);
        return main;
    }

    /**
     * Taps the first category ("Pop") on Home and opens its list once the first page is shown.
     */
    public static RingtoneActivity openPop(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.rc_categories);
        grid.getChildAt(0).performClick();
        // Shown once the first page is there: when the lone placeholder row is laid out first,
        // it asks for a page during that layout, and Robolectric then leaves the list unlaid.
        ActivityController<RingtoneActivity> controller =
                Robolectric.buildActivity(RingtoneActivity.class, shadowOf(main).getNextStartedActivity()).create();
        RecyclerView list = controller.get().findViewById(R.id.rc_ringtones);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        return controller.start().resume().visible().get();
    }
}
