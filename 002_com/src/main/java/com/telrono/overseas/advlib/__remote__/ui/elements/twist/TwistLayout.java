/*
 * Shows a small rotating shake icon on a dark round backdrop, listens to the accelerometer while
 * the view is focused and visible enough, and fires once when motion passes a threshold picked
 * from the configured sensitivity set. Construction reads the threshold config and a persisted
 * per-slot trigger count, then builds the icon views. Attaching starts the icon animation; focus
 * and visibility callbacks start or stop sensor listening; detaching releases everything. The
 * static RECENT_TIMESTAMPS set is shared by all instances, so only the listening instance with the
 * newest startTime reacts to readings. A trigger may report a click event, bump the stored count
 * and call the listener, in that order.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.ClickChain;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.PositionHelper;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.FeatureUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.config.ConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoader;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadListener;
import com.telrono.overseas.advlib.__remote__.ui.elements.RoundRectButton;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.__remote__.utils.TwistCountManager;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.TwistEntity;

import app.prefs.SpStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shake Layout class
 */

public class TwistLayout extends FrameLayout implements SensorEventListener
{

    /**
     * Also used as the feature-flag key, and as its prefix, for the count resets in shouldShow.
     */
    protected static final String TAG = "TwistLayoutTask";

    private static final String INTERSTITIAL_ICON_URL = "https://cdn.example/nsdk/res/imgstatic/icon_chaping_twist.png";
    private static final String SPLASH_ICON_URL = "https://cdn.example/nsdk/res/imgstatic/splash_twist_icon.png";

    /**
     * The sensitivity levels below are matched against the set passed in; notifyTwist is also
     * given the value 5 by the fallback branch of onSensorChanged.
     */
    public static final int TYPE_LOW = 1; //灵敏度 -- 低
    public static final int TYPE_MEDIUM = 2; //灵敏度 -- 中
    public static final int TYPE_HIGH = 3; //灵敏度 -- 高
    public static final int TYPE_EXTREME = 4; //灵敏度 -- 极高

    /**
     * Compared against sensitivityType, which defaults to TYPE_MEDIUM (2, the same value as
     * LAYOUT_FULL). So the constructors that take no layoutType get the full-layout icon and
     * animation.
     */
    public static final int LAYOUT_ICON = 1;
    public static final int LAYOUT_FULL = 2;

    /**
     * Holds the startTime of each listening instance. onSensorChanged proceeds only when its own
     * startTime is the largest entry, so the most recently constructed listener wins. Two
     * instances built in the same millisecond share one entry.
     */
    protected static final TreeSet<Long> RECENT_TIMESTAMPS = new TreeSet<>();

    protected TwistListener twistListener;
    protected View iconView;
    protected long startTime;
    /**
     * Set in shouldShow only when HIGH or EXTREME is present, to construction time plus 3000 ms.
     * It gates only the extreme branch.
     */
    protected long ignoreUntil;  //前3s内超敏不触发
    /**
     * Both flags are set in startListening and cleared in stopListening; notifyTwist clears
     * sensorEventsEnabled first, so one registration yields at most one trigger.
     */
    protected boolean sensorRegistered;
    protected boolean sensorEventsEnabled;

    protected boolean paused;
    protected boolean ready;
    /**
     * While true, the next reading becomes the baseline in initialX/Y/Z; it is reset after an
     * extreme trigger.
     */
    private boolean firstSample = true;
    protected TwistConfig twistConfig;
    protected boolean twistEnabled;  //高敏/超敏是否可触发
    protected String adslotId;
    protected Set<Integer> sensitivities; //灵敏度
    protected Rect visibleRect = new Rect();
    protected String clickUrl;
    private ObjectAnimator rotationAnimator;
    private SensorManager sensorManager;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastSampleTime;
    private int sensitivityType = TYPE_MEDIUM;
    private boolean splashPending;
    private float initialX;
    private float initialY;
    private float initialZ;
    private boolean fullClick;
    /**
     * first is the suffix of the persisted count key and second is the allowed number of
     * high/extreme triggers.
     */
    protected Pair<String, Integer> sensitivityEntry;  //该广告位对应的灵敏度配置
    private boolean noButton;  //不显示按钮

