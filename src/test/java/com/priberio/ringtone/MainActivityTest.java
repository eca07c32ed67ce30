/*
 * Drives MainActivity under Robolectric against the ApiServer that TestUtil.startMain starts, and
 * checks the Home category grid, its paging on scroll, a card rebound to another category, the
 * toolbar search and the dialog shown on back. Every test starts from a fresh activity whose grid
 * already has children. Each test then advances the main looper, through waitUntil or idleFor,
 * because the app's posted work and its replies only reach the views when that looper runs. The
 * expected titles, counts and page sizes are the ones ApiServer serves.
 */
package com.priberio.ringtone;

import static com.priberio.ringtone.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priberio.ringtone.adapter.CategoriesAdapter;
import com.priberio.ringtone.model.Categories;
import com.priberio.ringtone.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set anew before each test, so no test sees another's scroll or dialogs.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestUtil.startMain();
    }

    /**
     * Reads the text of the TextView with that id inside a row; an id that is missing or not a
     * TextView makes the test throw.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheFirstPageThenTheNextAtTheEnd() throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.rc_categories);
        // startMain only waited for some child, so this also waits until the first card is bound
        // to Pop.
        waitUntil(() -> grid.getChildCount() > 0 && text(grid.getChildAt(0), R.id.title).equals("Pop"));
        View first = grid.getChildAt(0);
        assertEquals("3.0", text(first, R.id.rate));
        assertEquals("12 songs", text(first, R.id.numSong));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_rate).getVisibility());
        // Before any scroll the adapter holds exactly one page.
        assertEquals(ApiServer.CATEGORIES_PER_PAGE, grid.getAdapter().getItemCount());

        // Not at the end yet: no further page comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ApiServer.CATEGORIES_PER_PAGE, grid.getAdapter().getItemCount());

        // Scrolling to the last item of the first page is what must bring the next page; the test
        // expects the count to reach 12.
        grid.scrollToPosition(ApiServer.CATEGORIES_PER_PAGE - 1);
        waitUntil(() -> grid.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aCardWhoseIconFailsShowsItsOwnCategory() throws Exception {
        RecyclerView grid = activity.findViewById(R.id.rc_categories);
        // The first card is taken only once it shows Pop.
        waitUntil(() -> text(grid.getChildAt(0), R.id.title).equals("Pop"));
        RecyclerView.ViewHolder card = grid.getChildViewHolder(grid.getChildAt(0));
        // Gson accepts the unquoted names here. ApiServer.start() gives the base URL that files/
        // is appended to, so the icon is a real request to the server.
        Categories sea = new Gson().fromJson("{name: 'Sea', rate: '4.0', total: 3, icon: '" + ApiServer.start() + "files/sea.png'}", Categories.class);
        // Recycled for a category whose icon the server does not have.
        new RecyclerView.RecycledViewPool().putRecycledView(card);
        // A separate adapter over the single Sea category binds the card holder. After a second of
        // looper time the card must still show Sea's own title, rate and count once its icon has
        // failed to load.
        new CategoriesAdapter(activity, Collections.singletonList(sea)).bindViewHolder(card, 0);
        // One second lets the icon request finish and its callbacks run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Sea", text(card.itemView, R.id.title));
        assertEquals("4.0", text(card.itemView, R.id.rate));
        // total 3 is shown as "3 songs".
        assertEquals("3 songs", text(card.itemView, R.id.numSong));
    }

    @Test
    public void aSearchShowsTheMatchingRingtones() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The options menu is built by posted work, so the looper is idled before findItem looks
        // for the search item.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The search view is expanded first, as a tap on its icon does; setQuery with submit true
        // then sends "BELL".
        searchView.findViewById(androidx.appcompat.R.id.search_button).performClick();
        searchView.setQuery("BELL", true);
        RecyclerView results = activity.findViewById(R.id.rc_ringtones);
        // The progress bar must already show right after the submit, before any reply is handled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        // Three rows are expected, and the second and third are the matches checked below, in that
        // order; the upper-case query still finds the mixed-case titles.
        waitUntil(() -> results.getChildCount() == 3);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("Bell Dance", text(results.getChildAt(1), R.id.title));
        assertEquals("Jingle Bells", text(results.getChildAt(2), R.id.title));
    }

    @Test
    public void backOffersMoreAppsThatOpenTheirStorePage() throws Exception {
        activity.onBackPressed();
        // Back must open a dialog, found as the latest one Robolectric has seen, whose list shows
        // the other apps.
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.rc_more_app);
        waitUntil(() -> apps.getChildCount() == 3);
        assertEquals("Wallpapers", text(apps.getChildAt(0), R.id.name));
        // Install on the second app must start a VIEW intent whose market: URI names that app's
        // package; Robolectric records it as the activity's next started intent.
        apps.getChildAt(1).findViewById(R.id.btnInstall).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.musicplayer", intent.getDataString());
    }
}
