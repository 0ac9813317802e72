/*
 * Listeners from this class write the latest touch-down and touch-up positions into a TouchRecord,
 * stored as a view tag under tagKey. collectTouchData later reads that tag back as a sorted map of
 * coordinates and view size. The listeners never consume events, so the view's own handling still
 * runs. Reading searches the view, then its descendants depth-first, for the first tag that is a
 * TouchRecord or a Map.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.TreeMap;

public class TouchTracker {

    /**
     * The same static key is used for writing and for lookup. Changing it after listeners are
     * attached makes earlier records unreachable.
     */
    public static int tagKey = -1;

    public static View.OnTouchListener newTouchListener() {
        return new TouchRecorderListener();
    }

    public static View.OnTouchListener newTouchListenerWithCallback(TouchCallback callback) {
        return new TouchRecorderListener(callback);
    }

    private static class TouchRecorderListener implements View.OnTouchListener {
        /**
         * Each listener keeps one record and reuses it across gestures. A DOWN overwrites the down
         * fields and an UP overwrites the up fields, so the record holds the latest of each.
         */
        TouchRecord touchInfo = new TouchRecord();

        /**
         * The callback is held softly and may be cleared under memory pressure. After that it is
         * simply skipped.
         */
        private SoftReference<TouchCallback> callbackRef;

        public TouchRecorderListener() {
        }

        public TouchRecorderListener(TouchCallback callback) {
            if (callback != null) {
                callbackRef = new SoftReference<>(callback);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // The callback gets every event, including moves, before anything is recorded.
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onTouch(event);
                }
                // Only the exact DOWN and UP actions are recorded. Moves, cancels and pointer
                // actions still refresh the tag with the same record.
                int currentAction = event.getAction();
                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        // getX/getY are relative to the view and the raw values are screen
                        // positions. Both are cut to int.
                        touchInfo.setDownX((int) event.getX());
                        touchInfo.setDownY((int) event.getY());
                        touchInfo.setDownRawX((int) event.getRawX());
                        touchInfo.setDownRawY((int) event.getRawY());
                        touchInfo.setEventStartTime(System.currentTimeMillis());
                        break;
                    case MotionEvent.ACTION_UP:
                        touchInfo.setUpX((int) event.getX());
                        touchInfo.setUpY((int) event.getY());
                        touchInfo.setUpRawX((int) event.getRawX());
                        touchInfo.setDownRawY((int) event.getRawY());
                        touchInfo.setEventEndTime(System.currentTimeMillis());
                        break;
                }
                v.setTag(tagKey, touchInfo);
            } catch (Throwable t) {
            }
            // Returning false lets click listeners and the view's own touch handling still run.
            return false;
        }
    }

    /**
     * Returns null for a null view or when no tag is found. A Map tag is returned as it is. Each
     * zero is reported as 1, so a touch at x 0, or a record with no UP yet, gives up_x 1. The
     * sizes come from targetView, not from the child holding the tag, and the slot and ad keys get
     * the same values.
     */
    public static Map<String, Integer> collectTouchData(View targetView) {
        if (targetView == null) {
            return null;
        }
        Map<String, Integer> tracking = new TreeMap<>();
        Object recordInstance = findTouchRecord(targetView);

        TouchRecord touchRecord = (recordInstance instanceof TouchRecord) ? (TouchRecord) recordInstance : null;

        if (touchRecord != null) {
            tracking.put("up_x", touchRecord.getUpX() == 0 ? 1 : touchRecord.getUpX());
            tracking.put("up_y", touchRecord.getUpY() == 0 ? 1 : touchRecord.getUpY());
            tracking.put("down_x", touchRecord.getDownX() == 0 ? 1 : touchRecord.getDownX());
            tracking.put("down_y", touchRecord.getDownY() == 0 ? 1 : touchRecord.getDownY());
            tracking.put("slot_w", targetView.getWidth() == 0 ? 1 : targetView.getWidth());
            tracking.put("slot_h", targetView.getHeight() == 0 ? 1 : targetView.getHeight());
            tracking.put("ad_width", targetView.getWidth() == 0 ? 1 : targetView.getWidth());
            tracking.put("ad_height", targetView.getHeight() == 0 ? 1 : targetView.getHeight());
        } else if (recordInstance instanceof Map) {
            return (Map<String, Integer>) recordInstance;
        } else {
            return null;
        }
        return tracking;
    }

    /**
     * Checks the view's own tag first, then each child in index order, and returns the first
     * match. Any exception gives null.
     */
    private static Object findTouchRecord(View targetView) {
        try {
            Object temp;
            temp = targetView.getTag(tagKey);
            if (temp instanceof TouchRecord) {
                return temp;
            } else if (temp instanceof Map) {
                return temp;
            } else if (targetView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) targetView).getChildCount(); i++) {
                    Object touchRecord = findTouchRecord(((ViewGroup) targetView).getChildAt(i));
                    if (touchRecord != null) {
                        return touchRecord;
                    }
                }
                return null;
            } else {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Raw positions and times are stored, but collectTouchData reads only the view-relative down
     * and up coordinates through the package-private getters.
     */
    public static class TouchRecord {
        private int downX;
        private int downY;
        private int downRawX;
        private int downRawY;
        private int upX;
        private int upY;
        private int upRawX;
        private int upRawY;
        private long eventStartTime;
        private long eventEndTime;

        int getDownX() {
            return downX;
        }

        public void setDownX(int downX) {
            this.downX = downX;
        }

        int getDownY() {
            return downY;
        }

        public void setDownY(int downY) {
            this.downY = downY;
        }

        public void setDownRawX(int downRawX) {
            this.downRawX = downRawX;
        }

        public void setDownRawY(int downRawY) {
            this.downRawY = downRawY;
        }

        int getUpX() {
            return upX;
        }

        public void setUpX(int upX) {
            this.upX = upX;
        }

        int getUpY() {
            return upY;
        }

        public void setUpY(int upY) {
            this.upY = upY;
        }

        public void setUpRawX(int upRawX) {
            this.upRawX = upRawX;
        }

        public void setEventStartTime(long eventStartTime) {
            this.eventStartTime = eventStartTime;
        }

        public void setEventEndTime(long eventEndTime) {
            this.eventEndTime = eventEndTime;
        }
    }

    /**
     * Called with every event that reaches the listener, before that event is recorded.
     */
    public interface TouchCallback {
        void onTouch(MotionEvent event);
    }

}
