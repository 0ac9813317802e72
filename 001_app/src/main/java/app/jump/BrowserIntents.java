/*
 * Builds the intents that open ADBrowser for an ad and starts them. Every builder puts the
 * serialized ad under "datamodel" and its clicked state. The pm-install, pm-launch and surfing
 * intents extend buildIntent, while buildActionIntent is a separate form used for H5 pages.
 * BrowserJumper wraps one builder: a jump... method stores the intent, context and ad, and jump()
 * starts the activity. A jump... call must therefore come first, or jump() does nothing.
 */
package app.jump;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.ui.front.ADBrowser;

public class BrowserIntents {
    public static final int REQUEST_CODE = 64206;

    private BrowserIntents() {
    }

    /**
     * Builds the ADBrowser intent with the ad serialized under "datamodel"; "iclicashsid" is added
     * only for a non-empty searchId.
     */
    public static Intent buildIntent(@NonNull Context context, @NonNull AdsObject adsObject, String searchId) {
        Intent intent = new Intent(context, ADBrowser.class);
        // clickTime is the wall-clock time in milliseconds at which the intent is built, not the
        // time the activity starts.
        intent.putExtra("clickTime", System.currentTimeMillis());
        intent.putExtra("datamodel", adsObject.toBinderHappy());
        intent.putExtra("playType", adsObject.getPlayType());
        intent.putExtra("mHaveClicked", adsObject.ismHaveClicked());
        if (!TextUtils.isEmpty(searchId)) {
            intent.putExtra("iclicashsid", searchId);
        }
        // A fixed flag is set only when the context is not an Activity. setFlags replaces any
        // earlier flags, which is why it comes before addFlags merges in the ad's own flag.
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        int intentFlag = adsObject.getIntentFlag();
        // An intent flag of 0 means the ad asks for nothing extra. Otherwise its bits are OR-ed
        // onto the existing flags, so a non-Activity context keeps the fixed flag and also gains
        // the ad's bits.
        if (intentFlag != 0) {
            intent.addFlags(intentFlag);
        }
        return intent;
    }

    /**
     * Unlike buildIntent, this puts no clickTime, playType or "iclicashsid", always sets
     * isAutoDownload to false and uses action as the intent action.
     */
    public static Intent buildActionIntent(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull String action, boolean jumpToMore) {
        Intent intent = new Intent(context, ADBrowser.class);
        intent.putExtra("datamodel", adsObject.toBinderHappy());
        intent.putExtra("isAutoDownload", false);
        intent.putExtra("isJumpToMore", jumpToMore);
        intent.putExtra("mHaveClicked", adsObject.ismHaveClicked());
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        int intentFlag = adsObject.getIntentFlag();
        if (intentFlag != 0) {
            intent.addFlags(intentFlag);
        }
        // Through jumpToH5, this action string is the page URL.
        intent.setAction(action);
        return intent;
    }

    /**
     * Same as buildIntent plus a "pminstall" command and the package path in packagePath.
     */
    public static Intent pmInstallIntent(@NonNull Context context, @NonNull AdsObject adsObject, String searchId, @NonNull String packagePath) {
        Intent buildIntent = buildIntent(context, adsObject, searchId);
        buildIntent.putExtra("cmd", "pminstall");
        buildIntent.putExtra("package_path", packagePath);
        return buildIntent;
    }

    /**
     * Same as buildIntent plus a "pmlaunch" command and the package name in packageName.
     */
    public static Intent pmLaunchIntent(@NonNull Context context, @NonNull AdsObject adsObject, String searchId, @NonNull String packageName) {
        Intent buildIntent = buildIntent(context, adsObject, searchId);
        buildIntent.putExtra("cmd", "pmlaunch");
        buildIntent.putExtra("pm_launch_pkg_name", packageName);
        return buildIntent;
    }

    /**
     * The target in targetUrl is carried as the intent action, not as data.
     */
    public static Intent surfingIntent(@NonNull Context context, @NonNull AdsObject adsObject, String searchId, @NonNull String targetUrl) {
        Intent buildIntent = buildIntent(context, adsObject, searchId);
        buildIntent.setAction(targetUrl);
        return buildIntent;
    }

    public static class BrowserJumper {
        /**
         * All three are set together by every jump... method and stay null until one is called; a
         * later call replaces the earlier intent.
         */
        private AdsObject adsObject;
        private Context context = null;
        private Intent intent = null;

        /**
         * Builds a plain ADBrowser intent with no command or target. Like the other jump...
         * methods, it returns this so that jump() can be chained.
         */
        public BrowserJumper jumpUniversal(@NonNull Context context, @NonNull AdsObject adsObject, String searchId) {
            this.intent = BrowserIntents.buildIntent(context, adsObject, searchId);
            this.context = context;
            this.adsObject = adsObject;
            return this;
        }

        public BrowserJumper jumpPmInstall(@NonNull Context context, @NonNull AdsObject adsObject, String searchId, @NonNull String packagePath) {
            this.intent = BrowserIntents.pmInstallIntent(context, adsObject, searchId, packagePath);
            this.context = context;
            this.adsObject = adsObject;
            return this;
        }

        public BrowserJumper jumpLauncher(@NonNull Context context, @NonNull AdsObject adsObject, String searchId, @NonNull String packageName) {
            this.intent = BrowserIntents.pmLaunchIntent(context, adsObject, searchId, packageName);
            this.context = context;
            this.adsObject = adsObject;
            return this;
        }

        public BrowserJumper jumpSurfing(@NonNull Context context, @NonNull AdsObject adsObject, String searchId, @NonNull String targetUrl) {
            this.intent = BrowserIntents.surfingIntent(context, adsObject, searchId, targetUrl);
            this.context = context;
            this.adsObject = adsObject;
            return this;
        }

        /**
         * Uses buildActionIntent with isJumpToMore set to true, so the given url becomes the
         * intent action.
         */
        public BrowserJumper jumpToH5(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull String url) {
            this.intent = BrowserIntents.buildActionIntent(context, adsObject, url, true);
            this.context = context;
            this.adsObject = adsObject;
            return this;
        }

        /**
         * Does nothing when no jump... method has been called. Failures are reported, never
         * thrown: a missing activity and any other throwable each go to BugReporter under their
         * own key.
         */
        public void jump() {
            try {
                if (this.intent != null) {
                    this.context.startActivity(this.intent);
                    // overridePendingTransition needs an Activity and must follow startActivity.
                    // The fade is applied only for ads that have the experiment feature "100169".
                    if ((this.context instanceof Activity) && this.adsObject != null && this.adsObject.hasExpFeature("100169")) {
                        ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                BugReporter.report(this, "exp_ADBrowserHelper_jump1", e);
            } catch (Throwable th) {
                th.printStackTrace();
                BugReporter.report(this, "exp_ADBrowserHelper_jump2", th);
            }
        }

        /**
         * Returns the intent built by the last jump... call, the same object that jump() starts;
         * it is null before any such call.
         */
        public Intent getIntent() {
            return this.intent;
        }
    }
}
