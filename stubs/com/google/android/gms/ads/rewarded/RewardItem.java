// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads.rewarded;

/** The reward a user earned. */
public class RewardItem {
}
