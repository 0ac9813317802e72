/*
 * Maps short numeric string keys to the names JsonViewParser works with, so a layout JSON can
 * write "7" where it means "TextView". When mapping is on, the parser trims a key's "@" suffix,
 * looks it up in attrIdNames and, if it is found, uses the mapped name; keys not found pass
 * through unchanged. A mapped name whose JSON value is an object or array becomes a child view,
 * resolved through JsonViewParser.resolveClassName. Any other value turns the name into a setter
 * call on the current view.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view;

import java.util.HashMap;

public class AttrNameMap {

    public static long timestamp = 1769744664305L;


    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer, so every entry exists once the class is loaded. Keys run from "0" to "144",
     * which makes 145 entries. The initial capacity of 194 rounds up to a table of 256, with a
     * resize threshold of 192 at the default load factor, so filling the map never resizes it. A
     * key means only what this table says, so renumbering an entry changes how any JSON using that
     * number is parsed.
     */
    public static final HashMap<String, String> attrIdNames = new HashMap<String, String>(194) {
        {
            // Read as a view when its JSON value is an object. {"0": {...}} gives a child built
            // from viewClassPrefix + "LinearLayout", and "android.widget.LinearLayout" is stored
            // as the child's class name.
            put("0", "LinearLayout");
            // Read as an attribute when its value is a string or number. After
            // AttrNameConverter.convertAttrName and capitalize, the parser looks for a
            // one-argument String setter on the current view, such as setOrientation if the
            // converter leaves the name as it is. A view without that setter skips the attribute
            // silently.
            put("1", "orientation");
            put("2", "layout_width");
            put("3", "layout_height");
            put("4", "gravity");
            put("5", "background");
            put("6", "FrameLayout");
            put("7", "TextView");
            put("8", "showWithParams");
            put("9", "textSize");
            put("10", "radius");
            put("11", "textColor");
            put("12", "clickType");
            // This full name is rewritten by resolveClassName from "com.iclicash" to
            // "com.telrono.overseas" for setClzName. Only the part after the last dot picks the
            // I-class.
            put("13", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2");
            put("14", "withoutControl");
            put("15", "supportLandPage");
            put("16", "progressColor");
            put("17", "progressBgColor");
            put("18", "downloadingText");
            put("19", "layout_marginTop");
            put("20", "ImageView");
            put("21", "defaultUrl");
            put("22", "RelativeLayout");
            put("23", "layout_gravity");
            put("24", "maxLines");
            put("25", "maxWidth");
            put("26", "layout_toRightOf");
            put("27", "layout_marginRight");
            put("28", "layout_marginLeft");
            put("29", "layout_centerHorizontal");
            put("30", "layout_alignParentBottom");
            put("31", "report");
            put("32", "paddingBottom");
            put("33", "padding");
            put("34", "scaleType");
            put("35", "layout_alignParentTop");
            put("36", "layout_alignParentRight");
            put("37", "ellipsize");
            put("38", "layout_below");
            put("39", "lineSpacingExtra");
            put("40", "layout_marginBottom");
            put("41", "paddingLeft");
            put("42", "priorityData");
            put("43", "ScrollView");
            put("44", "layout_above");
            // This class sits outside the overrideview package, but only its simple name,
            // RatingLayout, picks the I-class. So that I-class must still be in the package of
            // IView, the same as for every other entry.
            put("45", "visibility");
            put("46", "layout_alignBottom");
            put("47", "textStyle");
            put("48", "layout_alignTop");
            // "View" is the one plain name that resolveClassName maps to android.view.View instead
            // of putting "android.widget." in front of it.
            put("49", "scrollbars");
            put("50", "layout_weight");
            put("51", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ExImageView2");
            put("52", "autoPlay");
            put("53", "paddingRight");
            put("54", "paddingTop");
            put("55", "backgroundUrl");
            put("56", "singleLine");
            put("57", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.SuffixTextView");
            put("58", "subffixBgColor");
            put("59", "subffixTextColor");
            put("60", "defaultData");
            put("61", "com.iclicash.advlib.__remote__.ui.incite.video.RatingLayout");
            put("62", "decorHeight");
            put("63", "strokeWidth");
            put("64", "strokeColor");
            put("65", "View");
            put("66", "gradientColors");
            put("67", "defaultText");
            put("68", "gradientOrientation");
            put("69", "gradientType");
            put("70", "layout_centerInParent");
            put("71", "topLeftRadius");
            put("72", "topRightRadius");
            put("73", "clipChildren");
            put("74", "layout_centerVertical");
            put("75", "layout_toLeftOf");
            put("76", "showWithoutParams");
            put("77", "bottomRightRadius");
            put("78", "bottomLeftRadius");
            put("79", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.MRadioGroup");
            put("80", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.MRadioButton");
            put("81", "childLayout");
            put("82", "EditText");
            put("83", "textColorHint");
            put("84", "maxLength");
            put("85", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ArrowView");
            put("86", "layout_alignParentLeft");
            put("87", "pressedBackground");
            put("88", "pressedTextColor");
            put("89", "shadowColor");
            put("90", "lightStarUrl");
            put("91", "starMarginRight");
            put("92", "halfStarUrl");
            put("93", "grayStarUrl");
            put("94", "starSize");
            put("95", "shadowRadius");
            put("96", "minWidth");
            put("97", "com.iclicash.advlib.__remote__.ui.elements.qukan.MistBlurBgImageView");
            put("98", "autoFitHeight");
            put("99", "viewAnimation");
            put("100", "excludeCorner");
            put("101", "forceBold");
            put("102", "previewStyle");
            put("103", "shadowDx");
            put("104", "shadowDy");
            put("105", "com.iclicash.advlib.__remote__.ui.elements.RoundRectButton");
            put("106", "showWithFeatureCode");
            put("107", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CountDownView2");
            put("108", "countDownTime");
            put("109", "oppositeUrl");
            put("110", "normalUrl");
            put("111", "layout_alignLeft");
            put("112", "com.iclicash.advlib.__remote__.ui.incite.ViewPagerIndicator");
            put("113", "com.iclicash.advlib.__remote__.ui.incite.AutoPlayViewPager");
            put("114", "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CloseView");
            put("115", "excludeAdSign");
            put("116", "layout_alignRight");
            put("117", "maxEms");
            put("118", "directDownload");
            put("119", "pendingStyle");
            put("120", "paintFlags");
            put("121", "weightSum");
            put("122", "endviewStyle");
            put("123", "showWithABConfig");
            put("124", "showWithOutFeatureCode");
            put("125", "bindMusic");
            // "com.telrono.advlib" names are rewritten to "com.telrono.overseas.advlib" the same
            // way.
            put("126", "com.telrono.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FingerSwingView");
            put("127", "highLightText");
            put("128", "highLightColor");
            put("129", "layout_margin");
            put("130", "useTtfStyle");
            put("131", "autoLink");
            put("132", "adapterMediaWidth");
            put("133", "com.telrono.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FeedTwistView");
            put("134", "twistTipVisible");
            put("135", "adapterMediaWH");
            put("136", "layout_marginEnd");
            put("137", "layout_marginStart");
            put("138", "com.telrono.advlib.__remote__.ui.banner.json2view.view.view.overrideview.MyWebView");
            put("139", "contentDescription");
            put("140", "Button");
            put("141", "paddingEnd");
            put("142", "paddingStart");
            put("143", "layout_alignParentStart");
            put("144", "layout_toEndOf");
        }
    };

    /**
     * Built with capacity 1 and an empty anonymous body, so it starts with no entries; the parser
     * looks names up only in attrIdNames.
     */
    public static final HashMap<String, String> extraMap = new HashMap<String, String>(1) {};

}
