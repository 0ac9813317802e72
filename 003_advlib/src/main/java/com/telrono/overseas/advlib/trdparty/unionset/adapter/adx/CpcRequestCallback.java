/*
 * Turns the raw result of an ADX HTTP request into a call on a ResultListener. With retCode 1 the
 * response is parsed as JSON for the configured slot. Ads failing the deep-link or installed-app
 * check are dropped, the rest get the request's extra bundle stashed, and the list goes to
 * onResponse, or onError when none remain. Any other retCode is treated as an error string,
 * rewritten through ErrResponse when it parses, and passed to onError. The listener may be null,
 * and each call to it checks for that.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.AdInvoker;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.ErrResponse;
import com.telrono.overseas.advlib.__remote__.core.proto.response.Response;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdExtraParams;
import com.telrono.overseas.advlib.__remote__.utils.ADBaseException;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.RequestCallback;
import com.telrono.overseas.advlib.__remote__.utils.network.HttpRequest;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CpcRequestCallback implements RequestCallback {

    private ResultListener          listener;
    private SlotIDItemConfigEntity  slotConfig;
    private AdRequestParam      requestParam;

    public CpcRequestCallback(AdRequestParam adRequestParam, SlotIDItemConfigEntity config, ResultListener listener) {
        slotConfig = config;
        requestParam = adRequestParam;
        this.listener = listener;
    }

    /**
     * Only ads with feature "721089" are filtered. Such an ad is invalid when it has a deep link
     * that cannot be opened, or a package name for an app that is not installed; without the
     * feature every ad passes.
     */
    private boolean isInvalidAd(AdsObject adsObject) {
        if (adsObject.hasExpFeature("721089")) {
            if (!TextUtils.isEmpty(adsObject.getDpUrl()) && !AppUtils.canOpenDeepLink(AndroidUtils.getAppContext(), adsObject.getDpUrl())) {
                return true;
            } else if (!TextUtils.isEmpty(adsObject.getPackageName()) && !AppUtils.isAppInstalled(AndroidUtils.getAppContext(), adsObject.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onPreRequest(HttpRequest httpRequest) {
        AdRequestFactory.prepareRequest(httpRequest, slotConfig.getSlotid());
        return false;
    }

    @Override
    public void onResult(HttpRequest httpRequest, int retCode, String response) {
        if (retCode == 1) {
            try {
                JSONObject json = new JSONObject(response);
                Response res = JsonBeanUtils.parseResponse(json, slotConfig.getSlotid());


                List<AdsObject> ads = res.popDataModels();
                List<AdsObject> tempAds = new ArrayList<AdsObject>();
                for (AdsObject ad : ads) {
                    // The report runs for every parsed ad, including those dropped by the validity
                    // check.
                    ad.onHxjReport();
                    if (!isInvalidAd(ad)) {
                        tempAds.add(ad);
                        if (requestParam.getExtraBundle() != null) {
                            // Only String, Integer, Boolean and Long values from the bundle are
                            // copied into the ad's stash.
                            ad.putAllStash(new CollectionBuilders.MapBuilder<String, Object>().putBundle(requestParam.getExtraBundle(), new Class[]{
                                    String.class, Integer.class, Boolean.class, Long.class
                            }).getMap());
                        }
                    }
                }

                // A positive cooldown from the response is stored for this slot; zero or negative
                // leaves the current setting alone.
                if (res.cooldown_time > 0) {
                    ExperimentManager.getInstance().setCooldownTime(slotConfig.getSlotid(), res.cooldown_time);
                }


                if (!tempAds.isEmpty()) {
                    // Only the first surviving ad goes to AdInvoker and supplies the feature id
                    // stored in the request extras, while the listener receives the whole list.
                    AdInvoker.onAdReceived(tempAds.get(0));

                    AdExtraParams.putExtra(requestParam, "feature_id", tempAds.get(0).getExpFeature());

                    if (listener != null) {
                        listener.onResponse(tempAds);
                    }
                    // The logged price is 0 when the first ad has no price info.
                    LogUtils.info("returnADInfo", "cpc price:" + (tempAds.get(0).sdkPriceInfo == null ? 0 : tempAds.get(0).sdkPriceInfo.dspCpm));
                } else {
                    if (listener != null) {
                        // No surviving ads, whether none were returned or all were filtered, is
                        // reported as error 200001.
                        listener.onError("200001: No more ADs from pool");
                    }
                }
            } catch (Exception e) {
                // Parse failures are reported, and the listener receives the error message.
                e.printStackTrace();
                String errorMsg = String.valueOf(e.getMessage());
                // 如果中间有崩溃
                BugReporter.report(AdInvoker.class, "exp_InvokeADV_onResult", errorMsg, e);
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        } else {
            try {
                // A response that parses as ErrResponse is re-serialized before being passed on;
                // otherwise the raw string, possibly null, goes to the listener.
                ErrResponse errorResponse = JsonBeanUtils.fromJson(response, ErrResponse.class);
                if (errorResponse != null) {
                    response = JsonBeanUtils.toJsonString(errorResponse);
                }
                LogUtils.debug("returnADInfo", "cpc errorMsg:" + response);
                if (listener != null) {
                    listener.onError(response);
                }


                // After the listener is told, a response of exactly "0" is also raised as
                // ADBaseException so that the catch below reports it to BugReporter; any other
                // response returns here.
                if (!"0".equals(response)) {
                    return;
                } else {
                    throw new ADBaseException("Got 0 from AdRequest::InvokeADV()");
                }

            } catch (Exception e2) {
                e2.printStackTrace();
                String errorMsg2 = String.valueOf(e2.getMessage());
                BugReporter.report(AdInvoker.class, "exp_InvokeADV_onResult", errorMsg2, e2);
            }
        }
    }

    /**
     * onResponse receives the List of accepted AdsObject built in onResult; onError receives an
     * error string or JSON error text.
     */
    public interface ResultListener {
        void onResponse(Object response);

        void onError(String error);
    }

}
