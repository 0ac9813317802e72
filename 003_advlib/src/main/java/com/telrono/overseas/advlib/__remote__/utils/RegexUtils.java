/*
 * Wraps java.util.regex so callers get false, "" or null instead of exceptions. compileMatcher is
 * the shared step for the String-based methods. It compiles the pattern anew on every call and
 * gives null for an empty regex, an invalid pattern or a null target.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则匹配工具类
 */
public class RegexUtils {

    public static boolean matches(String regex, String targetStr) {
        Matcher matcher = compileMatcher(regex, targetStr);
        if(matcher == null) {
            return false;
        }

        boolean ret = false;
        try {
            // matches requires the whole target to match, while find accepts any substring. For
            // example, regex \d+ on a12 fails here but succeeds in find.
            ret = matcher.matches();
        } catch (Throwable t) {
        }
        return ret;
    }

    public static boolean find(String regex, String targetStr) {
        Matcher matcher = compileMatcher(regex, targetStr);
        if(matcher == null) {
            return false;
        }

        boolean ret = false;
        try {
            ret = matcher.find();
        } catch (Throwable t) {
            LogUtils.debug("RegexUtils", "find error -->> " + t.getMessage());
            t.printStackTrace();
        }

        LogUtils.debug("RegexUtils", "find -->> regex = " + regex + " ; target = " + targetStr + " ; ret = " + ret);
        return ret;
    }

    public static Matcher getMatcher(String regex, String targetStr) {
        return compileMatcher(regex, targetStr);
    }

    public static String group(String regex, String targetStr, int group) {
        String ret = "";
        try {
            Matcher matcher = compileMatcher(regex, targetStr);
            // Only the first match is used. A group index beyond the pattern's groups throws and
            // leaves the result "", while an optional group that took no part in the match returns
            // null.
            if(matcher != null && matcher.find()) {
                ret = matcher.group(group);
            }
        } catch(Throwable e) {
            LogUtils.debug("RegexUtils", "group error -->> " + e.getMessage());
            e.printStackTrace();
        }

        LogUtils.debug("RegexUtils", "group -->> regex = " + regex + " ; target = " + targetStr + " ; ret = " + ret);
        return ret;
    }

    public static String findFirstGroup(String regex, String targetStr) {
        // Group 0 is the whole first match, so regex [0-9]+ on ab12cd34 gives 12.
        return group(regex, targetStr, 0);
    }

    public static Matcher getMatcher(Pattern p, String targetStr) {
        Matcher matcher = null;
        try {
            // A null Pattern or null target throws here, and the method then returns null, so
            // callers must check the result before use.
            matcher = p.matcher(targetStr);
        } catch(Throwable e) {
            LogUtils.debug("RegexUtils", "getMatcher error -->> " + e.getMessage());
            e.printStackTrace();
        }

        return matcher;
    }

    private static Matcher compileMatcher(String regex, String targetStr) {
        try {
            if(TextUtils.isEmpty(regex)) {
                return null;
            }

            Pattern p = Pattern.compile(regex);
            return p.matcher(targetStr);
        } catch (Throwable t) {
            LogUtils.debug("RegexUtils", "getMatcher error -->> " + t.getMessage());
            t.printStackTrace();
        }
        return null;
    }
}
