/*
 * Builds the newer reward-video screen, whose panel below the player is inflated from a cached
 * JSON style, picked as landscape when the material is at least as wide as it is tall and vertical
 * otherwise. Experiment flags decide which gesture fills the actionFrame slot (twist first, then
 * horizontal swipe) and whether the whole panel is clickable. Each trigger sends a click report
 * with its own op code and then runs onDownloadClick with the view named downloadbar. The float
 * and start boards stay empty, and the end board is a replay button placed from the same fixed
 * player heights that createLayoutParams uses. showView reveals that button and reportPlayEnd
 * hides it again.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.BaseTwistLayout;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.HorizontalSwipeLayout;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.TwistCompleteListener;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.TwistIncentiveLayout;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 新版激励视频的容器
 */
public class InciteVideoLayout2 extends InciteVideoLayout {

    public static final String LOG_TAG = "NewInciteVideoLayout";
    private static final String LANDSCAPE_STYLE_KEY = "newincitevideolandscape";
    private static final String VERTICAL_STYLE_KEY = "newincitevideovertical";


    /**
     * Created only in createEndBoard; the show and hide helpers check for null, so they do nothing
     * before then.
     */
    private FrameLayout replayView;
    /**
     * Holds the views built from the JSON style; getConvertBtn looks up named views through it,
     * and it is null until initViews runs.
     */
    private BannerViewBuilder styleBuilder;

    public InciteVideoLayout2(Context context, AdsObject adsObject, Intent intent) {
        super(context, adsObject, intent);

        LogUtils.info(LOG_TAG, "进入新版激励视频");
        initViews();
    }

