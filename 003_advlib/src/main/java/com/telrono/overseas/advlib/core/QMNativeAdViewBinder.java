/*
 * Carries a native ad's layout description: either a ready container View or a layout resource id,
 * plus the view id of each ad element, a template type string and an extra Bundle. Callers
 * assemble it through the nested Builder, whose constructors preset the id slots and whose chained
 * setters fill them before build() passes all values, in order, to the public constructor. The
 * result is read through getters, and only extraBundle stays writable afterwards. Nothing here
 * inflates or looks up views; the ids are only recorded. @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.telrono.overseas.advlib.core;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;

/**
 * ada view Binder <br/>
 * <p>
 *
 */
@Keep
public class QMNativeAdViewBinder {

    /**
     * Null when the binder was built through Builder(int); layoutResourceId then holds the
     * caller's layout.
     */
    protected final View adViewContainer;

    /**
     * -1 when built through Builder(View), which passes no layout resource.
     */
    @LayoutRes
    protected final int layoutResourceId;

    /**
     * Each id field keeps whatever int the Builder held at build(); a slot the caller never set
     * holds -1 or 0, depending on the field (see the Builder constructor).
     */
    @IdRes
    protected final int titleTextViewId;

    @IdRes
    protected final int advertiserTextViewId;

    @IdRes
    protected final int bodyTextViewId;

    @IdRes
    protected final int iconImageViewId;

    @IdRes
    protected final int adLogoTextViewId;

    @IdRes
    protected final int adLogoViewGroupId;

    @IdRes
    protected final int iconContentViewId;

    @IdRes
    protected final int starRatingContentViewGroupId;

    @IdRes
    protected final int optionsContentViewGroupId;

    @IdRes
    protected final int optionsContentFrameLayoutId;

    @IdRes
    protected final int mediaContentViewGroupId;

    @IdRes
    protected final int mediaContentFrameLayoutId;

    @IdRes
    protected final int callToActionButtonId;

    @IdRes
    protected final int closeViewId;

    @IdRes
    protected final int domainTextViewId;

    @IdRes
    protected final int warningTextViewId;

    /**
     * Not checked here; it is null unless setTemplateType was called.
     */
    protected final String templateType;

    /**
     * Public and non-final unlike the other fields, so it can be reassigned after construction.
     * The Bundle is stored and returned by reference, so changes made through any holder are seen
     * by all of them.
     */
    public Bundle extraBundle;

    /**
     * Seventeen of the twenty parameters are ints of one type, so swapping two compiles silently;
     * the order must match the call in Builder.build(), and a new field needs the signature, the
     * assignments and build() updated together.
     */
    public QMNativeAdViewBinder(View adViewContainer, int layoutResourceId,
                                int titleTextViewId, int advertiserTextViewId,
                                int bodyTextViewId, int iconImageViewId,
                                int adLogoTextViewId, int adLogoViewGroupId,
                                int iconContentViewId, int starRatingContentViewGroupId,
                                int optionsContentViewGroupId, int optionsContentFrameLayoutId,
                                int mediaContentViewGroupId, int mediaContentFrameLayoutId,
                                int callToActionButtonId, int closeViewId,
                                int domainTextViewId, int warningTextViewId,
                                String templateType, Bundle extraBundle) {
        this.adViewContainer = adViewContainer;
        this.layoutResourceId = layoutResourceId;
        this.titleTextViewId = titleTextViewId;
        this.advertiserTextViewId = advertiserTextViewId;
        this.bodyTextViewId = bodyTextViewId;
        this.iconImageViewId = iconImageViewId;
        this.adLogoTextViewId = adLogoTextViewId;
        this.adLogoViewGroupId = adLogoViewGroupId;
        this.iconContentViewId = iconContentViewId;
        this.starRatingContentViewGroupId = starRatingContentViewGroupId;
        this.optionsContentViewGroupId = optionsContentViewGroupId;
        this.optionsContentFrameLayoutId = optionsContentFrameLayoutId;
        this.mediaContentViewGroupId = mediaContentViewGroupId;
        this.mediaContentFrameLayoutId = mediaContentFrameLayoutId;
        this.callToActionButtonId = callToActionButtonId;
        this.closeViewId = closeViewId;
        this.domainTextViewId = domainTextViewId;
        this.warningTextViewId = warningTextViewId;
        this.templateType = templateType;
        this.extraBundle = extraBundle;
    }

