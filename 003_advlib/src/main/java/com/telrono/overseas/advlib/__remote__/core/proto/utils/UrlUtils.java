/*
 * URL and download-name helpers. They read the first value of a response header and derive an .apk
 * file name from a Content-Disposition header or a URL. They also encode a parameter map as a
 * query string, or as a single base64 dsd parameter when ReportHelper marks the URL as encrypted,
 * and check whether a URL looks like an HTML web page.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.RegexUtils;
import com.telrono.overseas.advlib.open.AliCheatParams;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * Captures an attachment filename that may be quoted; the backreference \1 requires a closing
     * quote only when an opening one was present. Group 2 is the name, so attachment;
     * filename="app.apk" yields app.apk.
     */
    private static final Pattern ATTACHMENT_FILENAME_PATTERN = Pattern.compile(
            "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Returns the first value for the key, using the map's own key matching. It returns an empty
     * string when the map is empty, the key is absent, or its list is empty.
     */
    public static String getHeaderValue(String key, Map<String, List<String>> headerMaps) {
        if (CollectionUtils.isNotEmpty(headerMaps)) {
            List<String> valueList = headerMaps.get(key);
            if (CollectionUtils.isNotEmpty(valueList)) {
                return valueList.get(0);
            }
        }
        return "";
    }

    public static final String buildApkFileName(String url, String contentDisposition, String mimeType, String path, String defaultFileName) {
        String filename = null;
        int index;
        if (contentDisposition != null) {
            filename = getFileNameFromDisposition(contentDisposition);
            // Keeps only the part after the last slash, so a disposition name like dir/app.apk
            // becomes app.apk.
            if (filename != null && (index = filename.lastIndexOf('/') + 1) > 0) {
                filename = filename.substring(index);
            }
        }
        if (filename == null) {
            if (url != null) {
                // Strip-off query string.
                url = Uri.decode(url);

                if (url != null && (index = url.indexOf('?')) > 0)
                    url = url.substring(0, index);
                if (url != null && !url.endsWith("/") && (index = url.lastIndexOf('/') + 1) > 0)
                    filename = url.substring(index);
            }
        }

        // In turn, substitute with default filename.
        if (filename == null)
            filename = path;

        // Strip-off file extension; the result always gets an ".apk" extension.
        if ((index = filename.indexOf('.')) >= 0) {
            if (mimeType != null) {
                int dotIndex = filename.lastIndexOf('.');
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(dotIndex + 1));
                if (extension == null || !extension.equalsIgnoreCase(mimeType)) {
                }
            }
            // Cuts at the first dot, not the last, so app.v2.apk becomes app and the method
            // returns app.apk.
            filename = filename.substring(0, index);
        }

        return filename + ".apk";
    }

    /**
     * Same as buildApkFileName.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType, String path, String defaultFileName) {
        return buildApkFileName(url, contentDisposition, mimeType, path, defaultFileName);
    }

    /**
     * Returns group 2 of the first match. It returns null when RegexUtils gives no matcher,
     * nothing matches, or the matcher throws IllegalStateException.
     */
    static String getFileNameFromDisposition(String fullDisposition) {
        try {
            Matcher m = RegexUtils.getMatcher(ATTACHMENT_FILENAME_PATTERN, fullDisposition);
            if (m == null) {

                return null;
            }
            boolean matched = m.find();
            if (!matched) {

                return null;
            }
            return m.group(2);
        } catch (IllegalStateException ex) {
        }
        return null;
    }


    public static String buildUrlWithParams(String url, Map<String, String> params) {
        // Encrypted URLs get the whole query packed into one dsd parameter; other URLs get a plain
        // query string.
        if (ReportHelper.isEncryptedUrl(url)) {
            return buildBase64Query(params);
        }
        return buildQueryString(params);
    }

    /**
     * Builds a query such as ?k1=v1&k2=v2 in the map's iteration order. State 0 writes the leading
     * ? once, and state 1 writes & before every later entry. Values pass through String.valueOf,
     * so a null value becomes the text null before URL encoding. An empty map yields an empty
     * string, and a null map yields null.
     */
    public static String buildQueryString(Map<String, String> map) {
        if (map == null) return null;

        int state = 0;
        StringBuilder sb = new StringBuilder();
        String key;
        String value;
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {

            switch (state) {
                case 0: {
                    sb.append('?');
                    state = 1;
                    break;
                }
                case 1: {
                    sb.append('&');
                }
            }

            Map.Entry<String, String> entry = iterator.next();
            key = entry.getKey();
            value = String.valueOf(entry.getValue());

            if (null != key) {
                sb.append(key);
                sb.append('=');
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                    sb.append(value);
                } catch (UnsupportedEncodingException e) {
                    sb.append("none");
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static String buildBase64Query(Map<String, String> map) {
        String realStr = buildQueryString(map);
        String base64Str = "";
        // Drops the leading ? before encoding, so ?a=1&b=2 has a=1&b=2 encoded and becomes ?dsd=
        // followed by the encoded text. An empty map gives an empty string.
        if (realStr.length() > 0) {
            base64Str = "?dsd=" + AliCheatParams.encodeByBase64(realStr.substring(1), false);
        }
        return base64Str;
    }


    /**
     * Requires both a path ending in .html or .htm and a match against Patterns.WEB_URL on the
     * lower-cased string, so a bare domain or a .php page returns false.
     */
    public static boolean isWebUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (!isHtmlUrl(url)) {
                return false;
            }
            return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHtmlUrl(@NonNull String url) {
        try {
            // new URL throws for a string without a known protocol, which is caught and gives
            // false. The query is not part of getPath, so page.html?x=1 still counts as HTML.
            URL urlStr = new URL(url);
            String path = urlStr.getPath();
            if (path == null) {
                return false;
            }
            if (path.endsWith(".html")) {
                return true;
            }
            if (path.endsWith(".htm")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String fixHttpsScheme(String url) {
        if (Build.VERSION.SDK_INT <= 22) {
            return url.replace("https:", "http:");
        }
        return url;
    }
}
