/*
 * A video ad container view that plays and pauses itself as it scrolls, gains or loses window
 * focus, changes visibility, or attaches and detaches. The scroll, focus and visibility callbacks
 * all lead into playWidthPartyVisible. For ad type 6 it decides at once; for other types it waits
 * 400 ms, measures how much of the view is on screen, and then calls sdkAutoStart or
 * pausePlayback. Losing focus, hiding or detaching reports a recycle event and stops playback.
 * Detaching also tears the player down through recycleTrdPlayerView, which sets destory so that
 * checks still pending do nothing. Children are drawn clipped to a rounded rectangle built from
 * radius and excludeCorner.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceInfoUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.report.VideoReport;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener.ScreenEvents;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.NetworkFeatureUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

public abstract class BasePlayerDeck extends BasePlayerDeck2 implements ViewTreeObserver.OnScrollChangedListener {

    private static final String TAG = "BasePlayerDeck";
    private static final String PLAYER_DECK_RECYCLED = "PLAYER_DECK_RECYCLED";
    /**
     * Set to the current time in onAttachedToWindow; -1 until the view is first attached.
     */
    public long mPlayerAttachTime = -1;
    public boolean mPlayerRecycledReported = false;
    /**
     * Set to the current time in initView.
     */
    public long mPlayerDeckBornTime = -1L;

    /**
     * Reused by the delayed visibility check to receive getLocalVisibleRect, so no Rect is
     * allocated per check.
     */
    private Rect mRect = new Rect();
    private ScreenEvents.ScreenStateCallback screenStateListener;
    /**
     * Corner radius in dp; it is converted to px in buildClipPath, and 0 or less turns clipping
     * off.
     */
    private float radius = 0;
    /**
     * Side to leave unrounded: 0 left, 1 right, 2 bottom, 3 top; any other value rounds all four
     * corners.
     */
    private int excludeCorner = -1;
    private boolean disableAutoStart = false;// 禁用自动播放
    /**
     * Time of the last accepted non-type-6 visibility check, used to drop calls that come within
     * 500 ms of it.
     */
    private long lastCallStartTime = 0;
    /**
     * Once true, pending delayed visibility checks return without acting.
     */
    private boolean destory = false;
    /**
     * Host-supplied visibility from setHostStateData; only 0 blocks playback, and the default -1
     * counts as visible.
     */
    private int visibleForUser = -1;
    /**
     * Attach state kept by hand for isAttachedCompat on API levels below 19.
     */
    private boolean isAttached = false;
    private boolean renderWithdrawDialog = false;

    public BasePlayerDeck(@NonNull Context context) {
        super(context);
    }

    public BasePlayerDeck(@NonNull Context context, AdsObject adsObject) {
        super(context, adsObject);
    }

    private boolean isDeckVisibleToUser() {
        return hasWindowFocus() && isAttachedCompat() && visibleForUser != 0 && ViewUtils.isVisibleUpTree(this);
    }

    /**
     * On API 19 and above the framework answers; below that it relies on the flag updated in
     * onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean isAttachedCompat() {
        if (Build.VERSION.SDK_INT >= 19) {
            return isAttachedToWindow();
        } else {
            return isAttached;
        }
    }

    /**
     * 获取屏幕尺寸，横屏和竖屏时宽高互换
     *
     * @return 长度为2的数组，依次为宽和高
     */
    private int[] getScreenSize(Context context) {
        // For example, with displayWidth 1080 and displayHeight 2340 in landscape, width < height,
        // so the values swap and the result is {2340, 1080}.
        int[] displaySize = new int[2];
        Configuration configuration = context.getResources().getConfiguration();
        int width = AdStateHolder.displayWidth;
        int height = AdStateHolder.displayHeight;
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (width < height) {
                // 宽度应该是大的，高度为小的
                int temp = height;
                // width still equals AdStateHolder.displayWidth here, so this completes a plain
                // swap.
                height = AdStateHolder.displayWidth;
                width = temp;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (width > height) {
                // 宽度应该是小的，高度为大的
                int temp = height;
                height = AdStateHolder.displayWidth;
                width = temp;
            }
        }
        displaySize[0] = width;
        displaySize[1] = height;
        return displaySize;
    }

    /**
     * Starts playback with 1 only when NetworkFeatureUtils.shouldBlock returns true for the
     * current ad; otherwise it does nothing.
     */
    private void autoStartIfReady() {
        if (NetworkFeatureUtils.shouldBlock(adsObject)) {
            startPlayback(1);
        }

    }

    private Path buildClipPath(Canvas canvas) {
        final float radius = ScreenUtils.dpToPx(getContext(), this.radius);
        if (radius <= 0F) {
            return null;
        }
        Path path = new Path();
        // excludeCorner 指定的一边向外扩展一个圆角半径，使该边不显示圆角
        float leftOffset = excludeCorner == 0 ? radius : 0;
        float bottomOffset = excludeCorner == 2 ? radius : 0;
        float rightOffset = excludeCorner == 1 ? radius : 0;
        float topOffset = excludeCorner == 3 ? radius : 0;
        float left = 0 - leftOffset;
        // left and right are cut to whole pixels; top and bottom keep their fractions.
        left = (int) left;
        float top = 0 - topOffset;
        float right = getWidth() + rightOffset;
        right = (int) right;
        float bottom = getHeight() + bottomOffset;
        RectF rectF = new RectF(left, top, right, bottom);
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        return path;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setExcludeCorner(int excludeCorner) {
        this.excludeCorner = excludeCorner;
    }

    @Override
    public void initView() {
        super.initView();
        // Screen-off and home-press events only pause playback. The listener is registered on
        // attach and unregistered in recycleTrdPlayerView.
        screenStateListener = new ScreenEvents.ScreenStateAdapter() {
            @Override
            public void onScreenOff() {
                BasePlayerDeck.this.pausePlayback();
            }

            @Override
            public void onHomePressed() {
                BasePlayerDeck.this.pausePlayback();
            }
        };
        mPlayerDeckBornTime = System.currentTimeMillis();
        // adsObject must already be set here. Unless the ad has experiment feature "316", the
        // player starts at volume 0.
        if (!adsObject.hasExpFeature("316")) {
            setVolume(0);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            // The deck's own visibility is checked too, because changedView may be an ancestor
            // that became visible while this view stays hidden.
            if (getVisibility() == VISIBLE) {
                playWidthPartyVisible();
            }
        } else {
            VideoReport.reportVideoPlayback(this, PLAYER_DECK_RECYCLED);
            stopPlayback();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            VideoReport.reportVideoPlayback(this, PLAYER_DECK_RECYCLED);
            stopPlayback();
        } else if (adsObject != null) {
            playWidthPartyVisible();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // 视频view被添加到窗口时开始记录时间
        mPlayerAttachTime = System.currentTimeMillis();
        getViewTreeObserver().addOnScrollChangedListener(this);

        ScreenEvents.getInstance().register(screenStateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Teardown runs in order: scroll listener, recycle report, stop, pending prompt animation,
        // audio focus, then recycleTrdPlayerView. Any Throwable is swallowed, so a failure partway
        // leaves the later steps undone.
        try {
            isAttached = false;
            getViewTreeObserver().removeOnScrollChangedListener(this);
            VideoReport.reportVideoPlayback(this, PLAYER_DECK_RECYCLED);
            stopPlayback();

            if (promptAnimatorRunnable != null) {
                ThreadUtils.getMainHandler().removeCallbacks(promptAnimatorRunnable);
            }
            iPlayer.abandonAudioFocus();
            recycleTrdPlayerView();
        } catch (Throwable e) {
        }

    }


    @Override
    public void onScrollChanged() {
        if (adsObject != null) {
            playWidthPartyVisible();
        }
    }

    public void playWidthPartyVisible() {
        if (adsObject.getAdType() == 6) {
            // Type 6 ads need focus, attachment, host visibility and visibility up the view tree;
            // on-screen area is not measured.
            if (hasWindowFocus() && isAttachedCompat() && visibleForUser != 0 && ViewUtils.isVisibleUpTree(this)) {
                // A completed or idle player is never auto-started, so a finished video does not
                // restart on scroll.
                if (!disableAutoStart && !isPlaying() && getCurrentStatus() != PlayerInterface.STATE_COMPLETED && getCurrentStatus() != PlayerInterface.STATE_IDLE) {
                    sdkAutoStart();
                }
            } else if (isPlaying()) {
                pausePlayback();
            }
            return;
        }

        // Calls that come within 500 ms of the last accepted one are dropped, so a burst of scroll
        // events schedules at most one check per 500 ms.
        if (System.currentTimeMillis() - lastCallStartTime < 500) {
            return;
        }
        lastCallStartTime = System.currentTimeMillis();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destory) {
                    return;
                }
                LogUtils.debug(TAG, "postDelayed " + BasePlayerDeck.this);
                getLocalVisibleRect(mRect);
                int viewHeight = getHeight();

                // 获取屏幕高度，用于判断是否在屏幕内
                int screenHeight = 0;
                if (adsObject != null) {
                    // Stays 0 when no ad is bound, and then only displaySize can satisfy
                    // inScreenHeight.
                    screenHeight = DeviceInfoUtils.getScreenHeight(BasePlayerDeck.this.getContext());
                }
                int[] displaySize = getScreenSize(context);

                boolean hasWindowFocus = hasWindowFocus();
                boolean attached = isAttachedCompat();
                // At least half the view's height must be visible; for example, a 400 px tall view
                // needs a visible rect at least 200 px high.
                boolean heightPercent = mRect.bottom - mRect.top >= viewHeight * 0.5F;
                boolean inScreenWidth = mRect.left >= 0 && mRect.right <= displaySize[0];
                // Either the orientation-corrected display height or the device screen height may
                // accept the visible rect's bottom edge.
                boolean inScreenHeight = mRect.bottom <= displaySize[1] || mRect.bottom <= screenHeight;
                boolean visible = visibleForUser != 0 && ViewUtils.isVisibleUpTree(BasePlayerDeck.this);
                LogUtils.debug(TAG, "postDelayed hasWindowFocus=" + hasWindowFocus + ",hasAttached=" + attached + ",heightPercent=" + heightPercent + ",inScreenWidth=" + inScreenWidth + ",inScreenHeight=" + inScreenHeight + ",visible=" + visible);

                if (hasWindowFocus && attached && heightPercent && inScreenWidth && inScreenHeight && visible) {
                    if (!disableAutoStart) {
                        LogUtils.debug(TAG, "play");
                        if (!isPlaying() && getCurrentStatus() != PlayerInterface.STATE_COMPLETED && getCurrentStatus() != PlayerInterface.STATE_IDLE) {
                            if (adsObject.getPlayTime() != 0) {
                                // A non-zero playTime is multiplied by 1000 and used as the seek
                                // position before starting.
                                seekTo(adsObject.getPlayTime() * 1000);
                            }

                            LogUtils.debug(TAG, "play real");
                            sdkAutoStart();
                        }
                    }
                } else {
                    if (isPlaying()) {
                        pausePlayback();
                    }
                }
            }
        }, 400);
    }

    @Override
    public void seekTo(long mCurrentPosition) {
        LogUtils.info(TAG, "seekTo=" + iPlayer);
        if (iPlayer == null) {
            return;
        }
        // Before rendering starts, the position is stored in renderStartSeekTo instead of being
        // sent to the player, and it is cast to int.
        if (renderStart) {
            iPlayer.seekTo(mCurrentPosition);
        } else {
            renderStartSeekTo = (int) mCurrentPosition;
        }
    }

    public void sdkAutoStart() {
        autoStartIfReady();
    }

    @Override
    public void play() {

    }


    public void recycleTrdPlayerView() {
        try {
            // Set first so that any delayed visibility check still queued returns early.
            destory = true;
            recycle();
            ScreenEvents.getInstance().unregister(screenStateListener);
            if (mPlayIconView != null) {
                mPlayIconView.setOnClickListener(null);
            }
            setOnClickListener(null);
            removeAllViews();
            // After this, methods that use iPlayer without a null check must not be called.
            iPlayer = null;
            addPreview(false);
            LogUtils.info("HostStateData", "已移除播放器");
        } catch (Exception e) {
            LogUtils.info("HostStateData", e.toString());
            e.printStackTrace();
        }

    }


    /**
     * Only a value of 0 blocks auto-play; any other value lets the on-screen checks decide.
     */
    public void setHostStateData(int visible) {
        visibleForUser = visible;
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Clipping applies only above API 22; on older levels children draw unclipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Path path = buildClipPath(canvas);
            if (path != null) {
                canvas.save();
                canvas.clipPath(path);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public boolean isDestory() {
        return destory;
    }
}
