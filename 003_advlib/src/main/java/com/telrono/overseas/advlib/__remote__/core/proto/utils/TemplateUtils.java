/*
 * Provides string helpers for ad templates: a whole-word search in a delimited list, and macro
 * substitution that fills click coordinates, ad size and their per-mille relative values into
 * template strings. replaceMacro and replaceParams wrap one string in a one-element list and
 * delegate to replaceMacros.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 模版相关Utils
 */

public class TemplateUtils {
    /**
     * 检查逗号分隔的字符串中是否包含完整的词 word
     */
    public static boolean containsWord(String in, String word) {
        return containsWordFrom(in, word, ',', 0, true);
    }

    public static boolean containsWordFrom(String in, String word, char split, int start, boolean recursive) {
        if (TextUtils.isEmpty(in)) {
            return false;
        }
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        if (start >= in.length())
            return false;
        // A hit counts only when bounded by split or the string's ends. For in "abc,ab" and word
        // "ab", index 0 fails because 'c' follows, so the recursive call resumes at 2 and finds
        // the match at 4; with recursive false only the first occurrence is judged.
        int idx = in.indexOf(word, start);
        if (idx == -1) {
            return false;
        }
        int end = idx + word.length();

        boolean prefix = (idx == 0) || in.charAt(idx - 1) == split;
        boolean postfix = (end == in.length()) || (in.charAt(end) == split);
        if (prefix && postfix) {
            return true;
        }

        return recursive && containsWordFrom(in, word, split, end, true);
    }

    /**
     * 用点击位置、广告宽高替换模板中的宏
     */
    public static List<String> replaceMacros(Map<String, Integer> res, List<String> src) {
        int up_x, up_y, down_x, down_y, ad_height, ad_width;
        // A null or empty map returns src itself, not a copy; otherwise each missing key becomes
        // -1 and a new list is built.
        if (CollectionUtils.isEmpty(res))
            return src;
        up_x = CollectionUtils.nullToDefault(res.get("up_x"), -1);
        up_y = CollectionUtils.nullToDefault(res.get("up_y"), -1);
        down_x = CollectionUtils.nullToDefault(res.get("down_x"), -1);
        down_y = CollectionUtils.nullToDefault(res.get("down_y"), -1);
        ad_width = CollectionUtils.nullToDefault(res.get("ad_width"), -1);
        ad_height = CollectionUtils.nullToDefault(res.get("ad_height"), -1);
        List<String> l = new ArrayList<String>();
        // Relative values are per mille of the ad size, truncated: down_x 150 with ad_width 300
        // gives 500. A size of 0 makes the float division infinite or NaN, which the int cast
        // turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0, and a missing size of -1 flips the
        // sign.
        int R_down_x = (int) ((float) down_x / ad_width * 1000);
        int R_down_y = (int) ((float) down_y / ad_height * 1000);
        int R_up_x = (int) ((float) up_x / ad_width * 1000);
        int R_up_y = (int) ((float) up_y / ad_height * 1000);
        for (String s : src) {

            String tmp = s.replace("${up_x}", String.valueOf(up_x));
            tmp = tmp.replace("${up_y}", String.valueOf(up_y));
            tmp = tmp.replace("${down_x}", String.valueOf(down_x));
            tmp = tmp.replace("${down_y}", String.valueOf(down_y));
            tmp = tmp.replace("${ad_width}", String.valueOf(ad_width));
            tmp = tmp.replace("${ad_height}", String.valueOf(ad_height));

            tmp = tmp.replace("${relative_down_x}", String.valueOf(R_down_x));
            tmp = tmp.replace("${relative_down_y}", String.valueOf(R_down_y));
            tmp = tmp.replace("${relative_up_x}", String.valueOf(R_up_x));
            tmp = tmp.replace("${relative_up_y}", String.valueOf(R_up_y));

            // Only strings containing this domain get these extra macros, filled from the raw map
            // values, so a missing key becomes the text null rather than -1; slot_w and slot_h are
            // read only here.
            if (tmp.contains("fancyapi.com")) { //该域名的地址额外支持这些宏
                tmp = tmp.replace("__AZCX__",String.valueOf(res.get("up_x")));
                tmp = tmp.replace("__AZCY__",String.valueOf(res.get("up_y")));
                tmp = tmp.replace("__SLOTX__",String.valueOf(res.get("slot_w")));
                tmp = tmp.replace("__SLOTY__",String.valueOf(res.get("slot_h")));
            }
            l.add(tmp);

        }
        return l;
    }

    public static String replaceMacro(Map<String, Integer> res, String src){
        return replaceMacros(res, Collections.singletonList(src)).get(0);
    }

    /**
     * Same as replaceMacro: the click position and ad size of res put into the macros of src.
     */
    public static String replaceParams(Map<String, Integer> res, String src) {
        return replaceMacro(res, src);
    }

}
