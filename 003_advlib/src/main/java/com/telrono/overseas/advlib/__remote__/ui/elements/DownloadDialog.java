/*
 * Shows a download prompt dialog whose layout comes from a cached JSON style, wiring its close
 * button, prompt text and download bar to the ad's download. The constructor looks the style up by
 * getDialogKey and only then sets content and runs initView. With no cached style, the dialog
 * stays empty and downloadBar stays null. bindDownloadListener attaches a DownloadManListener to
 * the ad's download manager so progress reaches the bar, and onStop detaches it.
 * WeakDownloadListener relays a newly created InstallMan through weak references.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadManListener;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;

import java.lang.ref.WeakReference;
import java.util.Observable;

public class DownloadDialog extends ProgressDialog {

    private DownloadBar2 downloadBar;
    protected AdsObject adsObject;
    private AdDownloadManager downloadMan;
    private DownloadManListener progressListener;

    /**
     * Holds its targets weakly, so a pending download callback does not keep the bar, ad or
     * indicator reachable. Each use checks both the reference and its referent, and skips a target
     * that is gone.
     */
    public static class WeakDownloadListener  implements DownloadManListener.InstallCallback {

        public WeakReference<DownloadBar> dialogRef;
        public WeakReference<AdsObject> adsObjectRef;
        public WeakReference<IProgressIndicator> indicatorRef;

        public WeakDownloadListener(DownloadBar dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        public WeakDownloadListener(DownloadBar dialog, AdsObject adsObject) {
            this.dialogRef = new WeakReference<>(dialog);
            this.adsObjectRef = new WeakReference<>(adsObject);
        }

        public void setProgressIndicatorWeakReference(IProgressIndicator mIndicator) {
            this.indicatorRef = new WeakReference<>(mIndicator);
        }

        /**
         * Returns null until setProgressIndicatorWeakReference has been called, and again once
         * that indicator has been collected.
         */
        @Override
        public IProgressIndicator getProgressIndicator() {
            IProgressIndicator result = null;
            if (null != indicatorRef && null != indicatorRef.get()) {
                result = indicatorRef.get();
            }
            return result;
        }

        @Override
        public void onInstallManSpawned(InstallMan manInstance) {
            if (null != manInstance && null != adsObjectRef && null != adsObjectRef.get())
                adsObjectRef.get().setmInstallMan(manInstance);

            if (null != manInstance && null != dialogRef && null != dialogRef.get())
                dialogRef.get().setInstallMan(manInstance);
        }
    }

    public DownloadDialog(@NonNull Context context, AdsObject adsObject) {
        super(context);
        this.adsObject = adsObject;
        Window dialogWindow = this.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        BannerViewBuilder bannerViewBuilder = new BannerViewBuilder(context, adsObject, null);
        JsonStyleBean styleBean = null;
        // A subclass can return a different key from getDialogKey to pick another style; this
        // class returns the same key for every ad.
        if (null != (styleBean = JsonStyleCache.findStyleById(getDialogKey(adsObject)))) {
            View rootView = bannerViewBuilder.buildView(styleBean);
            setContentView(rootView);
            initView(context, adsObject, bannerViewBuilder);
        }
    }

    protected String getDialogKey(AdsObject adsObject) {
        return "downloaddialog";
    }

    protected void initView(final Context context, final AdsObject adsObject, BannerViewBuilder bannerViewBuilder) {
        ImageView backView = (ImageView) bannerViewBuilder.findViewByName("close");
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        TextView promptView = (TextView) bannerViewBuilder.findViewByName("prompt");
        // The name shown belongs to the host package from context.getPackageName(), not to the
        // advertised app. It is set between two string resources in curly quotes.
        String appName = AppUtils.getAppName(context, context.getPackageName());
        if (promptView != null) {
            promptView.setText(context.getResources().getString(R.string.qm_oversea_local_please_sure) +  "“" + appName + "”" + context.getResources().getString(R.string.qm_oversea_installation_application));
        }

        if (null != (downloadBar = (DownloadBar2) bannerViewBuilder.findViewByName("downloadbar"))) {
            downloadBar.getDownloadTrigger().canPause = true; //启用断点续传
            downloadBar.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing when the ad is null. Otherwise the application context,
                    // not the dialog's, is passed along with this bar.
                    if (null != adsObject) {
                        adsObject.doStartDownload(context.getApplicationContext(), downloadBar);
                    }
                }
            });
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void bindDownloadListener(String url) {
        // Without native material nothing is registered. The listener wraps the bar with the
        // one-argument WeakDownloadListener, so onInstallManSpawned reaches only the bar. If no
        // style was found, downloadBar is null here.
        if (null != adsObject && adsObject.native_material != null) {
            downloadMan = adsObject.getDman();
            progressListener = new DownloadManListener(adsObject, downloadBar, new WeakDownloadListener(downloadBar));
            downloadMan.setDownloadProgressListener(progressListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener on stop keeps the manager from updating this dialog's bar while it
        // is not shown. A later bindDownloadListener builds a fresh listener.
        if (null != downloadMan && null != progressListener) {
            downloadMan.removeListener(progressListener);
        }
    }

    @Override
    public void update(Observable o, Object statues) {

    }

    @Override
    public void setProgress(float progress) {

    }

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState mState, float progress) {
        // Forwards to the bar's trigger view, and is dropped when the style yielded no download
        // bar.
        if (null != downloadBar && null != downloadBar.getDownloadTrigger()) {
            downloadBar.getDownloadTrigger().setProgressAndState(mState, progress);
        }
    }

}
