// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

/**
 * Ids of the SDK's layouts and views. The real values come from the SDK's resources at build
 * time; these only keep the names distinct.
 */
public final class R {
    private R() {
    }

    public static final class layout {
        public static int admost_banner_50 = 0x7f0d0001;
        public static int admost_banner_90 = 0x7f0d0002;
        public static int admost_banner_250 = 0x7f0d0003;
        public static int admost_banner_wrap = 0x7f0d0004;
        public static int admost_native_50 = 0x7f0d0005;
        public static int admost_native_90 = 0x7f0d0006;
        public static int admost_native_250 = 0x7f0d0007;
        public static int admost_native_tk_250 = 0x7f0d0008;
        public static int admost_native_fullscreen_swipeable = 0x7f0d0009;
        public static int admost_native_inmobi = 0x7f0d000a;
        public static int admost_native_admob = 0x7f0d000b;
        public static int admost_native_admob1970 = 0x7f0d000c;
        public static int admost_native_full = 0x7f0d000d;

        private layout() {
        }
    }

    public static final class id {
        public static int ad_headline = 0x7f0a0001;
        public static int ad_body = 0x7f0a0002;
        public static int ad_call_to_action = 0x7f0a0003;
        public static int ad_app_icon = 0x7f0a0004;
        public static int ad_image = 0x7f0a0005;
        public static int ad_back = 0x7f0a0006;
        public static int ad_attribution = 0x7f0a0007;

        private id() {
        }
    }
}
