package com.telrono.overseas.advlib.trdparty.unionset.common;

/**
 * Makes the platform of one ad network for AdPlatformManager; a factory returns null when its
 * network's SDK is not on the class path.
 */
public abstract class AdPlatformFactory {

    /**
     * Final so every caller goes through this entry point; subclasses only supply createPlatform.
     */
    public final DspInfo getPlatform() {
        return createPlatform();
    }

    protected abstract DspInfo createPlatform();
}
