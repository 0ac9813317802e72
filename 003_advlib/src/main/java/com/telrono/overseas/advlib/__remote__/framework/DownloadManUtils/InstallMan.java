/*
 * Starts the system install flow for a downloaded APK, or opens the app when it is already
 * installed. A caller gets an instance from create(), sets context, ad and file path through the
 * chained setters, then calls installDefault, performInstall or installOrLaunch. Installing builds
 * an intent through BrowserJumper, tags it with a FromType code and starts it from the stored
 * context, recording a download start for the ad first.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.jump.BrowserIntents.BrowserJumper;

public class InstallMan {
    private AdsObject adsObject;
    private Context context;
    private String filePath;
    private String packageName;
    /**
     * installDefault passes this value, FROM_DEFAULT (0). FROM_DOWNLOAD_COMPLETE (3) and
     * FROM_RETRY (5) are other codes callers can pass to performInstall.
     */
    private int defaultFromType = FROM_DEFAULT;
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_DOWNLOAD_COMPLETE = 3;
    public static final int FROM_RETRY= 5;

    public enum InstallManAttr {
        FROM_DOWNLOADED_APK;
    }
    /**
     * addAttr appends without checking, so the same attribute can appear more than once.
     */
    private List<InstallManAttr> attrs = new ArrayList<>();



    private InstallMan() {
    }

    public static InstallMan create() {
        return new InstallMan();
    }


    public void addAttr(InstallManAttr attr) {
        attrs.add(attr);
    }

    public InstallMan setContext(@NonNull Context context) {
        this.context = context;
        return this;
    }

    public InstallMan setAdsObject(@NonNull AdsObject adsObject) {
        this.adsObject = adsObject;
        return this;
    }

    public InstallMan setFilePath(@NonNull String filePath) {
        this.filePath = filePath;
        return this;
    }

    public InstallMan setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
        return this;
    }

    public boolean installDefault() {
        return performInstall(defaultFromType);
    }

    public boolean performInstall(int fromtype) {
        try {
            Intent intent = buildInstallIntent(fromtype);
            // A null intent means the file at filePath does not exist.
            if (intent == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            BugReporter.report(this, "exp_InstallMan_performInstall", ignored);
        }

        return false;
    }

    public boolean installOrLaunch() {
        if (AppUtils.isApkAppInstalled(context, filePath)) {
            return launchInstalledApp();
        } else {
            return installDefault();
        }
    }




    public boolean launchInstalledApp() {
        if (null == context || TextUtils.isEmpty(filePath)) {
            return false;
        }
        // The package comes from the APK at filePath; the packageName field is not used here.
        String packageName = AppUtils.getApkPackageName(context, filePath);
        Intent intent = AppUtils.getLaunchIntent(context, packageName);
        if (null != intent) {
            ClickReporter.reportOpenApp(context, adsObject);
            context.startActivity(intent);
            return true;
        }
        return false;
    }


    public AdsObject getAdsObject() {
        return adsObject;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public Intent buildInstallIntent(int fromType) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // Runs on every call that reaches this point, before the intent is built, so a direct call
        // to this method also records a download start.
        ClickReporter.recordDownloadStart(adsObject);
        Intent intent = new BrowserJumper().jumpPmInstall(context, adsObject, null, filePath).getIntent();
        intent.putExtra("FromType", fromType);
        return intent;
    }

}
