// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads.initialization;

/** State of the SDK after init. */
public class InitializationStatus {
}
