/*
 * Custom View that draws a video countdown as a rounded pill, or as a circle in subclasses that
 * return true from isCircleMode, with status text, the seconds left and an optional close cross at
 * the right end. The owner feeds seconds through setCountTime, which also accepts the negative
 * states STATE_ARRIVED and STATE_FAILED and then stops taking updates. onDraw reads countTime
 * through getCountText and drawBackgroundShape, which store textX, textWidth and rightEdge.
 * onTouchEvent uses rightEdge to tell whether an ACTION_UP hit the close area. The onClick that
 * follows either finishes the host Activity or opens an exit dialog, whose callbacks report
 * progress and notify the ExitDialogListener.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ColorUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

public class VideoCountDownView extends View implements View.OnClickListener, InciteVideoActions {
    private static final String TAG = "VideoCountDownView";

    /**
     * Selects onDraw's background: a faint stroked outline or a translucent fill. The filled style
     * also recolours the close divider.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILLED = 1;

    /**
     * Negative countTime values are final: setCountTime ignores every later value once one is
     * stored, and getCountText shows the arrived or failure text for them.
     */
    public static final int STATE_ARRIVED = -1;
    public static final int STATE_FAILED = -2;

    public static final int STATE_READY = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_IDLE = 2;
    public static final int STATE_HIDDEN = 3;

    public static final int COLOR_GOLD = Color.parseColor("#FFDB00");

    /**
     * Whole seconds. A countTime above zero is still counting, zero means counting is done, and
     * negative values are the STATE_ constants.
     */
    protected int totalTime;
    protected int countTime;
    protected int style = STYLE_STROKE;

    protected AdsObject ads;
    protected Paint paint;
    protected Paint textPaint;
    /**
     * Layout values written by getCountText and drawBackgroundShape during measure and draw, then
     * read by onDraw, onTouchEvent and subclasses.
     */
    protected int textX;
    protected int textBaseline;
    protected float textWidth;
    protected int circleSize;
    protected int strokeWidth;
    protected int lineLength;
    protected boolean showBoldCount;
    private InciteVideoDesConfig desConfig;
    private InciteVideoDesDialog dialog;
    protected boolean replay;
    private ExitDialogListener exitListener;
    protected int measuredWidth;
    /**
     * Right x of the drawn pill or circle, updated on every draw. onTouchEvent treats the last
     * circleSize pixels to its left as the close target.
     */
    private int rightEdge;
    /**
     * Written by onTouchEvent on ACTION_UP before super dispatches the click, so onClick sees the
     * result of the same touch. It keeps its last value while the close is hidden.
     */
    protected boolean closeClicked;
    protected boolean interactive;

    protected boolean haveAddCoin;
    private int rewardType;
    protected String coinText;
    protected int showCloseTime = 0;
    private DownloadClickListener downloadClickListener;
    private OnClickListener changeListener;

    public VideoCountDownView(Context context, AdsObject ads, int totalTime) {
        super(context);
        this.ads = ads;
        this.totalTime = totalTime;
        // Integer division drops the milliseconds: totalTime 30 with a play time of 12,500 ms
        // gives 30 - 12 = 18.
        this.countTime = (int) (totalTime - ads.getPlayTime() / 1000L);
        // Called from the constructor, so a subclass override runs before that subclass's own
        // constructor body.
        initPaints(context);
    }

    public void setDesConfig(InciteVideoDesConfig desConfig) {
        this.desConfig = desConfig;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setExitDialogListener(ExitDialogListener listener) {
        exitListener = listener;
    }


    public void setStyle(int style) {
        this.style = style;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setHaveAddCoin(boolean haveAddCoin) {
        this.haveAddCoin = haveAddCoin;
    }

    public void setCoinTextMessage(String coinText) {
        this.coinText = coinText;
    }

    protected void initPaints(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtils.dpToPx(context, 14));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Pixel sizes from dp: 28dp for the view height and circle, a 1dp stroke, and a 5dp cross
        // arm.
        circleSize = ScreenUtils.dpToPx(context, 28);
        strokeWidth = ScreenUtils.dpToPx(context, 1);
        lineLength = ScreenUtils.dpToPx(context, 5);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the font's top..bottom box on the middle of the height. For example, circleSize
        // 56 with top -30 and bottom 8 gives 28 + 15 - 4 = 39.
        textBaseline = (int) (circleSize / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        // The view listens to its own clicks; onClick acts only if the preceding touch set
        // closeClicked.
        setOnClickListener(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = ScreenUtils.dpToPx(getContext(), 28);
        // Matches the widest pill drawn by drawBackgroundShape, with the close shown. getCountText
        // also sets textX, showBoldCount and textWidth here, and the null canvas is not read.
        int width = (int) (textPaint.measureText(getCountText(null, getContext())) + strokeWidth * 2) + ScreenUtils.dpToPx(getContext(), 20 * 3 + 5);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);


        // EXACTLY takes the parent's width, AT_MOST caps the content width, and UNSPECIFIED uses
        // it as is. Height follows the spec only under EXACTLY and otherwise stays 28dp.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(width, widthSize);
        } else {
            measuredWidth = width;
        }

        int measureHeight = height;
        if (heightMode == View.MeasureSpec.EXACTLY) {
            measureHeight = heightSize;
        }

        setMeasuredDimension(measuredWidth, measureHeight);
    }

    public void setCountTime(int time) {
        //已经成功或者失败不再修改
        if (countTime == STATE_ARRIVED || countTime == STATE_FAILED) {
            return;
        }
        this.countTime = time;
        // postInvalidate requests the redraw and may be called off the UI thread.
        postInvalidate();
        //处理弹层
        if (dialog != null && dialog.isShowing()) {
            // Keeps the count shown in an open exit dialog in step with the view.
            dialog.updateCountdown(countTime);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Context context = getContext();
        // This sets up only the background; drawBackgroundShape and drawCross may change paint's
        // colour afterwards, which is why it is reset on every draw.
        if (style == STYLE_FILLED) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#80000000"));
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#33FFFFFF"));
        }

        // Must run before drawBackgroundShape, which sizes the pill from the textWidth this call
        // stores.
        String countText = getCountText(canvas, context);

        paint.setStrokeWidth(strokeWidth);
        drawBackgroundShape(canvas, context);

        textPaint.setColor(Color.parseColor("#C8CCCB"));
        textPaint.setFakeBoldText(false);
        // Draws the whole text in grey first; the passes below redraw parts of it on the same
        // baseline.
        canvas.drawText(countText, 0, countText.length(), textX, textBaseline, textPaint);
        // 高亮“领”与“金”之间的文字
        if (countText.contains("领") && countText.contains("金") && countText.indexOf("金")-countText.indexOf("领")>1&& (countTime > 0)){
            // Only the characters strictly between the first 领 and the first 金 are redrawn in
            // orange, offset by the measured width up to and including 领. For "领12金" the "12"
            // turns orange; adjacent "领金" fails the gap check.
            int start = countText.indexOf("领");
            int end = countText.indexOf("金");
            textPaint.setColor(Color.parseColor("#FF6600"));
            canvas.drawText(countText, start+1, end, textPaint.measureText(countText,0,start+1)+textX, textBaseline, textPaint);
        }
        // showBoldCount is set only for a positive count outside circle mode. The seconds are then
        // drawn in bold gold over the start of the text at textX.
        if (showBoldCount) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(COLOR_GOLD);
            canvas.drawText((countTime) + "", textX, textBaseline, textPaint);
        }
    }

    /**
     * Resets showBoldCount, then picks the text and, as side effects, sets textX, textPaint's
     * alignment and colour, and textWidth. The canvas is never read, which lets onMeasure pass
     * null. In circle mode a count of 0 or below gives "" with width 0. Otherwise positive and
     * zero counts share the claimable text, -1 shows the arrived text, -2 shows coinText or the
     * failure string, and any other negative value gives "".
     */
    protected String getCountText(Canvas canvas, Context context) {
        showBoldCount = false;
        String countText = "";
        if (isCircleMode()) {
            if (countTime > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Centre alignment at half the height makes drawText centre the number on that x.
                textX = getHeight() / 2;
                countText = this.countTime + "";
            }
        } else {
            textX = ScreenUtils.dpToPx(context, 14 + 16);
            if (countTime > 0) {
                showBoldCount = true;
                textPaint.setFakeBoldText(false);
                textPaint.setColor(Color.parseColor("#C8CCCB"));
                //显示领取就能获得的金币数
                countText = AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_claimable_reward_new);
            } else if (countTime == 0) {
                textPaint.setColor(Color.parseColor("#C8CCCB"));
                //显示领取就 能获得的金币数,到0的时候显示
                countText = AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_claimable_reward_new);
            } else if (countTime == STATE_ARRIVED) {
                textPaint.setColor(COLOR_GOLD);
                countText = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_the_reward_has_arrived_new);
            } else if (countTime == STATE_FAILED) {
                if (!TextUtils.isEmpty(coinText)) {
                    countText = coinText;
                } else {
                    countText = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_the_reward_failure);
                }
            }
        }
        textWidth = textPaint.measureText(countText);
        return countText;
    }

    /**
     * Sets rightEdge, then draws the background. Circle mode at a count of 0 or below gives a
     * circle with a cross. Otherwise it draws a pill that spans textWidth + 2 strokes + 40dp
     * without the close, or + 65dp with it. The divider and cross sit in the last getHeight()
     * pixels of the pill.
     */
    private void drawBackgroundShape(Canvas canvas, Context context) {
        if (isCircleMode() && countTime <= 0) {
            rightEdge = circleSize;
            canvas.drawCircle(circleSize / 2, circleSize / 2, circleSize / 2 - strokeWidth, paint);
            drawCross(getHeight() / 2, getHeight() / 2, lineLength, canvas);
        } else {
            if (isCloseHidden()) {
                if (isCircleMode()) {
                    rightEdge = getHeight() - strokeWidth * 2;
                } else {
                    rightEdge = (int) (textWidth + strokeWidth * 2 + ScreenUtils.dpToPx(context, 20 * 2));
                }
            } else {
                if (isCircleMode()) {
                    rightEdge = getHeight() * 2 - strokeWidth * 2;
                } else {
                    rightEdge = (int) (textWidth + strokeWidth * 2 + ScreenUtils.dpToPx(context, 20 * 3 + 5));
                }
            }
            // The top is inset one stroke and the bottom two. The corner radius is half the inner
            // height, so both ends are semicircles.
            RectF rectF = new RectF(strokeWidth, strokeWidth, rightEdge, getHeight() - strokeWidth * 2);
            canvas.drawRoundRect(rectF, (getHeight() - strokeWidth * 2) / 2, (getHeight() - strokeWidth * 2) / 2, paint);
            if (!isCloseHidden()) {
                int x = rightEdge - getHeight();
                int top = ScreenUtils.dpToPx(context, 6);
                int bottom = ScreenUtils.dpToPx(context, 22);
                if (style == STYLE_FILLED) {
                    // The filled style switches paint to translucent white for the divider;
                    // drawCross then sets its own grey.
                    paint.setColor(ColorUtils.withAlpha(0.7f, Color.WHITE));
                }
                canvas.drawLine(x, top, x, bottom, paint);
                drawCross(rightEdge - getHeight() / 2, getHeight() / 2, lineLength, canvas);
            }
        }
    }

    private void drawExtendedBackground(Context context, Canvas canvas) {
        {
            rightEdge = (int) (textWidth + getHeight() * 1.8f);
            RectF rectF = new RectF(strokeWidth, strokeWidth, rightEdge, getHeight() - strokeWidth * 2);
            canvas.drawRoundRect(rectF, (getHeight() - strokeWidth * 2) / 2, (getHeight() - strokeWidth * 2) / 2, paint);
            int x = rightEdge - getHeight();
            int top = ScreenUtils.dpToPx(context, 6);
            int bottom = ScreenUtils.dpToPx(context, 22);
            if (style == STYLE_FILLED) {
                paint.setColor(ColorUtils.withAlpha(0.7f, Color.WHITE));
            }
            canvas.drawLine(x, top, x, bottom, paint);
            drawCross(rightEdge - getHeight() / 2, getHeight() / 2, lineLength, canvas);
        }
    }

    /**
     * The base view always draws the pill. Returning true switches getCountText,
     * drawBackgroundShape, onClick and handleClose to their circle branches.
     */
    public boolean isCircleMode() {
        return false;
    }


    /**
     * Leaves paint grey afterwards, which is harmless only because onDraw sets paint's colour
     * first on every draw.
     */
    public void drawCross(int cx, int cy, int lineLength, Canvas canvas) {
        canvas.save();
        canvas.translate(cx, cy);
        paint.setColor(Color.parseColor("#C8CCCB"));
        canvas.drawLine(0, 0, lineLength, lineLength, paint);
        canvas.drawLine(0, 0, lineLength, -lineLength, paint);
        canvas.drawLine(0, 0, -lineLength, -lineLength, paint);
        canvas.drawLine(0, 0, -lineLength, lineLength, paint);
        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test runs only on release and only while the close shows: x must lie in (rightEdge -
        // circleSize, rightEdge]. For example, rightEdge 300 with circleSize 84 accepts 217 to
        // 300.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isCloseHidden()) {
                int touchX = (int) event.getX();
                closeClicked = touchX > rightEdge - circleSize && touchX <= rightEdge;
            }
        }

        // super dispatches performClick on release, which lands in onClick after closeClicked is
        // set.
        return super.onTouchEvent(event);
    }


    public int getDialogVisibility() {
        return (dialog != null && dialog.isShowing()) ? View.VISIBLE : View.GONE;
    }


    @Override
    public void onClick(View v) {
        //在点击区域才实践
        if (!closeClicked) {
            return;
        }

        // In circle mode any hit on the close finishes the Activity without a dialog.
        if (isCircleMode()) {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        // Counts of 0 or more open the exit dialog; the negative final states finish directly.
        if (countTime >= 0) { //倒计时中
            if (closeClicked) { //点击了关闭图标 上弹窗
                showExitDialog();
            }

        } else {
            Context context = v.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

    }

    /**
     * The prompt is on unless ads is non-null and reports the checked feature id; a null ads keeps
     * the prompt.
     */
    public boolean needClosePrompt() {
        boolean promptDialog = true;
        if (ads != null) {
            if (ads.hasExpFeature("198647")) {
                promptDialog = false;
            }
        }
        return promptDialog;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Even when a prompt is wanted, a desConfig amount equal to the checked value turns it off,
     * and the Activity is then finished directly. Otherwise the dialog is built once and reused.
     * The feature check may create the down-close variant, a non-empty amount then replaces it
     * with the withdraw variant, and the description dialog is the fallback.
     */
    public void showExitDialog() {
        boolean needPrompt = needClosePrompt();
        LogUtils.debug(TAG, "needClosePromptDialog=" + needPrompt);

        boolean promptDialog = needPrompt;
        if (needPrompt) {
            if (!TextUtils.isEmpty(desConfig.getAmount())) {
                promptDialog = !desConfig.getAmount().equals("-999");
            }
        }
        if (!promptDialog) { //无需弹窗时直接关闭
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }

        if (dialog == null) {
            if (ads.hasExpFeature("578739")) {
                dialog = new InciteDownCloseDialog(getContext(), desConfig, ads);
                ((InciteVideoActions) dialog).setDownloadClickListener(downloadClickListener);
                ((InciteVideoActions) dialog).setChangeListener(changeListener);
            }
            if (!TextUtils.isEmpty(desConfig.getAmount())) {
                dialog = new InciteWithdrawDialog(getContext(), desConfig, ads);
                ((InciteVideoActions) dialog).setDownloadClickListener(downloadClickListener);
            }
            if (dialog == null) {
                dialog = new InciteVideoDesDialog(getContext(), desConfig, ads);
            }
            // Callbacks are attached only at creation but read exitListener, ads, totalTime and
            // countTime when they run. Elapsed seconds are totalTime - countTime, e.g. 30 - 18 =
            // 12.
            dialog.setCloseListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InciteVideoReporter.
                            reportPlayProgress(v.getContext(), ads, "EXIT_DIALOG_EXIT", (totalTime - countTime), totalTime, "");
                    exitListener.onExit();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitListener != null) {
                        InciteVideoReporter.
                                reportPlayProgress(getContext(), ads, "EXIT_DIALOG_CANCEL", (totalTime - countTime), totalTime, "");
                        exitListener.onCancel();
                    }

                }
            });
        }
        // Skips a dialog that is already showing, so repeated taps neither call onShow again nor
        // report EXIT_DIALOG_SHOW twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.showDialog(countTime);
            if (exitListener != null) {
                exitListener.onShow();
            }
            InciteVideoReporter.
                    reportPlayProgress(getContext().getApplicationContext(), ads, "EXIT_DIALOG_SHOW", (totalTime - countTime), totalTime, "");
        }
    }

    /**
     * Same decision as onClick without the hit test. Circle mode with a non-null activity, or a
     * negative final state, finishes; anything else shows the exit dialog.
     */
    public void handleClose(Activity activity) {
        if (isCircleMode() && activity != null) {
            activity.finish();
            return;
        }
        if (countTime < 0) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        showExitDialog();
    }


    /**
     * Stored for the dialogs and handed over only when showExitDialog first creates one, so a
     * later call does not reach an existing dialog.
     */
    @Override
    public void setDownloadClickListener(DownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;

    }

    @Override
    public void setChangeListener(OnClickListener listener) {
        this.changeListener = listener;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setShowCloseTime(int targetTime) {
        showCloseTime = targetTime;
    }

    /**
     * Hidden while countTime exceeds totalTime - showCloseTime. With totalTime 30 and
     * showCloseTime 5, the close appears once the count is 25 or below.
     */
    protected boolean isCloseHidden() {
        return totalTime - showCloseTime < countTime;
    }

    public int getCountTime() {
        return countTime;
    }

    /**
     * Callbacks from showExitDialog: onShow after the dialog opens, onExit from its close
     * listener, and onCancel when it is cancelled. Each comes with a progress report.
     */
    public interface ExitDialogListener {
        void onShow();

        void onExit();

        void onCancel();
    }
}
