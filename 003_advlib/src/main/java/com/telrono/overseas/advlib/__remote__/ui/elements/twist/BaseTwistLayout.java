package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * "Twist the phone" layer. It listens to the accelerometer while it is visible and reports a
 * twist once the movement passes the threshold of one of its sensitivity modes (1 low, 2 medium,
 * 3 high, 4 ultra, none = compliant default) for long enough. Only the newest layer on screen
 * listens. Subclasses draw their own content in initView and may use the gyroscope and the
 * magnetic field (TwistLayout).
 */
public class BaseTwistLayout extends FrameLayout implements SensorEventListener {

    public static final String TAG = "TwistLayoutTask";

    private static final String ICON_URL = "https://cdn.adserver.example/nsdk/res/imgstatic/splash_twist_icon.png";

    /**
     * Ultra sensitivity (mode 4) starts only this long after the layer is created.
     */
    protected static final int ULTRA_DELAY_MS = 3000;

    /**
     * Creation times of the layers currently listening; only the newest (last) one handles events.
     * At most six are kept.
     */
    protected static final TreeSet<Long> instanceTimes = new TreeSet<>();

    protected final long createTime;
    protected final Set<Integer> sensitivities;
    protected final TwistConfig sensitivityConfig = new TwistConfig();
    /**
     * High and ultra modes are allowed only when the ad asks for one of them.
     */
    protected boolean allowHighSensitivity;
    protected long ultraSensitiveStartTime;
    protected boolean useGyroscope;
    protected String adslotId;
    protected String searchId;
    /**
     * No own button is drawn when set (the splash swipe layer shows the hint).
     */
    protected boolean noButton;
    protected boolean fullClick;

    protected View iconView;
    protected SwipeHintView hintView;
    protected TwistCompleteListener twistListener;

    protected boolean sensorRegistered;
    protected boolean viewVisible;
    protected boolean twistCompleted;
    public boolean isShowing;
    public boolean isStopped;

    private boolean sensorEnabled;
    private SensorManager sensorManager;
    private ObjectAnimator rotationAnimator;

    private boolean firstSample = true;
    private float baseX;
    private float baseY;
    private float baseZ;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastSampleTime;
    private long moveStartTime;

    /**
     * Feed and reward layers: own content, no splash options.
     */
    public BaseTwistLayout(Context context, Set<Integer> sensitivities, String adslotId, String searchId) {
        this(context, sensitivities, false, false, adslotId, searchId);
    }

    /**
     * Splash layer. noButton hides the round twist button; fullClick marks that the whole splash
     * reacts to the twist.
     */
    public BaseTwistLayout(Context context, Set<Integer> sensitivities, boolean noButton, boolean fullClick, String adslotId, String searchId) {
        super(context);
        this.createTime = System.nanoTime();
        this.sensitivities = sensitivities == null ? new HashSet<Integer>() : new HashSet<>(sensitivities);
        this.noButton = noButton;
        this.fullClick = fullClick;
        this.adslotId = adslotId;
        this.searchId = searchId;
        this.allowHighSensitivity = this.sensitivities.contains(3) || this.sensitivities.contains(4);
        this.ultraSensitiveStartTime = System.currentTimeMillis() + ULTRA_DELAY_MS;
        if (this.sensitivities.contains(4)) {
            disableModes(4, ULTRA_DELAY_MS);
        }
        LogUtils.info(TAG, "sensitivities: " + this.sensitivities);
        initView(context);
    }

    /**
     * The click a completed twist stands for: deep link first, then the landing page, then the
     * download (into downloadBar when given).
     */
    public static void bind(AdsObject adsObject, View view, DownloadBar2 downloadBar, boolean directDownload) {
        if (adsObject == null || view == null) {
            return;
        }
        String clickUrl = adsObject.getClickUrl(TouchTracker.collectTouchData(view));
        new DownloadChain.DownloadChainBuilder()
                .addAdsObject(adsObject)
                .addHandleDeepLink()
                .addJumpToTargetH5(view.getContext(), clickUrl, false)
                .addJumpDownLoadH5()
                .addJumpMiniAppH5()
                .addGeneratePositionMap(ViewUtils.buildTouchParams(adsObject))
                .addStartDownload(view.getContext(), downloadBar, clickUrl, directDownload)
                .build()
                .execute(view);
    }

