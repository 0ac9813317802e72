package com.telrono.overseas.advlib.__remote__.core.proto.response;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.business.utils.DeepLinkUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadPresenter;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.universe.DumbMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.universe.MaterialImpl;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TemplateUtils;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadManListener;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.InstallMan;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.core.AdReportingObject;
import com.telrono.overseas.advlib.core.IAppDownloadListener;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad of the ad server's answer (an element of Response.ads). The public fields carry the names
 * of the server's JSON; the material itself is native_material (material_type 1) or, for a
 * fallback source, bottoming (material_type 2). Everything else is client state: times, listeners,
 * the download key and the click position. Reporting and click hooks go to the material.
 */
public class AdsObject extends MaterialImpl {
    private static final long serialVersionUID = 4411203386417102583L;

    public static final int MATERIAL_TYPE_NATIVE = 1;
    public static final int MATERIAL_TYPE_BOTTOMING = 2;

    // ---- fields of the server's JSON ----
    public String search_id = "";
    public String adslot_id = "";
    @JSONBeanFrm.MarshalField(fieldname = "adslot_type")
    public int adslotType;
    public int style_id;
    public String feature_id = "";
    public int material_type = MATERIAL_TYPE_NATIVE;
    public NativeMaterial native_material;
    public Bottoming bottoming;
    public SpecialAdAction special_ad_action;
    @JSONBeanFrm.MarshalField(fieldname = "sdk_price_info")
    public SdkPriceInfo sdkPriceInfo;
    @JSONBeanFrm.MarshalField(fieldname = "media_appsid")
    public String mediaAppsid = "";
    public int count_down_time;
    public int coin_type;
    public int intent_flag;

    // ---- client state ----
    @JSONBeanFrm.MarshalField(fieldname = "request_ad_type")
    public int requestAdType;
    @JSONBeanFrm.MarshalField(fieldname = "banner_width")
    public int bannerWidth;
    @JSONBeanFrm.MarshalField(fieldname = "banner_height")
    public int bannerHeight;
    @JSONBeanFrm.MarshalField(marshallable = false)
    public long mClickTime;
    @JSONBeanFrm.MarshalField(marshallable = false)
    public transient View preloadWebView;

    private String lastError = "";
    private String downloadUrl = "";
    private String playType = "";
    private int playTime;
    private long time;
    private long callStartTime;
    private long initPlayerTime;
    private long initViewTime;
    private long renderViewTime;
    private int downloadStatus;
    private boolean inLandPage;
    private boolean mHaveClicked;
    private transient Map<String, Integer> touchMap;
    private transient List<AdsObject> ads;
    private transient InstallMan installMan;
    private transient List<ICliUtils.BannerStateListener> stateListenerSet;
    private transient WeakReference<IMultiAdObject.ADStateListener> adStateListener;
    private transient SoftReference<IAppDownloadListener> clientDownloadListener;

    public AdsObject() {
    }

    /**
     * The AdsObject a SELF_DRAW bundle carries under "datamodel" (see getFalseICliBundle), or null.
     */
    @Nullable
    public static AdsObject fromICliBundle(ICliBundle bundle) {
        if (bundle == null || bundle.tbundle == null) {
            return null;
        }
        Serializable model = bundle.tbundle.getSerializable("datamodel");
        if (model instanceof AdsObject) {
            return (AdsObject) model;
        }
        return fromBinderHappy(model);
    }

    /**
     * A BOTTOMING_DRAW bundle: the material is rebuilt from its bottoming data; null when the
     * bundle has none.
     */
    @Nullable
    public static AdsObject fromBottomingUnion(ICliBundle bundle) {
        if (bundle == null || bundle.tbundle == null) {
            return null;
        }
        NativeMaterial material = NativeMaterial.fromBottomingUnion(bundle);
        if (material == null) {
            return null;
        }
        AdsObject adsObject = new AdsObject();
        adsObject.native_material = material;
        adsObject.material_type = MATERIAL_TYPE_NATIVE;
        String ideaId = bundle.tbundle.getString("idea_id");
        if (!TextUtils.isEmpty(ideaId)) {
            material.idea_id_str = ideaId;
        }
        adsObject.initArgs();
        return adsObject;
    }

