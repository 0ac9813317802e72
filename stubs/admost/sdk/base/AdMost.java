// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk.base;

import android.app.Activity;

import java.util.Locale;

import admost.sdk.listener.AdMostInitListener;

/** SDK entry point. Init needs no server here, so it completes at once and tells the listener. */
public class AdMost {
    /** Error code a load gets when no ad network stands behind this SDK to fill it. */
    public static final int AD_ERROR_NO_FILL = 400;

    private static final String VERSION = "0.0.0-standin";
    private static final AdMost INSTANCE = new AdMost();

    private volatile AdMostConfiguration configuration;
    private volatile Activity launcherActivity;

    private AdMost() {
    }

    public static AdMost getInstance() {
        return INSTANCE;
    }

    public void init(AdMostConfiguration configuration, AdMostInitListener listener) {
        this.configuration = configuration;
        if (configuration != null && configuration.activity != null && launcherActivity == null) {
            launcherActivity = configuration.activity;
        }
        if (listener != null) {
            listener.onInitCompleted();
        }
    }

    public void setLauncherActivity(Activity activity) {
        this.launcherActivity = activity;
    }

    public Activity getActivity() {
        return launcherActivity;
    }

    public String getVersion() {
        return VERSION;
    }

    /** Country code of the device's locale, as far as it is known. */
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
