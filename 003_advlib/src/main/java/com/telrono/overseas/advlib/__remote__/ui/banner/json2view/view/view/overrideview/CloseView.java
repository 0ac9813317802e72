/*
 * Draws a close cross as two light-grey diagonal lines running corner to corner inside the
 * padding, with round caps and joins.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;

public class CloseView extends View {

  float strokeWidthDp = 2;

  public CloseView(Context context) {
    super(context);
    init();
  }

  public CloseView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  Paint paint;

  private void init() {
    paint = new Paint();
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setColor(Color.parseColor("#e8e8e8"));
    paint.setAntiAlias(true);
    paint.setDither(true);
    // 2 dp is converted to pixels and truncated, then capped at 7 px; density 3 gives 6 px, while
    // density 4 gives 8, cut to 7.
    int strokeWidthPx =  (int)ValueUtils.dpToPx(getContext(), strokeWidthDp);
    if (strokeWidthPx>7){
      strokeWidthPx=7;
    }
    paint.setStrokeWidth(strokeWidthPx);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Both lines span only the padded box, so larger padding shrinks the cross instead of clipping
    // it.
    canvas.drawLine(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom(), paint);
    canvas.drawLine(getPaddingLeft(), getHeight() - getPaddingBottom(), getWidth() - getPaddingRight(),
        getPaddingTop(), paint);
  }
}
