/*
 * A download button for an ad banner that reacts both to being shown and to taps. On each attach
 * to a window it asks the ad's download manager for a status code and, depending on the code,
 * starts the download at once or relabels the button. A tap reports the click and lets
 * DownloadChain intercept it. If not intercepted, it either starts the download or opens the ad's
 * page, then sends a report whose action type and event name depend on the interaction type and
 * pageType. createStateTextMap supplies the label for each progress state, and
 * createProgressPushView keeps the indicator it creates so the attach listener can relabel it.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.view.View;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener.ClickEventType;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener.ClickListenerFactory;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadBannerView extends DownloadProgressButton {

    /**
     * Supplies the download trigger whose canPause flag is set before a download starts, and is
     * passed to doStartDownload on attach.
     */
    private DownloadBar2 downloadBar;

    /**
     * Looks up the manager by the ad's download key, so mAdsObject must be set first. The attach
     * listener treats a null result like status 64173.
     */
    private AdDownloadManager getDownloadMan() {
        return AdDownloadManager.getDownloadMan(mAdsObject.getDownloadKey());
    }

    private void bindAttachListener() {
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

                AdDownloadManager downloadMan = getDownloadMan();
                if (downloadMan != null) {
                    mState = downloadMan.getDownloadManStatus();
                } else {
                    mState = 64173;
                }
                // Codes 64173 and 64222 start the download with pausing turned off, 64206 relabels
                // the button, and any other status leaves the button unchanged.
                switch (mState) {
                    case 64173:
                    case 64222: {
                        // start the download as soon as the view is shown
                        downloadBar.getDownloadTrigger().canPause = false;
                        mAdsObject.doStartDownload(getContext(), downloadBar);
                    }
                    break;
                    // Relies on createProgressPushView having run, since downloadProgressView is
                    // only assigned there.
                    case 64206: {
                        // show the "continue" label
                        downloadProgressView.updateText(getContext().getResources().getString(R.string.qm_oversea_local_continue), IProgressIndicator.ProgressIndicatorState.Pending, true);
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    /**
     * The listener is registered at construction, so every later attach, including a re-attach
     * after removal, reads the status again and may start the download again.
     */
    public DownloadBannerView(Context context, DownloadBar2 downloadBar2) {
        super(context);
        this.downloadBar = downloadBar2;
        bindAttachListener();
    }

    /**
     * Sends a video report for the ad with pageType, the action type and the event name under
     * opt_pageType, opt_actionType and op1. pageType is null if setPageType was never called.
     */
    private void reportEvent(String opt1, String actionType) {

        Map opt = new HashMap();
        opt.put("opt_pageType", pageType);
        opt.put("opt_actionType", actionType);
        opt.put("op1", opt1);
        VideoReportUtils.sendVideoReport(getContext(), mAdsObject, opt);
    }

    private String pageType;

    public void setPageType(String pageType) {

        this.pageType = pageType;
    }

    TextProgressIndicator downloadProgressView;

    @Override
    protected ProgressBarView2 createProgressPushView(Context context, AdsObject adsObject) {

        // Stored in a field so that the attach listener can change the indicator's text directly.
        downloadProgressView = new TextProgressIndicator(context);
        downloadProgressView.setAdsObject(adsObject);
        return downloadProgressView;
    }

    @Override
    protected Map createStateTextMap() {

        // Pending and Running share the download label, and Pause uses the same continue string
        // that the attach listener sets for status 64206.
        return new CollectionBuilders.MapBuilder<>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending, getContext().getResources().getString(R.string.qm_oversea_local_download))
                .append(IProgressIndicator.ProgressIndicatorState.Running, getContext().getResources().getString(R.string.qm_oversea_local_download))
                .append(IProgressIndicator.ProgressIndicatorState.Finished, getContext().getResources().getString(R.string.qm_oversea_install))
                .append(IProgressIndicator.ProgressIndicatorState.Error, getContext().getResources().getString(R.string.qm_oversea_local_retry))
                .append(IProgressIndicator.ProgressIndicatorState.Installed, getContext().getResources().getString(R.string.qm_oversea_local_experience))
                .append(IProgressIndicator.ProgressIndicatorState.Pause, getContext().getResources().getString(R.string.qm_oversea_local_continue))
                .getMap();
    }

    @Override
    public void performTriggerClick() {
        try {
            // Without an ad the tap does nothing. Otherwise the click is reported before
            // DownloadChain can take over, so an intercepted click is still counted but sends no
            // video report.
            if (mAdsObject == null) {
                return;
            }
            mAdsObject.onClickedReport();
            if (DownloadChain.intercept(getContext(), mAdsObject)) {
                return;
            }

            String type = "page";
            // interaction_type 2 selects the download path. Any other value opens the page through
            // the PAGE click listener, and the reported type stays "page".
            if (mAdsObject.native_material.interaction_type == 2) {
                type = "download";
                // Unlike the automatic start on attach, a download started by a tap may be paused.
                downloadBar.getDownloadTrigger().canPause = true;
                // Reuses an install manager that DownloadBar already holds for the same download
                // key, if there is one.
                InstallMan installMan = DownloadBar.installMans.get(mAdsObject.getDownloadKey());
                if (installMan != null) {
                    mAdsObject.setInstallMan(installMan);
                }
                mAdsObject.doStartDownload(getContext(), mDownloadBar);
            } else {
                CollectionUtils.checkNotNull(ClickListenerFactory.create(ClickEventType.PAGE, getContext(), mAdsObject)).onClick(mDownBtn);
            }
            // String.valueOf turns a null pageType into "null", so an unset type takes the else
            // branch. A detail_bottom type is switched to LandPage first: this click reports the
            // detail-bottom event with page type LandPage, and later clicks fall to the end-view
            // event.
            if (String.valueOf(pageType).equals("detail_bottom")) {
                pageType = "LandPage";
                reportEvent("REPORT_VIDEO_DETAIL_BOTTOM_CLICK", type);
            } else {
                reportEvent("REPORT_VIDEO_ENDVIEW_ACTION_CLICK", type);
            }
        } catch (Exception e) {

            // Exceptions from this path are printed and swallowed, so they do not propagate to the
            // caller of performTriggerClick.
            e.printStackTrace();
        }
    }
}
