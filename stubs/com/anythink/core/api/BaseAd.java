// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

/** Common type of the ad objects an adapter hands back to the host (e.g. a custom native ad). */
public abstract class BaseAd {
}
