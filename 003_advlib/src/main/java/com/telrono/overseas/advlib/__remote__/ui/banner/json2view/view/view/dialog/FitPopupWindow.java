package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

/**
 * Popup for the dislike pages. The content sits in a FitPopupWindowLayout bubble whose pointer
 * aims at the anchor: the bubble opens below the anchor when the anchor is in the upper half of
 * the screen and above it otherwise, and the pointer is on the side of the screen the anchor is on.
 * While shown, an Activity's window behind it is dimmed.
 */
public class FitPopupWindow extends PopupWindow {
    private static final float DIM_ALPHA = 0.6f;
    private static final long CHANGE_ANIM_MS = 200L;

    private final Context context;
    private final FitPopupWindowLayout fitLayout;
    private View anchor;
    private int horizontal = FitPopupWindowLayout.LEFT;
    private int vertical = FitPopupWindowLayout.DOWN;

    public FitPopupWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        fitLayout = new FitPopupWindowLayout(context);
        fitLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setContentView(fitLayout);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Puts content into the bubble and aims the pointer at anchor.
     */
    public void setView(View content, View anchor) {
        this.anchor = anchor;
        putContent(content);
        computeOrientation();
    }

    /**
     * Swaps the bubble's content in place. A detail page slides in from the right, the way back
     * from the left.
     */
    public void changeView(View content, boolean isDetail) {
        putContent(content);
        if (content != null) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            TranslateAnimation slide = new TranslateAnimation(isDetail ? screenWidth : -screenWidth, 0, 0, 0);
            slide.setDuration(CHANGE_ANIM_MS);
            slide.setFillAfter(false);
            content.startAnimation(slide);
        }
        if (isShowing() && anchor != null) {
            int[] position = computePosition();
            update(position[0], position[1], -1, -1);
        }
    }

    public void show() {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        int[] position = computePosition();
        showAtLocation(anchor, Gravity.TOP | Gravity.START, position[0], position[1]);
        setBackgroundAlpha(DIM_ALPHA);
    }

    /**
     * Undoes the dimming; called from the dismiss listener.
     */
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }

    private void putContent(View content) {
        fitLayout.removeAllViews();
        if (content == null) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom strip of the bubble holds the pointer.
        lp.bottomMargin = fitLayout.mSharpHeight;
        fitLayout.addView(content, lp);
    }

    private void computeOrientation() {
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int anchorCenterX = location[0] + anchor.getWidth() / 2;
        int anchorCenterY = location[1] + anchor.getHeight() / 2;
        vertical = anchorCenterY > screenHeight / 2 ? FitPopupWindowLayout.UP : FitPopupWindowLayout.DOWN;
        horizontal = anchorCenterX > screenWidth / 2 ? FitPopupWindowLayout.RIGHT : FitPopupWindowLayout.LEFT;
        // Distance of the anchor's centre from the screen edge on the pointer's side. The layout
        // adds the side margin of a centred bubble once more, so it is taken off here twice.
        int edgeDistance = horizontal == FitPopupWindowLayout.LEFT ? anchorCenterX : screenWidth - anchorCenterX;
        int sideMargin = Math.max(0, (screenWidth - getWidth()) / 2);
        int xOffset = Math.max(0, edgeDistance - 2 * sideMargin - fitLayout.mSharpWidth / 2);
        fitLayout.setOrientation(horizontal, vertical, xOffset);
    }

    /**
     * Screen position of the window: centred horizontally, below the anchor (DOWN) or above it
     * (UP).
     */
    private int[] computePosition() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int x = Math.max(0, (screenWidth - getWidth()) / 2);
        int y;
        if (vertical == FitPopupWindowLayout.UP) {
            fitLayout.measure(View.MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            y = Math.max(0, location[1] - fitLayout.getMeasuredHeight());
        } else {
            y = location[1] + anchor.getHeight();
        }
        return new int[]{x, y};
    }

    private void setBackgroundAlpha(float alpha) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }
}
