// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

/** App details of a download ad, supplied by the adapter. */
public abstract class ATAdAppInfo {
    public abstract String getPublisher();

    public abstract long getAppSize();

    public abstract String getAppDownloadCount();

    public abstract String getAppVersion();

    public abstract String getAppPrivacyUrl();

    public abstract String getAppPermissonUrl();

    public abstract String getAppName();

    public abstract String getAppPackageName();
}
