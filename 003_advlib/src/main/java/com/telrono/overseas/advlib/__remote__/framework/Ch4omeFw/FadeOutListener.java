/*
 * Makes the landing view's navigation bar fully transparent, reached through the given drag
 * listener, by setting its alpha to 0 when an animation ends.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeOutListener extends AnimatorListenerAdapter {
    final DragTouchListener dragListener;
    FadeOutListener(DragTouchListener listener){
      dragListener = listener;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
      dragListener.landingView.naviBar.setAlpha(0.0f);
    }
  }
