/*
 * Robolectric tests for DatabaseHelper that use the test application's files directory. The first
 * test expects no favourites file to be present; the second shows that ids, not titles, decide
 * duplicates.
 */
package com.priberio.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.model.Ringtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noFileYetGivesAnEmptyList() {
        assertTrue(DatabaseHelper.getRingtoneFromDatabase(context, "favorite.txt").isEmpty());
    }

    @Test
    public void theSameIdIsKeptOnce() {
        Gson gson = new Gson();
        // Gson builds the model straight from JSON. Its lenient parsing of strings accepts the
        // unquoted keys and single quotes here.
        DatabaseHelper.addRingtoneToDatabase(context, "downloaded.txt", gson.fromJson("{id: 7, title: 'a'}", Ringtone.class));
        DatabaseHelper.addRingtoneToDatabase(context, "downloaded.txt", gson.fromJson("{id: 7, title: 'b'}", Ringtone.class));
        // The second add finds id 7 already stored and returns without saving, so one entry
        // remains.
        assertEquals(1, DatabaseHelper.getRingtoneFromDatabase(context, "downloaded.txt").size());
    }
}
