/*
 * Shows a rounded, semi-transparent pill holding the view-details label near the bottom of a
 * full-size overlay, and can add a tall invisible band across its middle. When swipe handling is
 * on and auto click is off, the overlay intercepts every touch that lands outside both the pill
 * and that band, so those touches reach this view's own onTouchEvent while touches inside either
 * still reach children. Call buildLayout before touches arrive: until then container is null,
 * isTouchInside returns false, and in swipe mode every touch is intercepted. The band exists only
 * after setSwipeViewZone(true).
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.incite.taskcenter.RoundCornerLayout;

public class DetailsOverlayView extends FrameLayout {

    /**
     * Fixed at construction; when false, interception always falls back to the FrameLayout
     * default.
     */
    private boolean swipeEnabled;
    /**
     * Stays null unless setSwipeViewZone(true) runs; once added, touches inside it are left for
     * children just like touches inside the pill.
     */
    private View swipeZone;
    /**
     * When true, the custom interception is bypassed entirely, and this check runs before the
     * swipe check.
     */
    private boolean autoClick;

    protected LinearLayout container;

    protected boolean enabled;

    public DetailsOverlayView(Context context, boolean swipeEnabled) {
        super(context);
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Uses raw screen coordinates because isInsideView builds its rectangle from
     * getLocationOnScreen, so both sides are in screen space. The pill is tested first and the
     * band second.
     */
    private boolean isTouchInside(MotionEvent motionEvent) {
        if (container == null || motionEvent == null) {
            return false;
        }
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        if (isInsideView(container, x, y)) {
            return true;
        } else if (swipeZone != null) {
            return isInsideView(swipeZone, x, y);
        } else {
            return false;
        }
    }

    private boolean isInsideView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] viewTopLeft = new int[2];
        view.getLocationOnScreen(viewTopLeft);
        // Rect.contains excludes the right and bottom edges. For a view at screen (40, 1500) that
        // is 600 wide and 100 high, y = 1599 counts as inside and y = 1600 does not.
        if (new Rect(viewTopLeft[0], viewTopLeft[1],
                viewTopLeft[0] + view.getWidth(),
                viewTopLeft[1] + view.getHeight()).contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * The pill is rounded twice: RoundCornerLayout gets a raw radius of 1000, and the container's
     * background gets 1000 dp. Both are far larger than the 43 dp height, so the ends come out
     * fully round. The pill is sized at 236 x 43 dp and placed by buildDetailsParams.
     */
    public void buildLayout(Context context) {
        RoundCornerLayout roundCornerLayout = new RoundCornerLayout(context);
        roundCornerLayout.setmRadius(1000f);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);

        TextView detailText = new ExTextView(context);
        detailText.setTextSize(16);
        detailText.setTextColor(Color.WHITE);
        detailText.setText(R.string.qm_oversea_view_details);

        container.addView(detailText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        GradientDrawable containerBackground = Background.build()
                .radius(ScreenUtils.dpToPx(context, 1000f))
                .color(Color.parseColor("#99000000"))
                .createBackground();
        ViewCompat.setBackground(container, containerBackground);
        roundCornerLayout.addView(container, new LayoutParams(
                ScreenUtils.dpToPx(236f),
                ScreenUtils.dpToPx(43f)
        ));
        addView(roundCornerLayout, buildDetailsParams(context));
    }

    /**
     * Protected so subclasses can move the pill. By default it is centred horizontally, with its
     * bottom edge 62 dp above the overlay's bottom.
     */
    protected LayoutParams buildDetailsParams(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils.dpToPx(
                context,
                62f
        );
        return layoutParams;
    }

    /**
     * Passing false adds nothing. Passing true adds a full-width band 400 dp tall, centred
     * vertically. Calling it twice adds a second band, and only the newer one is kept in swipeZone
     * for hit tests.
     */
    public void setSwipeViewZone(boolean showSwipeZone) {
        if (!showSwipeZone) {
            return;
        }
        swipeZone = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 400f));
        layoutParams.gravity = Gravity.CENTER;
        swipeZone.setLayoutParams(layoutParams);
        addView(swipeZone);
    }

    /**
     * Returning true routes the rest of the gesture to this view and stops children from getting
     * it. Returning false leaves touches on the pill or band for children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (autoClick) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        if (isTouchInside(ev)) {
            return false;
        } else {
            return true;
        }
    }

    public void setAutoClick(boolean autoClick) {
        this.autoClick = autoClick;
    }
}
