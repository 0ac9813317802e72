package com.telrono.overseas.advlib.__remote__.ui.elements;

/**
 * Applies the size read by VideoSizeListener on the main thread: the surface takes the video's
 * size and the view measures again to keep the aspect ratio.
 */
class VideoSizeUpdateTask implements Runnable {
    final VideoSizeListener sizeListener;

    VideoSizeUpdateTask(VideoSizeListener videoSizeListener) {
        this.sizeListener = videoSizeListener;
    }

    @Override
    public void run() {
        try {
            MediaPlayerControl control = this.sizeListener.playerControl;
            if (control.videoWidth != 0 && control.videoHeight != 0) {
                control.getHolder().setFixedSize(control.videoWidth, control.videoHeight);
                control.requestLayout();
            }
        } catch (Throwable unused) {
        }
    }
}
