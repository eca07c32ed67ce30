/*
 * Stand-in for the com.yolo.downloadmanager library, which no registry serves: written from its
 * callers, it downloads for real over HTTP.
 */
package com.yolo.downloadmanager;

public interface ProgressListener {
    /** A whole-number percentage, "100" once the file is written. */
    void onProgress(String progress);

    void onFinished();
}
