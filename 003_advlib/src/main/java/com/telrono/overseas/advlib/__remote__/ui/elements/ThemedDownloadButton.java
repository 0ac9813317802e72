/*
 * Builds a download button themed from an existing DownloadBar. The static create fills an
 * IndicatorConfig from the bar's text size, control color and background, hands over an optional
 * prebuilt inner view, and runs init. createProgressPushView reuses that inner view instead of
 * making a new one, and createStateTextMap prefers the config's own labels.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.util.Map;
import java.util.TreeMap;

public class ThemedDownloadButton extends DownloadProgressButton {

    private ProgressBarView2 progressPushView2;

    public ThemedDownloadButton(Context context) {
        super(context);
    }

    public static ThemedDownloadButton create(Context context, IndicatorConfig mTriggerProperty, DownloadBar mBar, AdsObject adsObject, ProgressBarView2 progressPushView) {
        // A null config is replaced by a new one, while a supplied config is changed in place, so
        // the caller's object gains these values. mBar must not be null, since its fields are
        // read.
        if (null == mTriggerProperty) {
            mTriggerProperty = new IndicatorConfig();
        }
        mTriggerProperty.setStrokeWidth(ScreenUtils.dpToPx(context, 1.0f));
        mTriggerProperty.setTextSize(ScreenUtils.dpToPx(context, mBar.textSize));
        // The background color is copied only when a control color is set and the bar's background
        // is a plain ColorDrawable. Other drawables leave the config's background untouched.
        if (!TextUtils.isEmpty(mBar.controlColor)) {
            mTriggerProperty.setTextColor(Color.parseColor(mBar.controlColor));
            if (mBar.getBackground() instanceof ColorDrawable) {
                mTriggerProperty.setBgColor(((ColorDrawable) mBar.getBackground()).getColor());
            }
        }
        // Order matters here. The inner view and config must be set before init, because init
        // calls createProgressPushView and createStateTextMap, which read them.
        ThemedDownloadButton downloadTriggerView = new ThemedDownloadButton(context);
        downloadTriggerView.setProgressPushView(progressPushView);
        downloadTriggerView.setTriggerProperty(mTriggerProperty);
        downloadTriggerView.setmDownloadBar(mBar);
        downloadTriggerView.setmAdsObject(adsObject);
        downloadTriggerView.init(context, adsObject);
        return downloadTriggerView;
    }

    public void setProgressPushView(ProgressBarView2 progressPushView) {
        this.progressPushView2 = progressPushView;
    }

    @Override
    protected ProgressBarView2 createProgressPushView(Context context, AdsObject adsObject) {
        if (null == progressPushView2) {
            progressPushView2 = new ProgressBarView2(context);
        }
        progressPushView2.setAdsObject(adsObject);
        return progressPushView2;
    }

    @Override
    protected Map createStateTextMap() {
        Map indicatorMap = super.triggerProperty.getIndicatorMap();
        if (CollectionUtils.isNotEmpty(indicatorMap)) {
            return indicatorMap;
        }

        // The TreeMap orders the defaults by the state enum's natural order, and Canceled reuses
        // the Pending text. The anonymous subclass keeps a reference to this view.
        return new TreeMap<IProgressIndicator.ProgressIndicatorState,String>() {
                {
                    put(IProgressIndicator.ProgressIndicatorState.Pending,getContext().getResources().getString(R.string.qm_oversea_local_to_download));
                    put(IProgressIndicator.ProgressIndicatorState.Running,getContext().getResources().getString(R.string.qm_oversea_local_download));
                    put(IProgressIndicator.ProgressIndicatorState.Finished,getContext().getResources().getString(R.string.qm_oversea_local_go_install));
                    put(IProgressIndicator.ProgressIndicatorState.Error, getContext().getResources().getString(R.string.qm_oversea_local_retry));
                    put(IProgressIndicator.ProgressIndicatorState.Pause, getContext().getResources().getString(R.string.qm_oversea_local_continue_download));
                    put(IProgressIndicator.ProgressIndicatorState.Installed,getContext().getResources().getString(R.string.qm_oversea_local_to_open));
                    put(IProgressIndicator.ProgressIndicatorState.Canceled, getContext().getResources().getString(R.string.qm_oversea_local_to_download));
                }
            };
    }

}
