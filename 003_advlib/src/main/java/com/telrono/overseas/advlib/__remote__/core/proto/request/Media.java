/*
 * Builds the media part of an ad request from three nested beans: the host app, the browser user
 * agent and an empty site record. Building App and Browser also publishes the package name, app
 * version and web user agent into AdStateHolder for other code to read. cloneBean() makes a
 * shallow copy that shares the nested beans with the original.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ReportHelper;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.UserAgentUtils;
import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.util.List;

public class Media extends JSONBeanFrm {
    // 应用
    public int type = 1;

    public App app;

    public Browser browser;

    public Site site;

    /**
     * Evaluated at each instantiation, including the private constructor, so every new or cloned
     * Media fetches the experiment ids again.
     */
    public List<Integer> abtest_hit_id= ReportHelper.getExperimentIds();



    public Media(@NonNull Context appContext) {
        app = new App(appContext);
        browser = new Browser(appContext);
        site = new Site();
    }

    /**
     * Used only by cloneBean(), which fills the fields itself.
     */
    private Media() {

    }

    public static class App extends JSONBeanFrm {
        public String package_name = "";

        public String app_version = "";

        public int app_version_code = 0;

        public String sdk_version = "1.050";

        /**
         * Besides filling its own fields, this stores the package name and version in
         * AdStateHolder, overwriting any earlier values.
         */
        public App(@NonNull Context appContext) {
            AdStateHolder.packageName = appContext.getPackageName();
            AdStateHolder.appVersionName = AppUtils.getVersionName(appContext);
            AdStateHolder.appVersionCode = AppUtils.getVersionCode(appContext);
            package_name = AdStateHolder.packageName;
            app_version = AdStateHolder.appVersionName;
            app_version_code = AdStateHolder.appVersionCode;
        }
    }

    public static class Browser extends JSONBeanFrm {

        /**
         * user_agent is the JVM http.agent property; chrome_user_agent stays "" unless
         * UserAgentUtils returns a non-empty string.
         */
        public String user_agent = System.getProperty("http.agent");
        public String chrome_user_agent = "";
        public Browser(@NonNull Context context) {
            String ua = UserAgentUtils.getUserAgent(context);
            if (!TextUtils.isEmpty(ua)) {
                chrome_user_agent = ua;
                AdStateHolder.webUserAgent = ua;

            }

        }

    }

    public static class Site extends JSONBeanFrm {
        public String title;

        public String urls;

        /**
         * 网站配置信息
         */
        public String config;

        /**
         * 内容id
         */
        public int content_id;


    }

    /**
     * App, Browser and Site are shared, not copied, so changing one in the clone also changes it
     * in the original.
     */
    @Override
    public Media cloneBean() {
        Media media = new Media();
        media.type = this.type;
        media.app = this.app;
        media.browser = this.browser;
        media.site = this.site;
        return media;
    }


}
