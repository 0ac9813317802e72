/*
 * Request contract: ad-content listeners are bound and unbound, ads are requested by id through
 * four InvokeADV overloads (varargs, list, or one id with count, refresh interval, priority and an
 * optional Bundle), and showings and clicks are reported.
 */
package com.telrono.overseas.advlib.core;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface _request {
    void bindAdContentListener(ICliUtils.AdContentListener cli);

    void unbindAdContentListener(ICliUtils.AdContentListener cli);

    void removeAdContentListener();

    void InvokeADV(final String... adId);

    void InvokeADV(final List<String> adId);

    void InvokeADV(final String adId,final int adCount,final int refreshInterval,final int priority);

    void InvokeADV(final String adId,final int adCount,final int refreshInterval,final int priority,final Bundle info);

    /**
     * showed
     */
    void onShowedReport();

    /**
     * click
     */
    void onClickedReport();
}
