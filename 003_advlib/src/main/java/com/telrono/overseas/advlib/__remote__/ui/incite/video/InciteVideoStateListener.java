/*
 * Receives playback state changes and the ad to bind.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

public interface InciteVideoStateListener {

    void onPlayStateChanged(boolean isPlaying);

    void bindAd(AdsObject adsObject);

}
