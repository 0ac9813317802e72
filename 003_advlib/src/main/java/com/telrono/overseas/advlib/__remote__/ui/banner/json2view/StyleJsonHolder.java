package com.telrono.overseas.advlib.__remote__.ui.banner.json2view;

/**
 * Style config text waiting to be parsed by JsonStyleCache. It starts with the built-in template
 * list, is replaced by the config read from disk, and is cleared once parsed or when a download
 * takes over.
 */
public class StyleJsonHolder {
    public static volatile String json = StyleListJson.styleListJson;

    private StyleJsonHolder() {
    }
}