    /**
     * startTime is recorded before listening can start, because it is the identity used in
     * RECENT_TIMESTAMPS and the duration reported by reportTwistEvent.
     */
    public TwistLayout(Context context, Set<Integer> sensitivities, String adslotId, String clickUrl)
    {
        super(context);
        this.startTime = System.currentTimeMillis();

        this.clickUrl = clickUrl;
        initSensors(context, sensitivities, adslotId);

        addContentViews(context);
    }

    /**
     * 开屏专用 摇一摇行为响应类
     *
     * @param context
     * @param sensitivities
     * @param noButton      是否不显示按钮
     * @param fullClick     是否是全屏点击
     * @param adslotId
     * @param clickUrl
     */

    public TwistLayout(Context context, Set<Integer> sensitivities, boolean noButton, boolean fullClick, String adslotId, String clickUrl)
    {
        // Splash constructor: noButton must be set before addContentViews, which reads it.
        // splashPending makes the first trigger send a report.
        super(context);
        splashPending = true;
        this.fullClick = fullClick;
        this.clickUrl = clickUrl;
        this.startTime = System.currentTimeMillis();
        this.noButton = noButton;

        initSensors(context, sensitivities, adslotId);
        addContentViews(context);
    }

    /**
     * 摇一摇行为响应类
     *
     * @param context
     * @param layoutType    LAYOUT_ICON / LAYOUT_FULL
     * @param sensitivities //灵敏度
     * @param adslotId
     * @param clickUrl
     */

    public TwistLayout(Context context, int layoutType, Set<Integer> sensitivities, String adslotId, String clickUrl)
    {
        // layoutType is stored into sensitivityType, so it selects the icon URL and the rotation
        // angles rather than a threshold.
        super(context);
        this.startTime = System.currentTimeMillis();
        this.sensitivityType = layoutType;
        this.clickUrl = clickUrl;

        initSensors(context, sensitivities, adslotId);
        addContentViews(context);
    }

    /**
     * The threshold config comes from ConfigManager, and from BiddingConfigManager when that
     * returns null. A null sensitivity set becomes an empty set, which makes shouldShow return
     * false.
     */
    private void initSensors(Context context, Set<Integer> sensitivities, String adslotId)
    {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        TwistEntity twistEntity = ConfigManager.getInstance().getTwistEntity();
        if (twistEntity == null)
        {
            twistEntity = BiddingConfigManager.getInstance().getTwistConfig();
        }

        twistConfig = new TwistConfig(twistEntity);
        AdxLog.debug(TAG, twistConfig.toString());
        this.adslotId = adslotId;
        if (sensitivities == null)
        {
            this.sensitivities = new HashSet<>();
        } else
        {
            this.sensitivities = sensitivities;
        }
        AdxLog.info(TAG + "灵敏度有：", this.sensitivities.toString());
        this.twistEnabled = shouldShow(this.sensitivities);
    }

    /**
     * 判断灵敏有无配置
     *
     * @param sensitivitys
     * @return
     */

