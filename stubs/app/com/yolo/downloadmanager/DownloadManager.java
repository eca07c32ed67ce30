/*
 * Stand-in for the com.yolo.downloadmanager library, which no registry serves: written from its
 * callers, it downloads for real over HTTP.
 */
package com.yolo.downloadmanager;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * execute(url, fileName, extension, folder) saves the URL to external storage + folder + "/" +
 * fileName + extension. onFinished() follows a complete file, also when the task was cancelled
 * after its "100".
 */
public class DownloadManager extends AsyncTask<String, String, String> {
    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        File file = new File(Environment.getExternalStorageDirectory() + params[3] + "/" + params[1] + params[2]);
        file.getParentFile().mkdirs();
        try {
            URLConnection connection = new URL(params[0]).openConnection();
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long written = 0;
                long percent = 0;
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    written += count;
                    if (length > 0 && written * 100 / length > percent && written < length) {
                        percent = written * 100 / length;
                        publishProgress(String.valueOf(percent));
                    }
                }
            }
            publishProgress("100");
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null) listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        finished(path);
    }

    @Override
    protected void onCancelled(String path) {
        finished(path);
    }

    private void finished(String path) {
        if (path != null && listener != null) listener.onFinished();
    }
}
