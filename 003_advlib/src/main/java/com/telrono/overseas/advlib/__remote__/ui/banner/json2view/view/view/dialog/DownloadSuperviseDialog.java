package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.FastClickUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.callback.DownloadCallback;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadManListener;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.elements.IProgressIndicator;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressDialog;

import download.store.DownloadDao;
import ui.toast.CustomToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;

/**
 * 安装监管弹窗
 */
public class DownloadSuperviseDialog extends ProgressDialog {

    /**
     * 安装监管弹窗样式接口
     */
    interface IDownloadSuperviseDialogStyle {
        String getStyleId();

        void setWindowParams();

        void setData(AdsObject adsObject, BannerViewBuilder bannerViewBuilder);
    }
    protected AdsObject mAdsObject;

    private DownloadBar2 mDownloadBar;

    private final DownloadSuperviseDialogStyleFactory.IDownloadSuperviseDialogStyle iDownloadSuperviseDialogStyle;

    public DownloadSuperviseDialog(@NonNull Context context, AdsObject adsObject) {
        super(context);
        this.mAdsObject = adsObject;
        // The style is chosen first because its id picks the cached layout that the builder
        // inflates below.
        this.iDownloadSuperviseDialogStyle = DownloadSuperviseDialogStyleFactory.createDialog(adsObject);
        BannerViewBuilder bannerViewBuilder = new BannerViewBuilder(context, adsObject, null);
        JsonStyleBean jsonStyleBean = JsonStyleCache.findStyleById(this.iDownloadSuperviseDialogStyle.getStyleId());
        // With no cached style the dialog gets no content, initView is skipped and mDownloadBar
        // stays null, so progress updates and the download click do nothing.
        if (jsonStyleBean != null) {
            setContentView(bannerViewBuilder.buildView(jsonStyleBean));
            initView(context, adsObject, bannerViewBuilder);
        }
        // Runs even when no style was found, so the window is still given its gravity and
        // background.
        this.iDownloadSuperviseDialogStyle.setWindowParams(this);
    }

