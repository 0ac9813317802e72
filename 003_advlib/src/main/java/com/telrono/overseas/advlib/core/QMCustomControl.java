package com.telrono.overseas.advlib.core;

/**
 * Privacy controls set by the host app. By default the SDK may read the Android id, the app list
 * and the phone state; the host turns each off with its setter. The advertising id is the one the
 * host already holds, and stays null unless set.
 */
public class QMCustomControl {

    private boolean canUseAndroidId = true;
    private boolean canUseAppList = true;
    private boolean canUsePhoneState = true;
    private String advertisingId;

    public boolean isCanUseAndroidId() {
        return canUseAndroidId;
    }

    public QMCustomControl setCanUseAndroidId(boolean canUseAndroidId) {
        this.canUseAndroidId = canUseAndroidId;
        return this;
    }

    public boolean isCanUseAppList() {
        return canUseAppList;
    }

    public QMCustomControl setCanUseAppList(boolean canUseAppList) {
        this.canUseAppList = canUseAppList;
        return this;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public QMCustomControl setCanUsePhoneState(boolean canUsePhoneState) {
        this.canUsePhoneState = canUsePhoneState;
        return this;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public QMCustomControl setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
        return this;
    }
}
