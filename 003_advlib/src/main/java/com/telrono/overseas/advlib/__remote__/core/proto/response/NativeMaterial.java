/*
 * Holds one native ad creative and sends its tracking reports: show, click, deeplink-click,
 * win-notice, timed video and delayed impressions. Display code calls the report methods. Each
 * report sends its URL list through the private rcvMonitor or straight to AsyncNetReporter, with
 * header maps from getGlobalRcvHeader or getFilterHeader. Show and click lists are emptied after
 * their first report, and tryLock on the two locks keeps two threads from sending the same list at
 * once. fromBottomingUnion and toICliBundle convert between this object and an ICliBundle, and
 * cacheClkInfo copies click data into the shared AdStateHolder.clickAdInfos map for later click
 * rules.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.business.utils.MarketUtils;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.universe.MaterialImpl;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TemplateUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TypeUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.UrlBuilder;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.ICliBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import download.store.DownloadDao;

/**
 * Carries the material's parsed fields as public members, plus private rule and feature strings
 * that decide whether click data is cached.
 */
public class NativeMaterial extends MaterialImpl{
    /**
     * Shared by onShowedReport and onHxjUrlReport, so at most one of them sends URLs at a time; a
     * thread that fails tryLock skips the report.
     */
    private final Lock onShowedLock = new ReentrantLock();
    private final Lock onClickedLock = new ReentrantLock();
    /**
     * Guards video_imp while onScaleShowedReportURL reports matching steps and removes them.
     */
    private final Object ScaledLock = new Object();
    /**
     * Guards delay_imp while onShowedDelayReportURL schedules its steps and removes them.
     */
    private final Object delayLock = new Object();
    public int type;
    public int interaction_type;
    public String title;
    public String desc;
    public String adm;
    public String url;
    public String h5_url;
    public String c_url;
    public List<String> ext_urls;
    public String logo_url;
    public String video_logo;
    public int duration;
    public List<StepImp> video_imp;
    public List<StepImp> event_video_imp;
    public int width;
    public int height;
    public List<String> imp;
    public List<String> hxj_url;
    public List<String> clk;
    public List<String> win_notice_urls;
    public String dp_url;
    public String market_url;
    public List<String> dp_clk;
    public List<String> dp_uninstalled;
    public List<String> dp_installed;
    public List<String> dp_fail_monitor;
    public List<StepImp> activation_url;
    public String app_name;
    public String app_package;
    public String app_md5;
    public String app_logo;
    public int coin;
    public int idea_id;
    public String idea_id_str;
    public String btn_text;
    public int sub_category;
    public int app_player_num;
    public double app_score;
    public int app_comment_num;
    public String app_id;
    public String source_mark;
    public String ext_video_tag_title;
    public List<String> download_begin_monitor;
    public List<String> download_end_monitor;
    public List<String> installation_begin_monitor;
    public List<String> installation_end_monitor;
    public List<StepImp> delay_imp;
    public String card_url;
    @Deprecated
    public int mediaSource;
    public int ad_src;
    public String dspslotid;
    /**
     * Non-zero means the next show or click report sends an "auto-click" header, after which
     * rcvMonitor resets this to 0.
     */
    public int auto_click;//自动点击
    public int dsp_first_click;
    public String ua;
    public int do_referer;
    // 应用信息
    public AppInformation app_information;
    public List<Integer> img_clip_points;
    public String common_body;
    public List<MonitorBodyImp> video_trace;
    public int site_target_type = 1;
    public String ad_logo_url;
    public int user_id = 0;
    @JSONBeanFrm.MarshalField(
            fieldname = "group_id"
    )
    public int groupId;//unit_id
    @JSONBeanFrm.MarshalField(
            fieldname = "plan_id"
    )
    public int planId;
    public int class_id = 0;
    public String class_name = "";
    public String title_sign = "";//标题标识
    /**
     * Starts as the immutable empty list, so it must be replaced before anything is added to it.
     */
    public List<String> material_sign = Collections.EMPTY_LIST;
    private int __styleId = 0;
    private String __featureId = "";
    /**
     * This and the next two rule strings are copied into ClickAdInfo by cacheClkInfo; a non-empty
     * clicked or 802 rule also causes the click info to be cached.
     */
    private String installClickRule = "";//安装后点击规则
    private String clickedClickRule = "";//点击后点击规则
    private String _802ClickRule = "";
    public String addon_ids;
    public String template_url;//远程模板所在地址
    @JSONBeanFrm.MarshalField(
            fieldname = "dsp_media_id"
    )
    public String dspMediaId;//DSP对接媒体ID
    @JSONBeanFrm.MarshalField(
            fieldname = "clip_content"
    )
    public String clipContent;
    public int site_id;
    public int put_type;
    public int page_index;//页面索引
    public String bid_ocpc;
    @JSONBeanFrm.MarshalField(
            fieldname = "closebtn_probability"
    )//关闭按钮的概率
    public double closeProbability;

