// Stand-in for the AdMob Pangle mediation adapter (not served by any registry): only the members this project calls.
package com.google.ads.mediation.pangle;

/** Mediation adapter of the Pangle network; the project only passes it the user's consent. */
public class PangleMediationAdapter {
    private static volatile int paConsent = -1;

    public static void setPAConsent(int consent) {
        paConsent = consent;
    }
}
