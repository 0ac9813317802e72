/*
 * Opens an ad's fallback or click URL on a click. It declines only when fallback is not requested
 * and the material's interaction type is not 1; otherwise it always reports the click as handled.
 * Under a feature flag it first tries the system browser. When that flag is off or the jump fails,
 * it opens the URL in a video or surfing landing page, or with no URL reports the click through
 * AdActionRouter. Market URLs are then recorded as market downloads.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base.AdPresenterBase;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TemplateUtils;
import com.telrono.overseas.advlib.__remote__.business.utils.DeepLinkUtils;
import com.telrono.overseas.advlib.trdparty.unionset.apply.common.SystemBrowserJumper;
import app.ads.AdActionRouter;
import app.ads.SurfingJumper;
import app.ads.VideoJumper;

/**
 * 唤起Fallback 链接
 */

public class FallbackUrlPresenter extends AdPresenterBase{
    /**
     * When false, only ads whose material interaction type is 1 are handled.
     */
    private boolean useFallback;
    private String fallbackUrl;

    FallbackUrlPresenter(Context context, String landingUrl, boolean useFallback) {
        this.context = context;
        this.fallbackUrl = landingUrl;
        this.useFallback = useFallback;
    }


    /**
     * 命中实验时先尝试跳系统浏览器，否则打开落地页
     */
    @Override
    public boolean handleClick() {
        try {

            if (!useFallback && adsObject.getNativeMaterial().interaction_type != 1) {
                return false;
            }

            boolean jump;
            if (jump = TemplateUtils.containsWord(adsObject.getExpFeature(), "558089")) {
                // Example: an empty fallback URL becomes c_url before the browser jump, so the
                // later branches also see c_url.
                fallbackUrl = TextUtils.isEmpty(fallbackUrl) ? adsObject.getNativeMaterial().c_url : fallbackUrl;
                jump = SystemBrowserJumper.tryJump(context, fallbackUrl);
            }

            if (!jump) {
                View v = null;
                if (viewTarget != null) {
                    v = viewTarget.getView();

                }
                // With no URL, c_url is assigned only for the market check below; the click itself
                // goes to AdActionRouter with the material type and view.
                if (TextUtils.isEmpty(fallbackUrl)) {
                    fallbackUrl = adsObject.getNativeMaterial().c_url;
                    AdActionRouter.report(context, adsObject.getNativeMaterial().type, v, adsObject);
                } else {
                    // Incentive video always goes to SurfingJumper, even for types 4, 17 and 12.
                    if ((adsObject.getNativeMaterial().type == 4 || adsObject.getNativeMaterial().type == 17 || adsObject.getNativeMaterial().type == 12) && ! adsObject.isInciteVideo()) {
                        VideoJumper.open(context, v, adsObject, fallbackUrl, adsObject.getNativeMaterial().url);

                    } else {
                        SurfingJumper.open(context, adsObject, fallbackUrl);
                    }
                }

                if (DeepLinkUtils.isMarketUrl(fallbackUrl)) {
                    DeepLinkUtils.recordMarketDownload(adsObject, fallbackUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true even after an exception, so the click is always treated as consumed once
        // past the first check.
        return true;
    }
}
