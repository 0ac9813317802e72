/*
 * A progress button that paints its text and outline with one horizontal gradient and sets how
 * full it is for each download state.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import com.telrono.overseas.advlib.R;

public class GradientDownloadButton extends GradientProgressView {

    public GradientDownloadButton(Context context) {
        super(context);
    }

    @Override
    protected void prepareDraw() {
        // These defaults apply when the config has no colors or is null. The config string is
        // split on '-' as start-end, e.g. "#00FF00-#0000FF". With a single part, the start is
        // replaced before the second index throws, so only the end keeps its default.
        String startColor = "#FF8B24";
        String endColor =  "#FF4E37";
        try {
            String gradientColors = triggerProperty.getGradientColors();
            if (!TextUtils.isEmpty(gradientColors)) {
                String[] colorArray = gradientColors.split("-");
                startColor = colorArray[0];
                endColor= colorArray[1];
            }
        } catch (Exception ignored) {}

        // Parsing happens outside the try, so each color must be a valid Color.parseColor string.
        // The gradient spans x 0 to the view width and clamps beyond.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, getWidth(), 0f, Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.CLAMP);

        textPaint.setShader(linearGradient);
        strokePaint.setShader(linearGradient);
    }

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState mState, float progress) {
        this.state = mState;
        switch (mState) {
            case Pending:
                this.progress = 100.0f;
                break;
            case Pause:
                if (progress != 0.0f)
                    this.progress = progress;
                break;
            case Installed:
            case Finished:
                this.progress = 100.0f;
                break;
            case Error:
                if (progress != 0.0f)
                    this.progress = progress;
                break;
            case Running:
                stateTexts.put(IProgressIndicator.ProgressIndicatorState.Running, getContext().getResources().getString(R.string.qm_oversea_downloading) + progress + "%");
                // falls through to store the progress
            default:
                this.progress = progress;
                break;
        }
        postInvalidate();
    }

    @Override
    protected void setPauseProgressValue(float value) {
        if (state == IProgressIndicator.ProgressIndicatorState.Pause) {
            this.progress = value;
        }
    }
}
