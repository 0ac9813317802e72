/*
 * Builds a download button by placing a ProgressBarView2 inside this trigger view and keeping it
 * in step with the ad's download. init creates the inner view through createProgressPushView,
 * gives it layout params, trigger settings and a state-to-text map, and adds it. Meanwhile a
 * background task works out the starting state and any paused percentage and posts them back.
 * UpdateProgress later turns numeric state codes into indicator states on that inner view.
 * setTriggerProperty must run before init, because the inner view and subclass text maps read
 * triggerProperty.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

import java.io.File;
import java.util.Map;

public class DownloadProgressButton extends DownloadTriggerView {

    private ProgressBarView2 progressPushView;
    protected IndicatorConfig triggerProperty;

    public DownloadProgressButton(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }

    public DownloadProgressButton(Context context) {
        super(context);
    }

    public AdsObject getmAdsObject() {
        return mAdsObject;
    }

    public void setmAdsObject(AdsObject mAdsObject) {
        this.mAdsObject = mAdsObject;
    }

    /**
     * Dereferences the argument, so a null config throws. It also copies the config's
     * direct-download flag into the inherited isDirectDownload.
     */
    public void setTriggerProperty(IndicatorConfig mTriggerProperty) {
        this.triggerProperty = mTriggerProperty;
        this.isDirectDownload = triggerProperty.isDirectDownload();
    }

    /**
     * Factory hook called once from init; subclasses override it to supply another inner view.
     */
    protected ProgressBarView2 createProgressPushView(Context context, AdsObject adsObject) {
        return new ProgressBarView2(context);
    }

    @Override
    public void init(final Context context, final AdsObject adsObject) {
        progressPushView = createProgressPushView(context, adsObject);
        // The starting state and paused file size are computed off the UI thread. Their result is
        // applied in onPostResult, after the synchronous setup below has already added the view.
        ThreadUtils.executeBackgroundTask(new ThreadUtils.BackgroundTask<Pair<IProgressIndicator.ProgressIndicatorState, Float>>() {
            @Override
            public Pair<IProgressIndicator.ProgressIndicatorState, Float> asyncRun() {
                IProgressIndicator.ProgressIndicatorState finalState = getInitState(getContext(), mAdsObject, IProgressIndicator.ProgressIndicatorState.Pending);
                float progress = calculatePausedProgress(finalState, context, adsObject);
                return new Pair<>(finalState, progress);
            }

            @Override
            public void onPostResult(Pair<IProgressIndicator.ProgressIndicatorState, Float> finalState) {
                progressPushView.setmState(finalState.first);
                progressPushView.setPauseProgressValue(finalState.second);
            }
        });
        progressPushView.setTriggerProperty(triggerProperty);
        LinearLayout.LayoutParams params = getProgressPushViewLayoutParams();
        progressPushView.setLayoutParams(params);
        Map stateMap = createStateTextMap();
        progressPushView.setIndicatorStateStringMap(stateMap);
        this.addView(progressPushView);
    }

    public LinearLayout.LayoutParams getProgressPushViewLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Default label per state. Canceled reuses the Pending text, so a cancelled download shows the
     * same label as one not yet started.
     */
    protected Map createStateTextMap() {
        return new CollectionBuilders.MapBuilder<IProgressIndicator.ProgressIndicatorState,String>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending, getContext().getResources().getString(R.string.qm_oversea_download_now))
                .append(IProgressIndicator.ProgressIndicatorState.Running, getContext().getResources().getString(R.string.qm_oversea_downloading))
                .append(IProgressIndicator.ProgressIndicatorState.Finished, getContext().getResources().getString(R.string.qm_oversea_immediate_installation))
                .append(IProgressIndicator.ProgressIndicatorState.Error, getContext().getResources().getString(R.string.qm_oversea_local_retry))
                .append(IProgressIndicator.ProgressIndicatorState.Installed, getContext().getResources().getString(R.string.qm_oversea_local_immediate_experience))
                .append(IProgressIndicator.ProgressIndicatorState.Pause,getContext().getResources().getString(R.string.qm_oversea_local_pasue))
                .append(IProgressIndicator.ProgressIndicatorState.Canceled, getContext().getResources().getString(R.string.qm_oversea_download_now))
                .getMap();
    }

    /**
     * Returns 0 unless the state is Pause and both the partial file and its entity are found. The
     * size is multiplied by 100 before a long division, so the percentage truncates. For example,
     * 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.0, and 1 of 3 bytes gives
     * 33.0 rather than 33.3.
     */
    private float calculatePausedProgress(IProgressIndicator.ProgressIndicatorState finalState, Context context, AdsObject adsObject) {
        float result = 0.0f;
        if (finalState == IProgressIndicator.ProgressIndicatorState.Pause) {
            Pair<File, DownloadEntity> downloadFileInfo = AdDownloadManager.getDownloadapkFile(context, adsObject);
            if (null != downloadFileInfo) {
                File downloadFile = downloadFileInfo.first;
                DownloadEntity description = downloadFileInfo.second;
                // The positive contentLength check avoids dividing by zero when the total size is
                // unknown or zero.
                if (downloadFile != null && description != null && description.contentLength > 0) {
                    long current = downloadFile.length() * 100l / description.contentLength;
                    result = (float)current;
                }
            }
        }
        return result;
    }


    /**
     * Synchronized, so concurrent callers apply codes one at a time. The raw code is stored in
     * mState even when no case matches, and an unmatched code leaves the inner view unchanged.
     */
    @Override
    public synchronized void UpdateProgress(int state, int progress) {
        mState = state;
        switch (state) {
            case 64173:
                progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Pending, progress);
                break;
            case 47789:
                progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Error, progress);
                break;
            case 64222:
                progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Running, progress);
                break;
            case 64206:
                progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Pause, progress);
                break;
            case 55981:
                // The display here depends on whether the ad's package is already installed: if it
                // is, the button shows Installed, otherwise Finished. A missing native material
                // also falls back to Finished.
                try {
                    if (AppUtils.isAppInstalled(getContext(), getmAdsObject().getNativeMaterial().app_package)) {
                        progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Installed, progress);
                    } else {
                        progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Finished, progress);
                    }
                } catch (NoSuchMaterialException ignored) {
                    progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Finished, progress);
                }
                break;
            case 6:
                progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Installed, progress);
                break;
            // Cancel always resets the shown progress to 0, whatever value was passed in.
            case 55995:
                progressPushView.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Canceled, 0.0f);
                break;
            default:
                break;
        }
    }
}
