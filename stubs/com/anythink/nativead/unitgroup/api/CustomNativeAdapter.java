// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.bridge.ATBaseAdAdapter;

/** Base of a custom-network native adapter; it hands its ads back as {@link CustomNativeAd}s. */
public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
