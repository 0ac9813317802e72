/*
 * Shows a "twist the phone" control and decides when the twist gesture is complete by combining
 * accelerometer thresholds with the gyroscope-fused roll angle. Visibility changes drive the life
 * cycle: reset() restarts the SensorRotationTracker and clears the per-attempt state, and stop()
 * halts it. Each sensor event passes a series of gates, then accelerometer events mark when
 * movement started and choose a sensitivity tier that sets the trigger threshold and the required
 * duration. Every gated event also goes to the tracker, whose angle moves twistView's progress;
 * twistView's completion callback sets completeDegree. onTwistComplete fires only once a tier has
 * triggered, completeDegree is positive and the required duration has passed.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.util.Set;
import java.util.TreeSet;

public class TwistLayout extends BaseTwistLayout {
    public static final String TAG = "TwistLayout2";

    private TwistView twistView;

    private final SensorRotationTracker sensorTracker; // 计算陀螺仪融合的实例
    /**
     * Wall-clock time of the first reading that differs from the baseline by more than 0.5 on any
     * axis; 0 means movement has not started yet.
     */
    private long startTime = 0; // milliseconds

    /**
     * Milliseconds that must pass after startTime; while it is 0, reachedDuration cannot become
     * true.
     */
    private int requiredDuration = 0; // 必须达到的持续时长

    /**
     * Readings from the last sampling point; the tier thresholds compare the current reading
     * against these.
     */
    private float lastX; // 上次采样时加速度
    private float lastY; // 上次采样时加速度
    private float lastZ; // 上次采样时加速度
    private long lastSampleTime; // 上次采样时间
    private boolean firstSample; // 是否是第一次加速度采样
    /**
     * The first accelerometer reading after reset(), used as the rest position for detecting the
     * start of movement.
     */
    private float baseX; // 三轴加速度基准加速度值
    private float baseY; // 三轴加速度基准加速度值
    private float baseZ; // 三轴加速度基准加速度值
    private boolean triggered; // 是否达到加速度要求
    /**
     * Set by twistView's completion callback; completion needs a value greater than 0.
     */
    private float completeDegree; // 完成扭一扭的角度


    public TwistLayout(Context context, Set<Integer> accelerometerSensibilitys, boolean open, boolean enableTwist, String lpurl, String opurl) {
        super(context, accelerometerSensibilitys, open, enableTwist, lpurl, opurl);
        useGyroscope = true;
        sensorTracker = new SensorRotationTracker();
        // The tracker calls this on the business thread every 15 ms with the latest accepted roll
        // angle.
        sensorTracker.setDegreeListener(new SensorRotationTracker.DegreeListener() {
            @Override
            public void degree(double degree) {
                twistView.setProgress((float) (degree));
            }
        });
    }


    @Override
    public void onVisibilityChanged(boolean isVisible) {
        boolean windowVisibility = ViewUtils.isVisibleUpTree(TwistLayout.this);
        // The tracker runs only while the view is both reported visible and visible up its view
        // tree; otherwise stop() halts it.
        if (isVisible && windowVisibility) {
            reset();

            LogUtils.info("TwistLayoutTask", "注册监听");
        } else {
            stop();
            LogUtils.info("TwistLayoutTask", "移除监听");
        }
    }

    @Override
    protected void initView(Context context) {
        /**
         * 加载加速度控件视图
         */
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        int twistViewWidth = ScreenUtils.dpToPx(75.0F);
        int twistViewHeight = ScreenUtils.dpToPx(25.0F);
        twistView = new TwistView(context, twistViewWidth, twistViewHeight);
        LinearLayout.LayoutParams twistViewLayoutParams = new LinearLayout.LayoutParams(twistViewWidth, twistViewHeight);
        linearLayout.addView(twistView, twistViewLayoutParams);

        hintView = new SwipeHintView(context);
        int infoW = ScreenUtils.dpToPx(context, 36.0F);
        int infoH = ScreenUtils.dpToPx(context, 56.0F);
        LinearLayout.LayoutParams infoParam = new LinearLayout.LayoutParams(infoW, infoH);
        // The negative margin pulls the hint up by 15dp so it overlaps the twist view.
        infoParam.topMargin = -ScreenUtils.dpToPx(15.0F);
        linearLayout.addView(hintView, infoParam);

        TextView tvDescriptioin = new TextView(context);
        tvDescriptioin.setText("扭转手机");
        tvDescriptioin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvDescriptioin.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.dpToPx(5.0F);
        linearLayout.addView(tvDescriptioin, layoutParams);

        ViewCompat.setBackground(linearLayout, Background.build().radius(ScreenUtils.dpToPx(60.0F)).color(Color.parseColor("#33000000")).createBackground());

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(95.0F), ScreenUtils.dpToPx(95.0F));
        flp.gravity = Gravity.CENTER_HORIZONTAL;

        frameLayout.addView(linearLayout, flp);
        this.addView(frameLayout);
    }

    /**
     * Ignores its arguments and always disables modes 1, 4 and 2 with a deadline of 0.
     */
    @Override
    protected void disableModes(int mode, int deadline) {
        super.disableModes(1, 0);
        super.disableModes(4, 0);
        super.disableModes(2, 0);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events are dropped while unregistered, hidden, already completed, or with no instances
        // recorded.
        if (!sensorRegistered || !viewVisible || twistCompleted || instanceTimes.size() == 0) {
            return;
        }

        TreeSet<Long> times = instanceTimes;
        // 找到最新的时间
        long maxTime = times.last();
        if (maxTime != createTime) {
            return;
        }

        if (sensorTracker == null) {
            return;
        }

        if (!isSensorEnabled()) {
            return;
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            final float currentX = sensorEvent.values[0];
            final float currentY = sensorEvent.values[1];
            final float currentZ = sensorEvent.values[2];
            if (firstSample) {
                firstSample = false;
                baseX = currentX;
                baseY = currentY;
                baseZ = currentZ;
            }

            // startTime is set only once per attempt. For example, a baseline of (0, 9.8, 0) and a
            // reading of (0, 9.2, 0.1) differ by 0.6 on Y, so movement starts.
            if (startTime == 0 && (Math.abs(currentX - baseX) > 0.5 || Math.abs(currentY - baseY) > 0.5 || Math.abs(currentZ - baseZ) > 0.5)) {
                startTime = System.currentTimeMillis();
                LogUtils.info("TwistLayoutTask", "触发开始移动 time=%s", startTime);
            }

            // 满足采样时长才进行一次采样分析
            if ((System.currentTimeMillis() - lastSampleTime) >= sensitivityConfig.getSampleInterval(sensitivities)) {
                lastX = currentX;
                lastY = currentY;
                lastZ = currentZ;
                lastSampleTime = System.currentTimeMillis();
            }

            // 加速度的触发灵敏度判断  可能不止一种类型的灵敏度同时符合
            if (allowHighSensitivity && sensitivities.contains(4) && System.currentTimeMillis() >= ultraSensitiveStartTime) {
                // This tier compares raw readings against ±1, not differences, and fixes
                // requiredDuration at 1 ms whether or not it triggered.
                if (currentX >= 1 || currentX <= -1 || currentY >= 1 || currentY <= -1 || currentZ >= 1 || currentZ <= -1) {
                    triggered = true;
                    LogUtils.info("TwistLayoutTask", "触发超敏加速度");
                }
                requiredDuration = 1;
                twistView.setFeatureType(1.00f, 4);
            } else if (allowHighSensitivity && sensitivities.contains(3)) {
                if (Math.abs(currentX - lastX) >= sensitivityConfig.getHighThresholdX() || Math.abs(currentY - lastY) >= sensitivityConfig.getHighThresholdY() || Math.abs(currentZ - lastZ) >= sensitivityConfig.getHighThresholdZ()) {
                    triggered = true;
                    requiredDuration = sensitivityConfig.getHighDuration();

                    LogUtils.info("TwistLayoutTask", "触发高敏加速度 x - lastX:" + Math.abs(currentX - lastX) + "   y - lastY:" + Math.abs(currentY - lastY) + "   z - lastZ:" + Math.abs(currentZ - lastZ));
                }
                twistView.setFeatureType((float) sensitivityConfig.getHighDegree(), 3);
            } else if (sensitivities.contains(2)) {
                if (Math.abs(currentX - lastX) >= sensitivityConfig.getMediumThresholdX() || Math.abs(currentY - lastY) >= sensitivityConfig.getMediumThresholdY() || Math.abs(currentZ - lastZ) >= sensitivityConfig.getMediumThresholdZ()) {
                    triggered = true;
                    requiredDuration = sensitivityConfig.getMediumDuration();
                    LogUtils.info("TwistLayoutTask", "触发中敏加速度 x - lastX:" + Math.abs(currentX - lastX) + "   y - lastY:" + Math.abs(currentY - lastY) + "   z - lastZ:" + Math.abs(currentZ - lastZ));
                }
                twistView.setFeatureType((float) sensitivityConfig.getMediumDegree(), 2);
            } else if (sensitivities.contains(1)) {
                if (Math.abs(currentX - lastX) >= sensitivityConfig.getLowThresholdX() || Math.abs(currentY - lastY) >= sensitivityConfig.getLowThresholdY() || Math.abs(currentZ - lastZ) >= sensitivityConfig.getLowThresholdZ()) {
                    triggered = true;
                    requiredDuration = sensitivityConfig.getLowDuration();
                    LogUtils.info("TwistLayoutTask", "触发低敏加速度 x - lastX:" + Math.abs(currentX - lastX) + "   y - lastY:" + Math.abs(currentY - lastY) + "   z - lastZ:" + Math.abs(currentZ - lastZ));
                }
                twistView.setFeatureType((float) sensitivityConfig.getLowDegree(), 1);
            } else {
                if (Math.abs(currentX - lastX) >= sensitivityConfig.getDefaultThresholdX() || Math.abs(currentY - lastY) >= sensitivityConfig.getDefaultThresholdY() || Math.abs(currentZ - lastZ) >= sensitivityConfig.getDefaultThresholdZ()) {
                    triggered = true;
                    requiredDuration = sensitivityConfig.getDefaultDuration();

                    LogUtils.info("TwistLayoutTask", "触发合规敏度加速度");
                }
                // The default tier always passes the fixed value 40 and type 5 to twistView.
                twistView.setFeatureType(40.00f, 5);
            }

        }
        // 一直记录加速度值.当达到了可触发状态，并且达到了持续时长，才可触发完成
        sensorTracker.onSensorEvent(sensorEvent);

        // Latches once per attempt and uses a strict comparison; for example, with startTime 1000
        // and requiredDuration 300, it becomes true at 1301 ms.
        if (!reachedDuration &&
                startTime > 0 &&
                requiredDuration > 0 &&
                (System.currentTimeMillis() - startTime) > requiredDuration) {
            LogUtils.info("TwistLayoutTask", "达到满足的时长 满足持续时长=%s,达到持续时长=%s", (System.currentTimeMillis() - startTime), requiredDuration);
            reachedDuration = true;
        }

        // X and Z are passed as 0, and the degree twistView reported as complete is passed in the
        // Y slot.
        if (triggered && completeDegree > 0 && reachedDuration) {
            onTwistComplete(0.0F,
                    completeDegree,
                    0.0F, twistView.getmFeatureType());
        }
    }

    private boolean reachedDuration;

    @Override
    public void reset() {
        // After the base reset, all per-attempt flags are cleared and the tracker is restarted,
        // which schedules a new timer and angle loop.
        super.reset();
        startTime = 0;
        firstSample = true;

        requiredDuration = 0;

        triggered = false;
        completeDegree = 0;

        reachedDuration = false;

        twistView.reset();

        sensorTracker.start();

    }


    @Override
    protected void stop() {
        super.stop();
        // After sensorTracker.stop(), the tracker's angle loop ends on its next run because
        // stopped is set.
        twistView.markTriggered();
        sensorTracker.stop();
    }


    @Override
    public void setTwistListener(TwistCompleteListener twistListener) {
        super.setTwistListener(twistListener);
        // The completion degree is only stored here; onSensorChanged checks it on the next event.
        twistView.setmCallBack(new TwistView.CompleteCallback() {
            @Override
            public void complete(float degree) {
                LogUtils.info(TAG, "扭一扭完成 度数:" + degree);
                completeDegree = degree;
            }
        });
    }

    @Override
    public void onTwistResult(float degreeX, float degreeY, float degreeZ, int status, String type) {
        // Whatever type the caller passes is replaced with the fixed "splash_twist2".
        super.onTwistResult(degreeX, degreeY, degreeZ, status, "splash_twist2");
    }
}