    /**
     * Set only by fromBottomingUnion from the "isDspAd" flag; when true, isEmpty always reports
     * false.
     */
    private boolean isDsp = false;

    /**
     * Builds a map from each step's time to its impression URLs as an array; a null list gives an
     * empty map, and a later step with the same time overwrites an earlier one, e.g. (5,[a]) then
     * (5,[b]) gives {5:[b]}.
     */
    public static HashMap<Integer, String[]> timeTickFetch(@Nullable List<? extends StepImp> stepImps) {
        HashMap<Integer, String[]> serverActivities = new HashMap<Integer, String[]>();
        if (stepImps == null) return serverActivities;
        for (int index = 0; index < stepImps.size(); ++index) {
            StepImp activation = stepImps.get(index);
            serverActivities.put(
                    activation.time, activation.imp_url.toArray(new String[activation.imp_url.size()]));
        }
        return serverActivities;
    }

    /**
     * Rebuilds a material from the "bottoming_data" map in the bundle, which toICliBundle also
     * writes; returns null when that entry is not a Map, and keys that are missing or of another
     * type fall back to "" or 0.
     */
    @Nullable
    public static NativeMaterial fromBottomingUnion(@NonNull ICliBundle _crt) {
        Serializable union = _crt.tbundle.getSerializable("bottoming_data");
        if (union instanceof Map) {
            Map<String, Object> _union = (Map<String, Object>) union;
            NativeMaterial nativeMaterial = new NativeMaterial();
            nativeMaterial.title = TypeUtils.castOrDefault(_union.get("title"), String.class, "");
            nativeMaterial.desc = TypeUtils.castOrDefault(_union.get("desc"), String.class, "");
            nativeMaterial.adm = TypeUtils.castOrDefault(_union.get("adm"), String.class, "");
            nativeMaterial.height = TypeUtils.castOrDefault(_union.get("height"), Integer.class, 0);
            nativeMaterial.width = TypeUtils.castOrDefault(_union.get("width"), Integer.class, 0);

            boolean isDspAd = _crt.tbundle.getBoolean("isDspAd");
            if(isDspAd){
                nativeMaterial.isDsp = true;
            }
            // The first image becomes the main image; the rest become ext_urls as a subList view
            // of the same list.
            List<String> image_url_list = TypeUtils.cast(_union.get("image_url_list"), List.class);
            if (!CollectionUtils.isEmpty(image_url_list)) {
                nativeMaterial.url = image_url_list.get(0);
                if (image_url_list.size() > 1) {
                    nativeMaterial.ext_urls = image_url_list.subList(1, image_url_list.size());
                }
            }

            // A short title is swapped for the description: title "Play now" (8 chars) with a
            // non-empty desc becomes the desc, while a title of 12 or more characters is kept.
            if ((!TextUtils.isEmpty(nativeMaterial.desc) && !TextUtils.isEmpty(nativeMaterial.title)
                    && nativeMaterial.title.length() < 12)
            ) {
                nativeMaterial.title = nativeMaterial.desc;
            }
            // App fields are only overwritten by non-empty values, so empty entries keep the
            // constructor defaults.
            Bundle appInfo = _crt.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                if (!TextUtils.isEmpty(appInfo.getString("applogo")))
                    nativeMaterial.app_logo = appInfo.getString("applogo");
                if (!TextUtils.isEmpty(appInfo.getString("appname")))
                    nativeMaterial.app_name = appInfo.getString("appname");
                if (!TextUtils.isEmpty(appInfo.getString("apppackage")))
                    nativeMaterial.app_package = appInfo.getString("apppackage");
                if(nativeMaterial.app_information == null)
                    nativeMaterial.app_information = new AppInformation();
                if (!TextUtils.isEmpty(appInfo.getString("privacy_protocol_url")))
                    nativeMaterial.app_information.privacy_protocol_url = appInfo.getString("privacy_protocol_url");
                if (!TextUtils.isEmpty(appInfo.getString("permission_protocol_url")))
                    nativeMaterial.app_information.permission_protocol_url = appInfo.getString("permission_protocol_url");
                if (!TextUtils.isEmpty(appInfo.getString("developers")))
                    nativeMaterial.app_information.developers = appInfo.getString("developers");
                if (!TextUtils.isEmpty(appInfo.getString("app_version")))
                    nativeMaterial.app_information.app_version = appInfo.getString("app_version");
            }

            // Note that the "interaction_type" value from the map is stored into type, not into
            // interaction_type.
            nativeMaterial.type = TypeUtils.castOrDefault(_union.get("interaction_type"), Integer.class, 0);
            return nativeMaterial;
        } else {
            return null;
        }
    }

    /**
     * Gives every field a non-null default (empty strings, immutable empty lists) so the report
     * and getter methods can read the fields without null checks; code that adds to a list must
     * first swap in a mutable one, as replaceMonitorImp does.
     */
    public NativeMaterial() {
        this.type = 0;
        this.interaction_type = 0;
        this.title = "";
        this.desc = "";
        this.adm = "";
        this.url = "";
        this.h5_url = "";
        this.c_url = "";
        this.ext_urls = Collections.emptyList();
        this.logo_url = "";
        this.duration = 0;
        this.video_imp = Collections.emptyList();
        this.event_video_imp = Collections.emptyList();
        this.width = 0;
        this.height = 0;
        this.imp = Collections.emptyList();
        this.hxj_url = Collections.emptyList();
        this.clk = Collections.emptyList();
        this.win_notice_urls = Collections.emptyList();
        this.dp_url = "";
        this.market_url = "";
        this.dp_clk = Collections.emptyList();
        this.dp_uninstalled = Collections.emptyList();
        this.dp_installed = Collections.emptyList();
        this.dp_fail_monitor = Collections.emptyList();
        this.activation_url = Collections.emptyList();
        this.app_name = "";
        this.app_package = "";
        this.app_md5 = "";
        this.app_logo = "";
        this.coin = 0;
        this.idea_id = 0;
        this.idea_id_str = "";
        this.btn_text = "";
        this.sub_category = 0;
        this.app_comment_num = 0 ;
        this.app_score = 0;
        this.video_logo = "";
        this.ext_video_tag_title = "";
        this.download_begin_monitor = Collections.emptyList();
        this.download_end_monitor = Collections.emptyList();
        this.installation_begin_monitor = Collections.emptyList();
        this.installation_end_monitor = Collections.emptyList();
        this.delay_imp = Collections.emptyList();
        this.card_url = "";
        this.source_mark = "";
        this.ad_src = 0 ;
        this.dspslotid = "";
        this.mediaSource = 0 ;
        this.dsp_first_click = 0 ;
        this.common_body = "";
        this.video_trace = Collections.emptyList();
        this.site_target_type = 1;
        this.user_id = 0;
        this.class_id = 0 ;
        this.class_name = "";
        this.title_sign = "";
        this.material_sign = Collections.emptyList();
        this.__styleId = 0;
        this.__featureId = "";
        this.installClickRule = "";
        this.clickedClickRule = "";
        this._802ClickRule = "";
        this.template_url = "";
        this.closeProbability = 0.0;
    }

    /**
     * Takes any value, unlike the string setters below, which ignore empty input and keep the
     * previous value.
     */
    public void setStyleId(int styleId) {
        __styleId = styleId;
    }

    public void setFeatureId(String featureId) {
        if (!TextUtils.isEmpty(featureId))
            __featureId = featureId;
    }

    public void setClickedClickRule(String clickRule) {
        if (!TextUtils.isEmpty(clickRule))
            clickedClickRule = clickRule;
    }

    public void setInstallClickRule(String installClickRule) {
        if (!TextUtils.isEmpty(installClickRule))
            this.installClickRule = installClickRule;
    }

    public void set_802ClickRule(String clickRule){
        if (!TextUtils.isEmpty(clickRule)){
            _802ClickRule = clickRule;
        }
    }

    /**
     * Reports every URL in the list under one event type; a null or empty list sends nothing.
     */
    public void rcvMonitor(MonitorType evt, List<String> urls,
                           Map<String, String> params) {
        // When no auto-click is pending, any "auto-click" entry left by an earlier report is
        // removed from the global header map; the identity check skips the shared immutable empty
        // map. Because the check runs once per list, a header added during this batch stays for
        // the rest of the batch.
        if(auto_click == 0) {
            Map<String, String> map = getGlobalRcvHeader();
            if (map != Collections.EMPTY_MAP) map.remove("auto-click");
        }
        if (!CollectionUtils.isEmpty(urls))
            for (String url : urls)
                rcvMonitor(evt, url, params);
    }

    /**
     * Sends one URL; empty URLs are dropped. Show and click events also consume a pending
     * auto-click, add a DSP flag for ad_src 7 and expand macros, while other events send the URL
     * unchanged.
     */
    private void rcvMonitor(MonitorType evt_type, @Nullable String url, @Nullable Map<String, String> extra) {
        if (TextUtils.isEmpty(url)) return;

        Map<String, String> hMap = null;
        if (evt_type.equals(MonitorType.onClick) || evt_type.equals(MonitorType.onShow)) {
            if (auto_click != 0) {
                addHeader("auto-click", auto_click + "");
                auto_click = 0;
            }
            // Copies extra before adding the flag, so the caller's map is not changed.
            if(ad_src == 7){
                hMap = new HashMap<>(extra);
                hMap.put("CLICK_DSP_FLAG","true");
            }
            url = replaceMacros(url);
        }
        // HTTP URLs get the global headers as they are; other URLs get getFilterHeader, which may
        // also add User-Agent and Referer.
        if(ByteEncoder.isHttpUrl(url)){
            Map<String, String> hd = getGlobalRcvHeader();
            AsyncNetReporter.enqueueRequest(url, hd, hMap != null ? hMap : extra);
        } else {
            Map<String, String> hd = getFilterHeader();
            AsyncNetReporter.enqueueRequest(url, hd, hMap != null ? hMap : extra);
        }
    }

    /**
     * Returns the first event_video_imp entry whose event matches, or null if none does; the entry
     * is not removed, so the same event can be reported again.
     */
    private StepImp getEventVideoStepImp(String event){

        if(event_video_imp != null && event_video_imp.size() > 0) {
            for (StepImp eventImp : event_video_imp) {
                if(TextUtils.equals(eventImp.getEvent(),event)){
                    LogUtils.info("VideoImps","触发监控上报" + event);
                    return eventImp;
                }
            }
        }
        return null;
    }

    /**
     * Expands macros in each URL of the step and queues it, choosing headers by URL kind as
     * rcvMonitor does; a null step or empty URL list sends nothing.
     */
    private void reportEventImp(StepImp eventImp){
        if(eventImp == null) return;
        List<String> imps = eventImp.imp_url;
        if(imps != null && imps != Collections.EMPTY_LIST && imps.size() > 0){
            for (String tmpUrl : eventImp.imp_url) {
                tmpUrl = replaceMacros(tmpUrl);
                if(ByteEncoder.isHttpUrl(tmpUrl)) {
                    AsyncNetReporter.enqueueRequest(tmpUrl, getGlobalRcvHeader(), null);
                } else {
                    AsyncNetReporter.enqueueRequest(tmpUrl, getFilterHeader(), null);
                }
            }
        }
    }

    /**
     * A non-DSP material counts as empty only when the image URL, click URL, impression list and
     * click list are all empty.
     */
    @Override
    public boolean isEmpty() {
        if(isDsp){
            return false;
        }
        return TextUtils.isEmpty(url) && TextUtils.isEmpty(c_url)
                && CollectionUtils.isEmpty(imp) && CollectionUtils.isEmpty(clk);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAdm() {
        return adm;
    }

    @Override
    public String getMajorImageUrl() {
        return url;
    }

    @Override
    public String getLogoUrl() {
        return logo_url;
    }

    @Override
    public String getClickUrl() {
        return c_url;
    }

    /**
     * With a non-empty params map, macros in c_url are filled from it; otherwise the raw click URL
     * is returned.
     */
    @Override
    public String getClickUrl(Map<String, Integer> params) {
        if (!CollectionUtils.isEmpty(params))
            return TemplateUtils.replaceMacro(params, c_url);
        return getClickUrl();
    }

    /**
     * Lists the logo first, then the main image and extra images; for type 4 only the logo is
     * included, e.g. logo "L", url "U", type 4 gives ["L"].
     */
    @Override
    public List<String> getBmpUrlList() {
        List<String> url = new ArrayList<>();
        if (!TextUtils.isEmpty(logo_url)) {
            url.add(logo_url);
        }
        if (!TextUtils.isEmpty(this.url) && this.type != 4) {
            url.add(this.url);
        }
        if (!CollectionUtils.isEmpty(ext_urls) && this.type != 4) {
            url.addAll(ext_urls);
        }
        return url;
    }

    public int getInteractionType() {
        return this.interaction_type;
    }

    /**
     * Extra parameters sent with show and click reports: the creative id and search id, both as
     * strings.
     */
    private Map<String, String> getExtraMap() {
        return new CollectionBuilders.MapBuilder<String, String>()
                .append("idea_id", idea_id + "")
                .append("iclicashsid", getSearchID() + "").getMap();
    }

    /**
     * Sends the impression list once: the list is replaced by the empty list after sending, so
     * later calls find nothing to send.
     */
    @Override
    public void onShowedReport() {
        try {
            if (imp != null && imp != Collections.EMPTY_LIST && imp.size()>0 && onShowedLock.tryLock()) {
                // A non-zero page index is sent as a "page-index" header before the impressions go
                // out.
                if (page_index != 0) {
                    addHeader("page-index", page_index + "");
                }
                rcvMonitor(MonitorType.onShow, imp, getExtraMap());
                imp = Collections.emptyList();
                ViewUtils.markFirstClickDone(dsp_first_click);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_NativeMaterial_onShowedReport", String.valueOf(e.getMessage()), e);
        } finally {
            // unlock runs even when this thread never got the lock (list empty or tryLock failed);
            // the IllegalMonitorStateException that follows is ignored on purpose.
            try {
                onShowedLock.unlock();
            } catch (IllegalMonitorStateException ex) {

            }
        }
    }

    /**
     * Sends hxj_url once as a show event under the same lock as onShowedReport, then empties the
     * list; failures are reported under the same tag as onShowedReport.
     */
    public void onHxjUrlReport() {
        try {
            if (hxj_url != null && hxj_url != Collections.EMPTY_LIST && hxj_url.size()>0 && onShowedLock.tryLock()) {
                rcvMonitor(MonitorType.onShow, hxj_url, getExtraMap());
                hxj_url = Collections.emptyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_NativeMaterial_onShowedReport", String.valueOf(e.getMessage()), e);
        } finally {
            try {
                onShowedLock.unlock();
            } catch (IllegalMonitorStateException ex) {

            }
        }
    }

    @Override
    public void onShowedExposeReport(View view) {
    }

    @Override
    public void onVideoExposeReport(View video_view, int width) {
    }

    /**
     * Sends win-notice URLs once with no extra parameters and no lock, then empties the list.
     */
    public void onWinNotice() {
        try {
            if(win_notice_urls != null && !win_notice_urls.isEmpty()){
                rcvMonitor(MonitorType.onWin, win_notice_urls, null);
                win_notice_urls = Collections.emptyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the click list once; each HTTP URL gets ".06" plus the encoded put type appended,
     * while other URLs are sent unchanged.
     */
    @Override
    public void onClickedReport() {
        try {
            if (clk != null && clk != Collections.EMPTY_LIST && clk.size()>0 && onClickedLock.tryLock()) {
                String put_type = getRealPutType();
                List<String> clickUrls = new ArrayList<>();
                for (String url : clk) {
                    if (ByteEncoder.isHttpUrl(url)) {
                        if (!TextUtils.isEmpty(put_type)) {
                            url += ".06" + put_type;
                        }
                    }
                    clickUrls.add(url);
                }
                // cacheClkInfo must run before clk is cleared, because it reads clk and returns at
                // once when clk is empty.
                if(TemplateUtils.containsWord(__featureId,"704204") || (!TextUtils.isEmpty(clickedClickRule) || !TextUtils.isEmpty(_802ClickRule)))
                    cacheClkInfo();
                rcvMonitor(MonitorType.onClick, clickUrls, getExtraMap());
                clk = Collections.emptyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_NativeMaterial_onClickedReport", String.valueOf(e.getMessage()), e);
        } finally {
            try {
                onClickedLock.unlock();
            } catch (IllegalMonitorStateException ex) {
            }
        }
    }

    /**
     * Deeplink点击监控上报
     */
    @Override
    public void onDpClickedReport() {
        // Deeplink click URLs go out without macro expansion. The list is cleared only when the
        // feature id contains the token checked below, so otherwise each call sends them again.
        try {
            if (dp_clk != null && dp_clk != Collections.EMPTY_LIST && dp_clk.size()>0) {
                for (String url : dp_clk) {
                    if (ByteEncoder.isHttpUrl(url)) {
                        AsyncNetReporter.enqueueRequest(url, getGlobalRcvHeader(), null);
                    } else {
                        AsyncNetReporter.enqueueRequest(url, getFilterHeader(), null);
                    }
                }
                if (TemplateUtils.containsWord(__featureId, "650052"))
                    dp_clk = Collections.emptyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_NativeMaterial_onDpClickedReport", String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Starts from the global header map, or a new HashMap when that is the shared empty map, then
     * adds the material's User-Agent and, when do_referer is 1, an empty Referer.
     */
    public Map<String, String> getFilterHeader() {
        Map<String, String> hMap = getGlobalRcvHeader();
        if (hMap == Collections.EMPTY_MAP)
            hMap = new HashMap<>();
        if (!TextUtils.isEmpty(ua))
            hMap.put("User-Agent", ua);
        if(do_referer == 1){
            hMap.put("Referer","");
        }
        return hMap;
    }

    /**
     * Reports every video step whose time equals the given second, then removes those steps so
     * each fires only once.
     */
    @Override
    public void onScaleShowedReportURL(int time){

        synchronized (ScaledLock){
            // Matches are collected and removed after the loop, because removing during the
            // for-each would throw ConcurrentModificationException.
            List<StepImp> removeArr = new ArrayList<>();
            for (StepImp videoImp : video_imp) {
                if(videoImp.time == time){
                    LogUtils.info("VideoImps","第%d秒触发监控上报",time);
                    reportEventImp(videoImp);
                    removeArr.add(videoImp);
                }
            }
            if(removeArr.size() > 0){
                video_imp.removeAll(removeArr);
            }
        }
    }

    @Override
    public void onShowedDelayReportURL() {

        synchronized (delayLock){
            List<StepImp> removeArr = new ArrayList<>();
            for (final StepImp videoImp : delay_imp) {
                List<String> imps = videoImp.imp_url;
                if(imps != null && imps != Collections.EMPTY_LIST && !imps.isEmpty()){
                    removeArr.add(videoImp);
                    post(new RunnableUtils.SafeRunnable() {
                        @Override
                        public void Run() {
                            // These URLs are sent without macro expansion, unlike the timed video
                            // reports.
                            for (String tmpUrl : videoImp.imp_url) {
                                if(ByteEncoder.isHttpUrl(tmpUrl)) {
                                    AsyncNetReporter.enqueueRequest(tmpUrl, getGlobalRcvHeader(), null);
                                } else {
                                    AsyncNetReporter.enqueueRequest(tmpUrl, getFilterHeader(), null);
                                }
                            }
                        }
                    }, videoImp.time * 1000l);
                }
            }
            if(removeArr.size() > 0){
                delay_imp.removeAll(removeArr);
            }
        }
    }

    /**
     * Maps player states 0, 2, 4 and 5 to start, pause, exit and complete events; other states
     * send nothing.
     */
    @Override
    public void onPlayingStateChanged(int playingState, long playTime){
        switch (playingState) {
            case 0:
                reportEventImp(getEventVideoStepImp(StepImp.EVENT_START));
                break;
            case 2:
                reportEventImp(getEventVideoStepImp(StepImp.EVENT_PAUSE));
                break;
            case 4:
                reportEventImp(getEventVideoStepImp(StepImp.EVENT_EXIT));
                break;
            case 5:
                reportEventImp(getEventVideoStepImp(StepImp.EVENT_COMPLETE));
                break;
            default:
                break;
        }
    }

    /**
     * Like onClickedReport, but it also appends the touch position and expands position macros.
     */
    @Override
    public void onClickedReportWithPosition(final Map<String, Integer> position) {
        try {
            if(clk != null && clk != Collections.EMPTY_LIST && clk.size()>0 && onClickedLock.tryLock()) {
                String download_point = "";
                final String put_type = getRealPutType();
                // The up coordinates are stored under down_x/down_y, and the JSON is Base64
                // URL-safe encoded without line breaks; a missing key is written as the string
                // "null". If encoding fails, download_point stays empty and no ".05" part is
                // added.
                if(position != null && position.size() > 0){
                    try {
                        JSONObject dp = new JSONObject();
                        dp.put("down_x", String.valueOf(position.get("up_x")));
                        dp.put("down_y", String.valueOf(position.get("up_y")));
                        dp.put("slot_h", String.valueOf(position.get("slot_h")));
                        dp.put("slot_w", String.valueOf(position.get("slot_w")));
                        download_point = Base64.encodeToString(dp.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        BugReporter.report(this, "exp_NativeMaterial_onClickedReportWithPosition", e.getMessage(), e);
                    }
                }
                List<String> clickUrls = new ArrayList<>();
                for (String url : clk) {
                    // HTTP URLs get ".05"+position and then ".06"+put type, in that order; macro
                    // replacement below runs on the URLs after these parts are added.
                    if (ByteEncoder.isHttpUrl(url)) {
                        if (!TextUtils.isEmpty(download_point)) {
                            url += ".05" + download_point;
                        }
                        if (!TextUtils.isEmpty(put_type)) {
                            url += ".06" + put_type;
                        }
                    }
                    clickUrls.add(url);
                }
                if (position != null) {
                    clickUrls = new ArrayList<>(TemplateUtils.replaceMacros(position, clickUrls));
                }
                if(TemplateUtils.containsWord(__featureId,"704204") || (!TextUtils.isEmpty(clickedClickRule) || !TextUtils.isEmpty(_802ClickRule)))
                    cacheClkInfo();
                rcvMonitor(MonitorType.onClick, clickUrls, getExtraMap());
                clk = Collections.emptyList();
            }
        }catch (Throwable e){
            e.printStackTrace();
            BugReporter.report(this, "exp_NativeMaterial_onClickedReportWithPosition2", e.getMessage(), e);
        } finally {
            try {
                onClickedLock.unlock();
            } catch (IllegalMonitorStateException ignore) {
            }
        }

    }

    /**
     * 获取投放样式（Base64编码的put_type）
     */
    private String getRealPutType() {
        // Encodes {"put_type":n} as URL-safe Base64 with no wrapping; on any failure it returns
        // "", and callers then append no put-type part.
        String result = "";
        try {
            int ret = getRealPutTypeValue();
            JSONObject putType = new JSONObject();
            putType.put("put_type", ret);
            result = Base64.encodeToString(putType.toString().getBytes(),
                    Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_NativeMaterial_onClickedReportWithPosition", e.getMessage(), e);
        }
        return result;
    }

    /**
     * 获取投放类型
     */
    public int getRealPutTypeValue() {
        int ret = 0;
        try {
            // With a package name: installed gives 2; not installed but a click URL present gives
            // 1; otherwise a saved download record with a download URL gives 1, and a missing
            // record or a lookup error gives 0.
            if (!TextUtils.isEmpty(app_package)) {
                if (AppUtils.isAppInstalled(AndroidUtils.getAppContext(), app_package)) {
                    ret = 2;
                } else {
                    if (!TextUtils.isEmpty(c_url)) {
                        ret = 1;
                    } else {
                        try {
                            DownloadEntity entity = DownloadDao.getInstance(AndroidUtils.getAppContext()).getEntity(app_package);
                            if (entity == null) return ret;
                            ret = !TextUtils.isEmpty(entity.downloadUrl) ? 1 : 0;
                        } catch (Throwable ignore) {
                            return ret;
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(dp_url)) {
                if (MarketUtils.isMarketLink(dp_url)) {
                    ret = 1;
                } else {
                    if (AppUtils.canOpenUrl(AndroidUtils.getAppContext(), dp_url)) {
                        ret = 2;
                    } else {
                        if (AppUtils.canOpenUrl(AndroidUtils.getAppContext(), market_url)) {
                            ret = 1;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Stamps the current time into the URL in milliseconds and into a "client-timestamp" header in
     * seconds, e.g. 12345678 ms gives the header "12345". It fills the search id and blanks the
     * latitude and longitude macros. Empty or null input is returned unchanged.
     */
    public String replaceMacros(@Nullable String url) {
        if (TextUtils.isEmpty(url)) return url;
        long timeMills = System.currentTimeMillis();
        addHeader("client-timestamp",timeMills / 1000L +"");
        return url.replace("__TIMESTAMP__", String.valueOf(timeMills))
                .replace("__SEARCHID__", getSDKSearchID()).
                replace("__LAT__", "").
                replace("__LON__", "");
    }

    /**
     * Merges video_trace into video_imp; an empty video_imp is replaced by a new ArrayList first,
     * because the default empty list cannot be added to.
     */
    public void replaceMonitorImp() {
        if (!video_trace.isEmpty() && video_imp.isEmpty()) {
            video_imp = new ArrayList<>();
        }
        replaceMonitorBody(video_trace, video_imp);
    }

    /**
     * For each body, its URL is appended to every step with the same time, or a new step is added
     * if none matches. Example: dst [(5,[a])] with bodies at 5 and 10 gives (5,[a,u5]) and
     * (10,[u10]). Both dst and each step's imp_url list must allow adds.
     */
    public void replaceMonitorBody(List<MonitorBodyImp> src, List<StepImp> dst) {
        if (src == null || src.isEmpty() || dst == null) return;
        if (dst.size() > 0) {
            for (MonitorBodyImp bodyImp : src) {
                int body_show_time = bodyImp.show_time;
                boolean flag = false;
                for (StepImp stepImp : dst) {
                    if (stepImp.time == body_show_time) {
                        flag = true;
                        stepImp.imp_url.add(getMonitorBodyUrl(bodyImp));
                    }
                }
                if (!flag) {
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(getMonitorBodyUrl(bodyImp));
                    dst.add(new StepImp(bodyImp.show_time, urlList));
                }
            }
        } else {
            for (MonitorBodyImp bodyImp : src) {
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(getMonitorBodyUrl(bodyImp));
                dst.add(new StepImp(bodyImp.show_time, urlList));
            }
        }
    }

    /**
     * Builds the report URL from the body's header as the base, adding common_body, the show time
     * and the event type as parameters.
     */
    public String getMonitorBodyUrl(MonitorBodyImp bodyImp) {
        return new UrlBuilder(bodyImp.header)
                .addParam("common_body", common_body)
                .addParam("show_time", bodyImp.show_time)
                .addParam("event_type", bodyImp.event_type)
                .toString();
    }

    /**
     * Stores a ClickAdInfo built from the non-HTTP click entries, headers, rules and ids in the
     * shared map. Keys are app_package with 0, 1 or 2 appended as text (e.g. "pkg0"), one for each
     * condition that holds, so one object can sit under several keys.
     */
    public void cacheClkInfo() {
        if (clk.isEmpty() || TextUtils.isEmpty(app_package)) return;
        List<String> clks = new ArrayList<>();
        for (String url : clk) {
            if(ByteEncoder.isHttpUrl(url)) continue;
            clks.add(url);
        }
        ClickAdInfo crt = new ClickAdInfo();
        crt.setClkList(clks);
        crt.setTraceRcvBean(getTraceRcvBean());
        crt.setHeaderMap(getFilterHeader());
        crt.setInstallClickRule(installClickRule);
        crt.setClickedClickRule(clickedClickRule);
        crt.set_802ClickRule(_802ClickRule);
        crt.setUserId(user_id);
        crt.setPlanId(planId);
        crt.setUnitId(groupId);
        crt.setPresentTimer(System.currentTimeMillis());
        if(TemplateUtils.containsWord(__featureId,"704204")) {
            AdStateHolder.clickAdInfos.put(app_package + 0, crt);
            LogUtils.info("ClickAdInfo", "存入map中："+ AdStateHolder.clickAdInfos.toString());
        }
        if(!TextUtils.isEmpty(clickedClickRule))
            AdStateHolder.clickAdInfos.put(app_package + 1, crt);
        if(!TextUtils.isEmpty(_802ClickRule))
            AdStateHolder.clickAdInfos.put(app_package + 2, crt);

    }

    @Override
    public void doClick(View v) {

    }

    /**
     * Packs the material into an ICliBundle: text and size into fields, and links, images,
     * activation steps, download/install monitors and app info into tbundle.
     */
    @Override
    public ICliBundle toICliBundle() {
        ICliBundle icb = new ICliBundle();
        icb.DataType = 1;
        icb.DataContent = this.type;
        icb.title = this.title;
        icb.img_extra_title = this.title;
        icb.content = this.desc;
        icb.img_extra_desc = this.desc;
        icb.video_duration = this.duration;
        icb.img_width = this.width;
        icb.img_height = this.height;
        icb.tbundle.putString("dp_url", this.dp_url);
        icb.tbundle.putString("market_url", this.market_url);
        // The double-brace map is an anonymous subclass that holds a reference to this object;
        // copying it into a plain HashMap keeps that reference out of the serialized bundle.
        HashMap<String, Object> out = new HashMap<String, Object>() {{
            put("image_url_list", getBmpUrlList());
        }};
        // 返回序列化数据
        icb.tbundle.putSerializable("bottoming_data", new HashMap<>(out));
        icb.tbundle.putSerializable("activation_url", timeTickFetch(this.activation_url));
        icb.tbundle.putInt("interaction_type", interaction_type);
        icb.tbundle.putInt("sub_category", sub_category);
        // 下载监测
        icb.tbundle.putStringArray(
                "download_begin_monitor",
                this.download_begin_monitor.toArray(new String[this.download_begin_monitor.size()]));
        icb.tbundle.putStringArray(
                "download_end_monitor",
                this.download_end_monitor.toArray(new String[this.download_end_monitor.size()]));
        icb.tbundle.putStringArray(
                "installation_begin_monitor",
                this.installation_begin_monitor.toArray(new String[this.installation_begin_monitor.size()]));
        icb.tbundle.putStringArray(
                "installation_end_monitor",
                this.installation_end_monitor.toArray(new String[this.installation_end_monitor.size()]));

        // app信息
        Bundle appInfo = new Bundle();
        appInfo.putString("apppackage", this.app_package);
        appInfo.putString("appmd5", this.app_md5);
        appInfo.putString("appname", this.app_name);
        String img = "";
        // The app logo falls back to the video logo, then to a fixed default image URL.
        if(TextUtils.isEmpty(this.app_logo)){
            if(TextUtils.isEmpty(this.video_logo)){
                img = "https://static.example/nsdk/res/imgstatic/ic_default_small_video.png";
            } else {
                img = this.video_logo;
            }
        } else {
            img = this.app_logo;
        }
        appInfo.putString("applogo", img);

        icb.tbundle.putBundle("appInfo", appInfo);
        // Uses the numeric idea id when it is non-zero, otherwise the string form.
        icb.tbundle.putString("idea_id", idea_id != 0 ? idea_id + "" : idea_id_str);
        return icb;
    }

    /**
     * Builds the tracking request from this material's search id and idea id.
     */
    public NetRequest getTraceRcvBean() {
        return new NetRequest(this.getSearchID(), this.idea_id);
    }
}