    /**
     * Reverse of toBinderHappy: the map holds the marshalled bean under "__datamodel" and the stash
     * entries beside it. An AdsObject passes through; anything else gives null.
     */
    @Nullable
    public static AdsObject fromBinderHappy(Serializable happy) {
        if (happy instanceof AdsObject) {
            return (AdsObject) happy;
        }
        if (!(happy instanceof Map)) {
            return null;
        }
        Map<String, Object> map = (Map<String, Object>) happy;
        Object model = map.get("__datamodel");
        if (!(model instanceof String)) {
            return null;
        }
        AdsObject adsObject = JsonBeanUtils.fromJsonString((String) model, AdsObject.class);
        if (adsObject == null) {
            return null;
        }
        Map<String, Serializable> stash = new HashMap<String, Serializable>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!"__datamodel".equals(entry.getKey()) && entry.getValue() instanceof Serializable) {
                stash.put(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        adsObject.putAllStash(stash);
        return adsObject;
    }

    /**
     * Called with the ad's own JSON after mapping: the ids the reports need go into the stash.
     */
    public void initStash(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        String sid = json.optString("search_id", "");
        if (!TextUtils.isEmpty(sid)) {
            search_id = sid;
        }
        putStash("adslot_id", json.optString("adslot_id", adslot_id));
    }

    /**
     * Finishes a freshly mapped ad: stash ids for the reports (on this object and its material),
     * style and feature ids into the material, monitor traces merged into the video steps, and
     * lastError set when the ad carries no usable material.
     */
    public void initArgs() {
        if (!TextUtils.isEmpty(search_id)) {
            putStash("searchid", search_id);
        }
        if (!TextUtils.isEmpty(adslot_id)) {
            putStash("adslot_id", adslot_id);
        }
        NativeMaterial material = native_material;
        if (material != null) {
            putStash("idea_id", material.idea_id);
            if (!TextUtils.isEmpty(search_id)) {
                material.putStash("searchid", search_id);
            }
            String sdkSearchId = getSDKSearchID();
            if (!TextUtils.isEmpty(sdkSearchId)) {
                material.putStash("sdk_searchId", sdkSearchId);
            }
            material.setStyleId(style_id);
            material.setFeatureId(feature_id);
            try {
                material.replaceMonitorImp();
            } catch (Throwable ignore) {
            }
            if (!getGlobalRcvHeader().isEmpty()) {
                material.setGlobalRcvHeader(new HashMap<String, String>(getGlobalRcvHeader()));
            }
        }
        if (material_type == MATERIAL_TYPE_NATIVE && (material == null || material.isEmpty())) {
            lastError = "NoSuchMaterial: native_material is empty";
        } else if (material_type == MATERIAL_TYPE_BOTTOMING && bottoming == null) {
            lastError = "NoSuchMaterial: bottoming is empty";
        } else {
            lastError = "";
        }
    }

    @Override
    public AdReportingObject getMaterial() {
        return native_material != null ? native_material : DumbMaterial.getInstance();
    }

    @Override
    public AdReportingObject getMaterial(String idx) {
        return getMaterial();
    }

    /**
     * The ad's material; an ad without one (a bottoming ad, or a failed mapping) throws.
     */
    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (native_material == null) {
            throw new NoSuchMaterialException(NativeMaterial.class);
        }
        return native_material;
    }

    public void setSearchID(String searchID) {
        this.search_id = searchID == null ? "" : searchID;
        putStash("searchid", this.search_id);
        if (native_material != null) {
            native_material.putStash("searchid", this.search_id);
        }
    }

    @Override
    public String getSearchID() {
        String sid = super.getSearchID();
        return TextUtils.isEmpty(sid) ? (search_id == null ? "" : search_id) : sid;
    }

    @Override
    public int getIdeaId() {
        return native_material != null ? native_material.idea_id : super.getIdeaId();
    }

    public String getAdslotId() {
        String slot = getStash("adslot_id", "");
        return TextUtils.isEmpty(adslot_id) ? slot : adslot_id;
    }

    /**
     * The ad's own type, native_material.type (4 a video); without material, the slot type the
     * server answered for, or the requested type when the answer has none.
     */
    public int getAdType() {
        return native_material != null ? native_material.type : adslotType != 0 ? adslotType : requestAdType;
    }

