// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk.base;

import android.app.Activity;
import android.content.Context;

/** Init options. */
public class AdMostConfiguration {
    final Activity activity;
    final String appId;
    final boolean useHttps;
    final Context applicationContext;

    private AdMostConfiguration(Builder builder) {
        this.activity = builder.activity;
        this.appId = builder.appId;
        this.useHttps = builder.useHttps;
        this.applicationContext = builder.applicationContext;
    }

    public static class Builder {
        private final Activity activity;
        private final String appId;
        private boolean useHttps;
        private Context applicationContext;

        public Builder(Activity activity, String appId) {
            this.activity = activity;
            this.appId = appId;
        }

        public Builder setUseHttps() {
            this.useHttps = true;
            return this;
        }

        public Builder setApplicationContext(Context context) {
            this.applicationContext = context;
            return this;
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration(this);
        }
    }
}
