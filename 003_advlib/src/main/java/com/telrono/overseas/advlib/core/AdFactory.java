package com.telrono.overseas.advlib.core;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.telrono.overseas.advlib.__remote__.core.ICliFactory;

import java.util.Map;

/**
 * Public handle of the initialised SDK. create() builds the SDK object behind {@link _factory}
 * and runs its init on the calling thread; every call is passed on to it.
 */
@Keep
public final class AdFactory implements _factory {

    private final _factory impl;

    private AdFactory(_factory impl) {
        this.impl = impl;
    }

    public static AdFactory create(QMConfig config) {
        ICliFactory factory = new ICliFactory(config);
        factory.run();
        return new AdFactory(factory);
    }

    @Override
    public void run() {
        impl.run();
    }

    @Override
    public void terminate() {
        impl.terminate();
    }

    @Override
    public void useDebugServer(int any) {
        impl.useDebugServer(any);
    }

    @Override
    public void useDebugServer(boolean yes) {
        impl.useDebugServer(yes);
    }

    @Override
    public void setImageAutoDownload(boolean yes) {
        impl.setImageAutoDownload(yes);
    }

    @Override
    public void whenPermDialogReturns(int requestCode, String[] permissions, int[] grantResults) {
        impl.whenPermDialogReturns(requestCode, permissions, grantResults);
    }

    @Override
    public void notifyMsg(int what, Bundle data) {
        impl.notifyMsg(what, data);
    }

    @Override
    public IMultiAdRequest createNativeMultiAdRequest() {
        return impl.createNativeMultiAdRequest();
    }

    @Override
    public void mediaTrace(String action, String desc, String page, Map<String, String> info) {
        impl.mediaTrace(action, desc, page, info);
    }

    @Override
    public void setMediaUserId(String userId) {
        impl.setMediaUserId(userId);
    }
}
