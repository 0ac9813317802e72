/*
 * Ends the text bar's long-press sequence on a tap of the close label: clickState returns to 0,
 * the label gets its original 0xFF888888 colour back, and the caller's close listener is
 * reattached.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.Ch4omeStyle;

import android.view.View;

class TextClickListener implements View.OnClickListener {

    final TextLongClickListener textLongClickListener;

    TextClickListener(TextLongClickListener textLongClickListener) {
        this.textLongClickListener = textLongClickListener;
    }

    @Override
    public void onClick(View v) {
        textLongClickListener.naviBar.clickState = 0;
        textLongClickListener.naviBar.closeView.setTextColor(0xFF888888);
        textLongClickListener.naviBar.closeView.setOnClickListener(textLongClickListener.naviBar.closeListener);
    }
}
