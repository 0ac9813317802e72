/*
 * Builds a language tag from the context's primary configuration locale, or returns "" when no tag
 * can be formed.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    public static String getLanguageTag(Context context) {
        if (context == null) {
            return "";
        }
        try {
            Configuration config = context.getResources().getConfiguration();
            Locale locale;
            // On API 24 and later, index 0 of the locale list is the primary locale. Older
            // releases expose a single locale field.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }
            if (locale == null) {
                return "";
            }
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            // Language en with no country gives "en", and en with US gives "en-US". An empty
            // language with a country falls through to "".
            if (TextUtils.isEmpty(country)) {
                return lang;
            } else if(!TextUtils.isEmpty(lang) && !TextUtils.isEmpty(country)){
                return lang + "-" + country;
            }
        } catch (Throwable t) {
            return "";
        }
        return "";
    }
}
