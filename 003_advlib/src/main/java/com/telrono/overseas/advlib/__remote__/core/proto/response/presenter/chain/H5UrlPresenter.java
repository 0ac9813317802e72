/*
 * Opens an ad's H5 URL on a click. It acts only for interaction type 2 ads that have an h5_url,
 * are not incentive video and lack feature 655565; in every other case it returns false so the
 * click can go elsewhere. Macros in the URL are filled from touch data collected on the target
 * view, and a market URL is recorded as a market download. The URL then opens in the system
 * browser under a feature flag, or else through VideoJumper or SurfingJumper. Success reports an
 * lpload event and returns true; any exception returns false.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base.AdPresenterBase;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TemplateUtils;
import com.telrono.overseas.advlib.__remote__.business.utils.DeepLinkUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.apply.common.SystemBrowserJumper;
import app.ads.SurfingJumper;
import app.ads.VideoJumper;

/**
 * 唤起H5（HandleClick）, 只点击落地页, 消耗性
 */

public class H5UrlPresenter extends AdPresenterBase {

    @Override
    public boolean handleClick() {

        try {

            if (adsObject.getInteractionType() != 2) {
                return false;
            }

            if (adsObject.hasExpFeature("655565")) {
                return false;
            }
            if (TextUtils.isEmpty(adsObject.getNativeMaterial().h5_url)) {
                return false;
            }
            if(adsObject.isInciteVideo()){
                return false;
            }
            // viewTarget must be set here; touch data from its view fills the URL's macros before
            // the URL is used anywhere.
            String h5Url = TemplateUtils.replaceMacro(TouchTracker.collectTouchData(viewTarget.getView()), adsObject.getNativeMaterial().h5_url);
            if (DeepLinkUtils.isMarketUrl(h5Url)) {
                DeepLinkUtils.recordMarketDownload(adsObject, h5Url);
            }
            // 命中实验时先尝试跳系统浏览器
            if (TemplateUtils.containsWord(adsObject.getExpFeature(), "558089")
                    && SystemBrowserJumper.tryJump(context, h5Url)) {
                LogUtils.debug("AdxNode", "jumpSystemBrowser", new Object[0]);
            } else if (adsObject.getAdType() == 4 || adsObject.getAdType() == 17 || adsObject.getNativeMaterial().type == 12) {

                // Used when the system browser was not tried or failed. Ad type 4 or 17, or
                // material type 12, opens the in-app landing page; anything else uses
                // SurfingJumper.
                VideoJumper.open(context, viewTarget.getView(), adsObject, h5Url, adsObject.getNativeMaterial().url);
            } else {
                SurfingJumper.open(context, adsObject, h5Url);
            }
            // Reported on every opening path, including a successful system-browser jump.
            AsyncNetReporter.reportSdkEvent(context, adsObject, "lpload", new CollectionBuilders.MapBuilder().append("op1", "H5_URL_TRIGGERED").getMap());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


}
