/*
 * Feed variant of BaseTwistLayout that shows a 45 dp icon with a caption chip and, when enabled,
 * hides itself a fixed time after first becoming visible. onVisibilityChanged forwards to the base
 * class until the layout is stopped, and the first call that finds tips enabled and isShowing set
 * schedules TipHideTask. That task sets isStopped, makes the layout GONE and runs its detach
 * handling, after which visibility changes no longer reach the base class. Swipe progress is
 * forwarded with its action replaced by "feed".
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class TwistTipLayout extends BaseTwistLayout {
    /**
     * One-shot guard that is never reset, so each instance schedules the hide task at most once.
     */
    private final AtomicBoolean shakeStarted = new AtomicBoolean(false);
    /**
     * postDelayed receives 8 * 1000 = 8000 ms.
     */
    private static final int HIDE_DELAY_SECONDS = 8;
    /**
     * Taken from the showTips constructor argument; when false, no hide task is ever scheduled.
     */
    private final boolean shakeEnabled;

    public TwistTipLayout(Context context, Set<Integer> sensitivities, String adslotId, String searchId, boolean showTips) {
        super(context, sensitivities, adslotId, searchId);
        shakeEnabled = showTips;
    }

    /**
     * Set only by initView and null until then, which setTipsVisible checks for.
     */
    private TextView tipsView;

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // isStopped is set by TipHideTask, so after the hide, visibility changes are no longer
        // passed to the base class.
        if (!isStopped) {
            super.onVisibilityChanged(visibility);
        }
        if (shakeEnabled && isShowing && !shakeStarted.get()) {
            shakeStarted.set(true);
            LogUtils.info("TwistLayoutTask", "开启视频信息流摇一摇任务");
            // stop the shake task and hide this layout after a fixed delay
            postDelayed(new TipHideTask(), HIDE_DELAY_SECONDS * 1000);
        }
    }

    @Override
    protected void initView(Context context) {
        LinearLayout rootLl = new LinearLayout(context);
        rootLl.setGravity(Gravity.CENTER);
        rootLl.setOrientation(LinearLayout.VERTICAL);


        // iconView is declared in the base class; it is cast to ImageView for the loader.
        iconView = new ExImageView(context);
        iconView.setBackgroundColor(Color.TRANSPARENT);
        ImageLoaderFacade.builder()
                .url("https://cdn.adserver.example/nsdk/res/imgstatic/feed_twist_icon.png")
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .into((ImageView) iconView);
        int width = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 45);
        rootLl.addView(iconView, new LinearLayout.LayoutParams(width, width));

        tipsView = new TextView(context);
        tipsView.setText("摇动手机，查看更多");
        tipsView.setTextColor(Color.parseColor("#FFFFFF"));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 16);
        // Padding of 10 dp by 3 dp together with the 10 dp corner radius below gives the caption a
        // pill shape; alpha 0x33 is about 20% black.
        tipsView.setPadding(ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 10)
                , ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 3)
                , ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 10)
                , ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 3));


        GradientDrawable create = Background.build()
                .radius(ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 10))
                .color(Color.parseColor("#33000000")).createBackground();

        ViewCompat.setBackground(tipsView, create);

        rootLl.addView(tipsView, textLayoutParams);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(rootLl, layoutParams);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and changes only the caption, not
     * the icon.
     */
    public void setTipsVisible(int visible) {
        if (tipsView != null) {
            tipsView.setVisibility(visible);
        }
    }

    public final class TipHideTask implements Runnable {
        @Override
        public void run() {
            LogUtils.info("TwistLayoutTask", "视频信息流摇一摇停止");
            // Set first so that even if the hiding calls below throw, later visibility changes
            // stop reaching the base class.
            isStopped = true;
            try {
                setVisibility(GONE);
                // A Throwable from these two calls is swallowed and does not propagate to the
                // message loop that ran the posted task.
                TwistTipLayout.this.onDetachedFromWindow();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onSwipeProgress(float x, float y, float maxDistance, int progress, String action) {
        // The caller's action is discarded and "feed" passed instead, so the base class always
        // sees this layout as the feed case.
        super.onSwipeProgress(x, y, maxDistance, progress, "feed");
    }
}
