package com.telrono.overseas.advlib.ui.front;

import android.os.Bundle;

/**
 * Result callbacks of a reward ("incite") video page. RewardVideoObserver calls them by name when
 * InciteManager events for its request arrive: 30 onADShow, 36 onVideoStart, 31 onADClick,
 * 35 onReward, 32 onVideoComplete, 33/41 onVideoFail (error_msg video_play_fail / video_give_up),
 * 29 onADClose.
 */
public interface InciteVideoListener {

    void onADShow(Bundle bundle);

    void onVideoStart(Bundle bundle);

    void onADClick(Bundle bundle);

    void onReward(Bundle bundle);

    void onVideoComplete(Bundle bundle);

    void onVideoFail(Bundle bundle);

    void onADClose(Bundle bundle);
}
