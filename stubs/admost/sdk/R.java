// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

/**
 * Ids of the SDK's layouts and views: those of the stand-in layout
 * in stubs/res (layout/admost_native_full, its views, and values/admost_layouts for the other layouts).
 */
public final class R {
    private R() {
    }

    public static final class layout {
        public static int admost_banner_50 = com.telrono.overseas.advlib.R.layout.admost_banner_50;
        public static int admost_banner_90 = com.telrono.overseas.advlib.R.layout.admost_banner_90;
        public static int admost_banner_250 = com.telrono.overseas.advlib.R.layout.admost_banner_250;
        public static int admost_banner_wrap = com.telrono.overseas.advlib.R.layout.admost_banner_wrap;
        public static int admost_native_50 = com.telrono.overseas.advlib.R.layout.admost_native_50;
        public static int admost_native_90 = com.telrono.overseas.advlib.R.layout.admost_native_90;
        public static int admost_native_250 = com.telrono.overseas.advlib.R.layout.admost_native_250;
        public static int admost_native_tk_250 = com.telrono.overseas.advlib.R.layout.admost_native_tk_250;
        public static int admost_native_fullscreen_swipeable = com.telrono.overseas.advlib.R.layout.admost_native_fullscreen_swipeable;
        public static int admost_native_inmobi = com.telrono.overseas.advlib.R.layout.admost_native_inmobi;
        public static int admost_native_admob = com.telrono.overseas.advlib.R.layout.admost_native_admob;
        public static int admost_native_admob1970 = com.telrono.overseas.advlib.R.layout.admost_native_admob1970;
        public static int admost_native_full = com.telrono.overseas.advlib.R.layout.admost_native_full;

        private layout() {
        }
    }

    public static final class id {
        public static int ad_headline = com.telrono.overseas.advlib.R.id.ad_headline;
        public static int ad_body = com.telrono.overseas.advlib.R.id.ad_body;
        public static int ad_call_to_action = com.telrono.overseas.advlib.R.id.ad_call_to_action;
        public static int ad_app_icon = com.telrono.overseas.advlib.R.id.ad_app_icon;
        public static int ad_image = com.telrono.overseas.advlib.R.id.ad_image;
        public static int ad_back = com.telrono.overseas.advlib.R.id.ad_back;
        public static int ad_attribution = com.telrono.overseas.advlib.R.id.ad_attribution;

        private id() {
        }
    }
}