    /**
     * Getters return the stored values unchanged; an id may be -1 or 0 for a slot the Builder
     * never set.
     */
    public View getAdViewContainer() {
        return adViewContainer;
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    public int getTitleTextViewId() {
        return titleTextViewId;
    }

    public int getAdvertiserTextViewId() {
        return advertiserTextViewId;
    }

    public int getBodyTextViewId() {
        return bodyTextViewId;
    }

    public int getIconImageViewId() {
        return iconImageViewId;
    }

    public int getAdLogoTextViewId() {
        return adLogoTextViewId;
    }

    public int getAdLogoViewGroupId() {
        return adLogoViewGroupId;
    }

    public int getCloseViewId() {
        return closeViewId;
    }

    public int getDomainTextViewId() {
        return domainTextViewId;
    }

    public int getWarningTextViewId() {
        return warningTextViewId;
    }

    public int getIconContentViewId() {
        return iconContentViewId;
    }

    public int getStarRatingContentViewGroupId() {
        return starRatingContentViewGroupId;
    }

    public int getOptionsContentViewGroupId() {
        return optionsContentViewGroupId;
    }

    public int getOptionsContentFrameLayoutId() {
        return optionsContentFrameLayoutId;
    }

    public int getMediaContentViewGroupId() {
        return mediaContentViewGroupId;
    }

    public int getMediaContentFrameLayoutId() {
        return mediaContentFrameLayoutId;
    }

    public int getCallToActionButtonId() {
        return this.callToActionButtonId;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * Returns the stored Bundle itself, so edits by the caller change this binder's extras.
     */
    public Bundle getExtraBundle() {
        return extraBundle;
    }

    /**
     * Collects the binder's values through chained setters; each setter overwrites its slot and
     * returns this builder, so a later call for the same slot wins.
     */
    public static class Builder {
        private View adViewContainer;
        private int layoutResourceId;
        /**
         * The field initializers here give -1 only to starRatingContentViewGroupId,
         * iconContentViewId, optionsContentFrameLayoutId, mediaContentFrameLayoutId and
         * callToActionButtonId; the others start at 0 until the constructor below runs.
         */
        private int titleTextViewId, advertiserTextViewId, bodyTextViewId, iconImageViewId, starRatingContentViewGroupId = -1;
        private int adLogoTextViewId, adLogoViewGroupId, closeViewId;
        private int domainTextViewId, warningTextViewId, iconContentViewId = -1;
        private int optionsContentViewGroupId, optionsContentFrameLayoutId = -1;
        private int mediaContentViewGroupId, mediaContentFrameLayoutId = -1;
        private int callToActionButtonId = -1;
        private String templateType;
        /**
         * Public like the outer field, so it can also be assigned directly instead of through
         * setExtraBundle.
         */
        public Bundle extraBundle;

        /**
         * Container-only form; it delegates with layoutResourceId -1.
         */
        public Builder(View adViewContainer) {
            this(adViewContainer, -1);
        }

        /**
         * Layout-only form; it delegates with a null container.
         */
        public Builder(@LayoutRes int layoutResourceId) {
            this(null, layoutResourceId);
        }

        /**
         * Both other constructors end here. It sets the title, advertiser, body, icon, ad-logo
         * text and group, icon-content, star-rating, options, media and call-to-action slots to
         * -1. It leaves closeViewId, domainTextViewId and warningTextViewId at 0, and templateType
         * and extraBundle at null. Example: new Builder(layoutId).setTitleTextViewId(t).build()
         * yields a null container, the given layout, title t, -1 for the other listed slots and 0
         * for close, domain and warning.
         */
        public Builder(View adViewContainer, int layoutResourceId) {
            this.adViewContainer = adViewContainer;
            this.layoutResourceId = layoutResourceId;
            titleTextViewId = -1;
            advertiserTextViewId = -1;
            bodyTextViewId = -1;
            iconImageViewId = -1;
            adLogoTextViewId = -1;
            adLogoViewGroupId = -1;
            iconContentViewId = -1;

            starRatingContentViewGroupId = -1;
            optionsContentViewGroupId = -1;
            optionsContentFrameLayoutId = -1;

            mediaContentViewGroupId = -1;
            mediaContentFrameLayoutId = -1;

            callToActionButtonId = -1;
        }

        /**
         * Each setter stores its id without checking it against any layout, so the calls can come
         * in any order.
         */
        public Builder setTitleTextViewId(int titleTextViewId) {
            this.titleTextViewId = titleTextViewId;
            return this;
        }

        public Builder setAdvertiserTextViewId(int advertiserTextViewId) {
            this.advertiserTextViewId = advertiserTextViewId;
            return this;
        }

        public Builder setBodyTextViewId(int bodyTextViewId) {
            this.bodyTextViewId = bodyTextViewId;
            return this;
        }

        public Builder setIconImageViewId(int iconImageViewId) {
            this.iconImageViewId = iconImageViewId;
            return this;
        }

        public Builder setAdLogoTextViewId(int adLogoTextViewId) {
            this.adLogoTextViewId = adLogoTextViewId;
            return this;
        }

        public Builder setAdLogoViewGroupId(int adLogoViewGroupId) {
            this.adLogoViewGroupId = adLogoViewGroupId;
            return this;
        }

        public Builder setIconContentViewId(int iconContentViewId) {
            this.iconContentViewId = iconContentViewId;
            return this;
        }
        public Builder setStarRatingContentViewGroupId(int starRatingContentViewGroupId) {
            this.starRatingContentViewGroupId = starRatingContentViewGroupId;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int optionsContentViewGroupId) {
            this.optionsContentViewGroupId = optionsContentViewGroupId;
            return this;
        }

        public Builder setOptionsContentFrameLayoutId(int optionsContentFrameLayoutId) {
            this.optionsContentFrameLayoutId = optionsContentFrameLayoutId;
            return this;
        }

        public Builder setMediaContentViewGroupId(int mediaContentViewGroupId) {
            this.mediaContentViewGroupId = mediaContentViewGroupId;
            return this;
        }

        public Builder setMediaContentFrameLayoutId(int mediaContentFrameLayoutId) {
            this.mediaContentFrameLayoutId = mediaContentFrameLayoutId;
            return this;
        }

        public Builder setCallToActionButtonId(final int callToActionButtonId) {
            this.callToActionButtonId = callToActionButtonId;
            return this;
        }

        /**
         * Unlike most slots, closeViewId stays 0 rather than -1 when never set; the domain and
         * warning setters below behave the same way.
         */
        public Builder setCloseViewId(int closeViewId) {
            this.closeViewId = closeViewId;
            return this;
        }

        public Builder setDomainTextViewId(int domainTextViewId) {
            this.domainTextViewId = domainTextViewId;
            return this;
        }

        public Builder setWarningTextViewId(int warningTextViewId) {
            this.warningTextViewId = warningTextViewId;
            return this;
        }


        public Builder setTemplateType(String templateType) {
            this.templateType = templateType;
            return this;
        }

        public Builder setExtraBundle(Bundle extraBundle) {
            this.extraBundle = extraBundle;
            return this;
        }

        /**
         * Creates a new binder from the current slot values. The builder stays usable, so calling
         * build() again after more setters yields a separate binder; both share the same
         * extraBundle unless it was replaced between the calls.
         */
        public QMNativeAdViewBinder build() {
            return new QMNativeAdViewBinder(adViewContainer, layoutResourceId,
                    titleTextViewId, advertiserTextViewId, bodyTextViewId,
                    iconImageViewId, adLogoTextViewId, adLogoViewGroupId,
                    iconContentViewId,
                    starRatingContentViewGroupId, optionsContentViewGroupId, optionsContentFrameLayoutId,
                    mediaContentViewGroupId, mediaContentFrameLayoutId,
                    callToActionButtonId, closeViewId,
                    domainTextViewId, warningTextViewId, templateType, extraBundle);
        }
    }
}
