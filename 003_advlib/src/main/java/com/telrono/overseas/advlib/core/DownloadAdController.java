package com.telrono.overseas.advlib.core;

import androidx.annotation.Keep;

/**
 * Lets the host control the download of an app download ad: pause / resume it, or cancel it.
 */
@Keep
public abstract class DownloadAdController {

    /**
     * Pauses a running download, or resumes a paused one.
     */
    public abstract void changeDownloadStatus();

    public abstract void cancelDownload();
}
