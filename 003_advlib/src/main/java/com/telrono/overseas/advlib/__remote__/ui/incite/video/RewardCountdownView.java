/*
 * Draws the reward countdown as a pill whose width follows the text, centring the text only when
 * it is the reward-arrived string and optionally appending the remaining count in bold gold.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;

public class RewardCountdownView extends CircleCountDownView {

    private RectF bounds = new RectF();

    public RewardCountdownView(Context context, AdsObject adsObject, int size) {
        super(context, adsObject, size);
    }

    @Override
    protected void initPaints(Context context) {
        super.initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);

        String text = getCountText(canvas, this.getContext());

        textWidth = textPaint.measureText(text);

        paint.setStrokeWidth(strokeWidth);


        // bounds is resized only while counting down with the close button hidden; otherwise the
        // last size is reused, and before any resize the rect is empty. With circleSize 60 and
        // textWidth 100 it becomes 160 x 60 with radius 30, which gives round ends.
        if (countTime > 0 && !replay) { //需要倒计时的时候

            if (isCloseHidden()) {
                bounds.set(0, 0, circleSize + textWidth, circleSize);
            }

        }

        canvas.drawRoundRect(bounds, circleSize / 2, circleSize / 2, paint);

        if (measuredWidth > 0
                && TextUtils.equals(AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_the_reward_has_arrived_new), text)) {
            //居中
            canvas.drawText(text, measuredWidth / 2, textBaseline, textPaint);
        } else {
            //居左
            canvas.drawText(text, circleSize / 3, textBaseline, textPaint);
        }

        // Bold and gold are set on textPaint and not reset here, so they stay on for later draws;
        // the count is drawn 30 px right of the text width.
        if (showBoldCount) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(COLOR_GOLD);
            canvas.drawText(countTime+"", textWidth + 30, textBaseline, textPaint);
        }
    }
}
