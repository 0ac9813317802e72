/*
 * Wraps a NewPlayerDeck configured for one ad as a PlayerController. The constructor builds the
 * deck right away through getView. Each control call is forwarded to the deck when the view is a
 * NewPlayerDeck; otherwise it returns 0 or false, or does nothing. isLoading always reports false,
 * and onMediaPlayerAttached ignores its argument.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer.incite;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;

public class InciteVideoPlayer implements PlayerController {

    /**
     * Applied as the deck's view id when the deck is built, which happens inside the constructor.
     */
    protected int viewId = 10008;

    Context context;
    AdsObject adsObject;
    View view;

    public InciteVideoPlayer(Context context, AdsObject adsObject) {
        super();
        this.context = context;
        this.adsObject = adsObject;
        // Builds the view eagerly so it exists before any control method is called.
        this.view = getView();
    }

    private NewPlayerDeck createPlayerDeck() {
        // The anonymous subclass gives the visibility, window-focus and voice-icon hooks empty
        // bodies without calling super.
        NewPlayerDeck playerView = new NewPlayerDeck(context) {


            @Override
            protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {

            }

            @Override
            protected void addVoiceIcon() {
            }


            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return super.onInterceptTouchEvent(ev);
            }
        };

        playerView.setShadeViewEnable(false);
        playerView.setEndViewStyle(null);
        playerView.setId(viewId);
        playerView.setmPlayIconMode(-1);
        playerView.initWithAdsbject(adsObject);

        return playerView;
    }

    @Override
    public View getView() {
        // Lazy creation, so repeated calls return the same deck instance.
        if (view == null) {
            view = createPlayerDeck();
        }

        return view;
    }

    /**
     * The view whose taps count as a conversion click on the player: the video surface itself.
     */
    public View getDownloadView() {
        // Returns the same object as getView.
        return getView();
    }

    @Override
    public long getCurrentPosition() {
        if (view instanceof NewPlayerDeck) {
            return ((NewPlayerDeck) view).getCurrentPosition();
        }

        return 0L;
    }

    @Override
    public boolean isPlaying() {
        if (view instanceof NewPlayerDeck) {
            return ((NewPlayerDeck) view).isPlaying();
        }

        return false;
    }

    @Override
    public void setMute(boolean value) {
        if (view instanceof NewPlayerDeck) {
            ((NewPlayerDeck) view).setMute(value);
        }
    }

    @Override
    public void replay() {
        if (view instanceof NewPlayerDeck) {
            ((NewPlayerDeck) view).replay();
        }
    }

    @Override
    public void seekTo(int position) {
        if (view instanceof NewPlayerDeck) {
            ((NewPlayerDeck) view).seekTo(position);
        }
    }

    @Override
    public boolean isLoading() {

        return false;
    }

    @Override
    public void start() {
        if (view instanceof NewPlayerDeck) {
            ((NewPlayerDeck) view).startPlayback(0);
        }
    }

    @Override
    public void pause() {
        if (view instanceof NewPlayerDeck) {
            ((NewPlayerDeck) view).pausePlayback();
        }
    }

    @Override
    public void abandonAudioFocus() {
        if (view instanceof NewPlayerDeck) {
            ((NewPlayerDeck) view).abandonAudioFocus();
        }
    }

    @Override
    public void release() {
        // Recycles the deck but keeps the view reference, so the forwarding methods still reach
        // the recycled deck.
        if (view instanceof NewPlayerDeck) {

            ((NewPlayerDeck) view).recycleTrdPlayerView();
        }
    }

    @Override
    public void onMediaPlayerAttached(MediaPlayer mediaPlayer) {

    }

}
