/*
 * Static factories for the overlay views of an ad video: a centered play icon that can show the
 * duration, an end view wired to replay the player, a full-size shade, a bottom progress bar and a
 * bottom-right duration label. A loader also puts a volume-on or volume-off image into a button.
 * Each factory sets FrameLayout parameters, so the views expect a FrameLayout parent, and NONE
 * passed as a style turns a piece off.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DateUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ShadeView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExTextView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressBarView;
import com.telrono.overseas.advlib.__remote__.ui.elements.VideoEndView;
import com.telrono.overseas.advlib.__remote__.ui.elements.playicon.PlayIconTimeView;
import com.telrono.overseas.advlib.__remote__.ui.elements.playicon.PlayIconView;
import com.telrono.overseas.advlib.__remote__.ui.elements.playicon.TimeSink;

public class VideoViews {

	public static final int NONE = -1;

	/**
	 * An iconStyle of NONE gives an empty View of the same 62 dp size, 0 gives a PlayIconView and
	 * any other value gives a PlayIconTimeView. Both icon types first get the ad's duration, and
	 * any timeStyle other than NONE then sets the time to 0, so iconStyle 1 with timeStyle 0 shows
	 * 0.
	 */
	public static View createPlayIcon(Context context, AdsObject adsObject, int iconStyle, int timeStyle) {
		int iconSize = ScreenUtils.dpToPx(context, 62f);

		View iconView = null;
		TimeSink timeSink = null;

		if (iconStyle != NONE) {
			if (iconStyle == 0) {
				PlayIconView playIconView = new PlayIconView(context);
				iconView = playIconView;
				timeSink = playIconView;
			} else {
				 PlayIconTimeView playTimeIconView = new PlayIconTimeView(context);
				 iconView = playTimeIconView;
				 timeSink = playTimeIconView;
			}
		} else {
			iconView = new View(context);
		}

		// Errors while setting the time are only printed, so an icon is returned even when the
		// duration lookup fails.
		try {
			if (iconView instanceof TimeSink) {
				((TimeSink) iconView).setTime(adsObject.getVideoDuration());
			}
			if (timeStyle != NONE) {
				if (timeSink != null) {
					timeSink.setTime(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(iconSize, iconSize);
		flp.gravity = Gravity.CENTER;

		iconView.setLayoutParams(flp);
		return iconView;
	}

	/**
	 * Returns null for a null style; otherwise returns a full-size VideoEndView that starts
	 * invisible and whose replay callback calls player.replay.
	 */
	public static View createReplayView(Context context, final PlayerInterface player, String style) {
		if (style == null) {
			return null;
		}
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		VideoEndView videoEndView = new VideoEndView(context, player.getAdsObject(), "List", style);
		videoEndView.setReplayListener(new VideoEndView.ReplayListener() {
			@Override
			public void replay() {
				player.replay();
			}
		});
		videoEndView.setVisibility(View.INVISIBLE);
		videoEndView.setLayoutParams(flp);
		return videoEndView;
	}


	public static ShadeView createShadeView(Context context) {
		ShadeView shadecView = new ShadeView(context);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		shadecView.setLayoutParams(flp);
		return shadecView;
	}

	/**
	 * A bar 6 dp high spanning the full width at the bottom, with the completed style applied.
	 */
	public static View createProgressBar(Context context) {

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 6));
		flp.gravity = Gravity.BOTTOM;

		ProgressBarView progressBarView = new ProgressBarView(context);
		progressBarView.applyCompletedStyle();

		progressBarView.setLayoutParams(flp);
		return progressBarView;
	}

	/**
	 * Formats the ad's duration with DateUtils.formatMinutes into a 38 by 22 dp label inset 14 dp
	 * from the bottom and 10 dp from the right; returns null when timeStyle is NONE or when any
	 * step throws.
	 */
	public static View createDurationLabel(Context context, AdsObject adsObject, int timeStyle) {
		if (timeStyle == VideoViews.NONE) {
			return null;
		}

		try {
			String dateStr = DateUtils.formatMinutes(adsObject.getVideoDuration());

			ExTextView durationLabel = new ExTextView(context);
			durationLabel.setGravity(Gravity.CENTER);
			durationLabel.setBackgroundColor(Color.parseColor("#FF4A5D65"));
			durationLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
			durationLabel.setTextSize(12f);
			durationLabel.setText(dateStr);

			int width = ScreenUtils.dpToPx(context, 38);
			int height = ScreenUtils.dpToPx(context, 22);

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
			flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			flp.bottomMargin = ScreenUtils.dpToPx(context, 14);
			flp.rightMargin = ScreenUtils.dpToPx(context, 10);
			durationLabel.setLayoutParams(flp);

			return durationLabel;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Does nothing for a null context or button; volumnState picks the voice-open image when true
	 * and the voice-closed image when false, both from fixed remote addresses, and loader
	 * exceptions are only printed.
	 */
	public static void loadVoiceIcon(Context context,  boolean volumnState, final ImageView videoVoiceBtn, int iconVisibilityStyle) {
		if (context == null || videoVoiceBtn == null) {
			return;
		}
		try {
			if (volumnState) {
				ImageLoaderFacade.builder()
						.url("https://cdn.media.example/nsdk/res/imgstatic/incite_video_banner_voice_open.png")
						.into(videoVoiceBtn);
			} else {
				ImageLoaderFacade.builder()
						.url("https://cdn.media.example/nsdk/res/imgstatic/incite_video_banner_voice_close.png")
						.into(videoVoiceBtn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