    private boolean shouldShow(Set<Integer> sensitivitys)
    {
        //只支持极高和高灵敏度
        if (!sensitivitys.contains(TYPE_EXTREME) && !sensitivitys.contains(TYPE_HIGH))
        {
            return false;
        }
        sensitivityEntry = twistConfig.getSlotEntry(adslotId); //该灵敏度配置
        ignoreUntil = System.currentTimeMillis() + 3000;

        if (sensitivityEntry == null) //兜底灵敏度
        {
            // With no slot entry, a single trigger is allowed, counted under one key shared by
            // every slot.
            int total = 1;

            // When the feature flag is on, the count is zeroed on every construction, so the limit
            // never takes effect.
            if (FeatureUtils.isEnabled(TAG))
            {
                SpStore.setInt("sp_splash_height_sensitivity_count", 0);
            }

            int current = SpStore.getInt("sp_splash_height_sensitivity_count");
            AdxLog.info(TAG, "兜底：当前次数：" + current + "  总次数：" + total + "   判断：" + (current < total));
            return current < total;
        } else
        {
            int total = sensitivityEntry.second; // 配置的总次数
            String adslotCountKey = "sp_twist_count_" + sensitivityEntry.first; //保存次数的key

            if (FeatureUtils.isEnabled(TAG + adslotCountKey))
            {
                SpStore.setInt(adslotCountKey, 0);
            }

            int current = SpStore.getInt(adslotCountKey); //当前使用的次数
            AdxLog.info(TAG, "配置不为空：" + adslotCountKey + "当前次数：" + current
                    + "  " + adslotCountKey + "总次数：" + total + "   判断：" + (current < total));
            // A configured total of zero or less always disables high/extreme triggering.
            return total > 0 && current < total ? true : false;
        }
    }

    /**
     * Removing the listeners stops the restart loop set up in onAttachedToWindow, so the current
     * rotation finishes and does not repeat. startListening re-fetches the sensor manager if this
     * view is shown again.
     */
    private void release()
    {
        if (rotationAnimator != null)
        {
            // remove the listener that restarts the animation
            rotationAnimator.removeAllListeners();
        }
        stopListening();

        sensorManager = null;
    }

    /**
     * 点击事件处理方法，点击事件责任链
     */

    public static void handleClick(final AdsObject adsObject, final View view, DownloadListener listener, boolean useC)
    {
        if (adsObject != null)
        {
            Map positions = ViewUtils.buildPositionMap(adsObject); //位置信息

            ClickChain chain = new ClickChain.Builder().addAdsObject(adsObject)
                    .addHandleDeepLink()
                    .addJumpToTargetH5(view.getContext(), adsObject.getClickUrl(PositionHelper.getPosition(view)), false) //跳转到目标H5
                    .addJumpDownLoadH5()
                    .addJumpMiniAppH5()
                    .addGeneratePositionMap(positions)
                    .addStartDownload(view.getContext(), listener, adsObject.getClickUrl(PositionHelper.getPosition(view)), useC) //直接跳转下载方式
                    .build();
            chain.execute(view);

        }
    }

    /**
     * A null listener is ignored, keeping any earlier one.
     */
    public void setTwistListener(TwistListener twistListener)
    {

        if (twistListener != null)
        {
            this.twistListener = twistListener;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus)
        {
            AdxLog.info(TAG, "onWindowFocus: true" + adslotId);
        } else
        {
            AdxLog.info(TAG, "onWindowFocus: false" + adslotId);
        }

        // Gaining focus can start listening, but only if the visibility and position checks in
        // updateSensorState pass.
        updateSensorState(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE)
        {
            AdxLog.info(TAG, "onWindowVisibilityChanged: true:" + adslotId);
        } else
        {
            AdxLog.info(TAG, "onWindowVisibilityChanged：移除监听" + adslotId);
            // Hiding the window stops listening, but showing it does not restart it; that happens
            // through focus or view visibility changes.
            stopListening();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE)
        {
            AdxLog.info(TAG, "onVisibilityChanged: true:" + adslotId);
        } else
        {
            AdxLog.info(TAG, "onVisibilityChanged: false:" + adslotId);
        }
        // Deferred with post, so updateSensorState runs after this callback returns instead of
        // inside it.
        post(new VisibilityTask(visibility == View.VISIBLE));
    }

