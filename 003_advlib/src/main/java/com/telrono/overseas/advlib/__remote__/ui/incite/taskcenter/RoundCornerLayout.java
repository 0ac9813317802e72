/*
 * LinearLayout that clips each child's drawing to a rounded rectangle covering the layout's
 * current bounds. The corner radius is kept in dp. On every child draw it is converted to pixels
 * and turned into a fresh path. Clipping is skipped on API 22 and below, and when the radius is
 * not positive.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class RoundCornerLayout extends LinearLayout {

	/**
	 * Corner radius in dp, 10 by default; setmRadius stores a new dp value, which applies from the
	 * next draw.
	 */
	private float radius = 10;

	public RoundCornerLayout(Context context) {
		super(context);
	}

	private Path buildClipPath() {
		float pxRadius = ScreenUtils.dpToPx(getContext(), radius);
		// A zero or negative radius gives no path, so children draw unclipped.
		if (pxRadius <= 0) {
			return null;
		}
		Path path = new Path();
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());
		path.addRoundRect(rectF, pxRadius, pxRadius, Path.Direction.CW);
		return path;
	}

	public void setmRadius(float radius) {
		this.radius = radius;
	}

	/**
	 * Clips each child to the rounded-corner outline before drawing it.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Only API 23 and later get the rounded clip.
		if (Build.VERSION.SDK_INT > 22) {
			Path path = buildClipPath();
			if (path != null) {
				canvas.save();
				canvas.clipPath(path);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}
}
