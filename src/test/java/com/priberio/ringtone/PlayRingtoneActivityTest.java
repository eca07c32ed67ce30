/*
 * Tests the ringtone player screen across the app: each test opens Home, taps Pop, taps its first
 * row and builds PlayRingtoneActivity from the intent that tap started. The main activity, the
 * list and the player stay live, so results and tabs can be checked across screens. Audio runs on
 * Robolectric's ShadowMediaPlayer, which only plays sources registered with a MediaInfo, so both
 * the server URL and the local download path are registered. The tests cover the play controls,
 * liking into the favourites tab, downloading to a file and back into the downloads tab, setting
 * default sounds through the expandable menu, and giving a contact the ringtone through a
 * ContentProvider that plays the phone's contacts.
 */
package com.priberio.ringtone;

import static com.priberio.ringtone.TestUtil.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.manager.Const;
import com.priberio.ringtone.manager.PlayAudioManager;
import com.priberio.ringtone.model.ItemContact;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.view.activity.ContactActivity;
import com.priberio.ringtone.view.activity.MainActivity;
import com.priberio.ringtone.view.activity.PlayRingtoneActivity;
import com.priberio.ringtone.view.activity.RingtoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayRingtoneActivityTest {
    /**
     * Local path that the player is expected to download Bell Dance to.
     */
    private String file;
    private MainActivity main;
    private RingtoneActivity list;
    /**
     * Kept so the tests can build the player again and read its Ringtone from the "ringtones"
     * extra.
     */
    private Intent playerIntent;
    private PlayRingtoneActivity player;

    /**
     * Opens the player from the first row of the Pop category, "Bell Dance".
     */
    @Before
    public void setUp() throws Exception {
        main = TestUtil.startMain();
        list = TestUtil.openPop(main);
        // The URL is built from the ringtone.api system property. Registering both the URL and the
        // file lets the player play either the remote or the downloaded copy.
        registerAudio(System.getProperty("ringtone.api") + "files/ring.wav");
        // Title, then "_id=" and the id, then ".mp3": for Bell Dance, id 1, this gives "Bell
        // Dance_id=1.mp3" under Const.FILE_PATH.
        file = Const.FILE_PATH + "Bell Dance_id=1.mp3";
        registerAudio(file);
        ((RecyclerView) list.findViewById(R.id.rc_ringtones)).getChildAt(0).performClick();
        playerIntent = shadowOf(list).getNextStartedActivity();
        // setup() runs create, start, postCreate and resume and makes the activity visible, so the
        // loading dialog is up when the test begins.
        player = Robolectric.buildActivity(PlayRingtoneActivity.class, playerIntent).setup().get();
    }

    /**
     * Lets the shadow MediaPlayer play the given URL or file, 3 s long.
     */
    private static void registerAudio(String path) {
        // MediaInfo(3000, 0) is 3000 ms of audio with no preparation delay; setDataSource on a
        // source with no MediaInfo throws in the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the tab and idles so the switch and the list's bind run. It returns rc_download, the
     * list that both the favourite and the download tabs show.
     */
    private static RecyclerView showTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.rc_download);
    }

    private void download() throws Exception {
        player.findViewById(R.id.btnDownload).performClick();
        // Done once the database lists as downloaded the ringtone the player was opened with, read
        // back from the intent's "ringtones" extra.
        waitUntil(() -> DatabaseHelper.isDownloaded(player, (Ringtone) playerIntent.getSerializableExtra("ringtones")));
    }

    /**
     * Taps a button of the expandable menu: 0 the main one, the others on the arc.
     */
    private void tapMenu(int index) {
        // Taps by coordinates inside the menu view, so the menu must be laid out; at zero size
        // every index lands on the corner 0,0.
        View menu = player.findViewById(R.id.button_expandable_90_180);
        // Button radius is an eighth of the menu's shorter side, and the main button sits one
        // radius in from the bottom-right corner.
        float size = Math.min(menu.getWidth(), menu.getHeight());
        float radius = size / 8;
        // Index 1 gives 90 degrees (straight up), 2 gives 120, 3 gives 150 and 4 gives 180
        // (straight left), measured from the main button.
        double angle = Math.toRadians(60 + 30 * index);
        // For a 400 by 400 menu: radius 50 and arc distance 300. Index 0 is at (350, 350), index 1
        // at (350, 50), index 2 at about (200, 90) and index 4 at (50, 350).
        float x = menu.getWidth() - radius + (index == 0 ? 0 : (float) ((size - 2 * radius) * Math.cos(angle)));
        float y = menu.getHeight() - radius - (index == 0 ? 0 : (float) ((size - 2 * radius) * Math.sin(angle)));
        // A DOWN and an UP at the same point, both sent straight to the menu view, make one tap.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void thePlayerPlaysPausesResumesAndStopsOnBack() throws Exception {
        assertEquals("Bell Dance", text(player, R.id.title));
        assertEquals("Pop", text(player, R.id.categories));
        assertEquals("User 1", text(player, R.id.name));
        assertEquals("Artist 1", text(player, R.id.artist));
        // Taken right after setup, the latest dialog is the loading one, and it must still show
        // because playback has not started yet.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // One second of looper time lets the player prepare and start; the dialog must then be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // PlayAudioManager.getMediaPlayer() is static, so every check here reads the one player
        // shared by all PlayRingtoneActivity instances.
        assertTrue(PlayAudioManager.getMediaPlayer().isPlaying());
        assertFalse(loading.isShowing());
        // btnPlay toggles: the first click pauses and the second resumes.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(PlayAudioManager.getMediaPlayer().isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(PlayAudioManager.getMediaPlayer().isPlaying());

        // The back button must release the shared player, leaving null, and finish the activity.
        player.findViewById(R.id.btnBack).performClick();
        assertNull(PlayAudioManager.getMediaPlayer());
        assertTrue(player.isFinishing());

        // Back before playback starts: nothing plays afterwards.
        Robolectric.buildActivity(PlayRingtoneActivity.class, playerIntent).setup().get().onBackPressed();
        // Two seconds is longer than the second the first player needed to start, so a start left
        // over from the closed activity would show here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(PlayAudioManager.getMediaPlayer());
    }

    @Test
    public void aLikedRingtoneIsAFavouriteUntilUnliked() throws Exception {
        // One click likes the ringtone; the same button unlikes it below.
        player.findViewById(R.id.btnLike).performClick();
        RecyclerView favourites = showTab(main, R.id.tab_favourite);
        // The favourites list must hold two items, with Bell Dance second, at index 1.
        assertEquals(2, favourites.getAdapter().getItemCount());
        assertEquals("Bell Dance", ((TextView) favourites.getChildAt(1).findViewById(R.id.title)).getText().toString());
        favourites.getChildAt(1).performClick();
        // Opening it from favourites must pass a Ringtone that is marked liked.
        assertTrue(((Ringtone) shadowOf(main).getNextStartedActivity().getSerializableExtra("ringtones")).isLiked());

        // Unliking drops the favourites back to one item.
        player.findViewById(R.id.btnLike).performClick();
        assertEquals(1, showTab(main, R.id.tab_favourite).getAdapter().getItemCount());
    }

    @Test
    public void aDownloadFromThePlayerIsListedAndPlaysFromItsFile() throws Exception {
        download();
        // The saved file must hold exactly the bytes of ring.wav that the server serves, read by a
        // path relative to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/ring.wav").toPath()),
                Files.readAllBytes(new File(file).toPath()));
        assertEquals("download done !", ShadowToast.getTextOfLatestToast());
        // Once downloaded, the player hides its download button.
        assertEquals(View.GONE, player.findViewById(R.id.btnDownload).getVisibility());

        player.onBackPressed();
        // Robolectric does not pass results between activities built separately, so the player's
        // result code and intent are handed to the list by hand.
        shadowOf(list).receiveResult(playerIntent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.rc_ringtones);
        // The list row's progress circle must be gone once the list has handled that result.
        waitUntil(() -> rows.getChildAt(0).findViewById(R.id.progress_circular).getVisibility() == View.GONE);

        RecyclerView downloads = showTab(main, R.id.tab_download);
        // Bell Dance is expected at index 1 of the downloads tab; the intent its click starts is
        // built into a new player.
        downloads.getChildAt(1).performClick();
        Robolectric.buildActivity(PlayRingtoneActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The new player must play from the local file, not the URL, as the data source of the
        // shared shadow player shows.
        assertEquals(DataSource.toDataSource(file), shadowOf(PlayAudioManager.getMediaPlayer()).getDataSource());
    }

    @Test
    public void theMenuSetsTheDefaultSoundsOnceDownloaded() throws Exception {
        // Opens the menu, then taps the ringtone button before any download.
        tapMenu(0);
        tapMenu(1);
        assertEquals("you have to download this ringtone before !", ShadowToast.getTextOfLatestToast());
        // No default ringtone may have been set by that refused tap.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));

        download();
        // Indexed by menu button: 1 ringtone, 3 notification, 4 alarm. The zeros stand where 0 is
        // the main button and 2 the contact button, which aPickedContactGetsTheRingtone uses.
        int[] types = {0, RingtoneManager.TYPE_RINGTONE, 0, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int index : new int[]{1, 3, 4}) {
            tapMenu(index);
            // The default URI for each type must lead to a row titled Bell Dance; with nothing set
            // the URI is null and the query fails.
            Cursor sound = player.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(player, types[index]),
                    new String[]{MediaStore.MediaColumns.TITLE}, null, null, null);
            assertTrue(sound.moveToFirst());
            assertEquals("Bell Dance", sound.getString(0));
        }
    }

    /**
     * The phone's contacts: Anna with two numbers, Bob with one, Carl with none.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Last values and id that update received, static so the test can read them after the app
         * has gone through the resolver; this class never resets them.
         */
        static ContentValues updated;
        static String updatedId;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only paths under /data/phones get phone rows; every other URI, such as the contacts
            // list, gets the three contacts below.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Expects a selection and at least one argument. A selection starting with
                // CONTACT_ID filters by contact id and anything else by number: args {"1"} gives
                // 111 and 112, and a number "222" gives Bob's row.
                int column = selection.startsWith(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? 0 : 1;
                for (String[] row : new String[][]{{"1", "111"}, {"1", "112"}, {"2", "222"}}) {
                    if (row[column].equals(args[0])) phones.addRow(row);
                }
                return phones;
            }
            // Projection, selection and sort order are ignored: the same three contacts come back
            // every time, and Carl has HAS_PHONE_NUMBER 0.
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[]{"1", "Anna", 1});
            contacts.addRow(new Object[]{"2", "Bob", 1});
            contacts.addRow(new Object[]{"3", "Carl", 0});
            return contacts;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only records the call and reports one row changed; args[0] is taken as the contact
            // id.
            updated = values;
            updatedId = args[0];
            return 1;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedContactGetsTheRingtone() throws Exception {
        // Registers the provider under com.android.contacts, the contacts authority, so the app's
        // contact queries and updates reach Contacts.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // Both permissions are granted, so the app's permission checks pass without a prompt.
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        download();
        tapMenu(0);
        // Index 2 is the contact button, tapped after download() and after the menu has been
        // opened.
        tapMenu(2);
        Intent contactIntent = shadowOf(player).getNextStartedActivity();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, contactIntent).setup().get();
        RecyclerView rows = contacts.findViewById(R.id.rc_contact);
        // The counts fit one row per number: Anna's two and Bob's one, with Carl left out for
        // having none.
        assertEquals(3, rows.getAdapter().getItemCount());
        ((EditText) contacts.findViewById(R.id.edt_search)).setText("AN");
        // "AN" keeps only Anna's two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Idled so the filtered list is laid out again before its child 1 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(1).performClick();

        Intent result = shadowOf(contacts).getResultIntent();
        // Row 1 is Anna's second number; the chosen ItemContact comes back under the "position"
        // key.
        assertEquals("112", ((ItemContact) result.getParcelableExtra("position")).getPhone());
        shadowOf(player).receiveResult(contactIntent, shadowOf(contacts).getResultCode(), result);
        // The player must then update contact id 1, Anna, with a CUSTOM_RINGTONE value; the value
        // itself is not checked.
        assertEquals("1", Contacts.updatedId);
        assertNotNull(Contacts.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }
}
