/*
 * Runs as a Robolectric test in native graphics mode, so drawing the window gives real pixels. It
 * starts Home through TestUtil.startMain and waits until every laid-out card's ll_rate is visible.
 * It then draws the decor view into a bitmap the window's size and saves it as a PNG.
 */
package com.priberio.ringtone;

import static com.priberio.ringtone.TestUtil.waitUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.ApiServer;

/**
 * The start, not a test: `mvn test -Dtest=StartApp` starts the stub server, launches MainActivity
 * under Robolectric, waits for the first page of categories and their icons, writes
 * target/screen.png and prints the category names shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = TestUtil.startMain();
        System.out.println("API server: " + ApiServer.start());
        final RecyclerView grid = activity.findViewById(R.id.rc_categories);
        // Each card shows its rate once its icon has loaded.
        waitUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).findViewById(R.id.ll_rate).getVisibility() != View.VISIBLE) return false;
            }
            return true;
        });

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out,
        // which setupActivity in startMain does.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if target does not
        // exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png. Categories shown:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
