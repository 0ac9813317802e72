// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

import com.anythink.core.api.bridge.ATBaseAdAdapter;

import java.util.Map;

/** Facts about a loaded or shown ad. */
public class ATAdInfo {
    private final String networkName;
    private final String networkPlacementId;
    private final String ecpmPrecision;
    private final Double publisherRevenue;
    private final String country;
    private final Map<String, Object> extInfoMap;
    /** The network adapter that filled the ad (the SDK keeps it inside its ad info); null if none. */
    private final ATBaseAdAdapter adapter;

    /** The ad info of an ad the given adapter filled. */
    public ATAdInfo(String networkName, String networkPlacementId, String ecpmPrecision,
            Double publisherRevenue, String country, Map<String, Object> extInfoMap, ATBaseAdAdapter adapter) {
        this.networkName = networkName;
        this.networkPlacementId = networkPlacementId;
        this.ecpmPrecision = ecpmPrecision;
        this.publisherRevenue = publisherRevenue;
        this.country = country;
        this.extInfoMap = extInfoMap;
        this.adapter = adapter;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String getEcpmPrecision() {
        return ecpmPrecision;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public String getCountry() {
        return country;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }

    @Override
    public String toString() {
        return "ATAdInfo{network=" + networkName + ", placement=" + networkPlacementId
                + ", revenue=" + publisherRevenue + ", precision=" + ecpmPrecision
                + ", country=" + country + "}";
    }
}