    public void updateSensorState(boolean focus)
    {
        getGlobalVisibleRect(visibleRect);
        boolean visibleEnough = ViewUtils.isViewVisible(this);
        // Requires focus, enough visibility per ViewUtils, and a global rect not anchored at the
        // screen origin unless noButton is set. Example: with the button shown, a rect starting at
        // (0,0) stops listening.
        if (focus && visibleEnough && (visibleRect.left != 0 || visibleRect.top != 0 || noButton))
        {
            startListening();
            AdxLog.info(TAG, "注册监听");
        } else
        {
            stopListening();
            AdxLog.info(TAG, "移除监听");
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (iconView != null)
        {
            // Full layout swings to -45 degrees and settles; the icon layout rocks evenly between
            // -15 and 15 degrees.
            float angles[] = new float[]{0, -45, -15, 0, -15, 0};
            if (sensitivityType == LAYOUT_ICON)
            {
                angles = new float[]{0, -15, 15, -15, 15, 0};
            }

            rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", angles);
            rotationAnimator.setInterpolator(new AccelerateInterpolator());
            rotationAnimator.setDuration(1000);
            rotationAnimator.start();

            // Each run lasts 1000 ms; on each end the same animator restarts after a 500 ms delay,
            // so the icon keeps wiggling until release removes this listener.
            rotationAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (rotationAnimator != null)
                    {
                        rotationAnimator.setStartDelay(500);
                        rotationAnimator.start();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        release();
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Events are dropped unless this instance is registered, enabled and holds the newest
        // timestamp in RECENT_TIMESTAMPS.
        if (sensorRegistered && sensorEventsEnabled && !paused && RECENT_TIMESTAMPS.size() != 0 && RECENT_TIMESTAMPS.last() == startTime)
        {
            if (!isVisibleEnough())
            {
                AdxLog.info(TAG, "display less half screen");
                return;
            }
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            if (firstSample)
            {
                firstSample = false;
                initialX = x;
                initialY = y;
                initialZ = z;
            }

            // The reference values are refreshed at most once per configured sample interval.
            // Deltas below compare the current reading with the one stored at the last refresh,
            // and on the refreshing event itself they are zero.
            if (System.currentTimeMillis() - lastSampleTime >= this.twistConfig.getSampleInterval(sensitivities))
            {
                lastX = x;
                lastY = y;
                lastZ = z;
                lastSampleTime = System.currentTimeMillis();
            }

            // The branches are exclusive and checked in order. During the first 3000 ms a set
            // holding both HIGH and EXTREME falls through to the HIGH branch. When twistEnabled is
            // false, MEDIUM, LOW or the fallback branch still run.
            if (twistEnabled && sensitivities.contains(TYPE_EXTREME) && System.currentTimeMillis() >= ignoreUntil)
            {
                // Tests the raw reading of each axis rather than a change, but reports the
                // distance from the baseline. Example: reading (0.2, 1.5, 0.3) passes on y, and
                // baseline (0.2, 1.0, 0.3) reports (0, 0.5, 0).
                if (x >= 1.0F || x <= -1.0F || y >= 1.0F || y <= -1.0F || z >= 1.0F || z <= -1.0F)  //触发极高、限制在指定范围
                {
                    AdxLog.info(TAG, "触发超敏");
                    notifyTwist(Math.abs(x - initialX), Math.abs(y - initialY), Math.abs(z - initialZ), TYPE_EXTREME);
                    firstSample = true;
                }
            } else if (twistEnabled && sensitivities.contains(TYPE_HIGH))  //高灵敏度
            {
                if (Math.abs(x - lastX) >= this.twistConfig.getHighX() || Math.abs(y - lastY) >= this.twistConfig.getHighY() || Math.abs(z - lastZ) >= this.twistConfig.getHighZ())//触发高敏
                {
                    AdxLog.info(TAG, "触发高敏 x - lastX:" + Math.abs(x - lastX) + "   y - lastY:" + Math.abs(y - lastY) + "   z - lastZ:"
                            + Math.abs(z - lastZ));
                    notifyTwist(Math.abs(x - lastX), Math.abs(y - lastY), Math.abs(z - lastZ), TYPE_HIGH);
                }
            } else if (sensitivities.contains(TYPE_MEDIUM))    //中灵敏度
            {
                if (Math.abs(x - lastX) >= this.twistConfig.getMidX() || Math.abs(y - lastY) >= this.twistConfig.getMidY() || Math.abs(z - lastZ) >= this.twistConfig.getMidZ())//触发中敏
                {
                    AdxLog.info(TAG, "触发中敏 x - lastX:" + Math.abs(x - lastX) + "   y - lastY:" + Math.abs(y - lastY) + "   z - lastZ:"
                            + Math.abs(z - lastZ));
                    notifyTwist(Math.abs(x - lastX), Math.abs(y - lastY), Math.abs(z - lastZ), TYPE_MEDIUM);
                }
            } else if (sensitivities.contains(TYPE_LOW)) //低灵敏度
            {
                if (Math.abs(x - lastX) >= this.twistConfig.getLowX() || Math.abs(y - lastY) >= this.twistConfig.getLowY() || Math.abs(z - lastZ) >= this.twistConfig.getLowZ())//触发低敏
                {
                    AdxLog.info(TAG, "触发低敏 x - lastX:" + Math.abs(x - lastX) + "   y - lastY:" + Math.abs(y - lastY) + "   z - lastZ:"
                            + Math.abs(z - lastZ));
                    notifyTwist(Math.abs(x - lastX), Math.abs(y - lastY), Math.abs(z - lastZ), TYPE_LOW);
                }
            } else  //合规灵敏度
            {
                if (Math.abs(x - lastX) >= this.twistConfig.getCompliantX() || Math.abs(y - lastY) >= this.twistConfig.getCompliantY() || Math.abs(z - lastZ) >= this.twistConfig.getCompliantZ())
                {
                    AdxLog.info(TAG, "触发合规敏度");
                    notifyTwist(Math.abs(x - lastX), Math.abs(y - lastY), Math.abs(z - lastZ), 5);
                }
            }

        } else
        {
            AdxLog.info(TAG, "拦截onSensorChanged:" + adslotId);
        }
    }

    /**
     * The first passing reading clears sensorEventsEnabled, so later readings queued before
     * unregistering do nothing.
     */
    protected void notifyTwist(float x, float y, float z, int yyy)
    {
        if (sensorEventsEnabled)
        {
            sensorEventsEnabled = false;

            if (splashPending)
            {
                // Only splash-built instances report, and only once, before the listener is told.
                reportTwistEvent(x, y, z, yyy, "splash");
                splashPending = false;
            }

            if (twistListener != null)
            {
                // The persisted count is raised only for high/extreme triggers and only when a
                // listener is set, using the same key that shouldShow read.
                if (yyy == TYPE_HIGH || yyy == TYPE_EXTREME)  //高灵敏度以上
                {
                    int current; //当前次数
                    if (sensitivityEntry == null)
                    {
                        current = SpStore.getInt("sp_splash_height_sensitivity_count");
                        current++;
                        SpStore.setInt("sp_splash_height_sensitivity_count", current);
                    } else
                    {
                        String adslotCountKey = "sp_twist_count_" + sensitivityEntry.first; //保存次数的key
                        current = SpStore.getInt(adslotCountKey);
                        current++;
                        SpStore.setInt(adslotCountKey, current);
                        AdxLog.debug(TAG, adslotCountKey + "保存次数：" + current);
                    }

                    TwistCountManager.getInstance().updateTwistCount(adslotId, current);
                }
                twistEnabled = false;
                twistListener.onComplete(x, y, z, yyy);
            }
            // Also removes this instance's timestamp, so another listening instance can become the
            // newest and receive events.
            stopListening();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    /**
     * Adds a 60dp translucent round backdrop with a centered 38dp icon loaded from a URL chosen by
     * sensitivityType. With noButton, iconView stays null, so onAttachedToWindow skips the
     * animation.
     */
    protected void addContentViews(Context context)
    {
        if (!noButton)
        {
            RoundRectButton bg = new RoundRectButton.Builder(context)
                    .fillColor(Color.parseColor("#66000000"))
                    .radius(80)
                    .build();
            LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(context, 60), ScreenUtils.dpToPx(context, 60));
            params.gravity = Gravity.CENTER;
            addView(bg, params);

            iconView = new ImageView(context);
            String url = SPLASH_ICON_URL;
            if (sensitivityType == LAYOUT_ICON)
            {
                url = INTERSTITIAL_ICON_URL;
            }

            ImageLoader.getInstance().url(url).scaleType(ImageView.ScaleType.FIT_XY).into((ImageView) iconView);
            params = new LayoutParams(ScreenUtils.dpToPx(context, 38), ScreenUtils.dpToPx(context, 38));
            params.gravity = Gravity.CENTER;
            addView(iconView, params);
        }
    }

    /**
     * Recreates the sensor manager if release cleared it. Before adding its own startTime, it
     * evicts the oldest timestamp once six are held. Unregistering first keeps repeated calls from
     * registering twice. A rate of 3 is SensorManager.SENSOR_DELAY_NORMAL.
     */
    public void startListening()
    {
        if (sensorManager == null && this.getContext() != null)
        {
            sensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null)
        {
            sensorRegistered = true;
            sensorEventsEnabled = true;

            if (RECENT_TIMESTAMPS.size() >= 6) //最多只缓存6条  大于6条移除
            {
                RECENT_TIMESTAMPS.pollFirst();
            }
            RECENT_TIMESTAMPS.add(startTime);

            sensorManager.unregisterListener(this);
            registerSensor(Sensor.TYPE_ACCELEROMETER, 3);
        }
    }

    protected void registerSensor(int sensorType, int samplingPeriodUs)
    {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(sensorType), samplingPeriodUs);
    }

    /**
     * Can be called repeatedly; removing startTime also drops an entry shared with any instance
     * created in the same millisecond.
     */
    protected void stopListening()
    {
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
        }
        sensorRegistered = false;
        sensorEventsEnabled = false;
        RECENT_TIMESTAMPS.remove(startTime);
    }

    /**
     * Carries the visibility value into the posted updateSensorState call, where it is used in
     * place of window focus.
     */
    private class VisibilityTask implements Runnable
    {
        boolean visible;

        public VisibilityTask(boolean visible)
        {
            this.visible = visible;
        }

        @Override
        public void run()
        {
            updateSensorState(visible);
        }
    }

    /**
     * Full-width, bottom-centred placement with a 33dp bottom margin, or 133dp when invite is
     * true.
     */
    public FrameLayout.LayoutParams createLayoutParams(Context context, boolean invite)
    {
        int bottomOffset = 0;
        if (invite)
        {
            bottomOffset = 100;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ScreenUtils.dpToPx(context, bottomOffset + 33);
        return params;
    }

    /**
     * Sends x, y, z, the slot, trigger type, full-click flag and the time since construction to
     * clickUrl, with cacheKey passed to the reporter ("splash" from notifyTwist).
     */
    protected void reportTwistEvent(float x, float y, float z, int yyy, String cacheKey)
    {
        Map params = new CollectionBuilders.MapBuilder<>()
                .append("op1", "click_event")
                .append("x", x)
                .append("y", y)
                .append("z", z)
                .append("adslot_id", adslotId)
                .append("is_yyy", yyy)
                .append("full_click", fullClick ? 1 : 0)
                .append("duration", System.currentTimeMillis() - startTime)
                .append("opt_aaid", AppInfo.AAID)
                .append("opt_tuid", AppInfo.TUID)
                .getMap();

        AsyncNetReporter.reportAdEvent(null, new NetRequest(this.clickUrl, 0), cacheKey, params);
    }

    protected boolean isVisibleEnough()
    {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        // Needs at least half the view's height on screen. Example: height 400 with visible rect
        // 150..400 gives 250, which is at least 200, so it passes.
        return rect.bottom >= 0 && rect.top >= 0 && rect.bottom - rect.top >= getHeight() * 0.5;
    }
}
