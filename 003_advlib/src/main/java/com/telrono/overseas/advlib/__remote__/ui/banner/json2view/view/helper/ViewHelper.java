/*
 * Applies the generic attributes of a JSON-described view node (IView) to the Android View built
 * for it: visibility rules, padding, margins, background drawable, child clipping, alpha, click
 * handling, animations, tag and shadow. setViewProperties is the entry point and runs these steps
 * in a fixed order, while the two public auto-fit methods resize the view and are called
 * separately. Animations are written as "~"-separated strings whose comma-separated fields are
 * parsed by the static helpers. An animation can start at once, after a delay, or when a video
 * player elsewhere in the same layout reaches a given second. The helper keeps the IView and View
 * it was built with and stores the auto-fit size in autoW and autoH.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.BitmapCallback;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.PlayerInterface;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Gradient;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewLookup;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewTreeHelper;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.telrono.overseas.advlib.__remote__.ui.elements.EndViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.incite.taskcenter.ShadowUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.trdparty.unionset.network.XmlViewControlEntity;
import com.telrono.overseas.advlib.ui.front.ADBrowser;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ViewHelper implements Helper {
    /**
     * The node whose attribute strings drive every step; its getters are read again on each call,
     * so values changed on the node before a call are picked up.
     */
    IView baseView;
    View view;
    /**
     * Width in pixels chosen by setAutoFitHeight; it stays 0 until that method gets past its
     * checks.
     */
    int autoW;
    /**
     * Height chosen by setAutoFitHeight, either a pixel count or MATCH_PARENT when the scaled
     * height is larger than the screen width.
     */
    int autoH;

    public ViewHelper(IView baseView, View view) {
        this.baseView = baseView;
        this.view = view;
    }

    /**
     * Shared by the delayed start in MRunnable and the video-progress trigger, so both paths parse
     * animations the same way as an immediate start.
     */
    protected static void onPlaying(View view, String viewAnimation) {
        startViewAnimation(view, viewAnimation);
    }

    protected static void startViewAnimation(View targetView, String animation) {
        // Each "~"-separated entry is matched by substring in a fixed order, and only the first
        // match handles it. "invisible" must be tested before "visible" because it contains that
        // word; swapping the checks would make every "invisible" entry show the view. Entries that
        // match nothing are ignored, and a null or empty string does nothing. Example:
        // "alpha,300,0-1,0~visible" fades alpha from 0 to 1 over 300 ms and also sets the view
        // visible at once.
        if (!TextUtils.isEmpty(animation)) {
            String[] anims = animation.split("~");
            for (int im = 0; im < anims.length; im++) {
                String anim = anims[im];
                if (anim.contains("scaleX")) {
                    startAnimation(targetView, "scaleX", anim);
                } else if (anim.contains("scaleY")) {
                    startAnimation(targetView, "scaleY", anim);
                } else if (anim.contains("translationX")) {
                    startAnimation(targetView, "translationX", anim);
                } else if (anim.contains("translationY")) {
                    startAnimation(targetView, "translationY", anim);
                } else if (anim.contains("alpha")) {
                    startAnimation(targetView, "alpha", anim);
                } else if (anim.contains("colorChange")) {
                    startColorChangeAnimation(targetView, anim);
                } else if (anim.contains("invisible")) {
                    targetView.setVisibility(View.INVISIBLE);
                } else if (anim.contains("visible")) {
                    targetView.setVisibility(View.VISIBLE);
                } else if (anim.contains("gone")) {
                    targetView.setVisibility(View.GONE);
                }
            }
        }
    }

    private static void startColorChangeAnimation(View targetView, String animationStr) {
        try {
            // Expects "name,duration,colors,repeat" with the colors joined by "-". For example,
            // "colorChange,800,#FF0000-#0000FF,2" blends between the two colors over 800 ms and
            // then repeats twice. A string with fewer than four fields returns silently.
            String[] colorChange = animationStr.split(",");
            if (colorChange == null || colorChange.length < 4) return;
            int duration = Integer.parseInt(colorChange[1]);
            String[] colorLists = colorChange[2].split("-");
            int[] ints = new int[colorLists.length];
            for (int j = 0; j < ints.length; j++) {
                ints[j] = Color.parseColor(colorLists[j]);
            }
            // Only a GradientDrawable background is animated. The "Color" property makes
            // ObjectAnimator call its setColor, and ArgbEvaluator blends each channel separately
            // instead of interpolating the packed int.
            if (targetView.getBackground() instanceof GradientDrawable) {
                ValueAnimator gradientAnim = ObjectAnimator.ofInt((GradientDrawable) targetView.getBackground(), "Color", ints);
                gradientAnim.setDuration(duration);
                gradientAnim.setEvaluator(new ArgbEvaluator());
                gradientAnim.setRepeatCount(Integer.parseInt(colorChange[3]));
                gradientAnim.start();
            }
        } catch (NumberFormatException e) {
            BugReporter.report(ViewHelper.class, "NumberFormatException_ViewHelper_startColorChangeAnimation", e);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            BugReporter.report(ViewHelper.class, "IllegalArgumentException_ViewHelper_startColorChangeAnimation", e);
            e.printStackTrace();
        } catch (Exception e) {
            BugReporter.report(ViewHelper.class, "exp_ViewHelper_startColorChangeAnimation", e);
            e.printStackTrace();
        }
    }

    private static void startAnimation(View targetView, String key, String animationStr) {
        try {
            // Uses the same field layout as the color variant, but the values are floats for the
            // property named by key. The key chosen by the caller picks the property, so the first
            // field only has to contain that name.
            String[] anim = animationStr.split(",");
            if (anim == null || anim.length < 4) return;
            int duration = Integer.parseInt(anim[1]);
            String[] transStr = anim[2].split("-");
            float[] transData = new float[transStr.length];
            for (int j = 0; j < transData.length; j++) {
                // Because "-" separates the values, a negative value is written with "minus". A
                // "dp" or "dip" suffix converts the value to pixels. Example:
                // "translationX,500,0-minus10dp,1" moves from 0 to -10 dp in pixels over 500 ms
                // and repeats once.
                transStr[j] = transStr[j].replace("minus", "-");
                if(transStr[j].endsWith("dp")){
                    transData[j] = ValueUtils.dpToPx(targetView.getContext(),Float.parseFloat(transStr[j].replace("dp", "")));
                }else if(transStr[j].endsWith("dip")){
                    transData[j] = ValueUtils.dipToPx(targetView.getContext(),Float.parseFloat(transStr[j].replace("dip", "")));

                }else{
                    transData[j] = Float.parseFloat(transStr[j]);
                }
            }
            ValueAnimator scaleX = ObjectAnimator.ofFloat(targetView, key, transData);
            scaleX.setDuration(duration);
            String repeatTime = anim[3];
            scaleX.setInterpolator(new LinearInterpolator());
            // A repeat field of -1 equals ValueAnimator.INFINITE, so the animation loops with no
            // end. Any other negative number or text ends up in the catch blocks.
            scaleX.setRepeatCount(Integer.parseInt(repeatTime));
            scaleX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleX.start();
        } catch (NumberFormatException e) {
            BugReporter.report(ViewHelper.class, "NumberFormatException_ViewHelper_startAnimation", e);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            BugReporter.report(ViewHelper.class, "IllegalArgumentException_ViewHelper_startAnimation", e);
            e.printStackTrace();
        } catch (Exception e) {
            BugReporter.report(ViewHelper.class, "exp_ViewHelper_startAnimation", e);
            e.printStackTrace();
        }
    }

    private void setTag() {
        // Copies the tag only when the node has one, so otherwise the view keeps whatever tag it
        // already had.
        String tag = baseView.getTag();
        if (!TextUtils.isEmpty(tag)) {
            view.setTag(tag);
        }
    }

    private void setBusiness(){
        // Runs from the runnable posted in setViewProperties, so the end view can be searched for
        // after the current build code has returned.
        dismissEndView();
    }

    /**
     * 移除指定广告位的结束视图
     */
    private void dismissEndView() {
        // All four conditions must hold: an ad object exists with exactly this slot id, this
        // node's id is "rootview", and its background string is exactly "#000000". Otherwise
        // nothing is removed.
        if (baseView.getAdsObject() != null && baseView.getAdsObject().getAdslotId().equals("7268884") &&
                "rootview".equals(baseView.getId()) && "#000000".equals(baseView.getBackground())) {
            View endView = ViewTreeHelper.findViewById(view, EndViewBuilder.endViewStyleId, 0);
            if (endView != null) {
                ViewGroup parent = (ViewGroup) endView.getParent();
                parent.removeView(endView);
            }
        }
    }

    //按视频播放进度触发动画，没有视频时延时触发
    private void setOnVideoPlayingListener() {
        // The value is a whole number of seconds. Unparsable or non-positive values turn the
        // trigger off, and then the view animation never starts, because setViewProperties skips
        // the immediate start whenever this attribute is set.
        String onPlaying = baseView.getListenVideoPlaying();
        if (!TextUtils.isEmpty(onPlaying)) {
            int second;
            try {
                second = Integer.parseInt(onPlaying);
            } catch (NumberFormatException e) {
                BugReporter.report(getClass(), "NumberFormatException_ViewHelper_setOnVideoPlayingListener", e);
                e.printStackTrace();
                return;
            }
            if (second <= 0) return;
            // The player is searched from the root of the node tree, so a player anywhere in the
            // same layout is found, not only one inside this view. If no root is found, nothing is
            // scheduled.
            IView rootBaseView = ViewLookup.findRootView(baseView);
            if (rootBaseView != null) {
                View playView = ViewLookup.findViewByTag("newPlayerDeck", rootBaseView);
                if (playView instanceof NewPlayerDeck) {
                    NewPlayerDeck playerDeck = (NewPlayerDeck) playView;
                    setOnPlayingListener(playerDeck, second);
                }else{//没有视频
                    // With no player, the animation runs after second*1000 ms; "3" gives 3000 ms.
                    // MRunnable holds the view only weakly, so a view dropped before the delay
                    // ends can still be collected.
                    view.postDelayed(new MRunnable(view, baseView.getViewAnimation()), second * 1000);
                }
            }
        }
    }

    private void setOnPlayingListener(final NewPlayerDeck playerDeck, final long second) {
        // The flag is a field of the anonymous listener, so each registration starts the animation
        // at most once. Only callbacks with state 1 count. Integer division truncates the
        // position, so with second 5 the animation fires at 5000 ms, and 4999 ms still counts as
        // 4. The next state-1 callback after firing removes the listener.
        playerDeck.addOnPlayingStateChangeListener(new PlayerInterface.OnPlayingStateChangeListener() {
            boolean isOnPlay = false;

            @Override
            public void onVideoStateChanged(int state, long currentPosition) {
                if (state == 1) {
                    if (!isOnPlay && currentPosition / 1000 >= second) {
                        onPlaying(view, baseView.getViewAnimation());
                        isOnPlay = true;
                    } else if (isOnPlay) {
                        playerDeck.removeOnPlayingStateChangeListener(this);
                    }
                }
            }
        });
    }

    private void setClick() {
        // Nothing is attached when the URL is empty, so the view keeps any click listener it
        // already had.
        if (TextUtils.isEmpty(baseView.getH5clickurl())) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again at click time. Only strings starting with "http" open the
                // browser, and others are ignored without any message.
                if (baseView.getH5clickurl().startsWith("http")) {
                    String url = replaceUrlGrand(baseView.getH5clickurl());
                    Intent intent = new Intent(view.getContext(), ADBrowser.class);
                    if(baseView.getAdsObject()!=null) {
                        intent.putExtra("mHaveClicked", baseView.getAdsObject().ismHaveClicked());
                    }
                    // The URL goes in as the intent action, not as intent data.
                    intent.setAction(url);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK. An Activity context starts it in its own task
                    // without the flag.
                    if (view.getContext() instanceof Application) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    private String replaceUrlGrand(String urlStr) {
        // Null or empty input gives "". Otherwise "_AND_" becomes "&", so the attribute string can
        // carry query separators. "_DEVICECODE_" and "_TKID_" are replaced with the stored
        // imeiValue and userAgent from AdStateHolder.
        if (TextUtils.isEmpty(urlStr)) return "";
        urlStr = urlStr.replace("_AND_", "&");
        urlStr = urlStr.replace("_DEVICECODE_", AdStateHolder.imeiValue);
        urlStr = urlStr.replace("_TKID_", AdStateHolder.userAgent);
        return urlStr;
    }

    private int getVisibleInt() {
        // Only the exact strings "invisible" and "gone" change the result. Null, empty, or any
        // other value, including other letter cases, maps to VISIBLE.
        String visibleStr = baseView.getVisibility();
        if (TextUtils.isEmpty(visibleStr)) {
            return View.VISIBLE;
        }
        if (visibleStr.equals("invisible")) {
            return View.INVISIBLE;
        }
        if (visibleStr.equals("gone")) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    private void startBackgroundAnimation(Drawable backgroundDrawable){
        String animator = baseView.getBackgroundAnimation();
        // Acts only when the background animation string contains "color" and the drawable is a
        // GradientDrawable, so a StateListDrawable passed in is never animated.
        if (!TextUtils.isEmpty(animator)&&animator.contains("color")) {
            if(backgroundDrawable instanceof GradientDrawable){
                startColorAnimation((GradientDrawable)backgroundDrawable);
            }
        }

    }

    private void startColorAnimation(GradientDrawable backgroundDrawable) {
        try {
            // Takes the duration from the second comma field and the colors from getColorList
            // split by "-". With "color,1000" and the list "#FFFFFF-#000000", the fill blends once
            // over 1000 ms. No repeat count is set, and failures are reported and swallowed.
            String animationStr = baseView.getBackgroundAnimation();
            String[] anim = animationStr.split(",");
            if (anim == null || anim.length < 2) return;
            int duration = Integer.parseInt(anim[1]);
            String[] colorLists = baseView.getColorList().split("-");
            int[] ints = new int[colorLists.length];
            for (int j = 0; j < ints.length; j++) {
                ints[j] = Color.parseColor(colorLists[j]);
            }
            ValueAnimator gradientAnim = ObjectAnimator.ofInt(backgroundDrawable, "Color", ints);
            gradientAnim.setDuration(duration);
            gradientAnim.setEvaluator(new ArgbEvaluator());
            gradientAnim.start();
        } catch (NumberFormatException e) {
            BugReporter.report(getClass(), "NumberFormatException_ViewHelper_startColorAnimation", e);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            BugReporter.report(getClass(), "IllegalArgumentException_ViewHelper_startColorAnimation", e);
            e.printStackTrace();
        } catch (Exception e) {
            BugReporter.report(getClass(), "exp_ViewHelper_startColorAnimation", e);
            e.printStackTrace();
        }
    }

    @Override
    public void setViewProperties() {
        // setPadding and setMargin run after setVisible, so they overwrite the zero padding and
        // margins that hideView may have set. The zero width and height stay in place.
        setVisible();
        setPadding();
        setMargin();
        setBackground(view);
        setClipChildren();
        setAlpha();
        setClick();
        // The animation starts here only when no video trigger is set. Otherwise
        // setOnVideoPlayingListener starts it later, so it never runs twice.
        if(TextUtils.isEmpty(baseView.getListenVideoPlaying())) {
            startViewAnimation(view, baseView.getViewAnimation());
        }
        // Posted so these steps run after the current build code returns, which lets lookups
        // through the tree find views added after this one, such as the end view or the player.
        view.post(new Runnable() {
            @Override
            public void run() {
                setBusiness();
                setOnVideoPlayingListener();
            }
        });
        setTag();

        setShadow();
    }

    /**
     * A shadow needs both a color and a radius. When a background color is also set, the
     * background is drawn by the shadow helper together with the shadow. The corner radius comes
     * from the "radius" attribute and is 0 if that is absent. Parse errors are printed but not
     * reported.
     */
    protected void setShadow(){
        try {
            String shadowColor = baseView.getShadowColor();
            String shadowRadius = baseView.getShadowRadius();
            String radius = baseView.getRadius();
            String background = baseView.getBackground();
            int parseRadius = 0;
            if(!TextUtils.isEmpty(radius)){
                parseRadius = (int)ValueUtils.parseSize(this.view.getContext(),radius);
            }
            if(!TextUtils.isEmpty(shadowColor)&&!TextUtils.isEmpty(shadowRadius)&&!TextUtils.isEmpty(background)){
                ShadowUtils.setShadowWithBackground(view, Color.parseColor(background), parseRadius, Color.parseColor(shadowColor), (int)ValueUtils.parseSize(view.getContext(),shadowRadius));
            }else if(!TextUtils.isEmpty(shadowColor)&&!TextUtils.isEmpty(shadowRadius)){
                ShadowUtils.setShadow(view, parseRadius, Color.parseColor(shadowColor), (int)ValueUtils.parseSize(view.getContext(),shadowRadius));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void setAlpha() {
        try {
            // The alpha string is parsed as a float as it stands; "0.5" gives half opacity. A
            // value that cannot be parsed leaves the alpha unchanged.
            String alpha = baseView.getAlpha();
            if (!TextUtils.isEmpty(alpha)) {
                float alphaValue = Float.parseFloat(alpha);
                this.view.setAlpha(alphaValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setClipChildren() {
        String clipChildren = baseView.getClipChildren();
        // Applies only to ViewGroups, and only when the attribute is set. ValueUtils.parseBoolean
        // decides the value.
        if(!TextUtils.isEmpty(clipChildren)&&this.view instanceof ViewGroup){

            ((ViewGroup) this.view).setClipChildren(ValueUtils.parseBoolean(clipChildren));
        }
    }

    protected void setBackground(final View view) {
        // A remote image URL wins. Once it is set, no color, gradient, radius or stroke is applied
        // and the method returns. The bitmap loads asynchronously, and the background is set
        // through the main handler because View methods must run on the UI thread.
        String backgroundUrl = baseView.getBackgroundUrl();
        if(!TextUtils.isEmpty(backgroundUrl)){
            ImageLoaderFacade.builder().url(backgroundUrl).asBitmap(new BitmapCallback<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap) {
                    if(bitmap!=null){
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Drawable background = new BitmapDrawable(bitmap);
                                ViewCompat.setBackground(view, background);
                            }
                        });

                    }
                }
            });
            return;
        }else {
            String r;
            // A configured radius overrides the plain radius attribute.
            if (!TextUtils.isEmpty(baseView.getConfigRadius())) {
                r = baseView.getConfigRadius();
            } else {
                r = baseView.getRadius();
            }
            float radius = ValueUtils.parseSize(view.getContext(), r);
            float aopRadius;
            // Only a radius strictly between 0 and 1 asks aopRadius, and only a positive result
            // replaces it. The base class returns -1, so here such a radius is kept.
            if (radius < 1 && radius > 0 && (aopRadius = aopRadius(radius)) > 0) {
                radius = aopRadius;
            }
            // A non-zero uniform radius is used for all four corners. Only a uniform radius of 0
            // falls back to the per-corner attributes, so a radius of "8dp" ignores topLeftRadius.
            float topLeftRadius = radius == 0 ? ValueUtils.parseSize(view.getContext(), baseView.getTopLeftRadius()) : radius;
            float topRightRadius = radius == 0 ? ValueUtils.parseSize(view.getContext(), baseView.getTopRightRadius()) : radius;
            float bottomLeftRadius = radius == 0 ? ValueUtils.parseSize(view.getContext(), baseView.getBottomLeftRadius()) : radius;
            float bottomRightRadius = radius == 0 ? ValueUtils.parseSize(view.getContext(), baseView.getBottomRightRadius()) : radius;
            float strokeWidth = ValueUtils.parseSize(view.getContext(), baseView.getStrokeWidth());
            int bgColor = 0;
            int strokeColor = 0;
            int pressColor = 0;
            // All three parses share one try block. An invalid background color therefore also
            // leaves the stroke and pressed colors at 0, which means no stroke color and no
            // pressed state.
            try {
                if (!TextUtils.isEmpty(baseView.getBackground())) {
                    bgColor = Color.parseColor(baseView.getBackground());
                }
                if (!TextUtils.isEmpty(baseView.getStrokeColor())) {
                    strokeColor = Color.parseColor(baseView.getStrokeColor());
                }
                if (!TextUtils.isEmpty(baseView.getPressedBackground())) {
                    pressColor = Color.parseColor(baseView.getPressedBackground());
                }
            } catch (IllegalArgumentException e) {
                BugReporter.report(getClass(), "IllegalArgumentException_ViewHelper_setBackground", e);
                e.printStackTrace();
            }
            GradientDrawable gradientDrawable = Gradient.builder(view.getContext())
                    .colors(baseView.getGradientColors())
                    .gradientType(baseView.getGradientType())
                    .orientation(baseView.getGradientOrientation())
                    .gradientRadius(baseView.getGradientRadius())
                    .buildGradientDrawable();
            // Choice order: any rounded corner or a stroke width uses the Background builder;
            // otherwise the gradient from the builder above is used; otherwise a plain color is
            // set. A color value of 0 counts as unset throughout.
            if (topLeftRadius + topRightRadius + bottomLeftRadius + bottomRightRadius > 0 || strokeWidth > 0) {
                Background.Build builder = Background.build().gradient(gradientDrawable).radius(radius)
                        .topLeftRadius(topLeftRadius)
                        .topRightRadius(topRightRadius)
                        .bottomLeftRadius(bottomLeftRadius)
                        .bottomRightRadius(bottomRightRadius)
                        .strokeWidth(strokeWidth)
                        .strokeColor(strokeColor)
                        .color(bgColor)
                        .pressedBgColor(pressColor);
                // When a pressed color is set, a StateListDrawable is built so the fill changes
                // while pressed. View.setBackground exists only from API 16, so older devices get
                // the single drawable instead.
                if (pressColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    StateListDrawable stateListDrawable = builder.createStateListDrawable();
                    view.setBackground(stateListDrawable);
                    startBackgroundAnimation(stateListDrawable);
                } else {
                    final GradientDrawable gradientDrawableBg = builder.createBackground();
                    view.setBackgroundDrawable(gradientDrawableBg);
                    startBackgroundAnimation(gradientDrawableBg);
                }
            } else if (gradientDrawable != null) {
                view.setBackgroundDrawable(gradientDrawable);
                startBackgroundAnimation(gradientDrawable);
            } else if (bgColor != 0) {
                if (pressColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    StateListDrawable stateList = Background.build().color(bgColor).pressedBgColor(pressColor).createStateListDrawable();
                    view.setBackground(stateList);
                    startBackgroundAnimation(stateList);
                } else {
                    // No background animation is started on this path.
                    view.setBackgroundColor(bgColor);
                }
            }
        }
    }

    /**
     * Returns -1 here. A subclass can override it to replace a radius between 0 and 1; the
     * replacement is used only when it is positive.
     */
    public float aopRadius(float radius){
        return -1;
    }

    protected void setPadding() {
        // A non-zero uniform padding wins, so "4dp" ignores paddingLeft. A value of 0 or none
        // falls back to the per-side values. Sizes are truncated to int pixels.
        int padding = (int) ValueUtils.parseSize(this.view.getContext(), baseView.getPadding());
        int paddingLeft = padding == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), baseView.getPaddingLeft()) : padding;
        int paddingTop = padding == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), baseView.getPaddingTop()) : padding;
        int paddingRight = padding == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), baseView.getPaddingRight()) : padding;
        int paddingBottom = padding == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), baseView.getPaddingBottom()) : padding;
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    protected void setMargin() {

        //获取配置的margin
        String tempMargin  = "";
        String tempMarginLeft  = "";
        String tempMarginRight  = "";
        String tempMarginTop  = "";
        String tempMarginBottom  = "";
        // Each of the five values takes the configured variant first and the plain attribute
        // second. After that the same uniform-over-per-side rule as padding applies. Example: with
        // no margin set and leftMargin "10dp", left gets 10 dp in pixels and the other sides get
        // 0.
        if(TextUtils.isEmpty(baseView.getConfigMargin())){
            tempMargin = baseView.getMargin();
        }else{
            tempMargin = baseView.getConfigMargin();
        }
        if(TextUtils.isEmpty(baseView.getConfigMarginLeft())){
            tempMarginLeft = baseView.getLeftMargin();
        }else{
            tempMarginLeft = baseView.getConfigMarginLeft();
        }
        if(TextUtils.isEmpty(baseView.getConfigMarginRight())){
            tempMarginRight = baseView.getRightMargin();
        }else{
            tempMarginRight = baseView.getConfigMarginRight();
        }
        if(TextUtils.isEmpty(baseView.getConfigMarginTop())){
            tempMarginTop = baseView.getTopMargin();
        }else{
            tempMarginTop = baseView.getConfigMarginTop();
        }
        if(TextUtils.isEmpty(baseView.getConfigMarginBottom())){
            tempMarginBottom = baseView.getBottomMargin();
        }else{
            tempMarginBottom = baseView.getConfigMarginBottom();
        }
	    int margin = (int) ValueUtils.parseSize(this.view.getContext(), tempMargin);
        int marginLeft = margin == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), tempMarginLeft) : margin;
        int marginRight = margin == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), tempMarginRight) : margin;
        int marginTop = margin == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), tempMarginTop) : margin;
        int marginBottom = margin == 0 ? (int) ValueUtils.parseSize(this.view.getContext(), tempMarginBottom) : margin;
        try {
            // Margins are applied only when the current layout params are MarginLayoutParams.
            // Otherwise, for example when no params are set yet, nothing changes.
            if (this.view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
                marginLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                view.setLayoutParams(marginLayoutParams);
            }
        } catch (Exception e) {
            BugReporter.report(getClass(), "exp_ViewHelper_setMargin", e);
            e.printStackTrace();
        }
    }

    protected void setVisible() {
        // The steps run in turn and each can override the one before: the base visibility, then
        // the feature codes, then the AB config map, then the stash params. The last step that
        // applies wins.
        int visibleInt = getVisibleInt();
        if (this.view.getVisibility() != visibleInt) {
            this.view.setVisibility(visibleInt);
        }
        String featureCode = baseView.getShowWithFeatureCode();
        String featureCode2 = baseView.getShowWithOutFeatureCode();
        String paramsKey = baseView.getShowWithParams();
        String paramsKey2 = baseView.getShowWithoutParams();
        String configValue = baseView.getShowWithABConfig();
        // The "without" code is checked first and excludes the "with" code. It hides the view when
        // the feature is present or the ad object is missing. The "with" code hides the view
        // unless the feature is present. Hiding goes through hideView, which also collapses the
        // size.
        if(!TextUtils.isEmpty(featureCode2)){
            if(baseView.getAdsObject()!=null&&!baseView.getAdsObject().hasExpFeature(featureCode2)){
                this.view.setVisibility(View.VISIBLE);
            }else{
                hideView();
            }
        }else if(!TextUtils.isEmpty(featureCode)){
            if(baseView.getAdsObject()!=null&&baseView.getAdsObject().hasExpFeature(featureCode)){
                this.view.setVisibility(View.VISIBLE);
            }else{
                hideView();
            }
        }
        // A map value of 1 shows the view. A missing entry, any other value, or no map at all sets
        // it GONE.
        if(!TextUtils.isEmpty(configValue)){
            XmlViewControlEntity controlEntity = MtlConfigManager.getInstance().getXmlViewControlEntity();
            if(controlEntity!=null&&controlEntity.viewVisibleMap!=null){
                Integer ivalue = controlEntity.viewVisibleMap.get(configValue);
                int showValue = ivalue!=null?ivalue:0;
                this.view.setVisibility(showValue == 1?View.VISIBLE:View.GONE);
            }else{
                this.view.setVisibility(View.GONE);
            }
        }
        // "key=value" shows the view only when the stash value for key, as a string, equals value.
        // "key=" splits into one part and hides the view, as does a missing ad object.
        if(!TextUtils.isEmpty(paramsKey)){
            if(paramsKey.contains("=")){
                String[] split = paramsKey.split("=");
                if(split.length>1){
                    if(baseView.getAdsObject()!=null&&baseView.getAdsObject().getStash(split[0], "").toString().equals(split[1])){
                        this.view.setVisibility(View.VISIBLE);
                    }else{
                        this.view.setVisibility(View.GONE);
                    }
                }else{
                    this.view.setVisibility(View.GONE);
                }
            }else{
                // The bare key "isDspAd" always hides the view here. Any other bare key shows it
                // only when the stash holds a non-empty value.
                if(TextUtils.equals(paramsKey,"isDspAd")){
                    this.view.setVisibility(View.GONE);
                }else{
                    Serializable stash = baseView.getAdsObject()!=null ? baseView.getAdsObject().getStash(paramsKey, "") : null;
                    if(stash!= null&&!TextUtils.isEmpty(stash.toString())){
                        this.view.setVisibility(View.VISIBLE);
                    }else{
                        this.view.setVisibility(View.GONE);
                    }
                }

            }
        }else if(!TextUtils.isEmpty(paramsKey2)){
            // This is the inverse of showWithParams and is checked only when showWithParams is
            // empty. A match hides the view. A mismatch, a malformed pair, a missing ad object, or
            // the bare key "isDspAd" shows it.
            if(paramsKey2.contains("=")){
                String[] split = paramsKey2.split("=");
                if(split.length>1){
                    if(baseView.getAdsObject()!=null&&baseView.getAdsObject().getStash(split[0], "").toString().equals(split[1])){
                        this.view.setVisibility(View.GONE);
                    }else{
                        this.view.setVisibility(View.VISIBLE);
                    }
                }else{
                    this.view.setVisibility(View.VISIBLE);
                }
            }else{
                if(TextUtils.equals(paramsKey2,"isDspAd")){
                    this.view.setVisibility(View.VISIBLE);
                }else{
                    Serializable stash = baseView.getAdsObject()!=null ? baseView.getAdsObject().getStash(paramsKey2, "") : null;
                    if(stash!= null&&!TextUtils.isEmpty(stash.toString())){
                        this.view.setVisibility(View.GONE);
                    }else{
                        this.view.setVisibility(View.VISIBLE);
                    }
                }

            }

        }
    }

    protected void hideView(){
        // The cast is unchecked, so the layout params must already be MarginLayoutParams. Zero
        // size, margins and padding plus INVISIBLE make the view take no space in its parent.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
        marginLayoutParams.width = 0;
        marginLayoutParams.height = 0;
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.rightMargin = 0;
        marginLayoutParams.topMargin = 0;
        marginLayoutParams.bottomMargin = 0;
        view.setLayoutParams(marginLayoutParams);
        view.setPadding(0, 0, 0, 0);
        view.setVisibility(View.INVISIBLE);
    }

    //设置自适应高度
    public void setAutoFitHeight() {
        // Scales the material to the screen width. Example: a 1080 px screen and 720x405 material
        // give a factor of 1.5 and a height of 607. A result taller than the screen width uses
        // MATCH_PARENT instead. A zero material dimension returns with nothing changed.
        if (ValueUtils.parseBoolean(baseView.getAutoFitHeight())) {
            try {
                NativeMaterial nativeMaterial = baseView.getAdsObject().getNativeMaterial();
                if (nativeMaterial.height == 0 || nativeMaterial.width == 0) return;
                int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
                float sizePer = (float) screenWidth / nativeMaterial.width;
                int height = ((int) (nativeMaterial.height * sizePer));
                ViewGroup.LayoutParams marginLayoutParams = view.getLayoutParams();
                marginLayoutParams.width = screenWidth;
                autoW = screenWidth;
                if(height > screenWidth){
                    marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    autoH = ViewGroup.LayoutParams.MATCH_PARENT;
                }else{
                    marginLayoutParams.height = height;
                    autoH = height;
                }
                view.setLayoutParams(marginLayoutParams);
            } catch (NoSuchMaterialException e) {
                BugReporter.report(getClass(), "NoSuchMaterialException_ViewHelper_setAutoFitHeight", e);
                e.printStackTrace();
            }
        }
    }

    public void setAutoFitHeightByRequestParams() {
        try {
            // The requested banner size is given in dp and converted to pixels. If either value is
            // not positive, nothing changes.
            int width = ScreenUtils.dpToPx(baseView.getAdsObject().bannerWidth);
            int height = ScreenUtils.dpToPx(baseView.getAdsObject().bannerHeight);
            if (width <= 0 || height <= 0) return;
            ViewGroup.LayoutParams mlp = view.getLayoutParams();
            // adapterMediaWH sets both dimensions. Otherwise the width and height flags are
            // checked one by one, and a dimension whose flag is off keeps its current value.
            // Exceptions are reported under this tag but not printed.
            if(ValueUtils.parseBoolean(baseView.getAdapterMediaWH())){
                mlp.width = width;
                mlp.height = height;
            } else {
                if (ValueUtils.parseBoolean(baseView.getAdapterMediaWidth())) {
                    mlp.width = width;
                }
                if (ValueUtils.parseBoolean(baseView.getAdapterMediaHeight())) {
                    mlp.height = height;
                }
            }
            view.setLayoutParams(mlp);
        } catch (Exception e) {
            BugReporter.report(getClass(), "NoSuchMaterialException_ViewHelper_setAutoFitHeightByRequestParams", e);
        }
    }

    /**
     * Holds the view only weakly, so a delayed post does not keep a dropped view alive. If the
     * view has been collected by the time the runnable runs, it does nothing.
     */
    static class MRunnable implements Runnable {
        WeakReference<View> reference;
        String viewAnimation;
        public MRunnable(View view, String viewAnimation) {
            reference = new WeakReference<View>(view);
            this.viewAnimation = viewAnimation;
        }

        @Override
        public void run() {
            if (reference != null) {
                if (reference.get() != null) {
                    onPlaying(reference.get(),viewAnimation);
                }
            }
        }
    }
}
