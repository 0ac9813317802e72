package com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree;

/**
 * Events of the incite landing page overlay (InciteLandingOverlay) told to its page
 * (InciteLandPageActivity): onLoad when the countdown has run out, onClose when the page must
 * close; the others are the page's show, click, reward and error steps.
 */
public interface AdEventListener {

    void onLoad();

    void onShow();

    void onClick();

    void onReward();

    void onError();

    void onClose();
}
