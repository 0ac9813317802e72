/*
 * Builds the end-of-video view for an ad from a JSON style stored under the "endview" key and
 * wires up its clicks. getView builds the view only when the ad has experiment feature "10007",
 * and it picks the style by the ad's interaction type. BannerViewBuilder inflates the style with
 * the handler map from createClickListeners. If the result has a download bar whose trigger has no
 * click handler, a download-chain handler is attached. The replay listener must be set before a
 * replay click for it to be notified.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewIdUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;

import java.util.Map;

public class EndViewBuilder {
    /**
     * Id taken once from the shared ViewIdUtils sequence when the class loads; all instances share
     * it.
     */
    public static final int endViewStyleId = ViewIdUtils.getInstance().nextId();
    protected AdsObject adsObject;
    protected VideoEndView.ReplayListener listener;
    private View view;
    private Context context;

    public EndViewBuilder(Context context, AdsObject adsObject) {
        this.adsObject = adsObject;
        this.context = context;
    }

    /**
     * Uses the same feature check as getView, but returns false for a null ad instead of throwing.
     */
    public static boolean isEndViewEnabled(AdsObject adsObject) {
        if (null == adsObject) {
            return false;
        }
        return adsObject.hasExpFeature("10007");
    }

    public void setListener(VideoEndView.ReplayListener listener) {
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public View getView() {
        // The view is cached after the first successful build. If no style matched, view stays
        // null and the lookup runs again on every call.
        if (null != view) {
            return view;
        }
        String styles = null;
        int interactionType = 0;
        if (adsObject.hasExpFeature("10007")) {
            styles = "endview";
            interactionType = adsObject.getInteractionType();
        }
        if (styles != null) {
            // A null result leaves view null, so getView returns null.
            JsonStyleBean styleBean = JsonStyleCache.findStyle(styles, interactionType, null);
            if (styleBean != null) {
                BannerViewBuilder viewBuilder = new BannerViewBuilder(
                        context, adsObject, createClickListeners());
                view = viewBuilder.buildView(styleBean);
                final DownloadBar2 downloadBar = viewBuilder.findDownloadBar();
                // The cast requires the trigger to be a LinearLayout. A click listener already set
                // by the style is kept, not replaced.
                if (null != downloadBar
                        && null != downloadBar.getDownloadTrigger()
                        && !((LinearLayout) downloadBar.getDownloadTrigger()).hasOnClickListeners()) {
                    downloadBar.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds the deep-link step and then the download-start step, in that
                            // order, with the ad's click URL and this bar as the target, then runs
                            // the chain.
                            DownloadChain.Builder builder = new DownloadChain.Builder();
                            builder.addAdsObject(adsObject).addHandleDeepLink()
                                    .addStartDownload(context, downloadBar, adsObject.getClickUrl()).build().proceed(null);
                        }
                    });
                }
            }
        }
        return view;
    }

    /**
     * Builds a fresh map of two named handlers for BannerViewBuilder; subclasses can override it
     * to add or replace actions.
     */
    protected Map<String, View.OnClickListener> createClickListeners() {
        View.OnClickListener replay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replay listener is optional; the click report and the replay video report
                // are sent either way.
                if (null != listener) {
                    listener.replay();
                }
                adsObject.onClickedReport();
                VideoReportUtils.reportVideoOp(context, adsObject, "REPORT_VIDEO_CLICK_REPLAY");
            }
        };
        View.OnClickListener convertClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsObject.doNativeClick(EndViewBuilder.this.context);
            }
        };
        Map<String, View.OnClickListener> clickListeners = new ArrayMap<>();
        clickListeners.put("replay", replay);
        clickListeners.put("convertClick", convertClick);
        return clickListeners;
    }

}
