package com.telrono.overseas.advlib.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK init configuration, built once with {@link Builder} and handed to
 * AiClkAdManager.init. The context kept is the application context when one is available.
 * Platform settings (app ids and keys of the mediated ad platforms, e.g. "appId_topOn",
 * "appKey_topOn", "appId_tradplus") are plain key/value pairs read by the platforms at init.
 */
@Keep
public class QMConfig {

    /**
     * Consent given by the user for personalised ads. UNKNOWN leaves the decision to the consent
     * stored on the device.
     */
    public enum AdConsentStatus {
        UNKNOWN,
        DENIED,
        GRANTED
    }

    private final Context context;
    private final SdkInitListener listener;
    private final QMCustomControl customControl;
    private final boolean mute;
    private final AdConsentStatus adConsentStatus;
    private final String tradPlusAppId;
    private final Map<String, String> platformConfigs;

    private QMConfig(Builder builder, Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        this.context = appContext != null ? appContext : context;
        this.listener = builder.listener;
        this.customControl = builder.customControl != null ? builder.customControl : new QMCustomControl();
        this.mute = builder.mute;
        this.adConsentStatus = builder.adConsentStatus;
        this.tradPlusAppId = builder.tradPlusAppId;
        this.platformConfigs = Collections.unmodifiableMap(new HashMap<>(builder.platformConfigs));
    }

    public Context getContext() {
        return context;
    }

    /**
     * May be null when the host did not set one.
     */
    public SdkInitListener getListener() {
        return listener;
    }

    public QMCustomControl getCustomControl() {
        return customControl;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Null when the host did not set a status.
     */
    public AdConsentStatus getAdConsentStatus() {
        return adConsentStatus;
    }

    public String getTradPlusAppId() {
        return tradPlusAppId;
    }

    /**
     * Returns the platform setting stored under key, or null.
     */
    public String getPlatformConfig(String key) {
        return key == null ? null : platformConfigs.get(key);
    }

    public Map<String, String> getPlatformConfigs() {
        return platformConfigs;
    }

    @Keep
    public static class Builder {
        private SdkInitListener listener;
        private QMCustomControl customControl;
        private boolean mute;
        private AdConsentStatus adConsentStatus;
        private String tradPlusAppId;
        private final Map<String, String> platformConfigs = new HashMap<>();

        public Builder() {
        }

        public Builder sdkInitListener(SdkInitListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder customControl(QMCustomControl customControl) {
            this.customControl = customControl;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder adConsentStatus(AdConsentStatus status) {
            this.adConsentStatus = status;
            return this;
        }

        public Builder tradPlusAppId(String appId) {
            this.tradPlusAppId = appId;
            return this;
        }

        /**
         * Stores one platform setting; a null value removes the key.
         */
        public Builder platformConfig(String key, String value) {
            if (key != null) {
                if (value == null) {
                    platformConfigs.remove(key);
                } else {
                    platformConfigs.put(key, value);
                }
            }
            return this;
        }

        public QMConfig build(Context context) {
            return new QMConfig(this, context);
        }

        public QMConfig build(Activity activity) {
            return build((Context) activity);
        }
    }
}
