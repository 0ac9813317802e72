/*
 * Runs HTTP GET and JSON POST requests as AsyncTasks and hands the results to HttpCallback hooks.
 * Callers use the getInstance singleton. get and both post overloads all end in GetTask, which
 * appends params to the URL as a query. postAsync, postAsyncOnPool and enqueuePost use PostTask,
 * which sends params as a JSON body. Each task fills an ApiResponse in doInBackground, reading a
 * text body through readResponse and turning it into the callback's type argument; onPostExecute
 * then calls onSuccess or onFail. buildQuery and parseQuery convert between maps and query
 * strings.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceInfoUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.IoUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.UrlUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.HttpRequest;
import com.telrono.overseas.advlib.trdparty.unionset.adapter.exception.ApiRequestException;
import oqm.ThreadPoolProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpLite {
    private static HttpLite sInstance;
    public static final int CPU_COUNT = DeviceInfoUtils.getCpuCount();
    /**
     * The core size is the CPU count minus one, clamped to 2..4. With 8 CPUs, min(7,4)=4 and
     * max(2,4)=4; with 1 CPU, min(0,4)=0 is raised to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this is 17 threads, so the maximum always stays above the core size.
     */
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Shared by GetTask, postAsyncOnPool and execute2; enqueuePost does not use it and runs on
     * AsyncTask's default executor instead.
     */
    private static ThreadPoolExecutor sExecutor =
            ThreadPoolProvider.createThreadPool(CORE_POOL_SIZE, MAX_POOL_SIZE, "CpcHttpLite", false);

    static {
        sExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // With core threads allowed to time out, an idle pool shrinks to zero threads after 60
        // seconds instead of keeping CORE_POOL_SIZE threads alive.
        sExecutor.allowCoreThreadTimeOut(true);
    }

    private HttpLite() {
        try {
            // Reaches into AsyncTask's private static work queue through reflection and tries to
            // raise its capacity field to Integer.MAX_VALUE; any failure, such as a missing field,
            // is swallowed so construction always succeeds.
            Field poolWorkQueueField = AsyncTask.class.getDeclaredField("sPoolWorkQueue");
            poolWorkQueueField.setAccessible(true);
            LinkedBlockingQueue<Runnable> poolWorkQueue = (LinkedBlockingQueue<Runnable>) poolWorkQueueField.get(null);

            Field capacityField = poolWorkQueue.getClass().getDeclaredField("capacity");
            capacityField.setAccessible(true);
            capacityField.set(poolWorkQueue, Integer.MAX_VALUE);
        } catch (Exception ignored) {
            //ignored
        }
    }

    /**
     * Lazily creates the single instance, so the reflective queue change in the constructor runs
     * on the first call only.
     */
    public static HttpLite getInstance() {
        if (sInstance == null) {
            sInstance = new HttpLite();
        }
        return sInstance;
    }

    /**
     * Encodes each key and value as UTF-8, writing a null value as empty, and joins the pairs with
     * '&'. For example, {a:1, b:null} gives "a=1&b=&", which is trimmed to "a=1&b=". An empty map
     * yields "".
     */
    public static String buildQuery(Map<String, Object> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"))
                    .append("&");
        }
        int len = query.length();
        // The trailing '&' is dropped only when the text is longer than 2 characters.
        if (len > 2) {
            return query.toString().substring(0, len - 1);
        }
        return query.toString();
    }


    /**
     * Returns null for a null or empty query. Otherwise "a=1&b" becomes {a:"1", b:""}. Keys are
     * kept undecoded while values are URL-decoded, and for "a=1=2" only "1" is kept as the value.
     */
    public static Map<String, Object> parseQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        String[] kvs = query.split("&");
        for (String kv : kvs) {
            String[] sets = kv.split("=");
            if (sets.length > 0) {
                String value = sets.length > 1 ? sets[1] : "";
                map.put(sets[0], URLDecoder.decode(value));
            }
        }
        return map;
    }

    /**
     * Buffers the stream in 1 KB reads. Once the running total passes 5 MB it closes both streams
     * and returns "", so callers see an oversized body the same way as an empty one. IOException
     * is rethrown; any other Throwable is reported to BugReporter and also yields "".
     */
    private static String readResponse(URLConnection urlConnection, InputStream is) throws IOException {
        int len = 0;
        int sizeMax = 5 * 1024 * 1024;
        ByteArrayOutputStream aos;
        try {
            aos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((len = is.read(buffer)) != -1) {
                size += len;
                aos.write(buffer, 0, len);
                if (size > sizeMax) {
                    is.close();
                    aos.close();
                    return "";
                }
            }
            is.close();
            aos.close();
            return new String(aos.toByteArray(), "utf-8");
        } catch (IOException ex) {
            throw ex;
        } catch (Throwable t) {
            t.printStackTrace();
            BugReporter.report(HttpLite.class, "exp_HttpLite_inputStream2StringSafe", t);
        }
        return "";
    }

    /**
     * Reads the whole stream with no size limit and decodes it as UTF-8, closing the input stream
     * when done.
     */
    private static String readStream(InputStream is) throws IOException {
        int len = 0;
        ByteArrayOutputStream aos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while ((len = is.read(buffer)) != -1) {
            aos.write(buffer, 0, len);
        }
        is.close();
        aos.close();
        return new String(aos.toByteArray(), "utf-8");
    }

    /**
     * Hooks run on different threads. preSyncTask (PostTask only) and preProcess run on the
     * background thread. onPreExecute (GetTask only), onSuccess and onFail run through AsyncTask's
     * main-thread callbacks.
     */
    public static abstract class HttpCallback<T> {
        public void preSyncTask() {

        }

        /**
         * Called only when the body was parsed from JSON into a type other than String or Void,
         * before the object is stored as the result.
         */
        public void preProcess(T t) {

        }

        public void onPreExecute() {

        }

        public abstract void onSuccess(T t);

        public void onFail(Exception e) {

        }
    }

    /**
     * Adds one header, id_tkid, carrying AdStateHolder.userAgent.
     */
    public <T> void get(String url, Map params, HttpCallback<T> callback) {
        startGet(url, params, new CollectionBuilders.MapBuilder<String, String>().append("id_tkid", AdStateHolder.userAgent).getMap(), callback);
    }

    /**
     * Despite its name, this passes no headers to startGet, so the request goes out as a GET with
     * params in the query string.
     */
    public <T> void post(String url, Map params, final HttpCallback<T> callback) {
        startGet(url, params, null, callback);
    }

    public <T> void post(String url, Map params, Map<String, String> headers, final HttpCallback<T> callback) {
        startGet(url, params, headers, callback);
    }

    /**
     * Any failure to start the task, including a rejection by sExecutor, is only printed, and the
     * callback is never invoked.
     */
    private <T> void startGet(String url, Map params, Map<String, String> headers, HttpCallback<T> callback) {
        try {
            GetTask<T> getTask = new GetTask<T>(params, headers, callback);
            getTask.executeOnExecutor(sExecutor, url);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public <T> AsyncTask postAsync(String url, Map params, final HttpCallback<T> callback) {
        return postAsyncOnPool(url, params, null, callback);
    }

    public <T> AsyncTask enqueuePost(String url, Map params) {
        // Runs with no callback, so onSuccess and onFail never fire, and a non-empty text body is
        // stored as a raw String.
        return new PostTask<T>(params, null, null).execute(url);
    }

    public <T> AsyncTask enqueuePost(String url, Map params, Map<String, String> headers) {
        return new PostTask<T>(params, headers, null).execute(url);
    }

    public <T> AsyncTask postAsyncOnPool(String url, Map params, Map<String, String> headers, final HttpCallback<T> callback) {
        return new PostTask<T>(params, headers, callback).executeOnExecutor(sExecutor, url);
    }

    /**
     * Runs an arbitrary Runnable on the shared pool; a rejected task is printed and dropped.
     */
    public void execute2(Runnable runnable) {
        try {
            sExecutor.execute(runnable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static class GetTask<T> extends AsyncTask<String, Integer, ApiResponse<T>> {
        private Map params;
        private Map<String, String> headers;
        private HttpCallback<T> callback;

        public GetTask(Map params, Map headers, HttpCallback<T> callback) {
            this.callback = callback;
            this.params = params;
            this.headers = headers;
        }

        /**
         * Reports only when the final URL contains "callback_url" and headers were given. It does
         * this for every status code, 200 included, using searchid and ideaid from the headers,
         * which default to "unknow" and "0". Errors are swallowed so reporting cannot change the
         * response.
         */
        private void reportCallback(String url, int code, String message) {
            try {
                if (url.contains("callback_url") && null != headers) {
                    HttpRequest request = new HttpRequest();
                    request.url = url;
                    String search_id = headers.containsKey("searchid") ? headers.get("searchid") : "unknow";
                    String idea_id = headers.containsKey("ideaid") ? headers.get("ideaid") : "0";
                    request.addParam("iclicashsid", search_id);
                    request.addParam("idea_id", idea_id);
                    AsyncNetReporter.reportError(request, "jssdk", code, message);
                }
            } catch (Throwable t) {
                //ignored
            }
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected ApiResponse<T> doInBackground(String... params) {
            ApiResponse<T> response = new ApiResponse<>();
            String completeUrl = "";
            HttpURLConnection conn = null;
            try {
                // completeUrl becomes "?" plus the query only when the map yields a non-empty
                // query; otherwise it stays "", and the base URL is used unchanged.
                if (null != this.params && !TextUtils.isEmpty(completeUrl = HttpLite.buildQuery(this.params))) {
                    completeUrl = "?".concat(completeUrl);
                }
                completeUrl = UrlUtils.fixHttpsScheme(params[0]) + completeUrl;
                URL url = new URL(completeUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                int timeout = 10000;
                // A "timeout" entry that is an Integer overrides the 10000 ms default for both
                // connect and read, and it is still sent in the query. For example, {timeout:5000}
                // gives "?timeout=5000" and 5000 ms limits.
                if (this.params != null) {
                    Object to = this.params.get("timeout");
                    if (to instanceof Integer) {
                        timeout = (int) to;
                    }
                }

                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                if (null != headers && !headers.isEmpty()) {
                    for (Map.Entry<String, String> item : headers.entrySet()) {
                        String key = item.getKey();
                        String value = item.getValue();

                        // Header entries with an empty key or value are skipped instead of being
                        // sent.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            conn.setRequestProperty(key, value);
                        }
                    }
                }

                int code = conn.getResponseCode();
                reportCallback(completeUrl, code, conn.getResponseMessage());
                response.setCode(code);

                // For a 200 response with an APK, MP4 or non-text type, the body is never read, so
                // the response carries code 200 with no data and no exception.
                if (code == HttpURLConnection.HTTP_OK) {
                    String type = conn.getHeaderField("Content-Type");
                    if ("application/vnd.android.package-archive".equals(type)) {
                        // binary content is left unread
                    } else if ("video/mp4".equals(type)) {
                        // binary content is left unread
                    } else if (isText(type)) {
                        String result = HttpLite.readResponse(conn, conn.getInputStream());
                        if (!TextUtils.isEmpty(result)) {
                            if (this.callback != null) {
                                // The type argument is taken from the callback's direct
                                // superclass, so the callback must be a direct subclass with a
                                // concrete type, such as new HttpCallback<Foo>(){}. Otherwise the
                                // cast throws and the catch below records the error.
                                ParameterizedType type2 = (ParameterizedType) callback.getClass().getGenericSuperclass();
                                if (type2.getActualTypeArguments()[0] == String.class) {
                                    response.setData((T) result);
                                } else if (type2.getActualTypeArguments()[0] != Void.class) {
                                    T t = (T) JsonUtils.fromJson(result, type2.getActualTypeArguments()[0]);
                                    callback.preProcess(t);
                                    response.setData(t);
                                }
                            } else {
                                // Unlike PostTask, a GET with no callback records an exception
                                // instead of keeping the raw text.
                                response.setException(new Exception("defaultException"));
                            }
                        } else {
                            response.setException(new Exception("defaultException"));
                        }
                    }
                } else {
                    // 未请求到数据
                    response.setException(new ApiRequestException(code, conn.getResponseMessage()));
                }
            } catch (Exception e) {
                // Every failure, including bad URLs, timeouts and JSON parse errors, ends up in
                // the response and reaches onFail.
                response.setException(e);
                e.printStackTrace();
            } finally {
                //close stream
                try {
                    if (conn != null) {
                        // The input stream is already closed by readResponse when the body was
                        // read; the error stream is closed here before disconnecting.
                        IoUtils.closeQuietly(conn.getErrorStream());
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse<T> s) {
            // 结果回调处理
            if (callback != null && s != null) {
                // Runs on the main thread, and the ApiResponse decides on its own whether the call
                // counts as a success.
                if (s.isSuccess()) {
                    callback.onSuccess(s.getData());
                } else {
                    // 请求失败
                    callback.onFail(s.getException());
                }
            }
        }

        public boolean isText(String contentType) {
            if (TextUtils.isEmpty(contentType)) {
                return false;
            }
            // Uses contains rather than equals, so a value such as "application/json;
            // charset=utf-8" also counts as text.
            return contentType.contains("application/json") || contentType.contains("application/octet-stream") || contentType.contains("text/plain");
        }
    }

    public static class PostTask<T> extends AsyncTask<String, Integer, ApiResponse<T>> {
        private Map params;
        private Map<String, String> headers;
        private HttpCallback<T> callback;

        public PostTask(Map params, Map<String, String> headers, HttpCallback<T> callback) {
            this.callback = callback;
            this.params = params;
            this.headers = headers;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ApiResponse<T> doInBackground(String... params) {
            if (callback != null) {
                // Runs on the background thread before any connection is opened.
                callback.preSyncTask();
            }
            ApiResponse<T> response = new ApiResponse<>();
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                conn.setDoInput(true);
                conn.setDoOutput(true);

                if (null != headers && !headers.isEmpty()) {
                    for (Map.Entry<String, String> item : headers.entrySet()) {
                        String key = item.getKey();
                        String value = item.getValue();

                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            conn.setRequestProperty(key, value);
                        }
                    }
                }

                // Set after the caller's headers, so it replaces any Content-Type the caller
                // supplied.
                conn.setRequestProperty("Content-Type", "application/json");

                if (this.params != null) {
                    // The map becomes the JSON body; when params is null, no body is written at
                    // all.
                    JSONObject jsonParams = new JSONObject(this.params);
                    conn.getOutputStream().write(jsonParams.toString().getBytes("utf-8"));
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();
                }
                int code = conn.getResponseCode();
                response.setCode(code);
                // A status other than 200 only stores the code, and no body is read.
                if (code == HttpURLConnection.HTTP_OK) {
                    String result = HttpLite.readResponse(conn, conn.getInputStream());
                    if (!TextUtils.isEmpty(result)) {
                        if (this.callback != null) {
                            ParameterizedType type = (ParameterizedType) callback.getClass().getGenericSuperclass();
                            if (type.getActualTypeArguments()[0] == String.class) {
                                response.setData((T) result);
                            } else if (type.getActualTypeArguments()[0] != Void.class) {
                                T t = (T) JsonUtils.fromJson(result, type.getActualTypeArguments()[0]);
                                callback.preProcess(t);
                                response.setData(t);
                            }
                        } else {
                            // Without a callback, the raw response text is kept as the data.
                            response.setData((T) result);
                        }
                    } else {
                        // 请求到了数据，但是内容为空字符串
                        response.setException(new Exception("defaultException"));
                    }
                }
            } catch (Exception e) {
                response.setException(e);
                e.printStackTrace();
                // Besides being recorded in the response, failures are also reported to
                // BugReporter together with their message.
                BugReporter.report(this, "exp_HttpLite_PostTask_doInBackground", e.getMessage(), e);
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Throwable ignored) {
                        //ignored
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse<T> s) {
            // Mirrors GetTask: the callback gets onSuccess with the data or onFail with the
            // recorded exception.
            if (callback != null && s != null) {
                if (s.isSuccess()) {
                    callback.onSuccess(s.getData());
                } else {
                    callback.onFail(s.getException());
                }
            }
        }
    }
}
