/*
 * Runnable that makes the deck's preview image visible, routes taps on it to the ad's click, and
 * adds it to the deck at full size; any throwable, such as the image already having a parent, is
 * ignored.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.view.View;
import android.widget.FrameLayout;

class PreviewAttacher implements Runnable {
    final BasePlayerDeck2 deck;

    PreviewAttacher(BasePlayerDeck2 deck) {
        this.deck = deck;
    }

    @Override
    public void run() {
        try {
            deck.previewImage.setVisibility(View.VISIBLE);
            deck.previewImage.setOnClickListener(new PreviewClickListener(this));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            deck.addView(deck.previewImage, flp);
        } catch (Throwable t) {
        }
    }
}
