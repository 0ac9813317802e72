/*
 * Hosts popup content and lets the user drag one target view upward to close its PopupWindow.
 * attach stores the target and popup, then creates a ViewDragHelper that moves only the target,
 * only vertically and never below its resting top, plus a GestureDetector for taps. It must run
 * before the first layout, because onLayout reads the target without a null check. On release the
 * view either slides off the top, and the popup closes once settling goes idle, or settles back. A
 * single tap is passed to the popup if it implements View.OnClickListener.
 */
package com.telrono.overseas.advlib.__remote__.ui.dialog;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class DragDismissLayout extends RelativeLayout {
    private ViewDragHelper dragHelper;
    private View target;
    /**
     * Resting top and bottom of the target from the last layout, used as the drag clamp and the
     * dismiss threshold.
     */
    private int minTop;
    private int maxBottom;
    private GestureDetector gestureDetector;
    private PopupWindow popup;
    /**
     * Set by slideOutAndDismiss and never cleared, so every later idle state tries to close the
     * popup.
     */
    private boolean closing = false;

    public DragDismissLayout(Context context) {
        super(context);
    }

    public void attach(View target, PopupWindow popup) {
        this.target = target;
        this.popup = popup;
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the target can be captured, so drags on other children do nothing.
                return child == target;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Returning 0 pins the target's left edge at 0.
                return 0;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Allows upward drags only. Example: with minTop 200, a drag to 260 clamps to 200,
                // while 150 stays 150.
                return Math.min(top, minTop);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // The bottom must be more than 10 dp above its resting position. Example:
                // maxBottom 800 at 3x density gives 770, so a release at 760 slides out and one at
                // 775 settles back.
                if (releasedChild.getBottom() < maxBottom - ScreenUtils.dpToPx(getContext(), 10)) {
                    slideOutAndDismiss();
                } else {
                    dragHelper.settleCapturedViewAt(0, minTop);
                }
                // Triggers computeScroll, which drives the settle animation.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Closing waits for the slide to finish, so the popup only disappears once the
                // view is off screen.
                if (state == ViewDragHelper.STATE_IDLE && closing) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
                super.onViewDragStateChanged(state);
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector returns false for DOWN and scroll events, so those reach the drag
                // helper. Only a completed tap (onSingleTapUp) is consumed as a click.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public void slideOutAndDismiss() {
        closing = true;
        // ViewDragHelper accepts this call only during an onViewReleased callback. Setting top to
        // -maxBottom puts the bottom at -minTop. Example: minTop 200 and maxBottom 800 give top
        // -800 and bottom -200, fully above the layout.
        dragHelper.settleCapturedViewAt(0, -maxBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super has positioned the children, so these are the laid-out bounds.
        minTop = target.getTop();
        maxBottom = target.getBottom();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper != null) {
            // Each frame advances the settle by one step and schedules the next frame until the
            // helper reaches the idle state.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragHelper != null) {
            // Intercepting lets a drag start even when the touch lands on a clickable child.
            return dragHelper.shouldInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this layout keeps receiving the rest of each gesture. A tap's UP
        // is consumed as a click and never reaches the drag helper.
        if (gestureDetector.onTouchEvent(event)) {
            // OnClickListener here resolves to View.OnClickListener. A PopupWindow subclass that
            // implements it receives the tap, with this layout passed as the view.
            if (popup instanceof OnClickListener) {
                ((OnClickListener) popup).onClick(DragDismissLayout.this);
            }
        } else {
            if (dragHelper != null) {
                dragHelper.processTouchEvent(event);
            }
        }
        return true;
    }
}
