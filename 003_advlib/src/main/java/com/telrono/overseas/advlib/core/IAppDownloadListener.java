package com.telrono.overseas.advlib.core;

import androidx.annotation.Keep;

/**
 * Download progress of an app download ad, for the host. Sizes are in bytes.
 */
@Keep
public interface IAppDownloadListener {

    void onDownloadActive(long currentBytes, long totalBytes, String appName);

    void onDownloadPaused(long currentBytes, long totalBytes, String appName);

    void onDownloadFailed();

    void onDownloadCompleted(String appName);

    void onInstalled(String appName);
}