    private void initView(Context context, AdsObject adsObject, BannerViewBuilder bannerViewBuilder) {
        View findViewByName = (ImageView) bannerViewBuilder.findViewByName("close");
        if (findViewByName != null) {
            findViewByName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    ClickReporter.reportDownloadDialogClick(adsObject, "dialog_close");
                }
            });
        }
        View findViewByName2 = bannerViewBuilder.findViewByName("layout_image");
        if (findViewByName2 != null) {
            findViewByName2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickReporter.reportDownloadDialogClick(adsObject, "dialog_image");
                }
            });
        }
        // Runs before the download bar lookup; it fills the prompt text from the same builder.
        iDownloadSuperviseDialogStyle.setData(adsObject, bannerViewBuilder);
        this.mDownloadBar = (DownloadBar2) bannerViewBuilder.findViewByName("downloadbar");
        DownloadBar2 downloadBar2 = this.mDownloadBar;
        if (downloadBar2 != null) {
            // Pause is allowed and the trigger's own dialog is turned off, so a click here does
            // not open another dialog from inside this one.
            downloadBar2.getDownloadTrigger().canPause = true;
            ((DownloadBar) mDownloadBar).getDownloadTrigger().setShowDialog(false);
            ((DownloadBar) mDownloadBar).getDownloadTrigger().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AdsObject adsObject2 = adsObject;
                    if (adsObject2 != null) {
                        ClickReporter.reportDownloadDialogClick(adsObject2, "dialog_download");
                        // The dialog's click event is reported above, so the chain is told not to
                        // post a click event of its own.
                        new DownloadChain.DownloadChainBuilder().addAdsObject(adsObject).addIsPostClickEvent(false).addStartDownload(context, mDownloadBar, adsObject.getClickUrl(), true).build().start(mDownloadBar);
                        if (adsObject.hasExpFeature("932704")) {
                            // dman is set only by bindDownloadListener; before that it is null and
                            // no toast is shown, but the dialog is still dismissed.
                            if (!(dman == null || dman.getDownloadManStatus() != AdDownloadManager.STATUS_DOWNLOADING)) {
                                CustomToast.showToast(AndroidUtils.getAppContext(), context.getResources().getString(R.string.qm_oversea_local_start_downloading), 1);
                            }
                            dismiss();
                        }
                    }
                }
            });
            // The click listener is attached first so that this programmatic click goes through
            // the dialog's own handler.
            if (adsObject.requestAdType == 6 && !adsObject.hasExpFeature("558336")) {
                // This is a static field shared by every caller, and it is cleared just before the
                // programmatic click.
                FastClickUtils.lastClickTime = 0;
                ((DownloadBar) mDownloadBar).getDownloadTrigger().performClick();
            } else if (adsObject.hasExpFeature("747323") && adsObject.requestAdType != 6) {
                // Both stash flags default to false, so an ad that sets neither does not start
                // downloading by itself.
                if (adsObject.getStash("isSdkRender", false).booleanValue() || adsObject.getStash("thirdCompliance", false).booleanValue()) {
                    FastClickUtils.lastClickTime = 0;
                    ((DownloadBar) mDownloadBar).getDownloadTrigger().performClick();
                }
            }
        }
        // Tapping outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void bindDownloadListener(String str) {
        // The listener is bound only when the ad has native material; otherwise dman and
        // downloadListener stay null and onStop has nothing to remove.
        if (!(this.mAdsObject == null || this.mAdsObject.native_material == null)) {
            this.dman = this.mAdsObject.getDman();
            // onStop removes this listener from dman, so binding and removal come in pairs.
            this.downloadListener = new DownloadManListener(this.mAdsObject, mDownloadBar, new MLastDownloadByteChangeListener(mDownloadBar));
            this.dman.setDownloadProgressListener(this.downloadListener);
            updateDownloadState(str);
        }
    }

    /**
     * This is a no-op; progress reaches the bar only through setProgressAndState.
     */
    @Override // java.util.Observer
    public void update(Observable observable, Object obj) {
    }

    @Override
    public void setProgress(float f) {
    }

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState progressIndicatorState, float f) {
        DownloadBar2 downloadBar2 = this.mDownloadBar;
        if (downloadBar2 != null && downloadBar2.getDownloadTrigger() != null) {
            ((DownloadBar) this.mDownloadBar).getDownloadTrigger().setProgressAndState(progressIndicatorState, f);
        }
    }

    /**
     * The bar and ad are held weakly, so a download manager that still holds this callback does
     * not keep them alive.
     */
    public static class MLastDownloadByteChangeListener implements DownloadManListener.InstallCallback {
        public WeakReference<AdsObject> adsObjectWeakReference;
        public WeakReference<DownloadBar> downloadBarWeakReference;
        public WeakReference<IProgressIndicator> progressIndicatorWeakReference;

        public void setProgressIndicatorWeakReference(IProgressIndicator iProgressIndicator) {
            this.progressIndicatorWeakReference = new WeakReference<>(iProgressIndicator);
        }

        @Override
        public IProgressIndicator getProgressIndicator() {
            WeakReference<IProgressIndicator> weakReference = this.progressIndicatorWeakReference;
            // Returns null until setProgressIndicatorWeakReference is called, and again once the
            // indicator has been collected.
            return (weakReference == null || weakReference.get() == null) ? null : this.progressIndicatorWeakReference.get();
        }

        /**
         * With this constructor the ad reference stays null, so onInstallManSpawned updates only
         * the bar.
         */
        public MLastDownloadByteChangeListener(DownloadBar downloadBar2) {
            this.downloadBarWeakReference = new WeakReference<>(downloadBar2);
        }

        public MLastDownloadByteChangeListener(DownloadBar downloadBar2, AdsObject adsObject) {
            this.downloadBarWeakReference = new WeakReference<>(downloadBar2);
            this.adsObjectWeakReference = new WeakReference<>(adsObject);
        }

        @Override
        public void onInstallManSpawned(InstallMan installMan) {
            WeakReference<AdsObject> weakReference;
            if (!(installMan == null || (weakReference = this.adsObjectWeakReference) == null || weakReference.get() == null)) {
                this.adsObjectWeakReference.get().setmInstallMan(installMan);
            }
            WeakReference<DownloadBar> weakReference2 = this.downloadBarWeakReference;
            if (!(installMan == null || weakReference2 == null || weakReference2.get() == null)) {
                this.downloadBarWeakReference.get().setInstallMan(installMan);
            }
        }
    }

    public void updateDownloadState(String str) {
        // A null or empty key leaves the bar unchanged.
        if (!TextUtils.isEmpty(str)) {
            String downloadKey = mAdsObject.getDownloadKey(str);
            DownloadEntity entity = DownloadDao.getInstance(getContext()).getEntity(downloadKey);
            if (entity != null) {
                File file = new File(entity.storagePath, entity.fileName);
                switch (entity.status) {
                    case AdDownloadManager.STATUS_FAILED:
                    case AdDownloadManager.STATUS_PAUSED:
                        if (file.exists()) {
                            ((DownloadBar) mDownloadBar).getDownloadTrigger().setProgressAndState(IProgressIndicator.ProgressIndicatorState.Pause, (float) ((file.length() * 100) / entity.contentLength));
                            return;
                        }
                        return;
                    case AdDownloadManager.STATUS_FINISHED:
                        // The bar is marked finished only when the file on disk is exactly
                        // contentLength bytes; any other length leaves the bar unchanged.
                        if (file.exists() && file.length() == entity.contentLength) {
                            ((DownloadBar) mDownloadBar).getDownloadTrigger().setProgressAndState(IProgressIndicator.ProgressIndicatorState.Finished, 100.0f);
                            return;
                        }
                        return;
                    case AdDownloadManager.STATUS_DOWNLOADING:
                        AdDownloadManager downloadMan = AdDownloadManager.getDownloadMan(downloadKey);
                        if (downloadMan != null) {
                            List<AdDownloadManager.DownloadListener> downloadProgressListener = downloadMan.getDownloadProgressListener();
                            if (downloadProgressListener == null) {
                                return;
                            }
                            // Scans for an attached download callback; nothing further happens either way
                            int i = 0;
                            while (i < downloadProgressListener.size()) {
                                AdDownloadManager.DownloadListener downloadListener2 = downloadProgressListener.get(i);
                                if (downloadListener2 == null || !(downloadListener2 instanceof DownloadCallback)) {
                                    i++;
                                } else {
                                    return;
                                }
                            }
                            return;
                        }
                }
            }
        }
    }
    /**
     * This is null until bindDownloadListener runs.
     */
    private AdDownloadManager dman;
    private DownloadManListener downloadListener;

    @Override
    protected void onStop() {
        super.onStop();
        AdDownloadManager adDownloadManager = this.dman;
        if (adDownloadManager != null && this.downloadListener != null) {
            adDownloadManager.removeListener(this.downloadListener);
        }
    }

}
