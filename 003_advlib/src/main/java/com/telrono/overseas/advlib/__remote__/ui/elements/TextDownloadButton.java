/*
 * A download button that draws through a GradientDownloadButton and takes its state labels from
 * the trigger config whenever the config supplies any.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.util.Map;

public class TextDownloadButton extends DownloadProgressButton {
    public TextDownloadButton(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }

    public TextDownloadButton(Context context) {
        super(context);
    }

    /**
     * Swaps the plain inner view for the gradient one, so drawing follows the config's gradient
     * colors.
     */
    @Override
    protected ProgressBarView2 createProgressPushView(Context context, AdsObject adsObject) {
        return new GradientDownloadButton(context);
    }

    @Override
    protected Map createStateTextMap() {
        Map iMap = super.triggerProperty.getIndicatorMap();
        if (CollectionUtils.isNotEmpty(iMap))
            return iMap;

        // Texts come from the application context rather than this view's. Unlike the base map,
        // Pause here shows the continue-download text.
        return new CollectionBuilders.MapBuilder<IProgressIndicator.ProgressIndicatorState,String>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending, super.triggerProperty.getDefaultText())
                .append(IProgressIndicator.ProgressIndicatorState.Running, AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_downloading))
                .append(IProgressIndicator.ProgressIndicatorState.Finished, AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_immediate_installation))
                .append(IProgressIndicator.ProgressIndicatorState.Error, AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_retry))
                .append(IProgressIndicator.ProgressIndicatorState.Installed, AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_immediate_experience))
                .append(IProgressIndicator.ProgressIndicatorState.Pause, AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_continue_download))
                .append(IProgressIndicator.ProgressIndicatorState.Canceled, super.triggerProperty.getDefaultText())
                .getMap();
    }

}
