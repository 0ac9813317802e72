// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.rewardvideo.unitgroup.api;

/** The host's listener for the events of a shown reward video. */
public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(String code, String msg);

    void onReward();

    void onRewardedVideoAdClosed();
}
