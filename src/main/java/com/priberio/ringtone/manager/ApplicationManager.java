/*
 * Helpers for screen-level actions: one shared progress dialog, opening the player screen, and
 * installing a downloaded ringtone as a system default or as a contact's ringtone. Both ringtone
 * setters go through addToMediaStore, which inserts a new audio entry and copies the downloaded
 * file into it. The setter then hands that entry's content Uri to the system setting or to the
 * contact row. The downloaded file must already exist under Const.FILE_PATH with the name
 * addToMediaStore builds, otherwise the copy throws IOException to the caller.
 */
package com.priberio.ringtone.manager;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.priberio.ringtone.model.ItemContact;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.view.activity.PlayRingtoneActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApplicationManager {
    /**
     * The single dialog reference; it is static, so showDialog and dismissDialog called from any
     * screen act on the same one.
     */
    private static ProgressDialog dialog;

    /**
     * Shows one modal progress dialog, closing any earlier one.
     */
    public static void showDialog(Context context, String message) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // The reference is cleared even when the dialog was not showing, so a second dismissDialog
        // does nothing.
        dialog = null;
    }

    public static void showRingtone(Context context, Ringtone ringtone) {
        Intent intent = new Intent(context, PlayRingtoneActivity.class);
        // The Ringtone travels as a Serializable extra under the key "ringtones", which the player
        // screen must read with the same key.
        intent.putExtra("ringtones", ringtone);
        context.startActivity(intent);
    }

    /**
     * Makes the downloaded ringtone the phone's default sound of the given RingtoneManager type.
     * Without the WRITE_SETTINGS grant it opens the screen that grants it instead.
     */
    public static void setRingTone(Context context, int type, Ringtone ringtone) throws IOException {
        // When the grant is missing, the method opens the grant screen and changes nothing, so the
        // caller has to run it again after the user allows it.
        if (!Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())));
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, type, addToMediaStore(context, type, ringtone));
        Toast.makeText(context, ringtone.getTitle() + " is set", Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives the contact that owns the picked phone number the downloaded ringtone.
     */
    public static void setContactRingTone(Context context, ItemContact itemContact, Ringtone ringtone) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // The contact id is found by an exact match on the phone number string, so a number stored
        // with different formatting finds no row and nothing is changed.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{itemContact.getPhone()}, null);
        if (cursor == null) return;
        // Only the first matching row is used, even when several contacts share the number.
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                    addToMediaStore(context, RingtoneManager.TYPE_RINGTONE, ringtone).toString());
            resolver.update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + " = ?", new String[]{cursor.getString(0)});
            Toast.makeText(context, ringtone.getTitle() + " is set for " + itemContact.getName(), Toast.LENGTH_SHORT).show();
        }
        cursor.close();
    }

    /**
     * Copies the downloaded file into the media store as a sound of the given type.
     */
    private static Uri addToMediaStore(Context context, int type, Ringtone ringtone) throws IOException {
        // Example: title "Bell" and id 7 give "Bell_id=7.mp3". That name is used both for the new
        // media entry and for the downloaded file read below.
        String fileName = ringtone.getTitle() + "_id=" + ringtone.getId() + ".mp3";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        // Exactly one of these three flags is true for the three RingtoneManager types; any other
        // type leaves all three false.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        ContentResolver resolver = context.getContentResolver();
        // Each call inserts a new row, so setting the same ringtone twice creates two media
        // entries.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(Const.FILE_PATH + fileName);
             OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
        }
        return uri;
    }
}
