/*
 * Picks one of five fixed recommendation headings at random, returning its Chinese text when the
 * default locale's language is zh and its English text otherwise.
 */
package com.telrono.overseas.advlib.__remote__.business.utils;

import java.util.Locale;
import java.util.Random;

public class RecommendTitles {

    // 数组 0 是中文，1 是英文
    private static final String[][] TITLES = new String[][]{
            {"精选推荐", "Featured Recommendation"},
            {"您可能会喜欢", "You Might Like This"},
            {"赞助内容", "Sponsored Content"},
            {"发现更多精彩", "Discover Something New"},
            {"一份特别推荐", "A Special Recommendation"}
    };

    private static final Random RANDOM = new Random();

    public static String randomTitle() {

        // The index ranges from 0 to 4, one per row.
        int index = RANDOM.nextInt(TITLES.length);
        if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            return TITLES[index][0];   // 中文
        } else {
            return TITLES[index][1];   // 英文
        }
    }
}
