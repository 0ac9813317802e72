/*
 * Returns true only when the request and its slot config are non-null and the config's priority
 * equals the given value.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

public class PriorityChecker {

  public static boolean matchesPriority(AdSlotRequest request, int priority) {
    return request != null
        && request.getSlotItemConfig() != null
        && request.getSlotItemConfig().getPriority() == priority;
  }
}
