/*
 * Holds the shared state of an aggregate ad: the context, the bundles shown as banners, the
 * placement id, the request parameters and two listeners. Subclasses supply BannerBinder.bindView.
 * AggregateBannerBuilder fills this state through the four-argument constructor and then calls
 * setRequestParamAndEvents.
 */
package app.aggregate;

import android.content.Context;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;

public abstract class AggregateAdBase implements BannerBinder {
    public List<ICliBundle> banners;
    public Context context;
    public IMultiAdObject.ADEventListener eventListener;
    public String placementId;
    public AdRequestParam requestParam;
    public IMultiAdObject.ADStateListener stateListener;

    /**
     * This constructor leaves stateListener null, and requestParam and eventListener stay null
     * until a setter is called.
     */
    public AggregateAdBase(Context context, List<ICliBundle> banners, String placementId) {
        this.context = context;
        this.banners = banners;
        this.placementId = placementId;
    }

    public AggregateAdBase(Context context, List<ICliBundle> banners, String placementId, IMultiAdObject.ADStateListener stateListener) {
        this.banners = banners;
        this.placementId = placementId;
        this.context = context;
        this.stateListener = stateListener;
    }

    public void setRequestParam(AdRequestParam adRequestParam) {
        this.requestParam = adRequestParam;
    }

    public void setRequestParamAndEvents(AdRequestParam adRequestParam, IMultiAdObject.ADEventListener eventListener) {
        this.requestParam = adRequestParam;
        this.eventListener = eventListener;
    }
}
