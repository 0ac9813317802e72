package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns an XML-style attribute name from a JSON template into the property name of IView, whose
 * String setter JsonViewParser then calls ("layout_width" becomes "width", so setWidth). Names
 * without an entry are kept as they are.
 */
public final class AttrNameConverter {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("layout_width", "width");
        NAMES.put("layout_height", "height");
        NAMES.put("layout_margin", "margin");
        NAMES.put("layout_marginLeft", "leftMargin");
        NAMES.put("layout_marginStart", "leftMargin");
        NAMES.put("layout_marginRight", "rightMargin");
        NAMES.put("layout_marginEnd", "rightMargin");
        NAMES.put("layout_marginTop", "topMargin");
        NAMES.put("layout_marginBottom", "bottomMargin");
        NAMES.put("paddingStart", "paddingLeft");
        NAMES.put("paddingEnd", "paddingRight");
        NAMES.put("layout_alignParentStart", "layout_alignParentLeft");
        NAMES.put("layout_alignParentEnd", "layout_alignParentRight");
        NAMES.put("layout_toStartOf", "layout_toLeftOf");
        NAMES.put("layout_toEndOf", "layout_toRightOf");
    }

    private AttrNameConverter() {
    }

    public static String convertAttrName(String attrName) {
        if (attrName == null) {
            return null;
        }
        String name = NAMES.get(attrName.trim());
        return name != null ? name : attrName;
    }
}
