// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

/**
 * Which layout a native or banner ad is rendered into, and which of its views shows what; read by
 * {@link AdMostAdView}.
 */
public class AdMostViewBinder {
    final int layoutId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int iconImageId;
    final int mainImageId;
    final int backImageId;
    final int attributionId;
    final boolean roundedMode;
    final boolean fixed;
    final boolean preventClicks;

    private AdMostViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.callToActionId = builder.callToActionId;
        this.iconImageId = builder.iconImageId;
        this.mainImageId = builder.mainImageId;
        this.backImageId = builder.backImageId;
        this.attributionId = builder.attributionId;
        this.roundedMode = builder.roundedMode;
        this.fixed = builder.fixed;
        this.preventClicks = builder.preventClicks;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int iconImageId;
        private int mainImageId;
        private int backImageId;
        private int attributionId;
        private boolean roundedMode;
        private boolean fixed;
        private boolean preventClicks;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            this.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            this.textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            this.callToActionId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            this.iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            this.mainImageId = id;
            return this;
        }

        public Builder backImageId(int id) {
            this.backImageId = id;
            return this;
        }

        public Builder attributionId(int id) {
            this.attributionId = id;
            return this;
        }

        public Builder isRoundedMode(boolean roundedMode) {
            this.roundedMode = roundedMode;
            return this;
        }

        public Builder isFixed(boolean fixed) {
            this.fixed = fixed;
            return this;
        }

        public Builder preventClicks(boolean preventClicks) {
            this.preventClicks = preventClicks;
            return this;
        }

        public AdMostViewBinder build() {
            return new AdMostViewBinder(this);
        }
    }
}
