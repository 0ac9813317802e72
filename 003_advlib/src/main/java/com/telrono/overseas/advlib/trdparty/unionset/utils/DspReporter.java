/*
 * Sends ad-pipeline telemetry events through AsyncNetReporter. Callers fill a ReportBuilder
 * through chained setters and hand it to a report method. That method copies the fields its event
 * needs into a key-value payload, usually together with the builder's extra map, and sends it with
 * a NetRequest built from the search id. Some events are sampled at random or gated by
 * MtlConfigManager, and a few methods take plain strings instead of a builder.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.ErrResponse;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DspReporter {
  public static final String EVENT_NSDK_ERROR = "nsdkerror";
  public static final String EVENT_DSP_MONITOR = "dsp_monitor";
  public static final String EVENT_DISPLAY_FAILED = "nsdkdisplay_failed";
  public static final String EVENT_VIDEO_DURATION = "nsdkvideo_duration";
  public static final String EVENT_DSP_REQID = "dsp_reqid";
  public static final String EVENT_REQUEST_BLOCKED = "sdk_request_blocked";
  public static final String EVENT_DSP_REQID_CACHE = "dsp_reqid_cache";
  public static final String EVENT_BIDDING_RESULT = "sdk_bidding_result";
  public static final String EVENT_BIDDING_CONFIG = "sdk_bidding_config";
  public static final String EVENT_BIDDING_TO_SHOW = "sdk_bidding_to_show";
  public static final String EVENT_REQ_BATCH = "req_batch";
  public static final String EVENT_NSDK_RESPONSE = "nsdkresponse";
  public static final String EVENT_AD_FILTERED = "sdk_ad_filtered";
  public static final String EVENT_NSDK_RESPONSE_ERROR = "nsdkresponse_error";
  public static final String EVENT_INIT_SDK = "InitSdk";
  public static final String EVENT_MEDIA_CALLS = "media_calls";
  public static final String EVENT_INIT_SDK_INCOMPLETE = "InitSdkInCompleted";
  public static final String EVENT_BIDDING_TIMEOUT = "sdk_bidding_timeout";
  public static final String EVENT_DSP_VIDEO = "dsp_video";
  public static final String EVENT_DSP_INCITE_VIDEO = "dsp_incite_video";
  public static final String EVENT_DSP_SHOW_REVENUE = "dsp_show_revenue";
  private static final String LOG_TAG = "DspReporter";
  public static final String ADX_SRC = "ADX";
  public static final String CODE_1000001 = "1000001";
  public static final String CODE_1000002 = "1000002";
  public static final String CODE_1000003 = "1000003";
  public static final String CODE_1000004 = "1000004";
  public static final int CODE_200001 = 200001;
  public static final int CODE_200002 = 200002;
  public static final int CODE_200003 = 200003;
  public static final String CODE_204_1 = "204_1";
  public static final String CODE_204_2 = "204_2";
  public static final int CODE_300001 = 300001;

  /**
   * Sends the given event with ad_count fixed at 1. A null ad context is sent as an empty string,
   * and the NetRequest carries the search id with an idea id of 0.
   */
  public static void reportRequestId(String event, ReportBuilder builder) {
    if (builder == null) {
      return;
    }
    LogUtils.info(LOG_TAG, EVENT_DSP_REQID + " opt_src:" + builder.adSrc);
    NetRequest adNetRequest = new NetRequest(builder.searchId, 0);
    AsyncNetReporter.reportSdkEvent(
        (Context) null,
        adNetRequest,
        event,
        new CollectionBuilders.MapBuilder()
            .append("opt_dsp_sdk_version", builder.dspSdkVersion)
            .append("opt_limit_price", builder.limitPrice)
            .append("opt_sdk_adtype", builder.sdkAdType)
            .append("opt_mediaid", ExperimentManager.getInstance().getMediaId())
            .append("opt_ad_context", builder.adContext == null ? "" : builder.adContext)
            .append("ad_count", Integer.valueOf(1))
            .append(builder.extraMap)
            .getMap());
  }

  public static void reportBiddingTimeout(ReportBuilder builder) {
    if (builder == null) {
      return;
    }
    // nextInt(1000) returns 0 to 999 and only 1 passes, so about one call in a thousand is sent;
    // the rest return without logging.
    Random random = new Random();
    int i = random.nextInt(1000);
    if (i != 1) {
      return;
    }
    LogUtils.info(LOG_TAG, EVENT_BIDDING_TIMEOUT + " : opt_src:" + builder.adSrc);
    AsyncNetReporter.reportSdkEvent(
        (Context) null,
        new NetRequest(builder.searchId, 0),
        EVENT_BIDDING_TIMEOUT,
        new CollectionBuilders.MapBuilder()
            .append("opt_block_time", builder.blockTime)
            .append(builder.extraMap)
            .getMap());
  }

  /**
   * Reports a bidding-network response under the caller-chosen event type. opt_block_time is
   * computed here as now minus startTime, so setStartTime must hold the request start in epoch
   * milliseconds; e.g. a start 350 ms ago gives "350".
   */
  public static void reportResponse(String eventType, ReportBuilder builder) {
    if (builder == null) {
      return;
    }
    LogUtils.info(
        LOG_TAG, EVENT_NSDK_RESPONSE + " : opt_src:" + builder.adSrc + " cpm:" + builder.cpm + " ecpm:" + builder.ecpm);
    Map<String, Object> map =
        new CollectionBuilders.MapBuilder()
            .append("op1", "INVOKE_BIDDING_NETWORK")
            .append("opt_dsp_cpm", builder.cpm)
            .append("opt_dsp_ecpm", builder.ecpm)
            .append("opt_block_time", String.valueOf(System.currentTimeMillis() - builder.startTime))
            .append("opt_adid", builder.adId)
            .append("opt_response_adnum", builder.responseNum)
            .append("opt_income_src", builder.incomeSrc)
            .append("opt_is_timeout", builder.timeout)
            .append("opt_ad_context", builder.adContext == null ? "" : builder.adContext)
            .append("opt_mediaid", ExperimentManager.getInstance().getMediaId())
            .append(builder.extraMap)
            .getMap();
    // Only the filtered-ad event gets the extra opt_event marker, put into the map after it is
    // built.
    if (TextUtils.equals(EVENT_AD_FILTERED, eventType)) {
      map.put("opt_event", "bidfloor");
    }
    AsyncNetReporter.reportSdkEvent(
        (Context) null, new NetRequest(builder.searchId, builder.ideaId), eventType, map);
  }

  /**
   * Same payload shape as reportResponse, but it carries the error message instead of the prices,
   * response ad count and income source.
   */
  public static void reportResponseError(String eventType, ReportBuilder builder) {
    if (builder == null) {
      return;
    }
    LogUtils.info(
        LOG_TAG, EVENT_NSDK_RESPONSE_ERROR + " : opt_src:" + builder.adSrc + " cpm:" + builder.cpm + " ecpm:" + builder.ecpm);
    Map<String, Object> map =
        new CollectionBuilders.MapBuilder()
            .append("op1", "INVOKE_BIDDING_NETWORK")
            .append("opt_dsp_msg", builder.errorMsg)
            .append("opt_block_time", String.valueOf(System.currentTimeMillis() - builder.startTime))
            .append("opt_adid", builder.adId)
            .append("opt_is_timeout", builder.timeout)
            .append("opt_ad_context", builder.adContext == null ? "" : builder.adContext)
            .append("opt_mediaid", ExperimentManager.getInstance().getMediaId())
            .append(builder.extraMap)
            .getMap();
    AsyncNetReporter.reportSdkEvent(
        (Context) null, new NetRequest(builder.searchId, builder.ideaId), eventType, map);
  }

  public static void reportDspVideo(ReportBuilder builder) {
    if (builder == null) {
      return;
    }
    LogUtils.info(LOG_TAG, "reportVideoEvent : opt_src:" + builder.adSrc);
    // Logging comes before sampling, so every call is logged but only about one in ten is sent:
    // nextInt(10) gives 0 to 9 and only 1 passes.
    Random random = new Random();
    int i = random.nextInt(10);
    if (i != 1) {
      return;
    }
    Map<String, Object> map =
        new CollectionBuilders.MapBuilder()
            .append("opt_adid", builder.adId)
            .append("opt_adx_sid", builder.adxSearchId)
            .append(builder.extraMap)
            .getMap();
    AsyncNetReporter.reportSdkEvent(
        (Context) null,
        new NetRequest(builder.searchId, builder.ideaId),
        DspReporter.EVENT_DSP_VIDEO,
        map);
  }

  public static void reportInciteVideo(ReportBuilder builder) {
    if (builder == null) {
      return;
    }
    LogUtils.info(LOG_TAG, "reportVideoEvent : opt_src:" + builder.adSrc);
    Map<String, Object> map =
        new CollectionBuilders.MapBuilder()
            .append("opt_adid", builder.adId)
            .append("opt_adx_sid", builder.adxSearchId)
            .append("opt_income_src", builder.incomeSrc)
            .getMap();
    // Merged with putAll after the fixed keys, so an extra entry with the same key replaces
    // opt_adid, opt_adx_sid or opt_income_src.
    if (builder.extraMap != null) map.putAll(builder.extraMap);
    AsyncNetReporter.reportSdkEvent(
        (Context) null,
        new NetRequest(builder.searchId, builder.ideaId),
        DspReporter.EVENT_DSP_INCITE_VIDEO,
        map);
  }

  /**
   * Sends only when the config allows error notices. The error text is first parsed as ErrResponse
   * JSON. When that yields an object, its code, message and response code become separate keys;
   * otherwise the raw text is sent as err_msg. The event argument is sent as opt_slotid.
   */
  public static void reportError(String event, String error, String searchId) {
    if (MtlConfigManager.getInstance().shouldSendErrorNotice()) {
      ErrResponse errResponse = JsonBeanUtils.fromJsonString(error, ErrResponse.class);
      Map<String, Object> map =
          new CollectionBuilders.MapBuilder()
              .append("opt_slotid", event)
              .append("opt_searchid", searchId)
              .getMap();
      if (errResponse != null) {
        map.put("err_code", errResponse.err_code);
        map.put("err_msg", errResponse.err_msg);
        map.put("reason_code", errResponse.resp_code);
      } else {
        map.put("err_msg", error);
      }
      AsyncNetReporter.reportSdkEvent(
          (Context) null, new NetRequest(), DspReporter.EVENT_NSDK_ERROR, map);
    }
  }

  /**
   * Goes through reportAdEvent rather than reportSdkEvent, with op1 fixed to bidding_empty and the
   * event argument sent as opt_slotid.
   */
  public static void reportRequestBlocked(String event, String error, String searchId) {
    AsyncNetReporter.reportAdEvent(
        (Context) null,
        new NetRequest(searchId, 0),
        DspReporter.EVENT_REQUEST_BLOCKED,
        new CollectionBuilders.MapBuilder()
            .append("op1", "bidding_empty")
            .append("err_msg", error)
            .append("opt_slotid", event)
            .append("opt_searchid", searchId)
            .getMap());
  }

  /**
   * Same shape as reportRequestBlocked under its own event name, with op1 fixed to
   * bidding_timeout.
   */
  public static void reportBiddingConfig(String event, String error, String searchId) {
    AsyncNetReporter.reportAdEvent(
        (Context) null,
        new NetRequest(searchId, 0),
        DspReporter.EVENT_BIDDING_CONFIG,
        new CollectionBuilders.MapBuilder()
            .append("op1", "bidding_timeout")
            .append("err_msg", error)
            .append("opt_slotid", event)
            .append("opt_searchid", searchId)
            .getMap());
  }

  /**
   * Unless the config disables request reporting, this reuses reportRequestId under the cache
   * event with source ADX. Builder fields not set here go out at their defaults.
   */
  public static void reportCacheRequest(String event, String searchId, int adSdkType) {
    if (!MtlConfigManager.getInstance().isRequestReportDisabled()) {
      reportRequestId(
          EVENT_DSP_REQID_CACHE,
          DspReporter.newBuilder()
              .setSearchid(searchId)
              .setSlotid(event)
              .setAdsrc(DspReporter.ADX_SRC)
              .setSdkAdType(adSdkType));
    }
  }

  public static ReportBuilder newBuilder() {
    return new ReportBuilder();
  }

  /**
   * Mutable holder whose setters all return this for chaining. The report methods read these
   * private fields directly, so any field that was never set is read as null or 0.
   */
  public static class ReportBuilder {
    private String slotId;
    private String adSrc;
    private String searchId;
    private int sdkAdType;
    private String adId;
    private double cpm;
    private double ecpm;
    /**
     * Epoch milliseconds at request start; reportResponse and reportResponseError subtract it from
     * the current time.
     */
    private long startTime;
    private String dspSdkVersion;
    private double limitPrice;
    private String dspSlotId;
    private String errorMsg;
    /**
     * Sent as given by reportBiddingTimeout, unlike opt_block_time in the response reports, which
     * is computed from startTime.
     */
    private long blockTime;
    private String adContext;
    private String channel;
    /**
     * Raw map merged into most payloads after their fixed keys; see setExtraMap for when it is the
     * caller's own map.
     */
    private Map extraMap;
    private int ideaId;
    private int responseNum;
    private String adxSearchId;
    private int incomeSrc;
    private int timeout;
    private int isDirectSdk;

    public ReportBuilder setSearchid(String searchid) {
      this.searchId = searchid;
      return this;
    }

    public ReportBuilder setAdsrc(String s) {
      this.adSrc = s;
      return this;
    }

    public ReportBuilder setSlotid(String s) {
      this.slotId = s;
      return this;
    }

    public ReportBuilder setSdkAdType(int n) {
      this.sdkAdType = n;
      return this;
    }

    public ReportBuilder setDspSlotid(String s) {
      this.dspSlotId = s;
      return this;
    }

    public ReportBuilder setErrorMsg(String s) {
      this.errorMsg = s;
      return this;
    }

    public ReportBuilder setStartTime(long j) {
      this.startTime = j;
      return this;
    }

    public ReportBuilder setChannel(String s) {
      this.channel = s;
      return this;
    }

    public ReportBuilder setCpm(double d2) {
      this.cpm = d2;
      return this;
    }

    public ReportBuilder setEcpm(double d2) {
      this.ecpm = d2;
      return this;
    }

    public ReportBuilder setDspSDKVersion(String s) {
      this.dspSdkVersion = s;
      return this;
    }

    public ReportBuilder setLimitPrice(double d) {
      this.limitPrice = d;
      return this;
    }

    public ReportBuilder setBlockTime(long l) {
      this.blockTime = l;
      return this;
    }

    public ReportBuilder setAdContext(String s) {
      this.adContext = s;
      return this;
    }

    public ReportBuilder setAdID(String s) {
      this.adId = s;
      return this;
    }

    /**
     * When no extra map exists yet, the caller's map is kept by reference, so later merges through
     * this builder write into that map. Otherwise the new entries are copied in with putAll, and a
     * null argument is ignored. A null first call leaves extraMap null.
     */
    public ReportBuilder setExtraMap(Map m) {
      if (this.extraMap == null) {
        this.extraMap = m;
      } else if (m != null) {
        this.extraMap.putAll(m);
      }
      return this;
    }

    public ReportBuilder setIdeaID(int id) {
      this.ideaId = id;
      return this;
    }

    public ReportBuilder setResponseNum(int count) {
      this.responseNum = count;
      return this;
    }

    public ReportBuilder setAdxSearchid(String id) {
      this.adxSearchId = id;
      return this;
    }

    public ReportBuilder setIncomeSrc(int src) {
      this.incomeSrc = src;
      return this;
    }

    public ReportBuilder setTimeout(int i) {
      this.timeout = i;
      return this;
    }

    public ReportBuilder setIsDirectSDK(int i) {
      this.isDirectSdk = i;
      return this;
    }

    /**
     * Copies paging and origin data from the Bundle into the extra map, creating the map if
     * needed. The ad context is always overwritten, with an empty string when the key is absent,
     * and missing page ints become 0 through Bundle.getInt. A null Bundle changes nothing.
     */
    public ReportBuilder setCommonExtraMap(Bundle info) {
      if (info != null) {
        String adContext = info.getString("adContext", "");
        int pageSum = info.getInt("page_sum");
        int pageIndex = info.getInt("page_index");
        int pageOp = info.getInt("page_op");
        String originAdSlotId = info.getString("origin_ad_slotid");
        String originAdSearchId = info.getString("origin_ad_searchid");
        this.setChannel(this.channel);
        this.setAdContext(adContext);
        if (extraMap == null) {
          extraMap = new HashMap();
        }
        // Bundle keys are renamed here: page_sum to opt_current_page, page_index to
        // opt_current_index, page_op to opt_orientation. The origin ids are added below only when
        // non-empty.
        CollectionBuilders.MapBuilder mapBuilder =
            new CollectionBuilders.MapBuilder()
                .append("opt_current_page", pageSum)
                .append("opt_current_index", pageIndex)
                .append("opt_orientation", pageOp);
        if (!TextUtils.isEmpty(originAdSlotId)) {
          mapBuilder.append("opt_origin_ad_slotid", originAdSlotId);
        }
        if (!TextUtils.isEmpty(originAdSearchId)) {
          mapBuilder.append("opt_origin_ad_searchid", originAdSearchId);
        }
        extraMap.putAll(mapBuilder.getMap());
      }
      return this;
    }

    /**
     * When no extra map exists, this creates a builder-owned HashMap rather than adopting the
     * caller's map as setExtraMap does; a null argument is ignored.
     */
    public ReportBuilder appendExtraMap(Map map) {
      if (map != null) {
        if (extraMap == null) {
          extraMap = new HashMap();
        }
        this.extraMap.putAll(map);
      }
      return this;
    }
  }
}
