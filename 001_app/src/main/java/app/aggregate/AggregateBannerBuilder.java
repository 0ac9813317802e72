/*
 * Collects banner bundles, a placement id, request parameters and listeners through chained
 * setters. build turns them into an AggregateBannerAd only when the placement id equals
 * AGGREGATE_BANNER_TYPE. The setters may run in any order, and nothing is checked until build.
 */
package app.aggregate;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.ui.aggregate.imp.AggregateBannerAd;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;

public class AggregateBannerBuilder {
    public static final String AGGREGATE_BANNER_TYPE = "appregatebanner";
    public List<ICliBundle> ads;
    public String placementId;
    public AdRequestParam requestParam;
    public IMultiAdObject.ADEventListener eventListener;
    public IMultiAdObject.ADStateListener stateListener;

    public AggregateBannerBuilder setAds(List<ICliBundle> ads) {
        this.ads = ads;
        return this;
    }

    public AggregateBannerBuilder setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AggregateBannerBuilder setRequestParam(AdRequestParam adRequestParam) {
        this.requestParam = adRequestParam;
        return this;
    }

    public AggregateBannerBuilder setStateListener(IMultiAdObject.ADStateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public AggregateBannerBuilder setEventListener(IMultiAdObject.ADEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public AggregateAdBase build(Context context) {
        // placementId must be set before build, because a null id throws NullPointerException
        // here. Any other id, such as "video", returns null, so callers need a null check.
        if (this.placementId.equals(AGGREGATE_BANNER_TYPE)) {
            AggregateAdBase bannerAd = new AggregateBannerAd(context, this.ads, this.placementId, this.stateListener);
            // The request parameters and event listener are passed after construction, since the
            // constructor takes only the state listener.
            bannerAd.setRequestParamAndEvents(this.requestParam, this.eventListener);
            return bannerAd;
        }
        return null;
    }
}
