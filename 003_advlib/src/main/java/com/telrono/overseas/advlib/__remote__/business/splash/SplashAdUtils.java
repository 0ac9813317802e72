package com.telrono.overseas.advlib.__remote__.business.splash;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Set;

/**
 * Splash helpers shared with the feed templates.
 */
public class SplashAdUtils {

    /**
     * The twist sensitivity levels (1 to 4) the ad's feature ids turn on, as the splash twist
     * layers use them; see AdsSplashStrategy.collectExpFeatures.
     */
    public static Set<Integer> getTwistTypes(AdsObject adsObject) {
        return AdsSplashStrategy.collectExpFeatures(adsObject);
    }
}
