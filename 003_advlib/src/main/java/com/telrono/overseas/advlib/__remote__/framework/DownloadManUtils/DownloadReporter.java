/*
 * Sends download-funnel reports for an ad through AsyncNetReporter.reportMaterial. Every public
 * entry point ends in reportDownload, which merges a base parameter set from buildReportParams
 * with the event name under op1 and any extra parameters. A package-added event also saves install
 * info before its report.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.framework.report.InstallClickReportUtil;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DownloadReporter {

    public static final String REPORT_TYPE = "apkdown";
    public static final String PARSING_NAME_ERROR_MSG = "MSG_PARSING_NAME_ERROR";

    /**
     * The event must be non-null, since equals is called on it before any null check.
     */
    public static void reportDownloadEvent(AdsObject ado, String mRec_download_event) {
        if (mRec_download_event.equals("REPORT_DOWNLOAD_PKGADDED") && null != ado && ado.native_material != null) {
            InstallClickReportUtil.saveInstalledInfo(ado.getPackageName(),
                    ado.native_material.user_id, ado.native_material.planId, ado.native_material.groupId, ado.native_material.idea_id);
        }
        reportDownload(ado, mRec_download_event, null);
    }

    public static void reportDownload(AdsObject adsObject, String mRec_download_event, Map<String, String> extraParamMap) {
        // Ads without native_material are skipped silently. This also protects buildReportParams,
        // which reads native_material.c_url without a check.
        if (null == adsObject || null == adsObject.native_material) {
            return;
        }
        Map<String, String> reportParams = buildReportParams(adsObject);
        reportParams.put("op1", mRec_download_event);
        if (CollectionUtils.isNotEmpty(extraParamMap)) {
            // Extra parameters are added last, so a key such as opt_url or op1 in extraParamMap
            // replaces the built value.
            reportParams.putAll(extraParamMap);
        }
        AsyncNetReporter.reportMaterial(AndroidUtils.getAppContext(), adsObject, reportParams);

        return;
    }

    public static void reportDownloadError(AdsObject adsObject, String errorMsg) {
        Map<String, String> errorMsgMap = new HashMap<>();
        // The message goes out under opt_error_msg with event REPORT_DOWNLOAD_ERROR.
        errorMsgMap.put("opt_error_msg", errorMsg);
        reportDownload(adsObject, "REPORT_DOWNLOAD_ERROR", errorMsgMap);
    }


    /**
     * reportDownloadEvent under the name the landing page uses.
     */
    public static void reportStatus(AdsObject adsObject, String event) {
        reportDownloadEvent(adsObject, event);
    }

    /**
     * reportDownload with extra params.
     */
    public static void reportWithParams(AdsObject adsObject, String event, Map<String, String> extraParamMap) {
        reportDownload(adsObject, event, extraParamMap);
    }

    /**
     * reportDownloadError with an exception's message.
     */
    public static void reportException(AdsObject adsObject, String errorMsg) {
        reportDownloadError(adsObject, errorMsg);
    }

    public static Map<String, String> buildReportParams(AdsObject mAdsObject) {
        String mPath = mAdsObject.native_material.c_url;
        // For interaction type 1 the reported URL is the stashed landing-page download URL, or an
        // empty string when none is stored. Otherwise it is c_url.
        if (mAdsObject.getInteractionType() == 1) {
            mPath = mAdsObject.getStash("landpage_download_url", "");
        }

        // A TreeMap keeps the parameters sorted by key.
        Map<String, String> repMap = new TreeMap<>();
        repMap.put("t", REPORT_TYPE);
        repMap.put("opt_package", mAdsObject.getPackageName());
        repMap.put("opt_appname", mAdsObject.getAppName());
        repMap.put("opt_adslot_id", mAdsObject.getAdslotId());
        repMap.put("opt_url", mPath);
        repMap.put("opt_play_type", mAdsObject.getPlayType());
        // String concatenation turns the click flag into "true" or "false".
        repMap.put("opt_ishaveclick", mAdsObject.ismHaveClicked() + "");
        return repMap;
    }
}
