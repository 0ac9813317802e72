/*
 * Receives web-layer callbacks for one MediaLandingView and reaches into its package-visible
 * fields. Page titles go to the navigation bar when it exists; a finished request stops the video
 * and finishes the activity; the first download progress event posts a single toast to the main
 * thread. The remaining callbacks do nothing.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.Ch4omeViewListener;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

class WebViewListener implements Ch4omeViewListener {
  final MediaLandingView landing;

  WebViewListener(MediaLandingView view){
    landing = view;
  }
  @Override
  public void onLoadBegin(String reqUrl) {}

  @Override
  public void onLoadFinish(String reqUrl, String resUrl) {
  }

  @Override
  public void onTitleAvailable(String title) {
    if (landing.naviBar != null) {
      landing.naviBar.setNaviBarTitle(title);
    }
  }

  @Override
  public void onLoadFail() {}

  @Override
  public void showSuperviseDialog(Bundle debug) {}

  @Override
  public void onCh4omeRequestFinish() {
    try{
      landing.savePosition();
      if (landing.activity != null){
        landing.activity.finish();
      }
    }catch (Exception e){
      // The message goes through String.valueOf, so a null message still gives a report text.
      BugReporter.report(landing,
              "exp_MediaCh4omeLite_onCh4omeRequestFinish",
              String.valueOf(e.getMessage()),
              e);
      e.printStackTrace();
    }
  }

  @Override
  public void onProgressChanged(int percentage) {}

  @Override
  public void onDownloadFileStart(Bundle data) {}

  @Override
  public void onDownloadFileFinish(Bundle data) {}

  @Override
  public void onDownloadFileFailed(Bundle data) {}

  @Override
  public void onDownloadFileProgress(Bundle runtime_data) {
    if (!landing.toastShown) {
      // The flag on the landing view is set before posting, so later progress events post nothing.
      landing.toastShown = true;
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new ToastRunnable(this));
    }
  }

}
