/*
 * Small helpers that change the alpha channel of a packed ARGB color and fill a new ARGB_8888
 * bitmap with a single color.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ColorUtils {

	public static final int DEFAULT_COLOR = 0xff1778ad;

	/**
	 * transparent rate
	 * 透明颜色
	 */
	public static int fadeColor(float fraction, int color) {
		// fraction is the amount of fading: 0.25 on alpha 200 gives 200 * 0.75 = 150; fraction is
		// not clamped here.
		fraction = 1- fraction;
		return Color.argb(
			(int) (Color.alpha(color) * fraction),
			Color.red(color),
			Color.green(color),
			Color.blue(color));
	}

	public static int withAlpha(int color, int alpha) {
		// alpha is not masked, so it must stay within 0 to 255; 0x80 on 0xff1778ad gives
		// 0x801778ad.
		return (color & 0x00ffffff) | (alpha << 24);
	}

	/**
	 * The color with its alpha set to the given opacity, 0 (transparent) to 1 (opaque):
	 * 0.7f with white gives 0xB3FFFFFF.
	 */
	public static int withAlpha(float alpha, int color) {
		int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
		return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
	}

	public static int makeOpaque(int color) {
		return withAlpha(color, 255);
	}

	public static Bitmap createColorBitmap(int width, int height, int color) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(color);
		return bm;
	}

}
