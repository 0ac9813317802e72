// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.os.Bundle;

/** Which mediated network served an ad, and the credentials it was asked with. */
public class AdapterResponseInfo {
    private final String adSourceName;
    private final Bundle credentials;

    public AdapterResponseInfo(String adSourceName, Bundle credentials) {
        this.adSourceName = adSourceName;
        this.credentials = credentials;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public Bundle getCredentials() {
        return credentials;
    }
}
