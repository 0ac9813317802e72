/*
 * Runs the landing page of an incentive feed ad inside a host Activity. loadIntent reads the
 * request id and ad slot from the intent, rebuilds an AdsObject from the cached ad, and schedules
 * an InciteLandingOverlay that shows a countdown over the page. The overlay calls back through
 * AdEventListener, and InciteManager delivers EventMessages through Observer. Each callback either
 * makes an InciteEventReporter call or finishes the activity. readRequestFromIntent must run
 * before any reporting callback, because those callbacks use eventReporter without a null check.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree;

import android.app.Activity;

import com.telrono.overseas.advlib.__remote__.core.MultiAdObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.trdparty.unionset.network.InciteLandingEntity;
import com.telrono.overseas.advlib.ui.front.BaseAdActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * 激励信息流广告落地页页面
 */
public class InciteLandPageActivity extends BaseAdActivity implements AdEventListener, Observer {

    private static final String TAG = "InciteLandPageActivity";
    private int requestId;
    private AdsObject adsObject;
    private InciteEventReporter eventReporter;
    private InciteLandingOverlay overlay;

    public InciteLandPageActivity(Activity activity) {
        super(activity);
    }

    private void readRequestFromIntent(){
        // A missing extra gives 0, which turns every report call into a no-op.
        requestId = intent.getIntExtra("request_id", 0);
        eventReporter = new InciteEventReporter(requestId);

        String adslotid = intent.getStringExtra("adslotid");

        // A null cached ad leaves adsObject null, and showLandingPage then finishes the activity.
        MultiAdObject ad = InciteAdCache.getInstance().getAd( adslotid);

        if(ad != null){
            adsObject = toAdsObject(ad);
        }
    }

    private void showLandingPage(){
        // The overlay reads native_material, for example its width and height, so both it and
        // adsObject must be present.
        if(adsObject == null || adsObject.native_material == null){

            activity.finish();//创建失败返回
            return;
        }
        LogUtils.info(TAG, "\u6fc0\u52b1\u843d\u5730\u9875");

        int timeCountdownOffset = 0;
        boolean transparent = false;
        {
            String landingPage = adsObject.native_material.c_url;

            // Only ads carrying this experiment feature get a configured countdown and click
            // areas. Other ads keep offset 0, so the overlay falls back to a length of its own.
            if(adsObject.hasExpFeature("680868")){

                InciteLandingEntity inciteLandingEntity = MtlConfigManager.getInstance().getInciteLandingEntity();

                if(inciteLandingEntity != null){
                    timeCountdownOffset = inciteLandingEntity.countDownTime;
                }

                // The fallback order is configured countDownTime, then video duration, then 15 s.
                // For example, a config of 0 with a 20 s video gives 20, so setCountdownMillis
                // receives 20000.
                if(timeCountdownOffset == 0){
                    if(adsObject.getVideoDuration() > 0){
                        timeCountdownOffset = adsObject.getVideoDuration();
                    } else {
                        timeCountdownOffset = 15;
                    }
                }
                transparent = true;
            }

            overlay = new InciteLandingOverlay(this, intent, adsObject);
            overlay.setCountdownMillis(timeCountdownOffset * 1000);

            // The local transparent flag is passed as addArea and decides whether clickable areas
            // are added. The final true makes the attach task skip waiting for the top activity to
            // differ from this one.
            overlay.startOverlayWithArea(activity.hashCode(), transparent, true);
        }
    }

    private AdsObject toAdsObject(MultiAdObject ad) {
        AdsObject adsObject = null;

        // Returns null when the ad cannot be converted to a bundle.
        final ICliBundle bundle = ad.convert2ICliBundle();
        if (bundle != null) {
            adsObject = AdsObject.fromICliBundle(bundle);
        }
        return adsObject;
    }

    @Override
    public void loadIntent() {
        super.loadIntent();
        readRequestFromIntent();
        showLandingPage();
        // Registered after the overlay is scheduled. From then on, update reacts to message 147.
        InciteManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.info(TAG, "\u9875\u9762\u9500\u6bc1");
        // Code 29 is sent before unregistering. cancelTimer then cancels the timer stored under
        // this activity's hash, or failing that the one under the overlay's stored activity hash.
        eventReporter.reportCountdownEnd();

        InciteManager.getInstance().unregister(this);
        if(overlay != null && activity != null){
            overlay.cancelTimer(activity);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShow() {
        eventReporter.reportExit();
    }

    @Override
    public void onClick() {
        eventReporter.reportExposure();
    }

    @Override
    public void onLoad() {
        eventReporter.reportStart();
        // Reached when the overlay countdown or the fallback timeout finishes, or on message 147.
        // setAutoCountdown(true) writes -1 into the overlay's countdown view.
        if(overlay != null){
            LogUtils.logInfo("\u6fc0\u52b1\u843d\u5730\u9875--\u4e1a\u52a1\u65b9\u53d1\u653e\u5956\u52b1\u8d70cpc");
            overlay.setAutoCountdown(true);
        }
    }

    @Override
    public void onError() {

        eventReporter.reportLanded();
    }

    @Override
    public void onClose() {
        // The isFinishing guard keeps the activity from being finished twice when the exit dialog
        // and the destroy handling both call onClose.
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }

    @Override
    public void onReward() {
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only EventMessages with what equal to 147 are acted on. Any other argument is ignored.
        if (arg instanceof EventMessage && ((EventMessage) arg).what == 147) {
            onLoad();
        }
    }

    @Override
    public void onBackPressed() {
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }
}
