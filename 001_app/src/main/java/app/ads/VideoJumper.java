/*
 * Hands a video ad over to the in-app browser. playVideo stops any inline player found under the
 * clicked view and records its position. It then builds a surfing jump whose intent carries the
 * video URL, the ad's play time and, when known, the resume position. An empty target or video URL
 * falls back to the ad's native material c_url or url.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;

import app.jump.BrowserIntents;
import app.jump.JumpPromptHelper;

public class VideoJumper {
    // Same as playVideo.
    public static void open(Context context, View view, AdsObject adsObject, String targetUrl, String videoUrl) {
        playVideo(context, view, adsObject, targetUrl, videoUrl);
    }

    public static void playVideo(Context context, View view, AdsObject adsObject, String targetUrl, String videoUrl) {
        if (context == null) {
            return;
        }
        JumpPromptHelper.promptDetail(context, true);
        // -1 means no inline VideoView was found, and in that case cur_pos is left out of the
        // intent.
        int resumePosition = -1;
        // Stop an inline player and remember where it was
        if (view instanceof LinearLayout) {
            ViewGroup group = (LinearLayout) view;
            NewPlayerDeck newPlayerDeck = ViewUtils.findChildByType(group, NewPlayerDeck.class);
            // The VideoView is looked up inside the player deck when one is found, otherwise
            // inside the layout itself.
            VideoView videoView = ViewUtils.findChildByType(newPlayerDeck != null ? newPlayerDeck : group, VideoView.class);
            if (videoView != null) {
                resumePosition = videoView.getCurrentPosition();
                videoView.stopPlayback();
            }
        }
        try {
            // Here an empty targetUrl also falls back to c_url, unlike SurfingJumper, which falls back
            // only on null.
            BrowserIntents.BrowserJumper jumpSurfing = new BrowserIntents.BrowserJumper().jumpSurfing(context, adsObject, null, TextUtils.isEmpty(targetUrl) ? adsObject.getNativeMaterial().c_url : targetUrl);
            // getIntent returns the very intent that jump() later starts, so these extras must be
            // added before jump() to reach ADBrowser.
            jumpSurfing.getIntent().putExtra("video_url", TextUtils.isEmpty(videoUrl) ? adsObject.getNativeMaterial().url : videoUrl);
            jumpSurfing.getIntent().putExtra("play_time", adsObject.getPlayTime());
            if (resumePosition != -1) {
                jumpSurfing.getIntent().putExtra("cur_pos", resumePosition);
            }
            jumpSurfing.jump();
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
        }
    }
}
