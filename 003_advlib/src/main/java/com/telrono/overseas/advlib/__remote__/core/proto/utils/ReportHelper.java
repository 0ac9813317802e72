/*
 * Builds report URLs and the common parameter set attached to report events, and hands a report
 * URL to AsyncNetReporter.dispatchRequest. The base address comes from ICliFactory constants,
 * chosen by report type and by whether the encrypted variant applies, which needs debug off and
 * AliCheatParams.isSupportBase64 returning true. buildCommonParams merges the caller's parameters
 * with screen size, SDK and app values, experiment and config ids, and device, country and network
 * details into one sorted map. getExperimentIds joins the bid and local experiment ids for that
 * map.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.__bootstrap__.LibInit;
import com.telrono.overseas.advlib.__remote__.business.utils.AppLifeCycleReporter;
import com.telrono.overseas.advlib.__remote__.core.ICliFactory;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.HttpRequest;
import com.telrono.overseas.advlib.open.AliCheatParams;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReportHelper {
    public static final String TOPIC_ERROR = "android_cpc_sdk_error";

    public static final String TOPIC_LPLOAD = "android_cpc_sdk_lpload";
    public static final String TOPIC_VIDEO = "android_cpc_sdk_video";
    public static final String TOPIC_CUSTOM = "android_cpc_sdk_custom";

    public static String buildHttpsReportUrl(Map<String, String> mapParams) {
        String reportBasePath = null;
        StringBuilder buffer;
        // Events that AsyncNetReporter.isSdkLayerEvent picks out go to the bug report endpoint
        // with only a query string added; all other events use the type-1 report base from
        // getReportUrl.
        if (AsyncNetReporter.isSdkLayerEvent(mapParams)) {
            reportBasePath = ICliFactory.urlBugManReportHttps;
            buffer = new StringBuilder(reportBasePath);
            buffer.append(UrlUtils.buildQueryString(mapParams));
            return buffer.toString();
        } else {
            reportBasePath = getReportUrl(1);
            buffer = new StringBuilder(reportBasePath);
            buffer.append(UrlUtils.buildUrlWithParams(reportBasePath, mapParams));
            return buffer.toString();
        }
    }

    /**
     * 根据请求URL、参数，拼装成GET模式的URL。
     */
    public static String buildReportUrl(Map<String, String> mapParams) {
        // Unlike buildHttpsReportUrl, this has no SDK-layer branch and always uses the
        // New-suffixed type-1 base.
        String reportBasePath = getReportUrlNew(1);
        StringBuilder buffer = new StringBuilder(reportBasePath);
        buffer.append(UrlUtils.buildUrlWithParams(reportBasePath, mapParams));
        return buffer.toString();
    }

    /**
     * 根据类型获取上报地址。
     *
     * @param type 1 为上报地址，其他为竞价地址
     */
    public static String getReportUrl(int type) {
        // Any Throwable from the AliCheatParams check is swallowed and counts as false, so a
        // failing check falls back to the plain addresses.
        boolean isSupportHttpWithoutS = false;
        try {
            isSupportHttpWithoutS = AliCheatParams.isSupportBase64();
        } catch (Throwable tx) {
        }
        // Worked example: with debug off and the check true, type 1 gives urlEncryptReport and any
        // other type gives urlEncryptBidsdk; with debug on, the plain pair is used whatever the
        // check says.
        if (!AdStateHolder.debug && isSupportHttpWithoutS) {
            return type == 1 ? ICliFactory.urlEncryptReport :
                    ICliFactory.urlEncryptBidsdk;
        } else {
            return type == 1 ? ICliFactory.urlReport :
                    ICliFactory.urlReportBidsdk;
        }
    }

    // 根据类型获取新版上报地址
    public static String getReportUrlNew(int type) {
        boolean isSupportHttpWithoutS = false;
        try {
            isSupportHttpWithoutS = AliCheatParams.isSupportBase64();
        } catch (Throwable tx) {
        }
        // Same selection rule as getReportUrl, applied to the New-suffixed constants.
        if (!AdStateHolder.debug && isSupportHttpWithoutS) {
            return type == 1 ? ICliFactory.urlEncryptReportNew :
                    ICliFactory.urlEncryptBidsdkNew;
        } else {
            return type == 1 ? ICliFactory.urlReportNew :
                    ICliFactory.urlReportBidsdkNew;
        }
    }

    public static boolean isEncryptedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the two encrypted bases that getReportUrl uses are recognised; a URL built on the
        // New encrypted bases returns false.
        if (!(url.startsWith(ICliFactory.urlEncryptReport) || url.startsWith(ICliFactory.urlEncryptBidsdk))) {
            return false;
        }
        return true;
    }

    public static void sendReport(Map<String, String> mapParams) throws IOException {
        // Goes through buildHttpsReportUrl, so the SDK-layer check still chooses the endpoint.
        String url = buildHttpsReportUrl(mapParams);

        HttpRequest request = new HttpRequest();
        request.url = url;
        AsyncNetReporter.dispatchRequest(request);
    }

    /**
     * 构建请求中对外参数:mapParams  op变量构建
     */
    public static Map<String, String> buildCommonParams(Context context, NetRequest netRequest, String eventType, Map<String, String> mapParams,
                                                        String... args) {

        // A null context falls back to the application context from AndroidUtils; netRequest has
        // no such fallback and must not be null.
        if (context == null)
            context = AndroidUtils.getAppContext();
        Resources resource = context.getResources();
        int height = resource.getDisplayMetrics().heightPixels;
        int width = resource.getDisplayMetrics().widthPixels;
        String sh = String.valueOf(height);
        String sw = String.valueOf(width);

        // A TreeMap returns its keys in sorted order when iterated, so the parameter order does
        // not depend on the order of insertion.
        Map<String, String> retParams = new TreeMap<String, String>();
        if (mapParams != null && mapParams.size() > 0) {
            // Caller values go in first: keys set unconditionally below, such as t, os and
            // timestamp, overwrite them, while adslot_id, opt_searchid and
            // opt_mediation_country_code keep a value the caller gave.
            retParams.putAll(mapParams);
        }

        retParams.put("opt_ideaid", netRequest.getType() + "");
        // adslot_id comes from netRequest.getExtra only when the caller did not supply one and the
        // extra is not empty.
        if (!retParams.containsKey("adslot_id") && !TextUtils.isEmpty(netRequest.getExtra())) {
            retParams.put("adslot_id", netRequest.getExtra());
        }
        if (!retParams.containsKey("opt_searchid")) {
            retParams.put("opt_searchid", netRequest.getText());
        }
        retParams.put("os", "Android");
        retParams.put("v", "1.6.0");
        retParams.put("sh", sh);
        retParams.put("sw", sw);
        retParams.put("timestamp", String.valueOf(System.currentTimeMillis()));//时间戳
        retParams.put("opt_v", "1.050");//老核心version sdk版本
        retParams.put("opt_bootstrap_v", LibInit.aisdk_bootstrap_version);//内核版本
        retParams.put("opt_remote_v_code", String.valueOf(LibInit.aisdk_whole_vc));//包代码
        retParams.put("opt_remote_v", LibInit.aisdk_whole_vn);//包名称
        retParams.put("t", String.valueOf(eventType));//事件类型
        retParams.put("opt_app_pkgid", AdStateHolder.appVersion);//包名
        retParams.put("opt_app_vn", AdStateHolder.sdkVersion);//宿主app的版本名
        retParams.put("opt_app_vc", String.valueOf(AdStateHolder.requestCount));//宿主app的版本代码
        retParams.put("opt_is_fold", String.valueOf(AdStateHolder.enabled));//设备是否折叠
        retParams.put("opt_is_pad", String.valueOf(AdStateHolder.ready));//机型是否pad
        retParams.put("opt_is_vpn", String.valueOf(AdStateHolder.timeoutSeconds));//是否vpn
        retParams.put("opt_bid_config_id", ExperimentManager.getInstance().getBidConfigId());//请求配置id
        retParams.put("opt_com_config_id", MtlConfigManager.getInstance().getConfigMd5());//com 配置md5
        // Ids are joined with commas: bid ids [3, 7] and local ids [12] give "3,7,12"; no ids
        // gives an empty string.
        retParams.put("opt_exp_id", TextUtils.join(",", getExperimentIds().toArray()));// 竞价+分发 实验id
        retParams.put("opt_os_version", android.os.Build.VERSION.RELEASE);//系统安卓版本
        retParams.put("opt_hms_os_version", DeviceInfo.getHarmonyVersion());//系统鸿蒙版本
        retParams.put("opt_overseas", "1");    //是否海外版
        retParams.put("opt_gaid", AdStateHolder.gaid);//google advertising id gaid
        retParams.put("opt_country_id", MtlConfigManager.getCountryId() + "");//国家id 数字
        retParams.put("opt_ump_status", String.valueOf(AdStateHolder.adShowState));//UMP 状态
        retParams.put("opt_process_id", AdStateHolder.processId);//进程id
        retParams.put("opt_adseye_user_id", AdStateHolder.devIdGenerator.devId);//联盟id
        retParams.put("opt_is_foreground", AppLifeCycleReporter.isForeground ? "1" : "0");//当前app是否处于前台
        // When countryCode is empty this key is not set here, so it is absent or keeps whatever
        // the caller passed.
        if (ValueUtils.isStringNotEmpty(AdStateHolder.countryCode)) {
            retParams.put("opt_media_user_id", AdStateHolder.countryCode);//媒体用户id
        }

        if (!retParams.containsKey("opt_mediation_country_code")) {
            retParams.put("opt_mediation_country_code", "");//国家code
        }
        // Positional args become op1, op2 and so on, overwriting any op keys from mapParams;
        // unlike MaterialImpl.AsyncRcvReport, null or empty args are still stored in their slot.
        if (args != null) {  //generate translate variable.
            for (int i = 0; i < args.length; i++) {
                retParams.put("op" + (i + 1), args[i]);
            }
        }

        // Collected last in their own try, so an exception here loses only the fields not yet set
        // among these three, and the map built so far is still returned.
        try {
            retParams.put("opt_nettype", NetworkUtils.getCurrentNetworkTypeName());//网络类型
            String manufaturer = Build.BRAND;
            if (manufaturer != null) {
                retParams.put("opt_brand", manufaturer);//厂商
            }
            String model = Build.MODEL;
            if (model != null) {
                retParams.put("opt_model", model);//设备型号
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retParams;
    }

    public static List<Integer> getExperimentIds() {
        // Bid experiment ids come first, then local ones; duplicates are kept and empty sources
        // are skipped, so the result can be empty.
        List<Integer> experimentIds = new ArrayList<>();
        List<Integer> bidExpIds = ExperimentManager.getInstance().getBidExperimentIds();
        if (CollectionUtils.isCollectionNotEmpty(bidExpIds)) {
            experimentIds.addAll(bidExpIds);
        }
        List<Integer> localExpIds = MtlConfigManager.getInstance().getCurrentExpIds();
        if (CollectionUtils.isCollectionNotEmpty(localExpIds)) {
            experimentIds.addAll(localExpIds);
        }
        return experimentIds;
    }
}
