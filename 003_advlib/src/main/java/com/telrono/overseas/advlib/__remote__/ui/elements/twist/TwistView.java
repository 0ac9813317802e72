/*
 * Draws an embedded icon at the top centre of a square view and, over it, a red arc that grows
 * both ways from the top as reported progress moves away from a recorded start value. It fires a
 * callback once that movement reaches a threshold. setFeatureType sets the threshold and the
 * progress-to-degrees factor. reset arms the view so the next setProgress records the start value,
 * and each setProgress stores the value and schedules a redraw. The threshold check runs inside
 * onDraw, so firing happens on a draw pass, and afterwards progress stays frozen until reset.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

public class TwistView extends View {

    private float startAngle = -90f;  //圆弧旋转起始角度
    /**
     * Total arc span at the threshold; setFeatureType splits it evenly between the two directions,
     * so each side reaches 52 degrees.
     */
    private float sweepRange = 104F;  //圆弧旋转角度范围
    private float curProgress;  //当前进度
    private float startProgress;  //起始进度
    private float triggerAngle;  //触发阈值
    private float angleFactor;  //进度到圆弧角度的换算系数
    private int bitmapOffsetX;  //图片X偏移量（图片居中）
    private int featureType;  //扭一扭类型：1低敏、2中敏、3高敏、4超敏、5合规

    private final RectF arcBounds;
    private final Bitmap iconBitmap;
    private final Paint strokePaint;

    /**
     * Starts false, so until reset is first called startProgress stays 0 and progress is measured
     * from 0.
     */
    private boolean waitingForStart;  //是否等待记录起始进度
    private boolean triggered;  //是否已触发

    private final PorterDuffXfermode srcInXfermode;
    private CompleteCallback callback;  //触发回调

    String iconData = "iVBORw0KGgoAAAANSUhEUgAAALcAAAA2CAYAAACFggjiAAAAAXNSR0IArs4c6QAAAARzQklUCAgI\nCHwIZIgAAAlXSURBVHic7Z37j1VXFcc/+84bmMJAGaYt1VoUsFKtFVGjFbRtGrTUR2sbRWKIv/iz\nf4o/lP5iE+OjUmOiIdo0WFOVplrqs00tUCiYQmHKm3kwL5Y/fNeduffOQO953OfsT7Jz53HPvvue\n/T37rL3W2vsEIu+LmQWgE+gGuvznTqAfWA2sAJZ56ffXvor3dgIF4BowXVKmgHFgBLjiryPAReA9\n/1vpeyeB6RCC1fZbtz6h0Q1oRsysA1gJrAIG/OcBLzcxJ+TuOjRnkjnBXwYueDnvr+eA8yGEmTq0\npaWI4nbMbDnwES/rgKVIvMXRupnOlTE3ik8Co8BR4AhwJIRwqYFtaxqaqcPqgpsYfV5uBj4ObAKG\nGtmunDkNvA78BziLzJ7xxWbKLBpxm1k/cIeXtV5ubmCT6sVZ4B0vx4HjIYQrDW1RnWhrcbvtfCfw\nGWRu9ANLaPPvfR0MGEMT1CPA34Bj7Wyrt1Unu8nRiyZ99wCfBwZps++ZEwYMAy8B/0KT1avtZLq0\nRae7qIeADV7WI29GpDpGgMPAIS+n20HkLS9uMxsEHgI+ikbsrsa2qKWZQiP4f4HnQwjDDW5PJlpS\n3Ga2BLgN2Apspv7fozIQMw3MeJlCrrkRPOBS8Z4OygM73egusxRdmB0LvKcYAKonBrwK/Ak4GUIY\nq/PnZ6alxG1my5Db7l5kfvTW42ORUItBk/PAJcqjiSNosjYRQphM/UFm3UAPmvQuozzquZy5YNJK\n/3s9+u8qMlX+AbweQhipw2fmQkuI223qzcD9wK1IALVkDHgL2aFHkZAn8cBJCGG6xp8/DzMrDf93\nI8GvQ/OLD6MLopZMAKeAF4BXW8Emb2pxm1kv6sAdwIdq8RF4gAP5g18D3gTeaYXOK+IX/1pgI3A3\n8t8XA1W16OO3gX3A0RDC1RrUnwtNKW4z60Ij0mdRZ/XlWT0aiY8DJ5gLcJxrJUFfDxf6KuYCVR9E\ngat+8u3vcTQY/BU4HEKYyrHuXGg6cZvZAPAN4GPk686bQabGKyiIcYU2D0mXpBr0oyDWFmTCdOT4\nMSMo1P+bEMKFHOvNTFOI2zthCQq8PIo8B5mrRZOhKyhIcQAYbmcxvx9+ngeBL6Bz3Y8m5XnoYBT4\nNTrXY81wnhsubj/hdwHb/LUza5XIfn4DzfIPL5ZciiR4rs165HW6C9npWfUwjc77i8AbjRZ4Q8Xt\nJ/jraBRZmkN7LgD7UTbcxWa0A5sNn9+sQNmRDyJXY6Yq0Sj+T+C3jRxYGiJuT2j6APA4SmzKwiTw\nLvAX4OVGuOnaBXc3fg64D7iF7IsxjgHPAv9rRIJW3cVtZiuQzbcVhcvTMoEmhn8HXoumR374HfVu\n4FNoIpolrnAZRTkPhBAu5tC8qqmruM1sCNiJfNdZZuwnkJ/1WAhhNI+2ReZjZkvRnXUHcimmZQYF\nw34eQjidR9uqoS7i9rDyRuB7pHfvzaAFs38E/tzoycpiwif9XwS+jBZEpx2YRoCfAG9mSVOolpqL\n2/NBHkTekLS5IMMoWHAQeC8Ku/64wFcDn0bBtcGUVV1F3pT9tc5Tqam4PSDzfRQ6T+Pim0GCfg75\nqK/l2LxICsysgIS9HQk9zSg+jUL4P65l4Kcm4vYTcCcyQ9Jc4TNoy4J9KEknirrJ8D7ejOzxVaQT\n+TAyU47Voo9zF7ffvrYAXwXWpKhiHLn1XgwhnMuzbZH8MbNVyOS8j3Q5QGeA3wGv5G1u5ipu919/\nBaWmpvmiw8BP0Qrtmk84IvngDoM7gF2ku1OPo1Ta3+fpD89N3J6euh14gOT29QSKaP2qlZLhI+W4\n8+BbwCdJ7hufBv4APJdXGm0u4vZlXztQcCZpVOss8Dy6LTVtbnCkOnyQ24LWtSbdF2YSJbjty2NZ\nW2Zx+9X6XeATJF/ndxR4hhZbHBC5MSWLJ76NAnZJuAb8G/hZ1rt4JnF7mPYJki/SnULJTXvjvnbt\ni++/+ARKykqyK0FxcfLeLGkVqcXtodnH0S0oyYh9GU0eXohZe+2PZx3e7yVJLtE1tLBkb1oTZZ4o\nzWzAzDbd6CAz60M5IkmFPYqyxPZHYS8OvJ/3o35PkgdUQPra6Xb8dTGzTR4wnFdBJbcCu81sq191\nlRX1Ao+gHOxqhV1cQPBkCOFgO+9PF5lPCGEmhHAQeBLpoNr5VQF5XnaY2Tzvi5l1mdlWYDfS7byD\nK1mDckC+CWwrFbjn+25HXpFqI1KGUlP3hBDeqvKYSBvi/b8H6aFagXegANFDHkcBZs2dbUinvSwQ\nMCwTtx8whPzUvcDDwJf8fx1o4e4DJHP3HUeBmZMJjom0LyfxQF2CY3qQa/ERD/uDdPkw0mknMFRp\naVQGW3rRCozS3x/1g2ZQ2mO1AZriavOnWnErrkhtcJfvsJn9CPgB1a/G70QptyOux69V/P8WpNep\n0gNKWXB4R1fIFNWP2EVfZeqZbqS9CSGMmdnTyFVY7fytGwULF3IrFs3pWddhZYWDLOyuKZAsnHoC\nhdLruqwo0lq4Pp5Fay2rpYeFL4SbqMhrqXzTBrIFdgzZVHtCCOcz1BNZJHg+9x5kg2eJUgek31kq\nxb0xQ+XGXAJ6jDpGqsbD7E+TzIuyEGX6nRW3RxzXZqj4ArrFnMpQR2TxMgz80l/TstZ1DJSP3OtJ\nv/DzMhqx344JUJE0hBAshHASeAoNlGnoQDoGysWd1iSZAJ6JAZpIHoQQTgG/QAuJ0zCr4wLMRh6T\npiYW6QLuKXGuRyKp8WDhZtLvdrXO9Tw7cq8m/X4iBfScx92l9k4kkhTXz26kp7SD5TKk59kKhsj+\nfJl7gcd88UIkkgjXzWMoUSoLvfijzgslz3DM+pyZTnTF7VoomzASuR6ul11IP1m3sO5BeSahgGyb\nIfJ5FFwHetrYd3xFdCRyQ1wnO5Fu8njiQwHpubuY/TeUobIZ5Lo5U1LepQk2to+0BAXgZRShXFNS\nBkgv9iGgtxPtL5JU3KNocW/xUXaXkOtmIu6PHUmC73hwCDjkXo4eNOAuZ+5RhOtI9iiZIaCvE7id\nhSeThpbaT6BNU84gMR9GT5SNIo7kimtqGg2e51BC1X4X/W1I6OvRyN6HLoRu5lsJvcDtwcx2oZU1\noLTWYcpNjDNoE8q4WU6kKXDPyiDlZswa/1vRmXEgmNkP0SOfD6FU1XHmTIy4AWWkqfHgYdGU6UOb\n5G8AVv4fCG/9t+RjH8EAAAAASUVORK5CYII=\n";


    public TwistView(Context context, int size, int mode) {
        super(context);

        // Decoded once per instance; the bitmap is drawn unscaled, so its pixel size fixes the
        // icon's size on screen.
        byte[] iconBytes = Base64.decode(iconData, Base64.DEFAULT);
        iconBitmap = BitmapFactory.decodeByteArray(
                iconBytes,
                0,
                iconBytes.length
        );

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);   //抗锯齿
        strokePaint.setStyle(Paint.Style.STROKE);  //样式：空心
        strokePaint.setStrokeWidth(ScreenUtils.dpToPx(5.0F));  //设置画笔宽度
        strokePaint.setStrokeCap(Paint.Cap.ROUND);    //设置笔刷样式：圆角
        // The later width wins, so arcs are stroked at dpToPx(7.0F), while arcBounds below is
        // inset using dpToPx(5.0F).
        strokePaint.setStrokeWidth(ScreenUtils.dpToPx(7.0F));  //修改画笔宽度
        strokePaint.setColor(0xFFFF0000);
        strokePaint.setDither(true);      //使用抖动效果
        strokePaint.setFilterBitmap(true); //过滤图片


        // With SRC_IN the stroke shows only where the icon already has alpha, so the arc colours
        // the icon's opaque pixels and not the empty area around them.
        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        float half = ScreenUtils.dpToPx(5.0F) / 2;
        // Inset by half of dpToPx(5.0F) on every side, e.g. size 200 and dpToPx(5.0F)=10 give
        // (5,5,195,195), which keeps the arc's centre at the view's centre.
        arcBounds = new RectF(half, half, size - half, size - half);

        // Centres the icon horizontally, e.g. size 200 and a 100px-wide bitmap give 50; onDraw
        // places it at y 0, so it is top-aligned.
        bitmapOffsetX = size / 2 - iconBitmap.getWidth() / 2;

        // SRC_IN in onDraw then composites against this view's own software layer, where the icon
        // drawn just before is the destination.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  //禁用硬件加速
    }


    private void logEvent(int mode) {
        String type = "";
        // Mode 1 prefixes the message with 设置 and any other mode with 触发; an unknown featureType
        // logs a fixed message without that prefix.
        if (mode == 1) {
            type = "设置";
        } else {
            type = "触发";
        }
        switch (featureType) {
            case 1:
                LogUtils.info("TwistLayout2", type + "低敏扭一扭");
                break;
            case 2:
                LogUtils.info("TwistLayout2", type + "中敏扭一扭");
                break;
            case 3:
                LogUtils.info("TwistLayout2", type + "高敏扭一扭");
                break;
            case 4:
                LogUtils.info("TwistLayout2", type + "超敏扭一扭");
                break;
            case 5:
                LogUtils.info("TwistLayout2", type + "合规扭一扭");
                break;
            default:
                LogUtils.info("TwistLayout2", "未知类型扭一扭");
        }
    }

    //更新进度
    public void setProgress(float curProgress) {
        // After triggering, updates are dropped, which leaves curProgress and the drawn arc frozen
        // until reset.
        if (!triggered) {
            // Set only by reset, so the first value after reset becomes the baseline.
            if (waitingForStart) {
                waitingForStart = false;
                startProgress = curProgress;
            }
            this.curProgress = curProgress;
            // postInvalidate lets callers report progress from a non-UI thread; the threshold
            // check happens in the next onDraw.
            postInvalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制底图
        canvas.drawBitmap(iconBitmap, bitmapOffsetX, 0, strokePaint);

        //当前旋转角度
        float angle = (curProgress - startProgress) * angleFactor;

        //当前已触发
        if (triggered) {
            strokePaint.setXfermode(srcInXfermode);
            canvas.drawArc(arcBounds, startAngle, angle, false, strokePaint);
            canvas.drawArc(arcBounds, startAngle, -angle, false, strokePaint);
            // Cleared so the next onDraw draws the icon with this same paint without SRC_IN.
            strokePaint.setXfermode(null);
        } else {
            //绘制圆弧
            if (featureType != 4) {
                // Type 4 skips the arc here because it fires on this same draw.
                strokePaint.setXfermode(srcInXfermode);
                // Example: angleFactor 2 and a progress change of 15 give 30 degrees, drawn from
                // -90 (the top) once clockwise and once counter-clockwise, for 60 degrees in
                // total.
                canvas.drawArc(arcBounds, startAngle, angle, false, strokePaint);
                canvas.drawArc(arcBounds, startAngle, -angle, false, strokePaint);
                strokePaint.setXfermode(null);
            }

            //达到触发阈值
            if (callback != null && ((triggerAngle > 0 &&
                    Math.abs(curProgress - startProgress) >= triggerAngle) || featureType == 4)) {
                // Nothing fires without a callback. The distance test compares raw progress in
                // either direction, not degrees, and is skipped when triggerAngle is 0 or below.
                // Type 4 fires on its first draw whatever the progress.
                logEvent(2);
                LogUtils.info("TwistLayout2", "触发角度：" + triggerAngle);
                LogUtils.info("TwistLayout2", "当前旋转角度：" + (curProgress - startProgress));
                LogUtils.info("TwistLayout2", "mCurProgress：" + curProgress + "  mStartProgress" + startProgress);
                LogUtils.info("TwistLayout2", "angleFactor：" + angleFactor);
                // Set before the callback so setProgress calls made inside it are already ignored
                // and later draws cannot fire again.
                triggered = true;
                // Passes twice the absolute progress change, e.g. start 10 and current 40 give 60.
                callback.complete(Math.abs(curProgress - startProgress) * 2);
            }
        }
    }


    public interface CompleteCallback {
        void complete(float angle);
    }

    /**
     * Must be set for firing to happen; while it is null, onDraw only draws.
     */
    public void setmCallBack(CompleteCallback mCallBack) {
        this.callback = mCallBack;
    }

    //重置进度与触发状态
    public void reset() {
        // Zeroing both makes the arc vanish on the redraw; the real baseline is the next
        // setProgress value.
        this.startProgress = 0;
        this.curProgress = 0;
        this.waitingForStart = true;
        this.triggered = false;
        postInvalidate();
    }

    //标记为已触发，不再响应进度更新
    public void markTriggered() {
        // Blocks later progress updates and the callback without redrawing, so the current arc
        // stays on screen until reset.
        this.waitingForStart = false;
        this.triggered = true;
    }

    //根据类型设置扭一扭触发阈值与换算系数
    public void setFeatureType(float mAngle, int mode) {
        // A repeated mode is ignored even if mAngle differs, so the old threshold is kept; since
        // featureType starts at 0, a first call with mode 0 also sets nothing.
        if (mode == featureType) {
            return;
        }
        triggerAngle = mAngle;
        // Maps a progress change equal to mAngle to half of sweepRange, e.g. mAngle 26 gives
        // factor 2 and 52 degrees per side at the threshold.
        angleFactor = (sweepRange / 2f) / mAngle;
        featureType = mode;
        logEvent(1);
    }

    //当前扭一扭类型
    public int getmFeatureType() {
        return featureType;
    }
}
