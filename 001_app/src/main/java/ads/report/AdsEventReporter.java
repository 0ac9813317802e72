/*
 * Turns ad events into log entries. Each method builds an AdsEventLog from the ad's search ID,
 * package name and native_material.app_md5, plus an event name, action and message, serializes it
 * to JSON with JsonBeanUtils and passes the text to LogUtils.log with true. The request, exposure
 * and click methods use fixed event-name labels; request and exposure also use fixed actions.
 * Every method catches and drops any Throwable, so a null ad or null native_material produces no
 * entry and no error.
 */
package ads.report;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

/**
 * 描述：广告上报
 */
public class AdsEventReporter {

    public static void reportRequest(AdsObject adsObject, String msg) {
        try {
            AdsEventLog event = new AdsEventLog(adsObject.getSearchID(), "请求事件", "获取到广告", adsObject.getPackageName(), adsObject.native_material.app_md5, msg);

            String content = JsonBeanUtils.toJson(event);
            LogUtils.log(true, content);
        } catch (Throwable e) {
        }
    }

    public static void reportExposure(AdsObject adsObject, String msg) {
        try {
            AdsEventLog event = new AdsEventLog(adsObject.getSearchID(), "展现事件", "展现广告", adsObject.getPackageName(), adsObject.native_material.app_md5, msg);
            String content = JsonBeanUtils.toJson(event);
            LogUtils.log(true, content);
        } catch (Throwable e) {
        }
    }

    public static void reportClick(AdsObject adsObject, String action, String msg) {
        try {
            AdsEventLog event = new AdsEventLog(adsObject.getSearchID(), "点击事件", action, adsObject.getPackageName(), adsObject.native_material.app_md5, msg);

            String content = JsonBeanUtils.toJson(event);
            LogUtils.log(true, content);
        } catch (Throwable e) {
        }
    }

    /**
     * General form of the three methods above: the caller supplies both the event name and the
     * action.
     */
    public static void reportEvent(AdsObject adsObject, String eventName, String action, String msg) {
        try {
            AdsEventLog event = new AdsEventLog(adsObject.getSearchID(), eventName, action, adsObject.getPackageName(), adsObject.native_material.app_md5, msg);

            String content = JsonBeanUtils.toJson(event);
            LogUtils.log(true, content);
        } catch (Throwable e) {
        }
    }
}
