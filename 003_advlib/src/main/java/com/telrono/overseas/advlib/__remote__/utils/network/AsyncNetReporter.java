/*
 * Sends ad and SDK event reports over HTTP and also fetches URLs directly. Each report becomes a
 * URL wrapped in an HttpRequest and placed on one shared, unbounded queue. A single worker thread,
 * started on first use, drains that queue through dispatchRequest, so report calls return without
 * waiting on the network. Ad and SDK event reports may also trigger a first or sampled anti-fraud
 * report, which is collected off the main thread and queued the same way. openConnection follows
 * up to ten redirects by hand, while fetchBytes and executeRequest run on the caller's thread, and
 * executeRequest may queue a sampled timing report of its own.
 */
package com.telrono.overseas.advlib.__remote__.utils.network;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.ICliFactory;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.universe.MaterialImpl;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.IoUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ReportHelper;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.UrlUtils;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageFetcher;
import com.telrono.overseas.advlib.__remote__.framework.report.GdtClickIdStore;
import com.telrono.overseas.advlib.__remote__.framework.report.ReportUtil;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.AntiFraudCollector;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import app.secure.SecureCodec;
import oqm.ThreadPoolProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.NotActiveException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All members are static, so the queue and the worker thread are shared by every caller in the
 * process.
 */
