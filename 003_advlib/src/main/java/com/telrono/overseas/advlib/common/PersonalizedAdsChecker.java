package com.telrono.overseas.advlib.common;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.MultiAdRequest;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;

import app.prefs.SpStore;

/**
 * Personalised ads are on unless the host turned the personal recommend switch off or the user
 * denied ad consent.
 */
public final class PersonalizedAdsChecker {

    private PersonalizedAdsChecker() {
    }

    public static boolean isEnabled(Context context) {
        if (AdStateHolder.isStateOne()) {
            return false;
        }
        return SpStore.getInt(SpStore.PERSONAL_RECOMMEND_SWITCH) != MultiAdRequest.RECOMMEND_OFF;
    }
}
