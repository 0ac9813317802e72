package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain;

import android.content.Context;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base.AdPresenterBase;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.PrivacyCheck;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chain of responsibility for an ad click: the links added to the builder run in order until one
 * handles the click. handle, proceed, execute and start are the same run, given the clicked view.
 */
public class DownloadChain {
    private final AdsObject adsObject;
    private final List<AdPresenterBase> links;
    private final boolean postClickEvent;
    private final Map<String, Integer> positionMap;

    private DownloadChain(DownloadChainBuilder builder) {
        this.adsObject = builder.adsObject;
        this.links = new ArrayList<AdPresenterBase>(builder.links);
        this.postClickEvent = builder.postClickEvent;
        this.positionMap = builder.positionMap;
    }

    /**
     * True when the click of this ad must not go through the chain now: the privacy rule of the
     * ad (PrivacyCheck, true = outside the no-privacy window) asks for the supervising dialog,
     * which is then shown.
     */
    public static boolean intercept(Context context, AdsObject adsObject) {
        if (context == null || adsObject == null) {
            return false;
        }
        Boolean noPrivacy = PrivacyCheck.checkNoPrivacy(adsObject);
        if (Boolean.TRUE.equals(noPrivacy)) {
            return new DownloadSuperviseChain(context, adsObject, DownloadSuperviseChain.MODE_POST_EVENT).handle();
        }
        return false;
    }

    /**
     * Runs the links; true when one of them handled the click.
     */
    public boolean handle(View view) {
        if (adsObject == null) {
            return false;
        }
        if (postClickEvent) {
            if (positionMap != null && !positionMap.isEmpty()) {
                adsObject.onClickedReportWithPosition(positionMap);
            } else {
                adsObject.onClickedReport();
            }
        }
        if (positionMap != null) {
            adsObject.putStash("positionMap", new HashMap<String, Integer>(positionMap));
        }
        for (AdPresenterBase link : links) {
            link.attach(view == null ? null : view.getContext(), adsObject, view);
            try {
                if (link.handle()) {
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean proceed(View view) {
        return handle(view);
    }

    public boolean execute(View view) {
        return handle(view);
    }

    public boolean start(View view) {
        return handle(view);
    }

    /**
     * Builder of a DownloadChain; Builder is the same builder under its other name.
     */
    public static class DownloadChainBuilder {
        private AdsObject adsObject;
        private final List<AdPresenterBase> links = new ArrayList<AdPresenterBase>();
        private boolean postClickEvent = true;
        private Map<String, Integer> positionMap;

        public DownloadChainBuilder addAdsObject(AdsObject adsObject) {
            this.adsObject = adsObject;
            return this;
        }

        /**
         * false when the caller has reported the click already.
         */
        public DownloadChainBuilder addIsPostClickEvent(boolean postClickEvent) {
            this.postClickEvent = postClickEvent;
            return this;
        }

        /**
         * Opens the deep link first when there is one that can be opened.
         */
        public DownloadChainBuilder addHandleDeepLink() {
            links.add(new DeepLinkChain());
            return this;
        }

        /**
         * Opens the target (landing) page url; with useFallback it is opened for any interaction
         * type, otherwise only for landing ads.
         */
        public DownloadChainBuilder addJumpToTargetH5(Context context, String url, boolean useFallback) {
            links.add(new FallbackUrlPresenter(context, url, useFallback));
            return this;
        }

        /**
         * Opens the H5 page of a download ad (h5_url) instead of downloading directly.
         */
        public DownloadChainBuilder addJumpDownLoadH5() {
            links.add(new H5UrlPresenter());
            return this;
        }

        /**
         * Hands ads of the special interaction type (3, mini app) to the action router.
         */
        public DownloadChainBuilder addJumpMiniAppH5() {
            links.add(new SpecialInteractionChain());
            return this;
        }

        /**
         * Position of the click, reported with the click and kept in the stash ("positionMap").
         */
        public DownloadChainBuilder addGeneratePositionMap(Map positions) {
            this.positionMap = positions;
            return this;
        }

        public DownloadChainBuilder addStartDownload(Context context, DownloadBar downloadBar, String url) {
            return addStartDownload(context, downloadBar, url, false);
        }

        /**
         * Downloads the app from url with the bar showing progress; unless directDownload, a
         * supervising dialog may first ask the user.
         */
        public DownloadChainBuilder addStartDownload(Context context, DownloadBar downloadBar, String url, boolean directDownload) {
            if (!directDownload) {
                links.add(new DownloadSuperviseChain(context, downloadBar, url));
            }
            links.add(new DownloadPresenter(context, downloadBar, url));
            return this;
        }

        public DownloadChain build() {
            return new DownloadChain(this);
        }
    }

    public static class Builder extends DownloadChainBuilder {
    }
}
