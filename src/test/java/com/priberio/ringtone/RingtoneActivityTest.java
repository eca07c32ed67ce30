/*
 * Tests RingtoneActivity and its RingtonesAdapter: the category list's paging, the single request
 * made for the native-ad row, duration formatting, an error reply, and a row's download, including
 * a holder that is rebound in the middle of one. Some tests follow TestUtil's path from Home to
 * Pop. Others build the activity from an intent with "id" and "title" extras, or build the adapter
 * over ringtones parsed by Gson. AdLoader.requests is a static counter, so the ad test resets it
 * before it creates its activity.
 */
package com.priberio.ringtone;

import static com.priberio.ringtone.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.gson.Gson;
import com.priberio.ringtone.adapter.RingtonesAdapter;
import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.view.activity.RingtoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCategoryShowsItsRingtonesPageByPage() throws Exception {
        RingtoneActivity activity = TestUtil.openPop(TestUtil.startMain());
        assertEquals("Pop", ((TextView) activity.findViewById(R.id.title_catergory)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rc_ringtones);
        // The first page alone fills the adapter before any scroll.
        assertEquals(ApiServer.RINGTONES_PER_PAGE, list.getAdapter().getItemCount());
        assertEquals("Bell Dance", text(list.getChildAt(0), R.id.title));
        // The row shows its duration as minutes and seconds.
        assertEquals("00:20", text(list.getChildAt(0), R.id.time));

        // Reaching the last item of page one must load more, up to 12. Index 11 is then the final
        // row, expected to be "Last Call" once it is laid out.
        list.scrollToPosition(ApiServer.RINGTONES_PER_PAGE - 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitUntil(() -> text(list.getChildAt(list.getChildCount() - 1), R.id.title).equals("Last Call"));
    }

    @Test
    public void theAdRowAsksOnceAndStaysEmpty() throws Exception {
        // Called so ApiServer runs; this test does not use the Home screen.
        TestUtil.startMain();
        // Static, so requests made by earlier activities are cleared first.
        AdLoader.requests = 0;
        // create() only, without resume, so the list is measured and laid out by hand below.
        RingtoneActivity activity = Robolectric.buildActivity(RingtoneActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "Pop")).create().get();
        // Laid out at once, before the first page can replace the placeholder row.
        RecyclerView list = activity.findViewById(R.id.rc_ringtones);
        // Measure and layout into a 320 by 400 box bind the visible rows at once.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        assertEquals(1, AdLoader.requests);
        // AdLoader never calls back with an ad, so the ad frame of row 0 stays without children.
        assertEquals(0, ((FrameLayout) list.getChildAt(0).findViewById(R.id.fr_ads)).getChildCount());
        // Bound again, as on a scroll or a change: no second request.
        ((RingtonesAdapter) list.getAdapter()).onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        // A second bind of the same holder must not raise the count.
        assertEquals(1, AdLoader.requests);
    }

    @Test
    public void aDurationShowsAsMinutesAndSeconds() {
        Gson gson = new Gson();
        // Durations are strings in seconds: 95 gives 01:35, a non-number such as "x" gives 00:00,
        // and 3700 gives 61:40, since minutes are not carried into hours.
        RingtonesAdapter adapter = new RingtonesAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                gson.fromJson("{title: 'a', duration: '95'}", Ringtone.class),
                gson.fromJson("{title: 'b', duration: 'x'}", Ringtone.class),
                gson.fromJson("{title: 'c', duration: '3700'}", Ringtone.class))));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // ITEM_VIEW asks for a ringtone row; each ringtone gets its own new holder.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, RingtonesAdapter.ITEM_VIEW);
            adapter.onBindViewHolder(holder, i);
            shown[i] = text(holder.itemView, R.id.time);
        }
        assertEquals("01:35", shown[0]);
        assertEquals("00:00", shown[1]);
        assertEquals("61:40", shown[2]);
    }

    @Test
    public void anErrorStatusDropsThePlaceholder() throws Exception {
        TestUtil.startMain();
        // Id 99 is a category that gets an error reply.
        RingtoneActivity activity = Robolectric.buildActivity(RingtoneActivity.class,
                new Intent().putExtra("id", "99").putExtra("title", "Unknown")).create().get();
        RecyclerView list = activity.findViewById(R.id.rc_ringtones);
        // The list must end with no items, so the row shown before the reply is removed.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aRowDownloadsItsRingtone() throws Exception {
        RingtoneActivity activity = TestUtil.openPop(TestUtil.startMain());
        RecyclerView list = activity.findViewById(R.id.rc_ringtones);
        // Row 1 holds the ringtone with id 2.
        View row = list.getChildAt(1);
        row.findViewById(R.id.btnDownload).performClick();
        // The done mark and "100%" must show on the same row once the download completes.
        waitUntil(() -> row.findViewById(R.id.done).getVisibility() == View.VISIBLE);
        assertEquals("100%", text(row, R.id.tvPercent));
        // The row is read again from the list, as it may have been rebound by then.
        waitUntil(() -> list.getChildAt(1).findViewById(R.id.progress_circular).getVisibility() == View.GONE);
        // A Ringtone holding only id 2 is passed, so the test expects isDownloaded to find it by
        // its id.
        assertTrue(DatabaseHelper.isDownloaded(activity, new Gson().fromJson("{id: 2}", Ringtone.class)));
    }

    @Test
    public void aRowRecycledDuringADownloadShowsNoneOfIt() throws Exception {
        Gson gson = new Gson();
        // Id 20 points its fileM4r at ring.wav on the server, so its download is a real transfer;
        // id 21 has no file.
        Ringtone downloading = gson.fromJson("{id: 20, title: 'a', duration: '5', fileM4r: '" + ApiServer.start() + "files/ring.wav'}", Ringtone.class);
        RingtonesAdapter adapter = new RingtonesAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                downloading, gson.fromJson("{id: 21, title: 'b', duration: '5'}", Ringtone.class))));
        // The parent is a plain FrameLayout, so the holder belongs to no RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), RingtonesAdapter.ITEM_VIEW);
        adapter.bindViewHolder(holder, 0);
        // Starts the download for id 20 on this holder.
        holder.itemView.findViewById(R.id.btnDownload).performClick();
        // Scrolled away, the holder goes through the pool and is bound to the other ringtone.
        new RecyclerView.RecycledViewPool().putRecycledView(holder);
        // Rebinds the holder to id 21 while id 20's download may still be running.
        adapter.bindViewHolder(holder, 1);
        // Waits until id 20 is recorded as downloaded, so its completion has run.
        waitUntil(() -> DatabaseHelper.isDownloaded(RuntimeEnvironment.getApplication(), downloading));
        // The holder now shows id 21, and it must not show id 20's done mark.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.done).getVisibility());
    }
}