public class AsyncNetReporter {
    /**
     * Used as both the connect and the read timeout by the flagged path of dispatchRequest and by
     * executeRequest. openWithRedirects sets the same value as a literal.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final int MAX_REDIRECTS = 10;
    private static final String ANTI_FRAUD_TRIGGER = "anti_fraud";
    // Set once the first anti-fraud report of the process has been triggered
    private static final AtomicBoolean firstReported = new AtomicBoolean(false);
    /**
     * Unbounded, so offer in enqueueRequest never blocks or fails. Every enqueueRequest caller
     * produces into it, and QUEUE_WORKER is its only consumer.
     */
    private static BlockingQueue<HttpRequest> requestQueue = new LinkedBlockingQueue<>();
    /**
     * Shared callback instance whose onPreRequest answers false and whose onResult discards the
     * result.
     */
    public static final AsyncNetReporter.NoOpCallback DEFAULT_CALLBACK = new AsyncNetReporter.NoOpCallback();
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;
    // Drains the request queue forever on the worker thread
    public static final Runnable QUEUE_WORKER = new Runnable() {
        @Override
        public void run() {
            // take blocks while the queue is empty. Any Throwable, such as an IOException from
            // dispatchRequest or an interrupt, is printed and the outer loop re-enters the take
            // loop, so the worker thread never exits.
            while(true) {
                try {
                    do {
                        AsyncNetReporter.dispatchRequest(AsyncNetReporter.requestQueue.take());
                    } while(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Stays null until the first enqueueRequest call, which creates and starts the worker under
     * the class lock.
     */
    private static Thread workerThread = null;

    /**
     * The check is repeated inside the lock, so concurrent first callers start only one worker
     * thread. Each call then wraps the URL, headers and params in a new HttpRequest and queues it
     * without waiting for it to be sent.
     */
    public static void enqueueRequest(String url, Map<String, String> header, Map<String, String> params) {
        if(workerThread == null) {
            synchronized(AsyncNetReporter.class) {
                if(workerThread == null) {
                    LogUtils.info("NetUtils", "perform thread start");
                    workerThread = ThreadPoolProvider.createThread(QUEUE_WORKER, AndroidUtils.buildSdkTag("AsyncSimpleReport"));
                    workerThread.start();
                }
            }
        }

        HttpRequest defaultParams;
        (defaultParams = new HttpRequest()).url = url;
        // A null or empty header map is not copied, so the request keeps whatever headers
        // HttpRequest starts with.
        if(!CollectionUtils.isEmpty(header)) {
            defaultParams.headers = header;
        }

        // Params go in through putParam with their keys and values cast to String. dispatchRequest
        // later reads CLICK_DSP_FLAG, iclicashsid and idea_id from them. The report methods in
        // this class pass null here.
        if(params != null) {
            Iterator iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry;
                defaultParams.putParam((String)(entry = (Entry)iterator.next()).getKey(), (String)entry.getValue());
            }
        }

        requestQueue.offer(defaultParams);
    }

    /**
     * The callback is called once, only after the whole body is read. total always equals
     * data.length. Any failure, including a null connection from openConnection, is thrown to the
     * caller without a callback.
     */
    public static void fetchBytes(String url, ImageFetcher.FetchCallback callback) throws Exception {
        // The map is passed to openConnection, so this fetch follows redirects by hand like any
        // other. A final status outside 200–299 makes openConnection return null.
        Map headerProperties = (new CollectionBuilders.MapBuilder()).append("Accept-Encoding", "none").getMap();
        HttpURLConnection urlConnection = null;
        ByteArrayOutputStream bytesOutput = null;
        InputStream in = null;
        // Set true before any work and false only after the callback returns. The finally block
        // therefore closes the streams and connection only when an exception is leaving the
        // method. On success, the statements after the try close them once.
        boolean incomplete = false;

        try {
            incomplete = true;
            // A null result from openConnection makes the next call throw a NullPointerException
            // to the caller. That happens for an empty URL, a non-2xx final status, more than ten
            // redirects, or a redirect without a Location header.
            urlConnection = openConnection(url, headerProperties);
            in = urlConnection.getInputStream();
            bytesOutput = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            int total = 0;

            // The body is read in 1 KB chunks until read returns -1. For example, a 2500-byte body
            // arrives as 1024, 1024 and 452 bytes, so total ends at 2500, matching data.length.
            while((len = in.read(buffer)) > -1) {
                bytesOutput.write(buffer, 0, len);
                total += len;
            }

            bytesOutput.flush();
            byte[] data = bytesOutput.toByteArray();
            if(callback != null) {
                callback.onSuccess(urlConnection.getHeaderFields(), total, data);
            }

            incomplete = false;
        } finally {
            if(incomplete) {
                if(in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(bytesOutput != null) {
                    try {
                        bytesOutput.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(urlConnection != null) {
                    try {
                        // Any error stream is closed before disconnect so its resources are
                        // released too. Failures here are ignored so that cleanup does not replace
                        // the exception already propagating.
                        IoUtils.closeQuietly(urlConnection.getErrorStream());
                        urlConnection.disconnect();
                    } catch (Throwable ignored) {
                        ;
                    }
                }

            }
        }

        if(in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(bytesOutput != null) {
            try {
                bytesOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(urlConnection != null) {
            try {
                IoUtils.closeQuietly(urlConnection.getErrorStream());
                urlConnection.disconnect();
            } catch (Throwable ignored) {
                ;
            }
        }

    }

    /**
     * Queues the URL with an empty header map and no params, so it goes through the unflagged,
     * redirect-following path of dispatchRequest.
     */
    public static void reportUrl(String url) {
        requestUrl(url, (Map) Collections.emptyMap());
    }

    private static void requestUrl(String url, Map<String, String> header) {
        enqueueRequest(url, header, (Map<String, String>) null);
    }

    /**
     * Each URL is queued as its own request sharing the same header map. A null or empty array
     * queues nothing.
     */
    public static void reportUrls(Map<String, String> header, String... urls) {
        if(urls != null && urls.length > 0) {
            for (String url : urls) {
                requestUrl(url, header);
            }

        }
    }

    public static void reportUrls(String... urls) {
        reportUrls((Map) Collections.emptyMap(), urls);
    }

    public static void reportUrlList(List<String> urlList) {
        reportUrlList((Map) Collections.emptyMap(), urlList);
    }

    /**
     * A null or empty list queues nothing. Otherwise the list is copied to an array and handed to
     * reportUrls.
     */
    public static void reportUrlList(Map<String, String> header, List<String> urlList) {
        if(urlList != null && urlList.size() > 0) {
            reportUrls(header, urlList.toArray(new String[urlList.size()]));
        }

    }

    /**
     * The report type is read from the "t" entry of params, so params must not be null here.
     * reportMaterialWithType drops the report when obj is null or params is empty.
     */
    public static void reportMaterial(Context context, MaterialImpl obj, Map<String, String> params) {
        reportMaterialWithType(context, obj, params.get("t"), params);
    }

    public static void reportMaterialWithType(Context context, MaterialImpl obj, String reportType, Map<String, String> params) {
        if(obj != null && !CollectionUtils.isEmpty(params)) {
            reportAdEvent(context, new NetRequest(obj.getSearchID(), obj.getIdeaId()), reportType, params);
        }

    }

    /**
     * Values are first turned into text. A null or empty map drops the report and skips the
     * anti-fraud step. A missing request becomes an empty NetRequest and an empty type becomes
     * "nsdk". The URL is built by ReportHelper from common params, and the header id_tkid carries
     * AdStateHolder.userAgent.
     */
    public static void reportAdEvent(Context context, NetRequest request, String reportType, Map<String, ?> values) {
        Map<String, String> params = textValues(values);
        if(!CollectionUtils.isEmpty(params)) {
            if(request == null) {
                request = new NetRequest();
            }

            if(TextUtils.isEmpty(reportType)) {
                reportType = "nsdk";
            }

            requestUrl(ReportHelper.buildHttpsReportUrl(ReportHelper.buildCommonParams(context, request, reportType, params)), (new CollectionBuilders.MapBuilder()).append("id_tkid", AdStateHolder.userAgent).getMap());
            scheduleAntiFraud(context, request);
        }
    }

    /**
     * Builds the same kind of report as reportAdEvent with the fixed type "anti_fraud". It never
     * calls scheduleAntiFraud, so an anti-fraud report cannot trigger another one.
     */
    private static void reportAntiFraud(Context context, NetRequest request, Map<String, String> params) {
        if(!CollectionUtils.isEmpty(params)) {
            if(request == null) {
                request = new NetRequest();
            }

            String reportUrlHttps = ReportHelper.buildHttpsReportUrl(ReportHelper.buildCommonParams(context, request, "anti_fraud", params));
            requestUrl(reportUrlHttps, (new CollectionBuilders.MapBuilder()).append("id_tkid", AdStateHolder.userAgent).getMap());
        }
    }

    /**
     * Follows the same steps as reportAdEvent, but the URL is ICliFactory.urlReportBidsdk followed
     * by the query string of the common params, not ReportHelper's HTTPS report URL.
     */
    public static void reportSdkEvent(Context context, NetRequest request, String reportType, Map<String, ?> values) {
        Map<String, String> params = textValues(values);
        if(!CollectionUtils.isEmpty(params)) {
            if(request == null) {
                request = new NetRequest();
            }

            if(TextUtils.isEmpty(reportType)) {
                reportType = "nsdk";
            }

            Map commonParams = ReportHelper.buildCommonParams(context, request, reportType, params);
            Map headMap = (new CollectionBuilders.MapBuilder()).append("id_tkid", AdStateHolder.userAgent).getMap();
            String reportUrl = ICliFactory.urlReportBidsdk + UrlUtils.buildQueryString(commonParams);
            requestUrl(reportUrl, headMap);
            scheduleAntiFraud(context, request);
        }
    }

    /**
     * Same as reportSdkEvent with the ad's search id and idea id as the report key.
     */
    public static void reportSdkEvent(Context context, MaterialImpl obj, String reportType, Map<String, ?> params) {
        reportSdkEvent(context, obj == null ? null : new NetRequest(obj.getSearchID(), obj.getIdeaId()), reportType, params);
    }

    /**
     * Same as reportAdEvent with the ad's search id and idea id as the report key.
     */
    public static void reportAdEvent(Context context, MaterialImpl obj, String reportType, Map<String, ?> params) {
        reportAdEvent(context, obj == null ? null : new NetRequest(obj.getSearchID(), obj.getIdeaId()), reportType, params);
    }

    /**
     * The params as text: callers pass maps with String, number or boolean values. Null stays null.
     */
    private static Map<String, String> textValues(Map<String, ?> values) {
        if (values == null) {
            return null;
        }
        Map<String, String> text = new HashMap<String, String>();
        for (Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            // A null value stays a null entry instead of the text "null". For example, {"n": 3,
            // "ok": true} becomes {"n": "3", "ok": "true"}.
            text.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        return text;
    }

    /**
     * reportSdkEvent under the name some callers use.
     */
    public static void report(Context context, MaterialImpl obj, String reportType, Map<String, String> params) {
        reportSdkEvent(context, obj, reportType, params);
    }

    /**
     * reportSdkEvent for params with non-String values (sent as their text).
     */
    public static void reportEvent(Context context, MaterialImpl obj, String reportType, Map<String, ?> params) {
        // Unlike textValues, a null value becomes the text "null" here. A null params map becomes
        // an empty map, which reportSdkEvent then drops without reporting.
        Map<String, String> textParams = new HashMap<String, String>();
        if (params != null) {
            for (Entry<String, ?> entry : params.entrySet()) {
                textParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        reportSdkEvent(context, obj, reportType, textParams);
    }

    /**
     * The anti-fraud report keyed by the ad's search id and idea id.
     */
    public static void reportAntiFraud(Context context, MaterialImpl obj, Map<String, String> params) {
        reportAntiFraud(context, obj == null ? null : new NetRequest(obj.getSearchID(), obj.getIdeaId()), params);
    }

    /**
     * extractHost under the name some callers use.
     */
    public static String extractDomain(String httpUrl) {
        return extractHost(httpUrl);
    }

    /**
     * True only when opt_lyr is one of the four listed layers; params must not be null.
     * reportError and executeRequest both tag their reports with android_cpc_sdk_custom, which is
     * one of them.
     */
    public static boolean isSdkLayerEvent(Map<String, String> params) {
        return "android_cpc_sdk_error".equals(params.get("opt_lyr")) || "android_cpc_sdk_lpload".equals(params.get("opt_lyr")) || "android_cpc_sdk_video".equals(params.get("opt_lyr")) || "android_cpc_sdk_custom".equals(params.get("opt_lyr"));
    }

    /**
     * Does nothing when the config disables anti-fraud reports. Any Throwable is swallowed so that
     * a failure here never breaks the event report that triggered it.
     */
    private static void scheduleAntiFraud(final Context context, final NetRequest request) {
        try {
            MtlConfigManager config = MtlConfigManager.getInstance();
            if(!config.isAntiFraudReportEnabled()) {
                return;
            }

            String triggerType;
            // compareAndSet lets exactly one call per process, even among concurrent callers, take
            // the "first" trigger. Every later call is reported only when the config's sampling
            // check passes.
            if(firstReported.compareAndSet(false, true)) {
                triggerType = "first";
            } else {
                if(!config.shouldSampleAntiFraudReport()) {
                    return;
                }

                triggerType = "sample";
            }

            final String trigger = triggerType;
            // A null context falls back to the application context, and a null request to an empty
            // NetRequest. Both are captured as finals for the posted Runnable.
            final Context finalContext = context == null?AndroidUtils.getAppContext():context;
            final NetRequest finalRequest = request == null?new NetRequest():request;
            // Collection must not run on the main thread
            if(Looper.myLooper() == Looper.getMainLooper()) {
                ThreadUtils.getBusinessHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AsyncNetReporter.collectAntiFraudData(finalContext, finalRequest, trigger);
                    }
                });
            } else {
                collectAntiFraudData(finalContext, finalRequest, trigger);
            }
        } catch (Throwable ignored) {
            ;
        }

    }

    /**
     * Runs on the calling thread, which scheduleAntiFraud ensures is not the main thread. The
     * collected data, trigger type and elapsed time go into one map that is queued as an
     * anti-fraud report.
     */
    private static void collectAntiFraudData(Context context, NetRequest request, String triggerType) {
        if(LogUtils.isDebugEnabled()) {
            LogUtils.debug("Anti", "start report anti fraud", new Object[0]);
        }

        long startMs = System.currentTimeMillis();
        HashMap reportData = new HashMap();

        try {
            Map collected = AntiFraudCollector.collect(context);
            if(!CollectionUtils.isEmpty(collected)) {
                Iterator iterator = collected.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry entry;
                    String key;
                    // Entries with empty keys are skipped and the rest get an "opt_" prefix, so a
                    // collected key "abc" is sent as "opt_abc".
                    if(!TextUtils.isEmpty(key = (String)(entry = (Entry)iterator.next()).getKey())) {
                        reportData.put("opt_" + key, (String)entry.getValue());
                    }
                }
            }
        } catch (Throwable e) {
            // If collection throws, entries already copied stay in the map and the exception
            // message is added under opt_error. The report is still sent.
            reportData.put("opt_error", String.valueOf(e.getMessage()));
        }

        reportData.put("opt_trigger", triggerType);
        // Measured from before collection to this point. The debug log below reads the clock
        // again, so its total can be slightly larger.
        reportData.put("opt_cost_ms", String.valueOf(System.currentTimeMillis() - startMs));
        if(LogUtils.isDebugEnabled()) {
            LogUtils.debug("Anti", "before async report anti fraud, triggerType=" + triggerType + ", totalCostMs=" + (System.currentTimeMillis() - startMs) + ", reportDataSize=" + reportData.size() + ", reportData=" + reportData, new Object[0]);
        }

        reportAntiFraud(context, request, reportData);
    }

    public static void dispatchRequest(HttpRequest request) throws IOException {
        if(request != null && !TextUtils.isEmpty(request.url) && (request.url.startsWith("http://") || request.url.startsWith("https://"))) {
            String CLICK_DSP_FLAG = (String)request.getParam("CLICK_DSP_FLAG");
            int status = -1;
            // Outside the try, so a malformed URL throws to the worker loop, which prints it. Both
            // branches below replace this connection. It is only disconnected in the finally when
            // the replacement step itself throws first.
            URLConnection urlConnection = toUrl(request.url).openConnection();

            try {
                // Requests without CLICK_DSP_FLAG "true" go through openConnection's manual
                // redirect handling. Flagged ones use a single connection, so the click handler
                // sees that response's own status.
                if(TextUtils.isEmpty(CLICK_DSP_FLAG) || !CLICK_DSP_FLAG.equals("true")) {
                    HttpURLConnection connection = openConnection(request.url, request.headers);
                    urlConnection = connection;
                    if(connection != null) {
                        status = connection.getResponseCode();
                    }

                    // Only URLs containing "callback_url" get an outcome report. status stays -1
                    // and the message null when openConnection returned null, for example after a
                    // 404.
                    if(request.url.contains("callback_url")) {
                        reportError(request, "sdk", status, connection == null ? null : connection.getResponseMessage());
                    }
                } else {
                    // Only headers whose key and value are both non-empty are set here, while
                    // openWithRedirects sets every entry.
                    urlConnection = toUrl(request.url).openConnection();
                    urlConnection.setConnectTimeout(TIMEOUT_MS);
                    urlConnection.setReadTimeout(TIMEOUT_MS);
                    if(!CollectionUtils.isEmpty(request.headers)) {
                        Iterator iterator = request.headers.entrySet().iterator();

                        while(iterator.hasNext()) {
                            Entry header;
                            String key;
                            String value;
                            if(!TextUtils.isEmpty(key = (String)(header = (Entry)iterator.next()).getKey()) && !TextUtils.isEmpty(value = (String)header.getValue())) {
                                urlConnection.setRequestProperty(key, value);
                            }
                        }
                    }

                    urlConnection.connect();
                    status = ((HttpURLConnection)urlConnection).getResponseCode();
                    // The status and this connection are passed on, so the click handler can read
                    // the body of a 200 or the Location header of a 301 or 302.
                    reportClickRedirect(request, status, (HttpURLConnection)urlConnection);
                }
            } catch (Throwable ignored) {
                ;
            } finally {
                try {
                    ((HttpURLConnection)urlConnection).disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Returns null for an empty URL. Otherwise the result is a connection whose response code is
     * already known to be 2xx, and the caller must disconnect it.
     */
    public static HttpURLConnection openConnection(String httpUrl, Map<String, String> header) throws IOException, IllegalFormatException {
        return TextUtils.isEmpty(httpUrl)?null:openWithRedirects(httpUrl, header, 0);
    }

    /**
     * Recurses once per redirect with redirectCount raised by one. The first call uses 0, so
     * redirects up to count 10 are still opened and an eleventh gives null. The same header map is
     * applied again at every hop.
     */
    private static HttpURLConnection openWithRedirects(String httpUrl, Map<String, String> header, int redirectCount) throws IOException, IllegalFormatException {
        if(redirectCount > 10) {
            return null;
        } else {
            URLConnection urlConnection = toUrl(httpUrl).openConnection();
            if(!CollectionUtils.isEmpty(header)) {
                Iterator iterator = header.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry value;
                    // A null key is sent as the text "null", because String.valueOf turns the key
                    // into text.
                    urlConnection.setRequestProperty(String.valueOf((value = (Entry)iterator.next()).getKey()), (String)value.getValue());
                }
            }

            if(urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpConnection = null;
                // Timeouts are set before getResponseCode, which is the call that performs the
                // connect and reads the status line.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                int status = (httpConnection = (HttpURLConnection)urlConnection).getResponseCode();
                if(status >= 200 && status < 300) {
                    return httpConnection;
                } else {
                    String location;
                    // Any status that is neither 2xx nor a redirect (301, 302, 303, 307, 308)
                    // releases the connection and ends in null, so callers cannot tell, for
                    // example, a 404 from a 500.
                    if(status != 301 && status != 302 && status != 303 && status != 307 && status != 308) {
                        try {
                            ((HttpURLConnection) urlConnection).disconnect();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Location is read before the connection is released. It is passed
                        // unchanged to new URL, so a relative value throws MalformedURLException
                        // to the caller.
                        location = urlConnection.getHeaderField("Location");
                        try {
                            ((HttpURLConnection) urlConnection).disconnect();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // A redirect without a Location header also ends in null.
                        if(!TextUtils.isEmpty(location)) {
                            LogUtils.info("StraightURLConnection", "Redirect ==> \"" + location + "\"");
                            return openWithRedirects(location, header, redirectCount + 1);
                        }
                    }

                    return null;
                }
            } else {
                // Reached for URL schemes whose connection is not an HttpURLConnection.
                throw new IllegalArgumentException("Seems not a vaild HTTP url");
            }
        }
    }

    public static String extractHost(String httpUrl) {
        String s = "unknown";
        if(!TextUtils.isEmpty(httpUrl)) {
            try {
                s = httpUrl.replaceAll("http[s]?://", "").replaceAll("/.*$", "");
            } catch (Exception ignored) {
                ;
            }
        }

        return s;
    }

    /**
     * Acts only when the request's CLICK_DSP_FLAG param is "true". It picks a response text from
     * the status and hands it on with the URL and search id. Any failure is printed and otherwise
     * ignored.
     */
    private static void reportClickRedirect(HttpRequest request, int code, HttpURLConnection conn) {
        if(request != null) {
            try {
                String clickDspFlag = (String)request.getParam("CLICK_DSP_FLAG");
                if(!TextUtils.isEmpty(clickDspFlag) && clickDspFlag.equals("true")) {
                    InputStream in = null;
                    InputStreamReader streamReader = null;
                    BufferedReader br = null;
                    String resp = "";
                    // A 200 yields the whole body with its lines joined without separators. A 301
                    // or 302 yields the Location header, and any other code leaves the text empty.
                    // The break inside the try still runs the finally, which closes the readers
                    // again with errors ignored.
                    switch(code) {
                        case 200:
                            try {
                                in = conn.getInputStream();
                                streamReader = new InputStreamReader(in);
                                br = new BufferedReader(streamReader);
                                StringBuffer content = new StringBuffer();

                                String line;
                                while((line = br.readLine()) != null) {
                                    content.append(line);
                                }

                                resp = content.toString();

                                try {
                                    streamReader.close();
                                } catch (Throwable ignored) {
                                    ;
                                }

                                try {
                                    br.close();
                                } catch (Throwable ignored) {
                                    ;
                                }

                                if(in != null) {
                                    try {
                                        in.close();
                                    } catch (Throwable ignored) {
                                        ;
                                    }
                                }
                                break;
                            } finally {
                                if(streamReader != null) {
                                    try {
                                        streamReader.close();
                                    } catch (Throwable ignored) {
                                        ;
                                    }
                                }

                                if(br != null) {
                                    try {
                                        br.close();
                                    } catch (Throwable ignored) {
                                        ;
                                    }
                                }

                                if(in != null) {
                                    try {
                                        in.close();
                                    } catch (Throwable ignored) {
                                        ;
                                    }
                                }

                            }
                        case 301:
                        case 302:
                            resp = conn.getHeaderField("Location");
                    }

                    // The search id comes from the iclicashsid param and may be null when the
                    // param is absent.
                    String searchId = (String)request.getParam("iclicashsid");
                    GdtClickIdStore.fillClickIdIfGdt(request.url, resp, searchId);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * request.url must not be null. Requests to either bug-report endpoint are skipped, so their
     * own failures never generate another report.
     */
    public static void reportError(HttpRequest request, String url, int status, String responseMessage) {
        if(request != null && !request.url.contains(ICliFactory.urlBugManReport) && !request.url.contains(ICliFactory.urlBugManReportHttps)) {
            HashMap params = new HashMap();
            params.put("op1", url);
            params.put("op2", request.url + "");
            params.put("op3", status + "");
            // A null response message is sent as the text "null". Likewise a missing iclicashsid
            // param below becomes the sid "null".
            params.put("opt_api_content", responseMessage + "");
            String sid = "";
            int ideaId = 0;
            params.put("opt_lyr", "android_cpc_sdk_custom");

            try {
                sid = request.getParam("iclicashsid") + "";
                // A String idea_id is parsed and an Integer is used as is; anything else leaves 0.
                // For "123" the id is 123. For "abc" the parse throws, the error is ignored and
                // the id stays 0, while sid is already set.
                Object ad = request.getParam("idea_id");
                if(ad instanceof String) {
                    ideaId = Integer.valueOf((String)ad).intValue();
                } else if(ad instanceof Integer) {
                    ideaId = ((Integer)ad).intValue();
                }
            } catch (Throwable ignored) {
                ;
            }

            NetRequest netRequest = new NetRequest(sid, ideaId);
            // Queued as an "api_request" ad event with a null context, so any anti-fraud step it
            // triggers falls back to the application context.
            reportAdEvent((Context)null, netRequest, "api_request", params);
        }
    }

    /**
     * Runs synchronously on the caller's thread. request.headers must not be null because it is
     * iterated without a check. When nextSampleValue returns 1, a timing report is queued in the
     * finally whatever the outcome.
     */
    public static String executeRequest(HttpRequest request) throws IOException, NetAPIException {
        long start = System.currentTimeMillis();
        int sampleValue = ReportUtil.nextSampleValue();
        HashMap reportParams = new HashMap();
        HttpURLConnection conn = null;
        OutputStream out = null;

        try {
            conn = (HttpURLConnection) toUrl(request.url).openConnection();

            Entry header;
            for(Iterator iterator = request.headers.entrySet().iterator(); iterator.hasNext(); conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()))) {
                header = (Entry)iterator.next();
            }

            // Every request carries the header base64: 1 in addition to its own headers.
            conn.setRequestProperty("base64", "1");
            conn.setRequestMethod(request.method);
            conn.setDoInput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // A body is written only for a POST with a non-empty body, encoded with the platform
            // default charset. A GET body is ignored.
            if("POST".equals(request.method) && !TextUtils.isEmpty(request.body)) {
                conn.setDoOutput(true);
                (out = conn.getOutputStream()).write(request.body.getBytes());
                out.flush();
                out.close();
            }

            int status;
            // Only sampled calls record the response code and a success flag, where 2xx gives "1"
            // and anything else "0".
            if(sampleValue == 1) {
                reportParams.put("opt_response_code", (status = conn.getResponseCode()) + "");
                reportParams.put("opt_success_flag", status >= 200 && status < 300?"1":"0");
            } else {
                status = conn.getResponseCode();
            }

            switch(status) {
                // getResponseCode returns -1 when the response is not valid HTTP. The method then
                // returns null, and the finally still queues any sampled report.
                case -1:
                    return null;
                case 200:
                case 204:
                case 400:
                    InputStream responseStream = null;

                    try {
                        // A 400 body is read from the error stream, while 200 and 204 use the
                        // input stream.
                        responseStream = status == 400?conn.getErrorStream():conn.getInputStream();
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(responseStream);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];

                        int len;
                        while((len = bufferedInputStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }

                        baos.flush();
                        bufferedInputStream.close();
                        baos.close();
                        byte[] data = baos.toByteArray();
                        // Any body other than a 200 one is raised as an error carrying that body
                        if(status != 200) {
                            throw new NotActiveException(new String(data));
                        }

                        // Encrypted requests are decoded with SecureCodec. Plain ones are
                        // returned as the raw bytes turned into a String.
                        if(request.encrypted) {
                            return SecureCodec.decode(AndroidUtils.getAppContext(), data);
                        } else {
                            return new String(data);
                        }
                    } finally {
                        IoUtils.closeQuietly(responseStream);
                    }
                // This IOException, like the NetAPIException below, is caught by the Throwable
                // handler and rethrown as a new NetAPIException built from its message. A 404
                // therefore reaches the caller as "UNKNOWN_ERROR: Illegal path".
                case 404:
                    throw new IOException("Illegal path");
                default:
                    throw new NetAPIException("ABNORMAL_API_RESPONSE_" + status, conn);
            }
        } catch (NotActiveException ex) {
            throw new NotActiveException(ex.getMessage());
        } catch (Throwable ex) {
            throw new NetAPIException("UNKNOWN_ERROR: " + ex.getMessage());
        } finally {
            // Runs on every outcome. If the call failed before the status was read, the sampled
            // report carries only block time and layer, without a response code or success flag.
            if(sampleValue == 1) {
                reportParams.put("opt_block_time", System.currentTimeMillis() - start + "");
                reportParams.put("opt_lyr", "android_cpc_sdk_custom");
                reportAdEvent((Context)null, new NetRequest(), "adbase", reportParams);
            }

            IoUtils.closeQuietly(out);
            if(conn != null) {
                try {
                    IoUtils.closeQuietly(conn.getErrorStream());
                    conn.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A malformed URL throws MalformedURLException, which is an IOException.
     */
    private static URL toUrl(String url) throws IOException {
        return new URL(url);
    }

    /**
     * Callback that takes no action: onPreRequest answers false for every request and onResult
     * does nothing.
     */
    static class NoOpCallback implements RequestCallback {
        @Override
        public boolean onPreRequest(HttpRequest request) {
            return false;
        }

        @Override
        public void onResult(HttpRequest request, int status, String result) {
        }
    }
}
