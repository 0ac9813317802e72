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
     * only for a non-empty str.
     */
    public static Intent buildIntent(@NonNull Context context, @NonNull AdsObject adsObject, String str) {
        Intent intent = new Intent(context, ADBrowser.class);
        intent.putExtra("clickTime", System.currentTimeMillis());
        intent.putExtra("datamodel", adsObject.toBinderHappy());
        intent.putExtra("playType", adsObject.getPlayType());
        intent.putExtra("mHaveClicked", adsObject.ismHaveClicked());
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra("iclicashsid", str);
        }
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when starting an activity from a
        // non-Activity context. setFlags must come before the ad's flags are added, or it would
        // wipe them.
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        int intentFlag = adsObject.getIntentFlag();
        if (intentFlag != 0) {
            intent.addFlags(intentFlag);
        }
        return intent;
    }

    /**
     * Unlike buildIntent, this puts no clickTime, playType or "iclicashsid", always sets
     * isAutoDownload to false and uses str as the intent action.
     */
    public static Intent buildActionIntent(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull String str, boolean z) {
        Intent intent = new Intent(context, ADBrowser.class);
        intent.putExtra("datamodel", adsObject.toBinderHappy());
        intent.putExtra("isAutoDownload", false);
        intent.putExtra("isJumpToMore", z);
        intent.putExtra("mHaveClicked", adsObject.ismHaveClicked());
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        int intentFlag = adsObject.getIntentFlag();
        if (intentFlag != 0) {
            intent.addFlags(intentFlag);
        }
        intent.setAction(str);
        return intent;
    }

    /**
     * Same as buildIntent plus a "pminstall" command and the package path in str2.
     */
    public static Intent pmInstallIntent(@NonNull Context context, @NonNull AdsObject adsObject, String str, @NonNull String str2) {
        Intent buildIntent = buildIntent(context, adsObject, str);
        buildIntent.putExtra("cmd", "pminstall");
        buildIntent.putExtra("package_path", str2);
        return buildIntent;
    }

    /**
     * Same as buildIntent plus a "pmlaunch" command and the package name in str2.
     */
    public static Intent pmLaunchIntent(@NonNull Context context, @NonNull AdsObject adsObject, String str, @NonNull String str2) {
        Intent buildIntent = buildIntent(context, adsObject, str);
        buildIntent.putExtra("cmd", "pmlaunch");
        buildIntent.putExtra("pm_launch_pkg_name", str2);
        return buildIntent;
    }

    /**
     * The target in str2 is carried as the intent action, not as data.
     */
    public static Intent surfingIntent(@NonNull Context context, @NonNull AdsObject adsObject, String str, @NonNull String str2) {
        Intent buildIntent = buildIntent(context, adsObject, str);
        buildIntent.setAction(str2);
        return buildIntent;
    }

    /**
     * Holds one pending intent; each jump* call replaces the intent, context and ad from any
     * earlier call.
     */
    public static class BrowserJumper {
        private AdsObject adsObject;
        private Context context = null;
        private Intent intent = null;

        public BrowserJumper jumpUniversal(@NonNull Context context2, @NonNull AdsObject adsObject2, String str) {
            this.intent = BrowserIntents.buildIntent(context2, adsObject2, str);
            this.context = context2;
            this.adsObject = adsObject2;
            return this;
        }

        public BrowserJumper jumpPmInstall(@NonNull Context context2, @NonNull AdsObject adsObject2, String str, @NonNull String str2) {
            this.intent = BrowserIntents.pmInstallIntent(context2, adsObject2, str, str2);
            this.context = context2;
            this.adsObject = adsObject2;
            return this;
        }

        public BrowserJumper jumpLauncher(@NonNull Context context2, @NonNull AdsObject adsObject2, String str, @NonNull String str2) {
            this.intent = BrowserIntents.pmLaunchIntent(context2, adsObject2, str, str2);
            this.context = context2;
            this.adsObject = adsObject2;
            return this;
        }

        public BrowserJumper jumpSurfing(@NonNull Context context2, @NonNull AdsObject adsObject2, String str, @NonNull String str2) {
            this.intent = BrowserIntents.surfingIntent(context2, adsObject2, str, str2);
            this.context = context2;
            this.adsObject = adsObject2;
            return this;
        }

        public BrowserJumper jumpToH5(@NonNull Context context2, @NonNull AdsObject adsObject2, @NonNull String str) {
            this.intent = BrowserIntents.buildActionIntent(context2, adsObject2, str, true);
            this.context = context2;
            this.adsObject = adsObject2;
            return this;
        }

        /**
         * Does nothing if no jump* method was called. Failures are reported and swallowed, never
         * thrown to the caller.
         */
        public void jump() {
            try {
                if (this.intent != null) {
                    this.context.startActivity(this.intent);
                    // The fade transition applies only when the context is an Activity and the ad
                    // has experiment feature "100169".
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

        public Intent getIntent() {
            return this.intent;
        }
    }
}
