/*
 * Turns the consent setting of a QMConfig into shared ad state in AdStateHolder. applyConfig works
 * out a numeric status first. Then, under one lock, it clears the effects of the previous status
 * and applies the new one. A denied status pauses ads and replaces the stored advertising ID with
 * a fixed marker value.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.core.QMConfig;

public final class ConsentHelper {

    private ConsentHelper() {
    }

    private static final Object LOCK = new Object();
    private static final String NIL_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * The status is resolved before the lock is taken. The reset and apply steps run together
     * under the lock, so another applyConfig call cannot interleave between them.
     */
    public static void applyConfig(QMConfig config) {
        final int status = resolveConsentStatus(config);
        synchronized (LOCK) {
            resetConsentState();
            applyConsentStatus(status);
        }
    }

    private static void resetConsentState() {
        AdStateHolder.adsPaused = false;
        AdStateHolder.setAdShowState(0);
        // Only the marker written by applyConsentStatus is cleared; any other stored ID is kept.
        if (TextUtils.equals(AdStateHolder.gaid, NIL_UUID)) {
            AdStateHolder.gaid = "";
        }
    }

    /**
     * An explicit status in the config wins; when it is null, the status comes from PrivacyUtils
     * for the config's context.
     */
    private static int resolveConsentStatus(QMConfig config) {
        QMConfig.AdConsentStatus status = config.getAdConsentStatus();
        if (status != null) {
            return consentStatusToInt(status);
        }
        return PrivacyUtils.getConsentStatus(config.getContext());
    }

    private static void applyConsentStatus(int status) {
        AdStateHolder.setAdShowState(status);
        // This is checked after the new state is set, so it reflects the status just applied.
        if (AdStateHolder.isStateOne()) {
            AdStateHolder.adsPaused = true;
            AdStateHolder.gaid = NIL_UUID;
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("GDPRConsentHelper",
                    "GDPR Status: " + AdStateHolder.adShowState, new Object[0]);
        }
    }

    /**
     * DENIED gives 1, GRANTED gives 2, and any other value gives 0.
     */
    private static int consentStatusToInt(QMConfig.AdConsentStatus status) {
        return status == QMConfig.AdConsentStatus.DENIED ? 1
                : status == QMConfig.AdConsentStatus.GRANTED ? 2
                        : 0;
    }
}
