// Stand-in for the Vungle (Liftoff) SDK (not served by any registry): only the members this project calls.
package com.vungle.ads;

/** Privacy choices passed to the network. */
public class VunglePrivacySettings {
    private static volatile Boolean gdprConsent;
    private static volatile String gdprConsentMessageVersion;
    private static volatile Boolean ccpaOptIn;

    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprConsent = optIn;
        gdprConsentMessageVersion = consentMessageVersion;
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaOptIn = optIn;
    }
}
