/*
 * Constants shared by the download, playback and networking code: where downloaded ringtones live
 * and which server the API client talks to.
 */
package com.priberio.ringtone.manager;

import android.os.Environment;

public class Const {
    /**
     * Folder of the downloaded ringtones: DownloadManager saves into external storage plus the
     * "/ringtones_us" folder the callers pass.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/ringtones_us/";

    /**
     * The API server's address. The system property "ringtone.api" sets it.
     */
    public static final String BASE_URL = System.getProperty("ringtone.api", "http://localhost:8080/");
}
