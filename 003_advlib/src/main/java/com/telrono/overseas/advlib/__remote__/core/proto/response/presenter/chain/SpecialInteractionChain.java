/*
 * Handles only ads whose interaction type is 3. It passes the context, the ad type, the holder's
 * view and the ad to AdActionRouter.report, then returns true. The view is null when there is no
 * holder. A null ad, or any other type, returns false.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain;

import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base.AdPresenterBase;

import app.ads.AdActionRouter;

public class SpecialInteractionChain extends AdPresenterBase {

    @Override
    public boolean handle() {
        if (adsObject != null) {
            if (adsObject.getInteractionType() == 3) {
                View view = null;
                if (holder != null) {
                    view = holder.getView();
                }
                AdActionRouter.report(context, adsObject.getAdType(), view, adsObject);
                return true;
            }
        }
        return false;
    }
}
