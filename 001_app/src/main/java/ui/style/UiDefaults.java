/*
 * Shared UI defaults: a gray hex color, an 11f text size and 10 dp padding.
 */
package ui.style;

/**
 * 描述：默认值类
 */
public class UiDefaults {

    public static class Colors {

        public static final String grayColor = "#999999";
        public static final float textSize = 11f;
    }

    public static class Dimens {

        public static int paddingDp =10;
    }
}