    public String getExpFeature() {
        return feature_id == null ? "" : feature_id;
    }

    public boolean hasExpFeature(String featureId) {
        return TemplateUtils.containsWord(getExpFeature(), featureId);
    }

    public String getLastError() {
        return lastError;
    }

    public List<AdsObject> getAds() {
        if (ads == null) {
            List<AdsObject> self = new ArrayList<AdsObject>();
            self.add(this);
            return self;
        }
        return ads;
    }

    void setAds(List<AdsObject> ads) {
        this.ads = ads;
    }

    // ---- material accessors ----

    @Override
    public String getTitle() {
        return native_material != null ? native_material.title : "";
    }

    @Override
    public String getAdm() {
        return native_material != null ? native_material.adm : "";
    }

    @Override
    public String getMajorImageUrl() {
        return native_material != null ? native_material.url : "";
    }

    @Override
    public String getLogoUrl() {
        return native_material != null ? native_material.logo_url : "";
    }

    @Override
    public List<String> getBmpUrlList() {
        return native_material != null ? native_material.getBmpUrlList() : Collections.<String>emptyList();
    }

    public int getInteractionType() {
        return native_material != null ? native_material.interaction_type : 0;
    }

    public String getPackageName() {
        return native_material != null ? native_material.app_package : "";
    }

    public String getAppName() {
        return native_material != null ? native_material.app_name : "";
    }

    public int getVideoDuration() {
        return native_material != null ? native_material.duration : 0;
    }

    public String getDpUrl() {
        return native_material != null ? native_material.dp_url : "";
    }

    public String getMarketDpUrl() {
        return native_material != null ? native_material.market_url : "";
    }

    /**
     * The deep link itself points at an app market.
     */
    public boolean isMarketDeepLink() {
        return DeepLinkUtils.isMarketUrl(getDpUrl());
    }

    /**
     * The ad carries a separate market link to try when the deep link can't be opened.
     */
    public boolean isNewMarketDp() {
        return !TextUtils.isEmpty(getMarketDpUrl());
    }

    public String getAdLogoUrl() {
        return native_material != null ? native_material.ad_logo_url : "";
    }

    public String getTemplateUrl() {
        return native_material != null ? native_material.template_url : "";
    }

    public String getSourceMark() {
        return native_material != null ? native_material.source_mark : "";
    }

    public int getPutType() {
        return native_material != null ? native_material.put_type : 0;
    }

    public int getCountDownTime() {
        return count_down_time;
    }

    public int getCoinType() {
        return coin_type;
    }

    public int getIntentFlag() {
        return intent_flag;
    }

    private AppInformation appInformation() {
        return native_material != null ? native_material.app_information : null;
    }

    public String getAppVersion() {
        AppInformation info = appInformation();
        return info != null ? info.app_version : "";
    }

    public String getDevelopers() {
        AppInformation info = appInformation();
        return info != null ? info.developers : "";
    }

    public String getPermissionProtocolUrl() {
        AppInformation info = appInformation();
        return info != null ? info.permission_protocol_url : "";
    }

    public String getPrivacyProtocolUrl() {
        AppInformation info = appInformation();
        return info != null ? info.privacy_protocol_url : "";
    }

    public String getAppFunctionUrl() {
        AppInformation info = appInformation();
        return info != null ? info.function_desc_url : "";
    }

    public boolean isInciteVideo() {
        return requestAdType == 4 || adslotType == 4;
    }

    public NetRequest getTraceRcvBean() {
        return new NetRequest(getSearchID(), getIdeaId());
    }

    // ---- reporting, delegated to the material ----

    @Override
    public void onShowedReport() {
        if (native_material != null) {
            native_material.onShowedReport();
        }
    }

    @Override
    public void onShowedExposeReport(View adView) {
        if (native_material != null) {
            native_material.onShowedExposeReport(adView);
        }
    }

    @Override
    public void onClickedReport() {
        if (native_material != null) {
            native_material.onClickedReport();
        }
    }

    @Override
    public void onDpClickedReport() {
        if (native_material != null) {
            native_material.onDpClickedReport();
        }
    }

    @Override
    public void onScaleShowedReportURL(int second) {
        if (native_material != null) {
            native_material.onScaleShowedReportURL(second);
        }
    }

