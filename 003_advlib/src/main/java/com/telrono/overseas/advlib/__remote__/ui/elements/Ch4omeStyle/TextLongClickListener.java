/*
 * Steps the text bar's long-press sequence: each long press on the title moves clickState from 0
 * to 1, 2 and then 3, recolouring the close label at each step.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.Ch4omeStyle;

import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ColorUtils;

class TextLongClickListener implements View.OnLongClickListener {

    final NaviBar.TextNaviBar naviBar;

    TextLongClickListener(NaviBar.TextNaviBar naviBar) {
        this.naviBar = naviBar;
    }

    public boolean onLongClick(View v) {

        switch (naviBar.clickState) {
            case 0: {
                naviBar.clickState = 1;
                naviBar.closeView.setTextColor(ColorUtils.makeOpaque(0x74A174));
            }
            break;
            case 1: {
                naviBar.clickState = 2;
                naviBar.closeView.setTextColor(ColorUtils.makeOpaque(0x54A13D));
            }
            break;
            case 2: {
                naviBar.clickState = 3;
                naviBar.closeView.setTextColor(ColorUtils.makeOpaque(0x3ABA3E));
                // From here a tap on the close label resets the sequence instead of running the
                // close listener.
                naviBar.closeView.setOnClickListener(new TextClickListener(this));
            }
            break;
            default:
                break;
        }
        return false;
    }
}
