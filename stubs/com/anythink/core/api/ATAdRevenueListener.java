// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}
