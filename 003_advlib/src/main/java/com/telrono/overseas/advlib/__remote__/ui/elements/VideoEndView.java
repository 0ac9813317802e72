/*
 * Covers a finished video ad with an end card: advertiser logo, optional tag line, download
 * button, replay control and video length over half-transparent black. The four-argument
 * constructor can instead build a cached, JSON-described style and pick up its download bar by
 * name; otherwise the constructors call buildLayout. buildLayout reads adsObject.native_material,
 * so both must be non-null. Replay behaviour depends on the host context's class name: inside
 * ADBrowser, taps go to the ReplayListener, and elsewhere the replay control triggers the ad's
 * native click. showEndView reveals the card and reports its display, and replay taps send their
 * own report.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ColorUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DateUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.RoundedBorderTransformation;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;

import java.util.HashMap;

public class VideoEndView extends RelativeLayout {
    /**
     * Set by buildLayout, or by the JSON path when the view named downloadbar is a DownloadBar2.
     * Otherwise it stays null and getDownloadBar2 returns null.
     */
    private DownloadBar2 downloadBar;
    protected AdsObject adsObject;
    private String pageType;
    /**
     * Read at click time, so it can be set after construction; while it is null, replay taps in
     * ADBrowser do nothing.
     */
    protected ReplayListener replayListener;

    public void setReplayListener(ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    /**
     * buildLayout runs from the constructor, so adsObject must be valid here. A subclass override
     * of buildLayout runs before that subclass's own field initialisers.
     */
    public VideoEndView(Context context, AdsObject ad, String pageType) {
        super(context);
        this.adsObject = ad;
        this.pageType = pageType;
        buildLayout(context);
    }


    /**
     * A non-empty style id whose style is missing from JsonStyleCache adds no children and no
     * background, leaving the view empty. buildLayout runs only when the id is empty or null.
     */
    public VideoEndView(Context context, AdsObject adObject, String pageType, String well_view_id) {
        super(context);
        this.adsObject = adObject;
        this.pageType = pageType;
        if (!TextUtils.isEmpty(well_view_id)) {
            BannerViewBuilder bannerViewBuilder = new BannerViewBuilder(context, adObject, null);
            JsonStyleBean jsonStyleBean = JsonStyleCache.findStyleById(well_view_id);
            if (jsonStyleBean != null) {
                View jsonStyleView = bannerViewBuilder.buildView(jsonStyleBean);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Half-alpha black behind the JSON style, which is centred at full width.
                this.setBackgroundColor(Color.parseColor("#80000000"));
                this.addView(jsonStyleView, layoutParams);
                // instanceof also rejects a null lookup result, so downloadBar then stays null.
                View downLoadbar = bannerViewBuilder.findViewByName("downloadbar");
                if (downLoadbar instanceof DownloadBar2 ) {
                    DownloadBar2 downloadBar2 = (DownloadBar2 )downLoadbar;
                    this.downloadBar = downloadBar2;
                }
            }
        } else {
            buildLayout(context);
        }
    }


    protected void buildLayout(final Context context) {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(contentLayout, contentLayoutParams);

//logo
        ImageView logo = new ImageView(context);
        int logoSize = ScreenUtils.dpToPx(context, 48f);
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(logoSize, logoSize);
        // An empty logo URL falls back to a default image. The corner radius is half the 48 dp
        // size, so the logo is drawn as a circle.
        String videoLogo = adsObject.native_material.video_logo;
        if (TextUtils.isEmpty(videoLogo))
            videoLogo = "https://cdn.ad-assets.example/nsdk/res/imgstatic/img_user_normal.png";
        ImageLoaderFacade.builder()
                .url(videoLogo)
                .transform(new RoundedBorderTransformation(logoSize * 0.5f))
                .into(logo);
        contentLayout.addView(logo, logoLayoutParams);

//推荐语
        TextView recommendText = new TextView(context);
        String ext_video_tag_title = adsObject.native_material.ext_video_tag_title;
        // With no tag line, the text is set to GONE so it takes no space and the download button
        // moves up.
        if (TextUtils.isEmpty(ext_video_tag_title))
            recommendText.setVisibility(GONE);
        else
            recommendText.setText(ext_video_tag_title);
        recommendText.setTextColor(Color.WHITE);
        recommendText.setTextSize(12);
        LinearLayout.LayoutParams recommendLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recommendLayoutParams.topMargin = ScreenUtils.dpToPx(context, 12f);
        contentLayout.addView(recommendText, recommendLayoutParams);


//下载按钮
        final DownloadBar2 downloadBar = new DownloadBar2(context);
        this.downloadBar = downloadBar;
        downloadBar.setControlAndTextColor("#FFFFFF", false);
        downloadBar.setAdsObject(adsObject);
        downloadBar.setTextSize(11);
        downloadBar.setPageType(pageType);
        downloadBar.setStyle("video_end");
        LinearLayout.LayoutParams downloadLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(context, 60f), ScreenUtils.dpToPx(context, 22f));
        downloadLayoutParams.topMargin = ScreenUtils.dpToPx(context, 20f);
        downloadBar.setLayoutParams(downloadLayoutParams);
        // Runs after the colours, ad, text size, page type, style and layout params have been set
        // on the bar.
        downloadBar.downLoadInit();
        contentLayout.addView(downloadBar);
        downloadBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adsObject.doClick(v.getContext(), v, downloadBar, true);
            }
        });


