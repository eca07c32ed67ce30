/*
 * Stores two ringtone lists, downloads and favourites, as JSON arrays written by Gson into files
 * under the app's files directory. Every public method first reads the whole file through
 * getRingtoneFromDatabase and works on that in-memory list. Methods that change a list then write
 * all of it back through save, so nothing is cached between calls. Membership is decided by
 * indexOf, which compares ids only, so two ringtones with the same id but different titles count
 * as one entry.
 */
package com.priberio.ringtone.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberio.ringtone.model.Ringtone;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists of ringtones as JSON files in the app's private storage, one file per list:
 * "downloaded.txt" and "favorite.txt". Entries are matched by ringtone id.
 */
public class DatabaseHelper {
    private static final String DOWNLOADED = "downloaded.txt";
    private static final String FAVORITE = "favorite.txt";
    /**
     * The TypeToken keeps the generic element type List<Ringtone> that Gson needs to build
     * Ringtone objects; a plain List.class would lose it.
     */
    private static final Type LIST_TYPE = new TypeToken<List<Ringtone>>() {
    }.getType();

    /**
     * The entries in the order added, or an empty list when the file does not exist yet.
     */
    public static List<Ringtone> getRingtoneFromDatabase(Context context, String file) {
        File f = new File(context.getFilesDir(), file);
        List<Ringtone> list = null;
        if (f.exists()) {
            try (Reader reader = new FileReader(f)) {
                // An empty file makes Gson return null, which the return below turns into an empty
                // list. Read errors are printed and give the same empty list. Only IOException is
                // caught, so malformed JSON makes Gson throw to the caller.
                list = new Gson().fromJson(reader, LIST_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<Ringtone>() : list;
    }

    /**
     * Appends the ringtone unless the file already holds its id.
     */
    public static void addRingtoneToDatabase(Context context, String file, Ringtone ringtone) {
        List<Ringtone> list = getRingtoneFromDatabase(context, file);
        // Duplicates are checked by id: adding id 7 a second time leaves the file unchanged and
        // keeps the first entry's fields.
        if (indexOf(list, ringtone) >= 0) return;
        list.add(ringtone);
        save(context, file, list);
    }

    public static boolean isDownloaded(Context context, Ringtone ringtone) {
        return indexOf(getRingtoneFromDatabase(context, DOWNLOADED), ringtone) >= 0;
    }

    public static boolean isFavorite(Context context, Ringtone ringtone) {
        return indexOf(getRingtoneFromDatabase(context, FAVORITE), ringtone) >= 0;
    }

    public static void removeFavorite(Context context, Ringtone ringtone) {
        List<Ringtone> list = getRingtoneFromDatabase(context, FAVORITE);
        int index = indexOf(list, ringtone);
        if (index < 0) return;
        list.remove(index);
        save(context, FAVORITE, list);
    }

    /**
     * A linear scan that returns the position of the first entry with the same id, or -1 when none
     * matches.
     */
    private static int indexOf(List<Ringtone> list, Ringtone ringtone) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == ringtone.getId()) return i;
        }
        return -1;
    }

    private static void save(Context context, String file, List<Ringtone> list) {
        // FileWriter truncates the file, so the saved list fully replaces the old contents and
        // callers must pass the whole list. Write errors are printed and not passed on to the
        // caller.
        try (Writer writer = new FileWriter(new File(context.getFilesDir(), file))) {
            new Gson().toJson(list, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