    @Override
    public void onShowedDelayReportURL() {
        if (native_material != null) {
            native_material.onShowedDelayReportURL();
        }
    }

    @Override
    public void onClickedReportWithPosition(Map<String, Integer> clickLocation) {
        if (native_material != null) {
            native_material.onClickedReportWithPosition(clickLocation);
        }
    }

    @Override
    public void onVideoExposeReport(View videoView, int videoCurrentPosition) {
        if (native_material != null) {
            native_material.onVideoExposeReport(videoView, videoCurrentPosition);
        }
    }

    @Override
    public void onPlayingStateChanged(int playingState, long playingValue) {
        if (native_material != null) {
            native_material.onPlayingStateChanged(playingState, playingValue);
        }
    }

    public void onHxjReport() {
        if (native_material != null) {
            native_material.onHxjUrlReport();
        }
    }

    public void onDownloadEnd() {
        downloadStatus = AdDownloadManager.STATUS_FINISHED;
    }

    // ---- click handling ----

    @Override
    public void doClick(View view) {
        doClick(view == null ? null : view.getContext(), view, null, null);
    }

    public void doNativeClick(Context context) {
        doClick(context, null, null, null);
    }

    /**
     * Click entry: records time and touch position, reports the click, then runs the click chain
     * (deep link, landing page, download page, mini app, download). directDownload true starts a
     * download ad without the supervising dialog.
     */
    public void doClick(Context context, View view, DownloadBar downloadBar, Boolean directDownload) {
        if (context == null && view != null) {
            context = view.getContext();
        }
        if (context == null) {
            return;
        }
        mClickTime = System.currentTimeMillis();
        mHaveClicked = true;
        Map<String, Integer> position = view != null ? TouchTracker.collectTouchData(view) : null;
        if (position != null) {
            touchMap = position;
        }
        if (position != null && !position.isEmpty()) {
            onClickedReportWithPosition(position);
        } else {
            onClickedReport();
        }
        String clickUrl = getClickUrl(position);
        DownloadChain.DownloadChainBuilder builder = new DownloadChain.DownloadChainBuilder()
                .addAdsObject(this)
                .addHandleDeepLink()
                .addJumpToTargetH5(context, clickUrl, false)
                .addJumpDownLoadH5()
                .addJumpMiniAppH5();
        if (position != null) {
            builder.addGeneratePositionMap(position);
        }
        builder.addStartDownload(context, downloadBar, clickUrl, directDownload != null && directDownload);
        builder.build().handle(view);
    }

    /**
     * Starts (or resumes) the download of this ad with the bar showing its progress.
     */
    public void doStartDownload(Context context, DownloadBar downloadBar) {
        new DownloadChain.DownloadChainBuilder()
                .addAdsObject(this)
                .addIsPostClickEvent(false)
                .addStartDownload(context, downloadBar, getClickUrl(), true)
                .build()
                .start(downloadBar);
    }

    public Map<String, Integer> getTouchMap() {
        return touchMap == null ? Collections.<String, Integer>emptyMap() : touchMap;
    }

    // ---- download ----

    /**
     * Key of this ad's download: the remembered download URL (or c_url). The download database
     * matches its key column against the download URL and looks a key up by URL or package name,
     * so the key is the URL itself.
     */
    public String getDownloadKey() {
        String url = !TextUtils.isEmpty(downloadUrl) ? downloadUrl : (native_material != null ? native_material.c_url : "");
        return toDownloadKey(url);
    }

