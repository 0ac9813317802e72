/*
 * Hosts a twist-gesture tip layout for one ad. setAdsObject stores the ad and a visibility string,
 * then init builds a TwistTipLayout from the ad's twist types, slot id, search id and ad type, and
 * adds it centred in this frame. When the tip layout reports a completed twist, the ad and this
 * view are handed to BaseTwistLayout.bind. init is only reached through setAdsObject, so the ad is
 * always set before the layout is built. Each call adds another tip layout, because earlier
 * children are not removed. The ad reference is dropped on detach.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.business.splash.SplashAdUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.BaseTwistLayout;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.TwistCompleteListener;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.TwistTipLayout;

import java.util.Set;

public class FeedTwistView extends FrameLayout {

    private static final String TAG = "FeedTwistView";

    public FeedTwistView(@NonNull Context context) {
        super(context);
    }

    public FeedTwistView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        Context context = getContext();
        Set style = SplashAdUtils.getTwistTypes(adsObject);
        String adslotId = adsObject.getAdslotId();
        String searchID = adsObject.getSearchID();
        // Tips are shown only for ad types 4 and 12; any other type gives false.
        boolean showTips = adsObject.getAdType() == 4 || adsObject.getAdType() == 12;
        TwistTipLayout view = new TwistTipLayout(context, style, adslotId, searchID, showTips);
        view.setTwistListener(new TwistCompleteListener() {
            @Override
            public void onComplete(float twistX, float twistY, float twistAngle, int twistDirection) {
                // The twist coordinates, angle and direction are not passed on; only the ad held
                // at completion time and this view go to bind.
                BaseTwistLayout.bind(adsObject, FeedTwistView.this, null, false);
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // twistTipVisible was parsed by setAdsObject before init ran, so it already holds a View
        // visibility constant here.
        view.setTipsVisible(twistTipVisible);
        addView(view, layoutParams);
    }

    /**
     * 解析visible属性
     */
    private int getVisibleInt(String visible) {
        // Only the exact strings "invisible" and "gone" change the result. Null, empty or any
        // other text, such as "Gone" (equals is case-sensitive), yields VISIBLE.
        if (TextUtils.isEmpty(visible)) {
            return View.VISIBLE;
        } else if (visible.equals("invisible")) {
            return View.INVISIBLE;
        } else if (visible.equals("gone")) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Package-visible. It is set by setAdsObject and cleared in onDetachedFromWindow.
     */
    AdsObject adsObject;
    private int twistTipVisible;

    public void setAdsObject(AdsObject adsObject, String twistTipVisible) {
        this.adsObject = adsObject;
        // The visibility is parsed before init so the new tip layout picks it up.
        this.twistTipVisible = getVisibleInt(twistTipVisible);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adsObject = null;
    }
}
