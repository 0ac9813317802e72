/*
 * Abstract base for ad material objects. It keeps a per-object stash of serializable values and a
 * header map, sends click URL lookups to the object from getMaterial, and leaves the show, click
 * and playback report callbacks to subclasses. The search ID, SDK search ID and idea ID are read
 * back from the stash by key, with defaults when they are missing. Runnables go to one main-thread
 * Handler shared by all instances. toBinderHappy and getFalseICliBundle package the object for
 * passing on: the first as a map of the marshalled model plus every stash entry, the second as an
 * ICliBundle that carries the object itself.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.universe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.AdReportingObject;
import com.telrono.overseas.advlib.core.ICliBundle;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MaterialImpl extends JSONBeanFrm implements AdReportingObject {
    /**
     * Bound to the main Looper, so both post overloads run their runnables on the UI thread, with
     * or without a delay.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private Map<String, Serializable> __stash = new HashMap<String, Serializable>();
    /**
     * Starts as the shared immutable empty map, which Collections.emptyMap returns as the same
     * EMPTY_MAP instance; setGlobalRcvHeader and addHeader compare by identity to know when to
     * replace the map instead of writing into it.
     */
    private Map<String, String> __headerMap = Collections.emptyMap();

    @Override
    public final void post(Runnable runnable, long delay) {
        sHandler.postDelayed(runnable, delay);
    }

    @Override
    public final void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    @Override
    public String getClickUrl() {
        // getMaterial returns DumbMaterial unless a subclass overrides it, so by default this
        // gives an empty string.
        return getMaterial().getClickUrl();
    }

    @Override
    public String getClickUrl(Map<String, Integer> clickInfo) {
        return getMaterial().getClickUrl(clickInfo);
    }

    @Override
    public Map<String, String> getGlobalRcvHeader() {
        return __headerMap;
    }

    @Override
    public void setGlobalRcvHeader(Map<String, String> header) {
        if (!CollectionUtils.isMapEmpty(header)) {
            if (__headerMap == Collections.EMPTY_MAP) {
                // The caller's map is adopted as it is, not copied, so later putAll or addHeader
                // calls write into that same map.
                __headerMap = header;
            } else {
                __headerMap.putAll(header);
            }
        }
    }

    /**
     * 可能返回空字符串
     */
    public String getSearchID() {
        Serializable id = getStash("searchid", "");
        // A non-string stash value comes back as its text, for example a Long 123 becomes "123".
        return id instanceof String ? ((String) id) : String.valueOf(id);
    }

    /**
     * @return 可能返回空字符串
     */
    public String getSDKSearchID() {
        Serializable id = getStash("sdk_searchId", "");
        return id instanceof String ? ((String) id) : String.valueOf(id);
    }

    @Override
    public int getIdeaId() {
        // Gives 0 when the key is absent; the generic cast is unchecked, so a stored value that is
        // not an Integer fails with ClassCastException at the unboxing here.
        return getStash("idea_id", 0);
    }

    // 匹配各个sdk的逻辑
    @Override
    public abstract void onShowedReport();

    @Override
    public abstract void onClickedReport();

    @Override
    public abstract void onDpClickedReport();

    @Override
    public abstract void onScaleShowedReportURL(int index);

    @Override
    public abstract void onPlayingStateChanged(int state, long playTime);

    @Override
    public abstract void onClickedReportWithPosition(Map<String, Integer> clickInfo);

    @Override
    public abstract void doClick(View view);

    /**
     * 生成通用超参
     */
    public void AsyncRcvReport(Context context, String monitor, String... params) {
        // Worked example: monitor "show" with params ("a", "", "c") gives t=show, op1=a, op3=c;
        // empty params are skipped but still use up their position number.
        Map<String, String> extraParam = new HashMap<String, String>();
        extraParam.put("t", monitor);
        if (!CollectionUtils.isArrayEmpty(params)) {
            for (int i = 0; i < params.length; i++) {
                if (!TextUtils.isEmpty(params[i])) {
                    extraParam.put("op" + (i + 1), params[i]);
                }
            }
        }

        AsyncNetReporter.reportMaterialWithType(context, this, monitor, extraParam);
    }

    @Override
    public AdReportingObject getMaterial() {
        // Both getMaterial overloads return the shared DumbMaterial and ignore idx; subclasses
        // replace them to give a real delegate.
        return DumbMaterial.getInstance();
    }

    @Override
    public AdReportingObject getMaterial(String idx) {
        return DumbMaterial.getInstance();
    }

    public void performImageDownload() {
        List<String> bmpUrlList = getBmpUrlList();
        if (!CollectionUtils.isEmpty(bmpUrlList)) {
            for (String url : bmpUrlList) {
                // Each URL is only queued for preload through the image loader; nothing here waits
                // for the result or checks it.
                ImageLoaderFacade.builder().preload(url);
            }
        }
    }

    public Serializable toBinderHappy() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The marshalled model is put in first, so a stash entry keyed __datamodel would overwrite
        // it in the returned map.
        map.put("__datamodel", marshal().toString());
        map.putAll(__stash);
        return (Serializable) map;
    }

    @Override
    public <T extends Serializable> T getStash(String key) {
        try {
            // The generic cast is unchecked at run time, so a value of another type passes through
            // here and fails only where the caller uses it as T; a missing key gives null.
            return (T) __stash.get(key);
        } catch (ClassCastException e) {

        } catch (Exception e) {
            e.printStackTrace();

            BugReporter.report(this, "exp_MaterialImpl_getStash", String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    public void addHeader(String key, String value) {
        if (__headerMap == Collections.EMPTY_MAP) {
            __headerMap = new HashMap<String, String>();
        }
        __headerMap.put(key, value);
    }

    @Override
    public <T extends Serializable> T getStash(String key, T defValue) {
        Object ret = __stash.get(key);
        //对空字符串的Search_ID进行处理，建议为null，采用默认
        if (ret != null && (!(ret instanceof String) || !TextUtils.isEmpty((String) ret))) {
            defValue = (T) ret;
        }
        return defValue;
    }

    @Override
    public <T extends Serializable> void putStash(String key, T value) {
        __stash.put(key, value);
    }

    public void putAllStash(Map<String, ? extends Serializable> map) {
        __stash.putAll(map);
    }

    public final ICliBundle getFalseICliBundle() {
        ICliBundle bundle = new ICliBundle();
        // The whole object goes into the bundle under datamodel, which compiles only because this
        // type is Serializable through its supertypes.
        bundle.tbundle.putSerializable("datamodel", this);
        return bundle;
    }

    @Override
    public ICliBundle toICliBundle() {
        return getFalseICliBundle();
    }

    public static enum MonitorType {
        onShow,
        onClick,
        onWin,
    }

}
