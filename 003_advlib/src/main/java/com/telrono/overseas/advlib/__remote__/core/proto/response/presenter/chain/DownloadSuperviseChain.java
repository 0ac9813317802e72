/*
 * Decides whether to show a download supervision dialog for an ad and, if so, shows it; handle()
 * returns true only when the dialog was shown. There are two paths through handle(). In post-event
 * mode it builds and shows the dialog straight away. Otherwise it first gives up when experiment
 * 822775 is active or the app is already installed. It then registers the dialog, binds it to the
 * listener tag, shows it and reports a click. createDialogRef may swap the stored context for the
 * tracked current activity, and that swap stays in the field for later calls.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base.AdPresenterBase;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog.DownloadSuperviseDialog;
import com.telrono.overseas.advlib.__remote__.ui.behavior.event.DialogDismissRegistry;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressDialog;
import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.ui.incite.LifecycleDialog;

import java.lang.ref.WeakReference;

/**
 * 下载监管
 *
 */
public class DownloadSuperviseChain extends AdPresenterBase {
    /**
     * handle() checks only for MODE_POST_EVENT. Every mode value is also written into the ad stash
     * under "dialogFlag" when a dialog is built.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_DIRECT = 1;
    public static final int MODE_POST_EVENT = 2;

    /**
     * This tag is passed to bindDownloadListener. Only the package-private constructor sets it, so
     * it stays null when the public constructor is used.
     */
    private String listenerTag;
    private DownloadBar element;

    private int mode = MODE_DEFAULT;
    /**
     * The dialog is held weakly, so this presenter does not keep it alive. Each path checks get()
     * before using it.
     */
    private WeakReference<ProgressDialog> dialogRef;

    /**
     * This constructor leaves mode at MODE_DEFAULT and does not set adsObject. handle() returns
     * false while adsObject is null.
     */
    DownloadSuperviseChain(Context context, DownloadBar element, String tag) {
        this.context = context;
        this.listenerTag = tag;
        this.element = element;
    }

    /**
     * With this constructor, listenerTag and element stay null.
     */
    public DownloadSuperviseChain(Context context, AdsObject adsObject, int mode) {
        this.context = context;
        this.adsObject = adsObject;
        this.mode = mode;
    }

    /**
     * Returns null when no themed context can be found or when building the dialog throws. A
     * context that is not a ContextThemeWrapper, such as an application context, is replaced by
     * the current activity, because the dialog is only built on a themed context.
     */
    private WeakReference<ProgressDialog> createDialogRef() {
        try {
            adsObject.putStash("dialogFlag", mode);
            if (!(context instanceof ContextThemeWrapper)) {
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                if (activity != null) {
                    context = activity;
                }
            }
            if (context instanceof ContextThemeWrapper) {
                ProgressDialog dialog = new DownloadSuperviseDialog(context, adsObject);
                dialogRef = new WeakReference<>(dialog);
                return dialogRef;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean handle() {
        if (adsObject == null) {
            return false;
        }
        try {
            // The post-event path skips the experiment check, the install check, dismiss
            // registration, listener binding and click reporting. It clears the stash flag
            // "isPostEvent" before showing.
            if (mode == MODE_POST_EVENT) {
                dialogRef = createDialogRef();
                if (dialogRef == null || dialogRef.get() == null) {
                    return false;
                }
                // Shows only when the context is a live Activity or any themed context.
                if ((!(context instanceof Activity) || !AndroidUtils.isActivityAlive((Activity) context)) && !(context instanceof ContextThemeWrapper)) {
                    return false;
                }
                adsObject.putStash("isPostEvent", false);
                ((LifecycleDialog) dialogRef.get()).show();

                return true;

            }
            // When experiment 822775 is on, this presenter declines. PrivacyCheck.checkNoPrivacy
            // acts only under the same flag.
            if (hasExpFeature("822775")) {
                return false;
            }
            // There is no supervision dialog for a package that is already installed.
            if (AppUtils.isAppInstalled(context, adsObject.getPackageName())) {
                return false;
            }
            dialogRef = createDialogRef();
            if (dialogRef == null) {
                return false;
            }
            ProgressDialog dialog = dialogRef.get();
            if (dialog == null) {
                return false;
            }
            // The dialog is registered and bound before it is shown. If the cast to
            // LifecycleDialog fails, the exception is caught and the method returns false.
            DialogDismissRegistry.registerDialog(dialog);
            dialogRef.get().bindDownloadListener(listenerTag);

            if ((!(context instanceof Activity) || !AndroidUtils.isActivityAlive((Activity) context)) && !(context instanceof ContextThemeWrapper)) {
                return false;
            }
            ((LifecycleDialog) dialogRef.get()).show();
            // The click is reported only on the non-post-event path, and only after show()
            // returns.
            ClickReporter.reportDownloadClick(adsObject, "click_supervisedialog");
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