//重播LinerLayout
        LinearLayout replayLayout = new LinearLayout(context);
        replayLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView replayImg = new ImageView(context);
        int replayLogoSize = ScreenUtils.dpToPx(context, 12f);
        LinearLayout.LayoutParams replayLogoLayoutParams = new LinearLayout.LayoutParams(replayLogoSize, replayLogoSize);
        replayLogoLayoutParams.rightMargin = ScreenUtils.dpToPx(context, 4f);
        replayLayout.addView(replayImg, replayLogoLayoutParams);
        ImageLoaderFacade.builder()
                .url("https://cdn.ad-assets.example/nsdk/res/imgstatic/icon_replay_videoad.png")
                .into(replayImg);
        TextView replayText = new ExTextView(context);
        replayText.setText("重播");
        replayText.setTextSize(12);
        replayText.setTextColor(Color.WHITE);
        replayLayout.addView(replayText);
        // The replay control sits bottom-left (12 dp in, 8 dp up), and the duration label sits
        // bottom-right (8 dp in, 8 dp up).
        RelativeLayout.LayoutParams replayLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        replayLayoutLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        replayLayoutLayoutParams.leftMargin = ScreenUtils.dpToPx(context, 12f);
        replayLayoutLayoutParams.bottomMargin = ScreenUtils.dpToPx(context, 8f);
        addView(replayLayout, replayLayoutLayoutParams);

//视频时长
        TextView videoDurationText = new ExTextView(context);
        videoDurationText.setTextSize(11);
        videoDurationText.getPaint().setFakeBoldText(true);
        videoDurationText.setTextColor(Color.parseColor("#7F7F7F"));
        videoDurationText.setText(DateUtils.formatMinutes(adsObject.getVideoDuration()));
        RelativeLayout.LayoutParams durationLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        durationLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        durationLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        durationLayoutParams.rightMargin = ScreenUtils.dpToPx(context, 8f);
        durationLayoutParams.bottomMargin = ScreenUtils.dpToPx(context, 8f);
        addView(videoDurationText, durationLayoutParams);

//背景颜色
        setBackgroundColor(ColorUtils.fadeColor(0.5f, Color.BLACK));


        // Compares only the simple class name, so a context whose class is a subclass with a
        // different name takes the non-ADBrowser branch. In ADBrowser, a tap anywhere on the card
        // replays without reporting, while the replay control replays and reports.
        String classname = context.getClass().getSimpleName();
        if ("ADBrowser".equals(classname)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplayListener replayListener1 = replayListener;
                    if (replayListener1 != null) {
                        replayListener1.replay();
                    }
                }
            });
            replayLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplayListener replayListener1 = replayListener;
                    if (replayListener1 != null) {
                        replayListener1.replay();
                    }

                    reportReplayClick(context);

                }
            });

        } else {
            replayLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside ADBrowser, the replay control opens the ad through doNativeClick
                    // instead of replaying. Neither the click nor the report happens when
                    // adsObject is null.
                    View view01 = VideoEndView.this;
                    if (adsObject != null) {
                        adsObject.doNativeClick(view01.getContext());
                        reportReplayClick(context);
                    }
                }
            });
        }
    }

    /**
     * Public so callers can log a replay themselves. The payload is the event name plus the page
     * type given at construction.
     */
    public void reportReplayClick(Context context) {
        HashMap trackMap= new HashMap<>();
        trackMap.put("opt_pageType", pageType);
        trackMap.put("op1", "REPORT_VIDEO_ENDVIEW_REPLAY_CLICK");
        VideoReportUtils.sendVideoReport(context, adsObject, trackMap);
    }

    public interface ReplayListener {
        void replay();
    }

    /**
     * Sends a show report on every call, so calling it twice reports twice.
     */
    public void showEndView() {
        this.setVisibility(View.VISIBLE);
        HashMap trackMap = new HashMap<>();
        trackMap.put("op1", "REPORT_VIDEO_ENDVIEW_SHOW");
        trackMap.put("opt_pageType", pageType);
        VideoReportUtils.sendVideoReport(this.getContext(), adsObject, trackMap);
    }

    public DownloadBar2 getDownloadBar2() {
        return downloadBar;
    }

    /**
     * Only swaps the reference returned by getDownloadBar2; the bar is not added to or removed
     * from the layout.
     */
    public void setDownloadBar2(DownloadBar2 downloadBar2) {
        this.downloadBar = downloadBar2;
    }
}
