/*
 * Shows a countdown strip as a window over whichever activity is on top, and notifies an
 * AdEventListener when the countdown ends or the overlay closes. startOverlay and
 * startOverlayWithArea post an OverlayAttachTask to the main handler. That task waits for a
 * suitable top activity, adds a 70 dp strip holding the view built by createLayout, optionally
 * adds clickable area windows, and starts the timer. Views and timers live in maps keyed by the
 * host context's hashCode, and countdownMillis is shared so a paused countdown can be restarted.
 * When the host activity is destroyed, the overlay is removed and then either an 8 s fallback
 * timeout starts or onClose is called.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FlashImageView;
import com.telrono.overseas.advlib.__remote__.ui.front.ActivityStateListener;
import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.ui.incite.JsonUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.CircleCountDownView;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.InciteVideoDesConfig;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.RewardCountdownView;
import com.telrono.overseas.advlib.__remote__.ui.incite.video.VideoCountDownView;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.trdparty.unionset.network.InciteLandingEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 激励信息流添加落地页外层浮窗
 */
public class InciteLandingOverlay {


    final private Intent intent;

    final private AdEventListener listener;
    final private AdsObject adsObject;

    private RelativeLayout overlayLayout;
    private WindowManager windowManager;
    private FlashImageView countdownIcon;
    private InciteVideoDesConfig desConfig;

    /**
     * Holds one countdown view per host context, keyed by hashCode. createLayout fills it, and
     * startCountdown and setAutoCountdown read from it.
     */
    final private Map<Integer, VideoCountDownView> overlayViews;
    /**
     * Running timers keyed by context hash. Each put is preceded by a remove of the same key, so a
     * key holds at most one entry.
     */
    final private Map<Integer, CountDownTimer> countdownTimers;


    /**
     * Shared by every attach task of this overlay. It is reset to 0 after a successful attach or
     * after the fallback starts.
     */
    private int retryCount = 0;//重试次数
    /**
     * Remaining countdown in ms. The activity sets it, each tick lowers it, and finishing or
     * cancelling resets it to 0. A value of 0 makes startCountdown read the view's own count time
     * instead.
     */
    private int countdownMillis = 0;
    private int rewardType;

    private String descriptions;

    private int countdownStyle;//倒计时视图样式
    /**
     * Set in OverlayAttachTask.run. cancelTimer and setAutoCountdown use it when no matching
     * context is given.
     */
    private int overlayActivityHash; // 落地页浮窗所在activity


    public InciteLandingOverlay(AdEventListener listener, Intent intent, AdsObject adsObject) {
        this.adsObject = adsObject;
        this.intent = intent;
        this.listener = listener;

        {
            overlayViews = new HashMap<>();
            countdownTimers = new HashMap<>();
        }

        // Intent extras are read only here, at construction.
        readIntentExtras();
    }


    /**
     * 从页面intent中读取信息
     */
    private void readIntentExtras() {

        // descriptions is JSON that createLayout parses later. reward_type 2 hides the icon, and
        // countdown_style picks the view class; both default to 0.
        descriptions = intent.getStringExtra("descriptions");
        rewardType = intent.getIntExtra("reward_type", 0);

        countdownStyle = intent.getIntExtra("countdown_style", 0);

    }

    /**
     * 移除浮窗
     */
    private void dismissOverlay() {
        // Area windows are removed first, even when the strip itself is already gone.
        removeAreaViews();

        // 防止重复移除
        if (windowManager != null && overlayLayout != null && overlayLayout.getVisibility() != View.GONE) {
            overlayLayout.setVisibility(View.GONE);
            windowManager.removeViewImmediate(overlayLayout);
            // Clearing the reference lets a later OverlayAttachTask attach again, since run keeps
            // retrying while overlayLayout is non-null.
            overlayLayout = null;
        }
    }

