package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds rounded, stroked or filled backgrounds: {@code Background.build().radius(px).color(c)
 * .createBackground()}. Sizes are in pixels; a color of 0 means unset.
 */
public class Background {

    public static Build build() {
        return new Build();
    }

    public static class Build {
        private GradientDrawable gradient;
        private float radius;
        private float topLeftRadius;
        private float topRightRadius;
        private float bottomLeftRadius;
        private float bottomRightRadius;
        private float strokeWidth;
        private int strokeColor;
        private int color;
        private int pressedBgColor;

        /**
         * A gradient to shape instead of a flat fill; null keeps the flat fill.
         */
        public Build gradient(GradientDrawable gradient) {
            this.gradient = gradient;
            return this;
        }

        public Build radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Build topLeftRadius(float radius) {
            this.topLeftRadius = radius;
            return this;
        }

        public Build topRightRadius(float radius) {
            this.topRightRadius = radius;
            return this;
        }

        public Build bottomLeftRadius(float radius) {
            this.bottomLeftRadius = radius;
            return this;
        }

        public Build bottomRightRadius(float radius) {
            this.bottomRightRadius = radius;
            return this;
        }

        public Build strokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Build strokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Build color(int color) {
            this.color = color;
            return this;
        }

        public Build pressedBgColor(int pressedBgColor) {
            this.pressedBgColor = pressedBgColor;
            return this;
        }

        /**
         * The shaped drawable: the gradient when one was given, otherwise a fill of color. Per-corner
         * radii are used when any of them is set, otherwise the uniform radius.
         */
        public GradientDrawable createBackground() {
            GradientDrawable drawable = gradient != null ? gradient : new GradientDrawable();
            if (gradient == null) {
                drawable.setColor(color);
            }
            shape(drawable);
            return drawable;
        }

        /**
         * The normal background plus a copy filled with pressedBgColor for the pressed state.
         */
        public StateListDrawable createStateListDrawable() {
            StateListDrawable stateList = new StateListDrawable();
            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(pressedBgColor);
            shape(pressed);
            stateList.addState(new int[]{android.R.attr.state_pressed}, pressed);
            stateList.addState(new int[]{}, createBackground());
            return stateList;
        }

        private void shape(GradientDrawable drawable) {
            if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
                drawable.setCornerRadii(new float[]{
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius});
            } else if (radius > 0) {
                drawable.setCornerRadius(radius);
            }
            if (strokeWidth > 0) {
                drawable.setStroke((int) strokeWidth, strokeColor);
            }
        }
    }
}
