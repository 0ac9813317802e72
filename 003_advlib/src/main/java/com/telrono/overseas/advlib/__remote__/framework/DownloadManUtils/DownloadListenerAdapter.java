/*
 * Forwards download callbacks from DownloadManListener to an IAppDownloadListener held only
 * through a SoftReference. Progress, pause, finish and install events are tagged with the app name
 * read once at construction. Each forward runs only while the reference is non-null and its
 * listener has not been cleared. Queue, connection and cancel events are dropped, and finish,
 * interruption and install run the superclass handling before forwarding.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.core.IAppDownloadListener;

import java.lang.ref.SoftReference;
import java.util.Objects;

public class DownloadListenerAdapter extends DownloadManListener {
    protected SoftReference<IAppDownloadListener> listenerRef;
    protected String appName;
    public static final int REQUEST_CODE = 2084820700;

    public DownloadListenerAdapter(AdsObject object, SoftReference<IAppDownloadListener> listenerRef) {
        // The superclass gets the ad but null for its other two arguments.
        super(object, null, null);
        this.listenerRef = listenerRef;
        this.appName = object.getAppName();
    }


    @Override
    public void onDownloadQueue() {
    }

    @Override
    public void onCreateConnection() {
    }

    @Override
    public void onProgressChanged(String[] args, long c, long t) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onDownloadActive(c, t, appName);

        }


    }

    @Override
    public void onDownloadFinished(String[] strings) {
        super.onDownloadFinished(strings);
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onDownloadCompleted(appName);

        }
    }

    @Override
    public void onDownloadPause(long c, long t) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onDownloadPaused(c, t, appName);

        }
    }

    @Override
    public void onDownloadInterruptted(String[] strings) {
        super.onDownloadInterruptted(strings);
        if (listenerRef != null && listenerRef.get() != null) {
            // The failure callback carries no app name or progress values.
            listenerRef.get().onDownloadFailed();

        }
    }

    @Override
    public void onDownloadCancel() {
    }

    @Override
    public void onTargetApkInstalled() {
        super.onTargetApkInstalled();
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onInstalled(appName);

        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadListenerAdapter that = (DownloadListenerAdapter) o;
        // SoftReference keeps Object's identity equals, so two adapters are equal only when they
        // share the same reference object. Separate references to one listener compare unequal.
        return Objects.equals(listenerRef, that.listenerRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(listenerRef);
    }
}