    /**
     * Remembers url as this ad's download URL (an empty one is ignored) and gives its key.
     */
    public String getDownloadKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            downloadUrl = url;
        }
        return getDownloadKey();
    }

    private String toDownloadKey(String url) {
        return url == null ? "" : url;
    }

    /**
     * The download manager registered for this ad, built when none is registered yet.
     */
    public AdDownloadManager getDman() {
        AdDownloadManager man = AdDownloadManager.getDownloadMan(getDownloadKey());
        if (man == null) {
            String url = !TextUtils.isEmpty(downloadUrl) ? downloadUrl : getClickUrl();
            man = DownloadPresenter.buildDownloadTask(this, url);
        }
        return man;
    }

    /**
     * The listener of this ad (matched by search id) already on the manager, or null.
     */
    @Nullable
    public DownloadManListener findExistListener(Context context, AdDownloadManager man) {
        if (man == null) {
            return null;
        }
        List<AdDownloadManager.DownloadListener> list = man.getDownloadProgressListener();
        if (list == null) {
            return null;
        }
        for (AdDownloadManager.DownloadListener listener : list) {
            if (listener instanceof DownloadManListener
                    && TextUtils.equals(((DownloadManListener) listener).getSearchId(), getSearchID())) {
                return (DownloadManListener) listener;
            }
        }
        return null;
    }

    public void setDownloadStatus(int status) {
        this.downloadStatus = status;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Pauses a running download, resumes a paused or failed one.
     */
    public void changeDownloadStatus() {
        AdDownloadManager man = AdDownloadManager.getDownloadMan(getDownloadKey());
        if (man == null) {
            return;
        }
        if (man.getDownloadManStatus() == AdDownloadManager.STATUS_DOWNLOADING) {
            man.setPauseState();
        } else if (man.getDownloadManStatus() != AdDownloadManager.STATUS_FINISHED) {
            man.startDownload();
        }
        downloadStatus = man.getDownloadManStatus();
    }

    public void cancelDownload() {
        AdDownloadManager man = AdDownloadManager.getDownloadMan(getDownloadKey());
        if (man != null) {
            man.abort();
            downloadStatus = man.getDownloadManStatus();
        }
    }

    public InstallMan getInstallMan() {
        return installMan;
    }

    public void setInstallMan(InstallMan installMan) {
        this.installMan = installMan;
    }

    public void setmInstallMan(InstallMan installMan) {
        setInstallMan(installMan);
    }

    public SoftReference<IAppDownloadListener> getClientDownloadListener() {
        return clientDownloadListener;
    }

    public void setClientDownloadListener(IAppDownloadListener listener) {
        this.clientDownloadListener = listener == null ? null : new SoftReference<IAppDownloadListener>(listener);
    }

    // ---- listeners ----

    public List<ICliUtils.BannerStateListener> getStateListenerSet() {
        return stateListenerSet;
    }

    public void setStateListenerSet(List<ICliUtils.BannerStateListener> stateListenerSet) {
        this.stateListenerSet = stateListenerSet;
    }

    public IMultiAdObject.ADStateListener getAdStateListener() {
        return adStateListener == null ? null : adStateListener.get();
    }

    public void setAdStateListener(WeakReference<IMultiAdObject.ADStateListener> adStateListener) {
        this.adStateListener = adStateListener;
    }

    // ---- play and timing state ----

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = (int) playTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public long getInitPlayerTime() {
        return initPlayerTime;
    }

    public void setInitPlayerTime(long initPlayerTime) {
        this.initPlayerTime = initPlayerTime;
    }

    public long getInitViewTime() {
        return initViewTime;
    }

    public void setInitViewTime(long initViewTime) {
        this.initViewTime = initViewTime;
    }

    public long getRenderViewTime() {
        return renderViewTime;
    }

    public void setRenderViewTime(long renderViewTime) {
        this.renderViewTime = renderViewTime;
    }

    public boolean isInLandPage() {
        return inLandPage;
    }

    public void setInLandPage(boolean inLandPage) {
        this.inLandPage = inLandPage;
    }

    public boolean ismHaveClicked() {
        return mHaveClicked;
    }

    public void setmHaveClicked(boolean haveClicked) {
        this.mHaveClicked = haveClicked;
    }

    @Override
    public boolean isEmpty() {
        return native_material == null ? bottoming == null : native_material.isEmpty();
    }

    /**
     * Price information of a server-bid ad.
     */
    public static class SdkPriceInfo extends JSONBeanFrm {
        @JSONBeanFrm.MarshalField(fieldname = "filter_sdk")
        public boolean filterSDK;
        @JSONBeanFrm.MarshalField(fieldname = "dsp_cpm")
        public double dspCpm;
        @JSONBeanFrm.MarshalField(fieldname = "new_dsp_cpm")
        public double newDspCpm;
    }

    /**
     * Gives the last click position over an ad (used to fill the click URL's position macros).
     */
    public interface ClickAndBarProvider {
        Map<String, Integer> getLastPosition(AdsObject adsObject);
    }
}
