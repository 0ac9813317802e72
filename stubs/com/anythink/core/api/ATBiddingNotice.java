// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

/**
 * Handed to the host with a successful bid; the host keeps it for the win and loss notices of
 * that bid. The callers only create implementations of it.
 */
public interface ATBiddingNotice {
}
