/*
 * Lenient conversions that return a default or zero instead of throwing on null, empty or
 * unparsable input.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class TypeUtils {

	/**
	 * 整数 正则
	 */
	public static final Pattern NUMERIC_PATTERN = Pattern.compile("^[-\\+]?[\\d]*$");

	public static <T> T castOrDefault(Object obj, Class<T> t, T def) {
		if (t == null || obj == null) {
			return def;
		}
		// isAssignableFrom also accepts subclasses: castOrDefault(5, Number.class, null) returns
		// 5.
		return t.isAssignableFrom(obj.getClass()) ? (T) obj : def;
	}

	public static <T> T cast(Object obj, Class<T> t) {
		return castOrDefault(obj, t, null);
	}

	public static <T extends java.lang.Integer> int unboxInt(T t) {
		return t != null ? t : 0;
	}


	public static int parseInt(String s){
		try {
			if (TextUtils.isEmpty(s)){
				return 0;
			}else {
				// Values outside the int range, such as "3000000000", throw NumberFormatException
				// and give 0.
				return Integer.valueOf(s);
			}
		}catch (NumberFormatException e){
			return 0;
		}
	}

	public static long parseLong(String s){
		try {
			if (TextUtils.isEmpty(s)){
				return 0;
			}else {
				return Long.valueOf(s);
			}
		}catch (NumberFormatException e){
			return 0;
		}
	}

	public static boolean isNumeric(String s){

		if (TextUtils.isEmpty(s)){
			return false;
		}
		return NUMERIC_PATTERN.matcher(s).matches();
	}

}
