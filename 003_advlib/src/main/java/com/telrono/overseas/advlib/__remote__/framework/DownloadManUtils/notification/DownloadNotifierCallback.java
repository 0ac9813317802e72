/*
 * Contract between the download code and its notification: progress and lifecycle callbacks go in,
 * and DownloadActionReceiver reads back the state and the download manager.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification;

import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;

import java.io.File;

public interface DownloadNotifierCallback {

    /**
     * Values returned by getState, which the receiver switches on; 0 is not among them.
     */
    int STATE_PENDING = 1;
    int STATE_DOWNLOADING = 2;
    int STATE_ERROR = 3;
    int STATE_CANCELLED = 4;
    int STATE_INSTALLED = 5;
    int STATE_PAUSED = 6;
    int STATE_DOWNLOADED = 7;

    void onDownloadStart(String referId, String appName);
    void onProgress(int progress, long currentSize, long totalSize);
    void onDownloadComplete(File file);
    void onConnectionError();
    void cancel();
    void onInstalled(String packageName);
    void onPause();

    int getState();

    AdDownloadManager getDownloadMan();
    void setDownloadMan(AdDownloadManager downloadMan);

    void setDownloadKey(String downloadKey);
}
