/*
 * Turns a DownloadProgressButton into a text-labelled download button for an AdsObject. It
 * supplies a TextProgressIndicator as its progress view and a label for each progress state. The
 * Pending label comes from the inherited triggerProperty's default text, and the others come from
 * string resources. Later calls edit the labels through the indicator that is kept in
 * textProgressIndicator: resetTexts puts back the Pause and Pending labels without a redraw and
 * drops the countdown listener, and setStateText replaces one label and asks for a redraw.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;

import java.util.Map;

public class DownloadButton extends DownloadProgressButton {

    /**
     * Callback held in countDownListener and cleared by resetTexts; nothing in this class calls
     * onFinish.
     */
    public interface CountDownListener {
        void onFinish();
    }

    public DownloadButton(@NonNull Context context, @NonNull AdsObject adsObject, @NonNull DownloadBar downloadBar) {
        super(context, adsObject, downloadBar);
    }

    public DownloadButton(Context context) {
        super(context);
    }

    /**
     * Null until createProgressPushView runs, which is why resetTexts and setStateText check it
     * before use.
     */
    TextProgressIndicator textProgressIndicator;

    /**
     * Keeps the created indicator in a field so that labels can be changed after construction.
     */
    @Override
    protected ProgressBarView2 createProgressPushView(Context context, AdsObject adsObject) {
        textProgressIndicator = new TextProgressIndicator(context);
        textProgressIndicator.setAdsObject(adsObject);
        return textProgressIndicator;
    }

    @Override
    protected Map createStateTextMap() {
        // Maps each state to its label; if this map is missing a state, that state would have no
        // label.
        Map<IProgressIndicator.ProgressIndicatorState, String> stateTextMap = new CollectionBuilders.MapBuilder<IProgressIndicator.ProgressIndicatorState, String>()
                .append(IProgressIndicator.ProgressIndicatorState.Pending, triggerProperty.getDefaultText())
                .append(IProgressIndicator.ProgressIndicatorState.Running, getContext().getResources().getString(R.string.qm_oversea_downloading))
                .append(IProgressIndicator.ProgressIndicatorState.Finished, getContext().getResources().getString(R.string.qm_oversea_immediate_installation))
                .append(IProgressIndicator.ProgressIndicatorState.Error, getContext().getResources().getString(R.string.qm_oversea_local_retry))
                .append(IProgressIndicator.ProgressIndicatorState.Installed, getContext().getResources().getString(R.string.qm_oversea_local_immediate_experience))
                .append(IProgressIndicator.ProgressIndicatorState.Pause, getContext().getResources().getString(R.string.qm_oversea_local_continue_download))
                .getMap();
        return stateTextMap;
    }

    CountDownListener countDownListener;

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void resetTexts() {
        try {
            if (textProgressIndicator != null) {

                // Both labels go back to their starting values with invalidate false, so no redraw
                // is posted here and the view shows them on its next draw.
                textProgressIndicator.updateText(getContext().getResources().getString(R.string.qm_oversea_local_continue_download), IProgressIndicator.ProgressIndicatorState.Pause, false);
                textProgressIndicator.updateText(triggerProperty.getDefaultText(), IProgressIndicator.ProgressIndicatorState.Pending, false);

            }
            // Cleared even when the indicator is still null.
            countDownListener = null;
        } catch (Exception e) {
        }
    }

    /**
     * An empty str is ignored by updateText; otherwise the label is replaced and a redraw is
     * posted.
     */
    public void setStateText(IProgressIndicator.ProgressIndicatorState progressIndicatorState, String str) {
        if (textProgressIndicator != null) {

            textProgressIndicator.updateText(str, progressIndicatorState, true);
        }
    }

    /**
     * Reports the inherited mState field as it stands.
     */
    @Override
    public int getDownloadState() {
        return mState;
    }
}