    private void initViews() {
        styleBuilder = new BannerViewBuilder(context, adsObject, super.createButtonMap(false));
        NativeMaterial material = adsObject.native_material;
        String style = null;
        // A square material, where width equals height, counts as landscape.
        if (material.width >= material.height) { // 横屏
            style = LANDSCAPE_STYLE_KEY;
        } else { //竖屏
            style = VERTICAL_STYLE_KEY;
        }
        JsonStyleBean styleBean = JsonStyleCache.findStyleById(style);
        // Without a cached style nothing is added: the method returns before the panel, the
        // gesture views, bindBoard and updateCountdownStyle, although styleBuilder is already set.
        if (styleBean == null) {
            return;
        }

        View rootView = styleBuilder.buildView(styleBean); // json到view
        // May be null if the style has no view of that name; it is passed unchanged to every
        // onDownloadClick call below.
        final View downloadBar = styleBuilder.findViewByName("downloadbar");

        final FrameLayout actionFrame = (FrameLayout) styleBuilder.findViewByName("actionFrame");
        if (actionFrame != null) {
            // The twist flag wins when both gesture flags are on; twist reports use op 1 and swipe
            // reports use op 2.
            if (adsObject.hasExpFeature("673595")) {
                // The sensitivity set holds one level per enabled flag and may be empty.
                final BaseTwistLayout twistLayout = new TwistIncentiveLayout(context, getTwistSensitivityFeature(), adsObject.getAdslotId(), adsObject.getSearchID());
                twistLayout.setTwistListener(new TwistCompleteListener() {
                    @Override
                    public void onComplete(float x, float y, float z, int reportType) {
                        reportClickDetail(x, y, z, reportType, adsObject.getAdslotId(), adsObject.getSearchID(), 1);
                        onDownloadClick(twistLayout, downloadBar);
                    }
                });

                actionFrame.addView(twistLayout);
            } else if (adsObject.hasExpFeature("977725")) {
                final HorizontalSwipeLayout horizontalLayout = new HorizontalSwipeLayout(context);
                horizontalLayout.setListener(new HorizontalSwipeLayout.HorizontalScrollListener() {
                    @Override
                    public void onScroll(float x) {
                        reportClickDetail(x, 0, 0, 0, adsObject.getAdslotId(), adsObject.getSearchID(), 2);
                        onDownloadClick(horizontalLayout, downloadBar);
                    }
                });

                actionFrame.addView(horizontalLayout);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space in the styled layout.
                actionFrame.setVisibility(View.INVISIBLE);
            }
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 不设置底部
        rlp.addRule(RelativeLayout.BELOW, playerView.getId());
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        addView(rootView, rlp);

        // With this flag the panel root itself becomes a download trigger, reported as op 4 with
        // zero motion values. Any throwable from the lookup or the listener setup is swallowed, so
        // bindBoard and the countdown style still run.
        if (adsObject.hasExpFeature("631744")) {
            try {
                styleBuilder.findViewByName("rootView").setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportClickDetail(0, 0, 0, 0, adsObject.getAdslotId(), adsObject.getSearchID(), 4);
                        onDownloadClick(view, downloadBar);
                    }
                });
            } catch (Throwable e) {
            }
        }

        super.bindBoard(styleBuilder, false);
        updateCountdownStyle(adsObject);
    }

    private void hideReplayView() {
        if (replayView != null) {
            replayView.setVisibility(INVISIBLE);
        }
    }

    private void showReplayView() {
        if (replayView != null) {
            replayView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shortcut for reports without motion data: x, y, z and reportType are all sent as 0.
     */
    public static void reportClick(String adsId, String searchId, int op) {
        reportClickDetail(0, 0, 0, 0, adsId, searchId, op);
    }

    /**
     * searchId goes to the NetRequest, not into the map.
     */
    public static void reportClickDetail(float x, float y, float z, int reportType, String adsId, String searchId, int op) {

        // op becomes part of the event name, so op 4 is sent as click_event4; the device fields
        // are read from AdStateHolder at call time.
        Map<String, Object> extraParams = new CollectionBuilders.MapBuilder<String, Object>()
                .append("op1", "click_event" + op)
                .append("x", x)
                .append("y", y)
                .append("z", z)
                .append("adslot_id", adsId)
                .append("is_yyy", reportType)
                .append("opt_aaid", AdStateHolder.gaid)
                .append("opt_tuid", AdStateHolder.osVersion)
                .getMap();

        AsyncNetReporter.reportAdEvent(null, new NetRequest(searchId, 0), "video", extraParams);
    }

    @Override
    protected void reportPlayEnd() {
        super.reportPlayEnd();
        // Hides the replay button whenever the base play-end report runs, undoing showView.
        hideReplayView();
        LogUtils.info(LOG_TAG, "开始播放");
    }

    @Override
    public void showView(View view) {
        // Overrides the base showView without calling it, so the passed view is ignored and only
        // the replay button is shown.
        showReplayView();
        LogUtils.info(LOG_TAG, "播放结束");
    }


    /**
     * Empty, so this layout creates no float board.
     */
    @Override
    protected void createFloatBoard(AdsObject adsObject) {

    }

    /**
     * Empty, so this layout creates no start board.
     */
    @Override
    protected void createStartBoard(AdsObject adsObject) {
    }

    @Override
    protected void createEndBoard(AdsObject adsObject) {
        replayView = new FrameLayout(context);
        // Starts hidden; showView makes it visible.
        replayView.setVisibility(INVISIBLE);

        ExImageView replayIcon = new ExImageView(context);
        // A 38 dp icon centred in a 67 dp square with 8 dp rounded corners and a translucent black
        // background.
        int size = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 38);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        ImageLoaderFacade.builder().scaleType(ImageView.ScaleType.CENTER).url("https://cdn.sdk.example/nsdk/res/imgstatic/newincitevideo_replay.png").into(replayIcon);

        GradientDrawable bg = Background.build()
                .color(Color.parseColor("#cc000000"))
                .radius(ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 8))
                .createBackground();

        lp.gravity = Gravity.CENTER;

        replayView.setBackgroundDrawable(bg);
        replayView.addView(replayIcon, lp);

        //------- RelativeParams
        int replaySize = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 67);
        int playerViewHeight;
        // Reads the field rather than the parameter, so the field must already be set when this
        // runs.
        NativeMaterial material = this.adsObject.native_material;
        if (material.width >= material.height) { // 横屏
            playerViewHeight = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 211);
        } else { //竖屏
            playerViewHeight = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 333);
        }

        // Centres the button vertically over the player area, using the same 211 and 333 dp
        // heights as createLayoutParams: landscape gives (211 - 67) / 2 = 72 dp and portrait gives
        // (333 - 67) / 2 = 133 dp, computed in pixels.
        int margin = (playerViewHeight - replaySize) / 2;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(replaySize, replaySize);
        rlp.topMargin = margin;
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addView(replayView, rlp);

        replayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onReplayClick();
            }
        });
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(AdsObject adsObject) {
        int playerViewWidth = LayoutParams.MATCH_PARENT;
        int playerViewHeight;

        NativeMaterial material = adsObject.native_material;
        if (material.width >= material.height) { // 横屏
            playerViewHeight = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 211);
        } else { //竖屏
            playerViewHeight = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 333);
        }

        // 按视频宽高比计算宽度
        if (material.width != 0 && material.height != 0) {
            // Example: a height of 999 px and a 720x1280 material give 999 * 720 / 1280 = 561.9,
            // truncated to 561 px; a zero dimension leaves the width at MATCH_PARENT.
            playerViewWidth = (int) (playerViewHeight * material.width * 1f / material.height);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(playerViewWidth, playerViewHeight);
        lp.addRule(RelativeLayout.ALIGN_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        return lp;
    }

    /**
     * Maps four experiment flags to sensitivity levels 1 to 4; several may be present at once, and
     * a null adsObject gives an empty set.
     */
    protected Set<Integer> getTwistSensitivityFeature() {
        Set<Integer> set = new HashSet<>();

        if (adsObject != null) {
            if (adsObject.hasExpFeature("207660")) {
                set.add(1);
            }

            if (adsObject.hasExpFeature("341279")) {
                set.add(2);
            }

            if (adsObject.hasExpFeature("283597")) {
                set.add(3);
            }

            if (adsObject.hasExpFeature("358436")) {
                set.add(4);
            }
        }

        return set;

    }


    @Override
    protected View getConvertBtn() {
        // Returns the styled view named autoDpText, or null before initViews has created
        // styleBuilder.
        if (styleBuilder == null) {
            return null;
        }
        return styleBuilder.findViewByName("autoDpText");
    }

    @Override
    protected void updateCountdownStyle(final AdsObject adsObject) {
        // Always applies countdown style 1 and ignores the passed adsObject; does nothing when
        // countdownView is null.
        if (countdownView != null) {
            countdownView.setStyle(1);
        }
    }
}
