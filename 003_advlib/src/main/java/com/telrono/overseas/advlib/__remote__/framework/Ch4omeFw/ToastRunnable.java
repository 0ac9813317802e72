/*
 * Shows a short toast with the local start-downloading string, using the landing view's context;
 * it is posted to the main looper because a Toast needs a looper thread.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.widget.Toast;

import com.telrono.overseas.advlib.R;

class ToastRunnable implements Runnable {
    final WebViewListener listener;
    ToastRunnable(WebViewListener listener){
      this.listener = listener;
    }
    @Override
    public void run() {
      Toast.makeText(
              listener.landing.getContext(),
              listener.landing.getContext().getResources().getString(R.string.qm_oversea_local_start_downloading),
              Toast.LENGTH_SHORT)
              .show();
    }
  }
