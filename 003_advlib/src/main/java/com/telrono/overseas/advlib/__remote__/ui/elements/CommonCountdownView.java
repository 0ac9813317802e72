/*
 * Builds the skip button shown over a splash ad, plus a separate "Continue to App" button, as
 * styled text views meant for a FrameLayout. The factory methods chain from createCountdown
 * through createCountdownForAd to createStyledCountdown, each filling in one more default, and
 * they set text, click handling, background, padding and top-right placement. startCountdown only
 * prepares a once-per-second task. The task is posted when the view is attached and removed when
 * it is detached. Because the task reads the ignoreClick, showCountdownSeconds and listener fields
 * at every tick, those fields can still be changed after startCountdown as long as it is before
 * attach.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.utils.DrawableUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;

import java.util.HashMap;
import java.util.Map;

public class CommonCountdownView extends AppCompatTextView {

    /**
     * Seconds still to show. The tick task decrements it and nothing resets it on reattach, so a
     * detached and reattached view continues from where it stopped.
     */
    private int countdownSeconds;
    /**
     * Stays null unless startCountdown is called with a value other than -1, which is the case for
     * the continue button, and onAttachedToWindow posts nothing while it is null.
     */
    private Runnable countdownTask;
    private CountdownListener listener;
    /**
     * When true, the view gets no click listener and its countdown ticks show empty text; with
     * seconds -1 the view is hidden instead.
     */
    private boolean ignoreClick;
    /**
     * When false, the view stays invisible during the countdown and only appears, with the plain
     * skip text, once the count reaches zero.
     */
    private boolean showCountdownSeconds = true;

    public CommonCountdownView(Context context) {
        super(context);
    }

    public CommonCountdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建一个SPLASH的跳过按钮
     *
     * @param context       Android的context
     * @param seconds       跳过按钮的倒计时, 为-1时以"跳过"做为按钮文字, ignoreClick为true时不显示
     * @param radius        圆角半径(单位dp)
     * @param ignoreClick   是否忽略本次点击, 如果设定为true则没有点击事件, 反之本次点击只关闭splash
     * @param countdownListener 回调
     * @return 被创建的按钮
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static CommonCountdownView createCountdown(Context context, int seconds, int radius, AdRequestParam adRequestParam, final boolean ignoreClick, final CountdownListener countdownListener) {
        // Passes a null AdsObject, so the 596750 feature check is skipped and click reports are
        // sent without an ad object.
        return createCountdownForAd(context, seconds, radius, adRequestParam, ignoreClick, null, countdownListener);
    }

    /**
     * 创建一个SPLASH的跳过按钮
     *
     * @param context           Android的context
     * @param seconds           跳过按钮的倒计时, 为-1时以"跳过"做为按钮文字, ignoreClick为true时不显示
     * @param radius            圆角半径(单位dp)
     * @param adRequestParam    AdRequestParam
     * @param ignoreClick       是否忽略本次点击, 如果设定为true则没有点击事件, 反之本次点击只关闭splash
     * @param adsObject         AdsObject
     * @param countdownListener 回调
     * @return 被创建的按钮
     */
    public static CommonCountdownView createCountdownForAd(Context context, int seconds, int radius, AdRequestParam adRequestParam, final boolean ignoreClick, final AdsObject adsObject, final CountdownListener countdownListener) {
        // Uses a fixed semi-transparent black as the background color.
        return createStyledCountdown(context, seconds, radius, adRequestParam, ignoreClick, adsObject, countdownListener, Color.parseColor("#77000000"));
    }

    /**
     * 创建一个SPLASH的跳过按钮
     *
     * @param context           Android的context
     * @param seconds           跳过按钮的倒计时, 为-1时以"跳过"做为按钮文字, ignoreClick为true时不显示
     * @param radius            圆角半径(单位dp)
     * @param adRequestParam    AdRequestParam
     * @param ignoreClick       是否忽略本次点击, 如果设定为true则没有点击事件, 反之本次点击只关闭splash
     * @param adsObject         AdsObject
     * @param countdownListener 回调
     * @return 被创建的按钮
     */
    public static CommonCountdownView createStyledCountdown(Context context, int seconds, int radius, AdRequestParam adRequestParam, final boolean ignoreClick, final AdsObject adsObject, final CountdownListener countdownListener, @ColorInt int color) {
        CommonCountdownView tv = new CommonCountdownView(context);
        // When this experiment is enabled for the ad slot, the countdown is dropped: seconds -1
        // shows the static skip text, or hides the view when clicks are ignored.
        if (adRequestParam != null && ExperimentManager.getInstance().isExpEnabled(adRequestParam.getAdslotID(), "596751")) {
            seconds = -1;
        }
        tv.setIgnoreClick(ignoreClick);
        // This runs after setIgnoreClick, which the -1 path reads at once, and before
        // setShowCountdownSeconds below. The tick task reads those fields when it runs after
        // attach, so their later values apply to every tick.
        tv.startCountdown(seconds);
        // This is set after startCountdown but still takes effect, because the tick task first
        // runs only after the view is attached.
        if (adsObject != null && adsObject.hasExpFeature("596750")) {
            tv.setShowCountdownSeconds(false);
        }
        tv.setListener(countdownListener);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(13);
        // A click reports a skip-button event for the ad and calls onEnd; the countdown task
        // itself keeps running until the view is detached.
        if (!ignoreClick) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("op1", "SPLASH_SKIP_BUTTON_CLOSE");
                    AsyncNetReporter.reportEvent(AndroidUtils.getAppContext(), adsObject, "clkmagic2", ext); //上报点击
                    if (countdownListener != null) {
                        countdownListener.onEnd();
                    }
                }
            });
        }
        Drawable bg = null;
        // A radius of zero or less falls back to a fixed 1000 dp radius, far larger than the
        // button itself.
        if (radius > 0) {
            bg = Background.build().radius(ScreenUtils.dpToPx(context, radius)).color(color).createBackground();
        } else {
            bg = Background.build().radius(ScreenUtils.dpToPx(context, 1000)).color(color).createBackground();
        }
        tv.setBackgroundDrawable(bg);
        int widthPadding = ScreenUtils.dpToPx(context, 12);
        int heightPadding = ScreenUtils.dpToPx(context, 6);
        tv.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);

        // -2 is WRAP_CONTENT for width and height; the button sits at the top right of its
        // FrameLayout parent, 39 dp down and 12 dp in from the right edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = ScreenUtils.dpToPx(context, 39);
        lp.rightMargin = ScreenUtils.dpToPx(context, 12);
        tv.setLayoutParams(lp);
        tv.setIgnoreClick(ignoreClick);

        return tv;
    }

    /**
     * 创建一个继续按钮
     *
     * @param context           Android的context
     * @param seconds           未使用
     * @param adsObject         AdsObject
     * @param countdownListener 回调
     * @return 被创建的按钮
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static CommonCountdownView createContinueButton(Context context, int seconds, final boolean ignoreClick, final AdsObject adsObject, final
                                                           CountdownListener countdownListener) {
        // No countdown is started, so the seconds argument is never read and countdownTask stays
        // null; only onEnd, from the click handler, can reach the stored listener.
        CommonCountdownView tv = new CommonCountdownView(context);
        tv.setText("Continue to App");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setListener(countdownListener);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setElevation(ScreenUtils.dpToPx(context, 10));
        if (!ignoreClick) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("op1", "SPLASH_SKIP_BUTTON_CLOSE");
                    AsyncNetReporter.reportEvent(AndroidUtils.getAppContext(), adsObject, "clkmagic2", ext); //上报点击
                    if (countdownListener != null) {
                        countdownListener.onEnd();
                    }
                }
            });
        }

        // A left-to-right two-color gradient with 25 dp corners takes the place of the flat
        // rounded background used by the skip button.
        final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#2363BC"), Color.parseColor("#6053B1")});
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(context, 25));
        tv.setBackgroundDrawable(gradientDrawable);

        // The arrow is placed to the right of the text only if the drawable resolves; otherwise
        // the button shows the text alone.
        Drawable arrowDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_arrow_forward_white);
        if (arrowDrawable != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
            tv.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 4));
        }

        int widthPadding = ScreenUtils.dpToPx(context, 16);
        int heightPadding = ScreenUtils.dpToPx(context, 8);
        tv.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = ScreenUtils.dpToPx(context, 39);
        lp.rightMargin = ScreenUtils.dpToPx(context, 12);
        tv.setLayoutParams(lp);
        tv.setIgnoreClick(ignoreClick);
        return tv;
    }

    /**
     * onEnd fires when the user clicks the button; onTimeOver fires once, when the countdown
     * reaches zero.
     */
    public interface CountdownListener {
        void onEnd();

        void onTimeOver();
    }

    /**
     * 开始倒计时
     *
     * @param seconds 倒计时秒数
     */
    public void startCountdown(int seconds) {
        // -1 means no countdown and no task, so nothing is posted on attach; ignoreClick must
        // already be set, because here it is read at once rather than at tick time.
        if (seconds == -1) {
            if (ignoreClick) {
                this.setVisibility(View.GONE);
            } else {
                this.setText(R.string.qm_oversea_skip);
            }
            return;
        }
        this.countdownSeconds = seconds;
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Each run first draws the current count. Example with seconds 3: after attach the
                // view shows 3, 2 and 1 a second apart; on the fourth run the count is 0, the text
                // switches to the plain skip label and onTimeOver fires, about three seconds after
                // attach.
                if (showCountdownSeconds) {
                    CommonCountdownView.this.setVisibility(View.VISIBLE);
                    if (ignoreClick) {
                        CommonCountdownView.this.setText("");
                    } else {
                        String skipText = AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_skip);
                        String allText = countdownSeconds + " " + skipText;
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
                        // The spans cover only the digits. For example, a count of 10 followed by
                        // the skip label gets the color and bold style on its first two
                        // characters.
                        int length = String.valueOf(countdownSeconds).length();
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5240")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        CommonCountdownView.this.setText(spannableString);
                    }
                } else {
                    CommonCountdownView.this.setVisibility(View.INVISIBLE);
                }

                // At zero the task returns without reposting, so onTimeOver runs once per
                // countdown; a view hidden during the countdown is made visible here so the skip
                // label shows.
                if (countdownSeconds <= 0) {
                    if (!showCountdownSeconds) {
                        CommonCountdownView.this.setVisibility(View.VISIBLE);
                    }
                    CommonCountdownView.this.setText(R.string.qm_oversea_skip);
                    if (listener != null) {
                        listener.onTimeOver();
                    }
                    return;
                }
                // Decrementing before reposting makes the next run show one less.
                --countdownSeconds;

                // The tick is posted on this view, so removeCallbacks in onDetachedFromWindow
                // cancels a pending tick.
                postDelayed(this, 1000);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Every attach posts the task again without resetting countdownSeconds, so a reattached
        // view resumes from the remaining count.
        if (countdownTask != null) {
            this.post(countdownTask);
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending tick halts the countdown while the view is detached, so the
        // listener gets no calls from an unattached view.
        this.removeCallbacks(countdownTask);
    }

    public void setIgnoreClick(boolean ignoreClick) {
        this.ignoreClick = ignoreClick;
    }

    public void setShowCountdownSeconds(boolean showCountdownSeconds) {
        this.showCountdownSeconds = showCountdownSeconds;
    }
}