    /**
     * Adds a full-width touch window, heightDp tall, at the gravity named by viewTag; an unknown
     * tag keeps the default gravity. Returns null until run has set windowManager.
     */
    private View createAreaView(Activity activity, int heightDp, String viewTag){
        if(windowManager == null){
            return null;
        }
        // Every area shares clickListener, so a tap in any one of them removes all of them.
        final ClickInterceptLayout interceptLayout = new ClickInterceptLayout(activity, clickListener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.type = LayoutParams.TYPE_APPLICATION;
        // The window is neither focusable nor touch modal, so touches outside the area still reach
        // the page below.
        lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.format = PixelFormat.RGBA_8888;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), heightDp);
        switch (viewTag){
            case "topArea":
                lp.gravity = Gravity.TOP;
                break;
            case "bottomArea":
                lp.gravity = Gravity.BOTTOM;
                break;
            case "centerArea":
                lp.gravity = Gravity.CENTER;
                break;
        }
        windowManager.addView(interceptLayout, lp);
        return interceptLayout;
    }

    private final ClickInterceptLayout.ClickAreaListener clickListener = new ClickInterceptLayout.ClickAreaListener() {
        @Override
        public void isInClickArea(boolean b, View view) {
            // A click inside an area is reported with touch position params, and then all areas
            // are removed, so later taps go to the page.
            if(b && adsObject != null){
                adsObject.onClickedReportWithPosition(ViewUtils.buildTouchParams(adsObject));
                removeAreaViews();
            }
        }
    };
    private HashSet<View> overlayAreas;
    private void removeAreaViews(){
        try{
            if (windowManager != null && overlayAreas != null && overlayAreas.size() > 0){
                for (View view :
                        overlayAreas) {
                    // The first exception ends the loop, and views after it are not removed.
                    windowManager.removeViewImmediate(view);
                }
            }
        } catch (Throwable ignored) {
            // 移除失败时忽略, 仍清空记录
        } finally {
            if(overlayAreas != null && overlayAreas.size() > 0){
                overlayAreas.clear();
            }
        }

    }

    /**
     * 显示浮窗
     */
    public void startOverlay(final int contextHash, final boolean addArea) {
        // 浮窗显示 不依赖intent中的contextHash

        final Handler renderHandler = ThreadUtils.getMainHandler();

        // 渲染任务添加延迟 确保是当前显示的activity
        renderHandler.postDelayed(
                new OverlayAttachTask(contextHash, addArea, false),
                500
        );
    }

    /**
     * 显示浮窗
     *
     * @param transparent 为true时不等待当前activity切换, 直接添加浮窗
     */
    public void startOverlayWithArea(final int contextHash, final boolean addArea, final boolean transparent) {
        // 浮窗显示 不依赖intent中的contextHash

        final Handler renderHandler = ThreadUtils.getMainHandler();

        // 渲染任务添加延迟 确保是当前显示的activity
        renderHandler.postDelayed(
                new OverlayAttachTask(contextHash, addArea, transparent),
                500
        );
    }

    /**
     * 构造倒计时视图
     *
     * @param seconds 秒
     */
    public View createLayout(final Context context, final int seconds) {

        // An empty or missing descriptions extra always gets a fresh default config.
        if (!TextUtils.isEmpty(descriptions)) {
            try {
                // If parsing fails, the error is only printed and desConfig keeps its earlier
                // value, or gets a default one when there is none.
                desConfig = JsonUtils.fromJson(descriptions, InciteVideoDesConfig.class);

            } catch (Exception e) {
                e.printStackTrace();
                if (desConfig == null) {
                    desConfig = new InciteVideoDesConfig();
                }
            }
        } else {

            desConfig = new InciteVideoDesConfig();
        }

        RelativeLayout layout = new RelativeLayout(context);

        // Styles 1 and 2 use only their own view. Any other style also gets the flash icon, which
        // loads the light image and preloads the gray one.
        if (countdownStyle != 1 && countdownStyle != 2) {

            countdownIcon = new FlashImageView(context);
            if (rewardType == 2) {
                countdownIcon.setVisibility(View.GONE);
            }
            ImageLoaderFacade.builder()
                    .url(desConfig.getCountdown_icon_light_url())
                    .isReport(false)
                    .into(countdownIcon.getSrcImg())
            ;
            ImageLoaderFacade.builder().preload(desConfig.getCountdown_icon_gray_url());
        }

        VideoCountDownView countDownView;

        // countdownStyle picks the view class: 1 gives the circle view, 2 the reward view, and
        // anything else the base VideoCountDownView. The last two get setShowCloseTime(0).
        if (countdownStyle == 1) {
            countDownView = new CircleCountDownView(context, adsObject, seconds);

        } else if (countdownStyle == 2) {
            countDownView = new RewardCountdownView(context, adsObject, seconds);
            ((RewardCountdownView) countDownView).setShowCloseTime(0);

        } else {
            countDownView = new VideoCountDownView(context, adsObject, seconds);
            countDownView.setShowCloseTime(0);
        }

        countDownView.setRewardType(rewardType);
        countDownView.setDesConfig(desConfig);

        countDownView.setExitDialogListener(new VideoCountDownView.ExitDialogListener() {
            @Override
            public void onShow() {
                // When seconds is 0, the dialog neither pauses nor resumes. cancelTimer(null)
                // finds the timer through overlayActivityHash and zeroes countdownMillis.
                if (seconds > 0) {
                    cancelTimer(null);
                }
            }

            @Override
            public void onCancel() {
                if (seconds > 0) {
                    // The cancel left countdownMillis at 0, so startCountdown restarts from the
                    // count the view last displayed.
                    startCountdown(context);
                }
            }

            @Override
            public void onExit() {
                // The strip and the areas are removed before the listener closes the page.
                dismissOverlay();

                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // 竖版素材使用竖向样式
        if (adsObject.native_material.width < adsObject.native_material.height) {
            countDownView.setStyle(1);
        }

        // This key must match the context passed to startCountdown and cancelTimer, which in run
        // is the top activity.
        overlayViews.put(context.hashCode(), countDownView);

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(countDownView, lps);


        // The icon is a 20 dp square, 6 dp from the left and vertically centred. It is added after
        // the countdown view, so it draws on top of it.
        if (countdownIcon != null) {
            int size = ScreenUtils.dpToPx(context, 20);
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(size, size);
            iconLp.leftMargin = ScreenUtils.dpToPx(context, 6);
            iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(countdownIcon, iconLp);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dpToPx(context, 16);
        lp.topMargin = ScreenUtils.dpToPx(context, 4);
        layout.setLayoutParams(lp);

        return layout;
    }

    /**
     * 倒计时
     */
    public void startCountdown(final Context context) {
        // Does nothing unless createLayout has already built a view for this context.
        if (context == null || overlayViews == null || !overlayViews.containsKey(context.hashCode()) || countdownTimers == null) {
            return;
        }

        final VideoCountDownView countDownView = overlayViews.get(context.hashCode());
        if (countDownView == null) {
            return;
        }

        // A value of 0, as after a cancel or when no time was configured, takes the view's count
        // time instead; for example, a view count of 10 gives 10000.
        if (countdownMillis == 0) {
            countdownMillis = countDownView.getCountTime() * 1000;
        }
        // The new timer replaces any entry under this key.
        countdownTimers.remove(context.hashCode());

        // Worked example: starting from 15000, the first tick shows 15 and sets countdownMillis to
        // 14000, and the next shows 14 and sets 13000, so a restart resumes near the displayed
        // value.
        final CountDownTimer timer = new CountDownTimer(countdownMillis, 1000) {
            int remainingSeconds = countdownMillis / 1000;

            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setCountTime(remainingSeconds);

                --remainingSeconds;
                countdownMillis = remainingSeconds * 1000;
            }

            @Override
            public void onFinish() {
                // The reset comes first, so the next start reads the view's count time again. Only
                // after that is the listener's onLoad called.
                countdownMillis = 0;

                countDownView.setCountTime(0);

                if (listener != null) {
                    LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u843d\u5730\u9875\u8ba1\u65f6\u7ed3\u675f");

                    listener.onLoad();
                }

                this.cancel();
            }
        }.start();
        LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u843d\u5730\u9875\u5f00\u59cb\u8ba1\u65f6");
        countdownTimers.put(context.hashCode(), timer);
    }

    /**
     * 异常处理 激励广告 拉活 或者落地页倒计时
     */
    public void startTimeout(int contextHash, final int timeoutSeconds) {
        // Fallback timer with no view attached. After timeoutSeconds it only calls
        // listener.onLoad, and a non-positive timeout starts nothing. run uses it when no top
        // activity is found, when retries run out, or when the host is destroyed while the app is
        // in the background.
        if (timeoutSeconds <= 0 || countdownTimers == null) {
            return;
        }

        final CountDownTimer timer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            int remainingSeconds = timeoutSeconds;

            @Override
            public void onTick(long millisUntilFinished) {
                --remainingSeconds;
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u62c9\u6d3b\u6216\u8005\u5f02\u5e38\u843d\u5730\u9875\u8ba1\u65f6\u7ed3\u675f");

                    listener.onLoad();
                }

                this.cancel();
            }
        }.start();
        LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u62c9\u6d3b\u6216\u8005\u5f02\u5e38\u843d\u5730\u9875\u8ba1\u65f6\u5f00\u59cb");
        // Stored under contextHash, which the landing page passes as its own hash. Its onDestroy
        // calls cancelTimer with itself and so cancels this timer.
        countdownTimers.remove(contextHash);
        countdownTimers.put(contextHash, timer);
    }

    /**
     * 取消计时
     */
    public void cancelTimer(Context context) {

        // A context's own hash takes priority over overlayActivityHash. A key is used only if it
        // is positive and has a timer.
        int curHash = 0;

        if(overlayActivityHash > 0 && countdownTimers.containsKey(overlayActivityHash)){
            curHash = overlayActivityHash;
        }

        if(context != null && countdownTimers.containsKey(context.hashCode())){
            curHash = context.hashCode();
        }

        CountDownTimer timer = null;

        if(curHash > 0){
            timer = countdownTimers.get(curHash);
        }

        if (timer != null) {
            // Zeroing makes the next startCountdown fall back to the view's count time.
            countdownMillis = 0;
            LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u8ba1\u65f6\u5668\u53d6\u6d88");
            timer.cancel();

            countdownTimers.remove(curHash);
        }
    }

    public void setCountdownMillis(int countdownMillis) {
        this.countdownMillis = countdownMillis;
    }

    /**
     * 向浮窗所在页面的倒计时视图写入特殊计时值(-1 或 -2)
     */
    public void setAutoCountdown(boolean autoCountdown){
        if (overlayActivityHash > 0 && overlayViews.containsKey(overlayActivityHash)) {
            final VideoCountDownView countDownView = overlayViews.get(overlayActivityHash);

            if(countDownView != null){
                // true writes -1 and false writes -2. The landing page passes true when a
                // countdown or timeout finishes.
                countDownView.setCountTime(autoCountdown ? -1 : -2);
            }
        }
    }

    /**
     * Posted on the main handler. It polls the current activity, attaches the overlay once, and
     * reposts itself every 200 ms until attached or out of retries.
     */
    class OverlayAttachTask implements Runnable {
        private final int contextHash;
        private final boolean needsAreas;
        /**
         * True when startOverlayWithArea is called with transparent true. The task then does not
         * wait for the top activity to differ from contextHash.
         */
        private final boolean forceRetry;

        public OverlayAttachTask(int contextHash, boolean addArea, boolean forceNewActivity) {
            this.contextHash = contextHash;
            this.needsAreas = addArea;
            this.forceRetry = forceNewActivity;
        }

        @Override
        public void run() {
            // 浮窗显示 不依赖intent中的contextHash
            final Activity TopActivity = ActivityTracker.getInstance().getCurrentActivity();

            // Example: the first run is at 500 ms and retries follow at 700, 900, 1100 and 1300
            // ms. The run at 1500 ms sees a count of 6 and switches to the 8 s timeout.
            retryCount++;
            // 任务轮训超过5次 下次使用默认计时器
            if (retryCount > 5 || TopActivity == null) {
                LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u843d\u5730\u9875\u4efb\u52a1\u8d85\u8fc75\u6b21\u8f6e\u8bad\u68c0\u6d4b:\u4f7f\u7528\u9ed8\u8ba4\u8ba1\u65f6\u5668");
                startTimeout(contextHash, 8);

                retryCount = 0;
                return;
            }

            final Handler renderHandler = ThreadUtils.getMainHandler();

            // Waits while the top activity is still the launching page (unless forceRetry is set)
            // or while an overlay already exists.
            if (((!forceRetry && (TopActivity.hashCode() == contextHash)) || (overlayLayout != null))) {
                // 注册监控的activity还没显示 或者 重复添加view 重新加入监测队列
                renderHandler.postDelayed(this, 200);

                return;
            }

            overlayActivityHash = TopActivity.hashCode();
            // overlayActivityHash is set just before createLayout stores the view under the same
            // hash, so setAutoCountdown and cancelTimer can find it.
            overlayLayout = new RelativeLayout(TopActivity);

            // Countdown seconds come from countdownMillis, or 10 when it is 0. For example, 15000
            // gives 15.
            final View popupLayout = createLayout(TopActivity, countdownMillis > 0 ? countdownMillis / 1000 : 10);

            RelativeLayout.LayoutParams popLp;

            popLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            popLp.addRule(RelativeLayout.CENTER_VERTICAL);

            // The strip is an opaque black band, 70 dp tall, across the top; flags are as for the
            // areas, so the rest of the screen stays usable.
            overlayLayout.setBackgroundColor(Color.parseColor("#ff000000"));
            overlayLayout.addView(popupLayout, popLp);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.format = PixelFormat.RGBA_8888;

            {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 70);
            }

            lp.gravity = Gravity.TOP | Gravity.LEFT;

            // windowManager comes from the top activity and is reused by createAreaView and by
            // both removal methods.
            windowManager = TopActivity.getWindowManager();
            windowManager.addView(overlayLayout, lp);

            //可点击区域需要单独添加
            if(needsAreas){
                overlayAreas = new HashSet<>();
                // Areas are added only when the config exists: a 280 dp centre area when
                // centerArea is 1, and a 68 dp bottom area when bottomArea is 1.
                InciteLandingEntity inciteLandingEntity = MtlConfigManager.getInstance().getInciteLandingEntity();

                if(inciteLandingEntity != null){
                    //中间全部可点
                    if(inciteLandingEntity.centerArea == 1){
                        View centerView = createAreaView(TopActivity, 280, "centerArea");
                        if(centerView != null){
                            overlayAreas.add(centerView);
                        }
                    }
                    //底部区域可点
                    if(inciteLandingEntity.bottomArea == 1){
                        View bottomView = createAreaView(TopActivity, 68, "bottomArea");
                        if(bottomView != null){
                            overlayAreas.add(bottomView);
                        }
                    }
                }
            }
            // 开始计时
            startCountdown(TopActivity);
            // A successful attach resets the shared retry counter for later tasks.
            retryCount = 0;
            {
                // Watches for the host activity's destruction. The callback unregisters itself on
                // the first match, so it runs once.
                TopActivity.getApplication().registerActivityLifecycleCallbacks(new ActivityStateListener() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (activity == TopActivity) {
                            TopActivity.getApplication().unregisterActivityLifecycleCallbacks(this);

                            dismissOverlay();

                            // Cancels the countdown stored under the host activity's hash.
                            cancelTimer(TopActivity);

                            // 检测到页面跳转（三方app） 重新启动计时器
                            if (AndroidUtils.isInBackground()) {
                                LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u6253\u5f00\u4e86\u4e09\u65b9app\u5e76\u628a\u5f53\u524dactivity\u6324\u6389,\u91cd\u65b0\u8ba1\u65f6");
                                // Keyed by contextHash rather than by the destroyed host, this
                                // timeout ends with onLoad after 8 s.
                                startTimeout(contextHash, 8);
                            } else {
                                LogUtils.logInfo("\u6fc0\u52b1\u4fe1\u606f\u6d41\u81ea\u8eab\u6808\u5185\u76d1\u63a7\u5230activity\u9000\u51fa\u7684\u60c5\u51b5");

                                // Destroyed while the app is in the foreground: the listener's
                                // onClose then finishes the landing page if it is not already
                                // finishing.
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        }
                    }
                });
            }

        }
    }
}