    /**
     * The default content: a round translucent button with the twist icon, unless noButton.
     */
    protected void initView(Context context) {
        if (noButton) {
            return;
        }
        View button = new View(context);
        ViewCompat.setBackground(button, Background.build().radius(ScreenUtils.dpToPx(context, 30))
                .color(Color.parseColor("#66000000")).createBackground());
        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(context, 60), ScreenUtils.dpToPx(context, 60));
        params.gravity = Gravity.CENTER;
        addView(button, params);

        ExImageView icon = new ExImageView(context);
        icon.setBackgroundColor(Color.TRANSPARENT);
        ImageLoaderFacade.builder().url(ICON_URL).scaleType(ImageView.ScaleType.FIT_XY).into(icon);
        iconView = icon;
        params = new LayoutParams(ScreenUtils.dpToPx(context, 38), ScreenUtils.dpToPx(context, 38));
        params.gravity = Gravity.CENTER;
        addView(iconView, params);
    }

    /**
     * Where the layer sits on a splash: bottom centre, higher up when a swipe hint is below it.
     */
    public FrameLayout.LayoutParams buildLayoutParams(Context context, boolean aboveSwipe) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ScreenUtils.dpToPx(context, (aboveSwipe ? 100 : 0) + 33);
        return params;
    }

    public void setTwistListener(TwistCompleteListener twistListener) {
        if (twistListener != null) {
            this.twistListener = twistListener;
        }
    }

    /**
     * Turns a mode off: for good when deadline is 0 or less, else for deadline milliseconds.
     */
    protected void disableModes(final int mode, int deadline) {
        if (!sensitivities.remove(mode)) {
            return;
        }
        if (deadline > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sensitivities.add(mode);
                }
            }, deadline);
        }
    }

    protected boolean isSensorEnabled() {
        return sensorEnabled;
    }

    /**
     * Starts a new gesture: clears the gesture state and listens to the sensors.
     */
    public void reset() {
        twistCompleted = false;
        firstSample = true;
        moveStartTime = 0;
        lastSampleTime = 0;
        startListening();
    }

    /**
     * Stops listening; a later reset starts again.
     */
    protected void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensorRegistered = false;
        sensorEnabled = false;
        synchronized (instanceTimes) {
            instanceTimes.remove(createTime);
        }
    }

    private void startListening() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return;
        }
        synchronized (instanceTimes) {
            if (instanceTimes.size() >= 6) {
                instanceTimes.pollFirst();
            }
            instanceTimes.add(createTime);
        }
        sensorManager.unregisterListener(this);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        if (useGyroscope) {
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
            Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticField != null) {
                sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        sensorRegistered = true;
        sensorEnabled = true;
    }

    /**
     * Visible and on screen: listen; otherwise stop.
     */
    public void onVisibilityChanged(boolean visible) {
        isShowing = visible && ViewUtils.isVisibleUpTree(this);
        if (isShowing && !twistCompleted) {
            reset();
        } else {
            stop();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        final boolean visible = visibility == View.VISIBLE;
        // Posted so the check sees the tree after this change.
        post(new Runnable() {
            @Override
            public void run() {
                dispatchVisibility(visible && hasWindowFocus());
            }
        });
    }

    private void dispatchVisibility(boolean visible) {
        viewVisible = visible;
        onVisibilityChanged(visible);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        dispatchVisibility(hasWindowFocus && getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (iconView != null) {
            rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0, -45, -15, 0, -15, 0);
            rotationAnimator.setInterpolator(new AccelerateInterpolator());
            rotationAnimator.setDuration(1000);
            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (rotationAnimator != null) {
                        rotationAnimator.setStartDelay(500);
                        rotationAnimator.start();
                    }
                }
            });
            rotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotationAnimator != null) {
            ObjectAnimator animator = rotationAnimator;
            rotationAnimator = null;
            animator.removeAllListeners();
            animator.cancel();
        }
        stop();
    }

    /**
     * Accelerometer twist: the change against a reference sample (renewed every sample interval)
     * must pass the threshold of the most sensitive mode in use, and the movement must have lasted
     * that mode's duration.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!sensorRegistered || !viewVisible || twistCompleted || !isSensorEnabled()
                || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        synchronized (instanceTimes) {
            if (instanceTimes.isEmpty() || instanceTimes.last() != createTime) {
                return;
            }
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        if (firstSample) {
            firstSample = false;
            baseX = lastX = x;
            baseY = lastY = y;
            baseZ = lastZ = z;
            lastSampleTime = now;
            return;
        }
        if (moveStartTime == 0 && (Math.abs(x - baseX) > 0.5 || Math.abs(y - baseY) > 0.5 || Math.abs(z - baseZ) > 0.5)) {
            moveStartTime = now;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        float dz = Math.abs(z - lastZ);
        int mode;
        boolean hit;
        int duration;
        if (allowHighSensitivity && sensitivities.contains(4) && now >= ultraSensitiveStartTime) {
            mode = 4;
            hit = Math.abs(x) >= 1 || Math.abs(y) >= 1 || Math.abs(z) >= 1;
            duration = 1;
        } else if (allowHighSensitivity && sensitivities.contains(3)) {
            mode = 3;
            hit = dx >= sensitivityConfig.getHighThresholdX() || dy >= sensitivityConfig.getHighThresholdY() || dz >= sensitivityConfig.getHighThresholdZ();
            duration = sensitivityConfig.getHighDuration();
        } else if (sensitivities.contains(2)) {
            mode = 2;
            hit = dx >= sensitivityConfig.getMediumThresholdX() || dy >= sensitivityConfig.getMediumThresholdY() || dz >= sensitivityConfig.getMediumThresholdZ();
            duration = sensitivityConfig.getMediumDuration();
        } else if (sensitivities.contains(1)) {
            mode = 1;
            hit = dx >= sensitivityConfig.getLowThresholdX() || dy >= sensitivityConfig.getLowThresholdY() || dz >= sensitivityConfig.getLowThresholdZ();
            duration = sensitivityConfig.getLowDuration();
        } else {
            mode = 5;
            hit = dx >= sensitivityConfig.getDefaultThresholdX() || dy >= sensitivityConfig.getDefaultThresholdY() || dz >= sensitivityConfig.getDefaultThresholdZ();
            duration = sensitivityConfig.getDefaultDuration();
        }
        if (hit && moveStartTime > 0 && now - moveStartTime >= duration) {
            onTwistComplete(dx, dy, dz, mode);
            return;
        }
        if (now - lastSampleTime >= sensitivityConfig.getSampleInterval(sensitivities)) {
            lastX = x;
            lastY = y;
            lastZ = z;
            lastSampleTime = now;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Ends the gesture once: stops listening, reports it and tells the listener.
     */
    protected void onTwistComplete(float x, float y, float z, int mode) {
        if (twistCompleted) {
            return;
        }
        twistCompleted = true;
        stop();
        onSwipeProgress(x, y, z, mode, "splash");
        if (twistListener != null) {
            twistListener.onComplete(x, y, z, mode);
        }
    }

    /**
     * Progress of the gesture (here: its completion) under the given action name.
     */
    public void onSwipeProgress(float x, float y, float maxDistance, int progress, String action) {
        onTwistResult(x, y, maxDistance, progress, action);
    }

    /**
     * Reports a twist result (the change per axis and the mode) as a click event under the kind
     * of layer.
     */
    public void onTwistResult(float degreeX, float degreeY, float degreeZ, int status, String type) {
        LogUtils.info(TAG, "twist result type=%s status=%s x=%s y=%s z=%s slot=%s", type, status, degreeX, degreeY, degreeZ, adslotId);
        Map params = new CollectionBuilders.MapBuilder<>()
                .append("op1", "click_event")
                .append("x", degreeX)
                .append("y", degreeY)
                .append("z", degreeZ)
                .append("adslot_id", adslotId)
                .append("is_yyy", status)
                .append("full_click", fullClick ? 1 : 0)
                .append("duration", (System.nanoTime() - createTime) / 1000000)
                .append("opt_aaid", AppInfo.AAID)
                .append("opt_tuid", AppInfo.TUID)
                .getMap();

        AsyncNetReporter.reportAdEvent(null, new NetRequest(searchId, 0), type, params);
    }
}
