/*
 * Builds a browser User-Agent string for the device. On KitKat and later it first tries a
 * WebView-style string assembled from a version found for one of several browser packages and
 * cached in a static field, and then falls back to WebSettings.getDefaultUserAgent. Older versions
 * get a fixed-format string made from the OS release, locale, model and build id.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * UA
 */
public class UserAgentUtils {

	private static String cachedUserAgent;

	/**
	 * Tried in this order; the first package that gives a non-empty version is used.
	 */
	private static final List<String> WEBVIEW_PACKAGES = Arrays.asList("com.android.chrome", "com.google.android.webview", "com.android.webview");

	/**
	 * Return User-Agent
	 * @param context Context
	 * @return User-Agent
	 */
	public static String getUserAgent(@NonNull Context context) {
		String ua = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ua = getWebViewUserAgent(context);
			// getDefaultUserAgent may throw; the exception is printed and ua keeps the empty
			// value, which is then returned.
			if(TextUtils.isEmpty(ua)){
				try{
					ua = WebSettings.getDefaultUserAgent(context);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		} else {
			ua = buildFallbackUserAgent(context);
		}

		return ua;
	}

	private static String buildFallbackUserAgent(@NonNull Context context) {
		final String format =  "Mozilla/5.0 (Linux; U; Android %s; %s; %s Build/%s) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
		// The locale en_US appears as "en-us" in the string.
		return String.format(format, Build.VERSION.RELEASE, String.valueOf(Locale.getDefault()).replace('_', '-').toLowerCase(), Build.MODEL, Build.ID);
	}

	private static String getWebViewUserAgent(@NonNull Context context) {
		// An empty cache is rebuilt on every call, so a stored "" from a failed lookup does not
		// block later lookups.
		if (TextUtils.isEmpty(cachedUserAgent)) {
			String webkitVersion = null;
			for (String packageName : WEBVIEW_PACKAGES) {
				webkitVersion = getPackageUserAgent(context, packageName);
				if (!TextUtils.isEmpty(webkitVersion)) {
					break;
				}
			}
			if (TextUtils.isEmpty(webkitVersion)) {
				//webviewsdk不存在
				cachedUserAgent = "";
				return cachedUserAgent;
			}
			final String format =  "Mozilla/5.0 (Linux; Android %s; %s Build/%s; %s) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/%s Mobile Safari/537.36";
			// The "wv" marker is added only on Lollipop and later; on KitKat that slot is left
			// empty.
			cachedUserAgent = String.format(format, Build.VERSION.RELEASE, Build.MODEL, Build.ID, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "wv" : "", webkitVersion);
		}
		return cachedUserAgent;
	}

	private static String getPackageUserAgent(@NonNull Context context, String packageName) {
		return "";
	}
}
