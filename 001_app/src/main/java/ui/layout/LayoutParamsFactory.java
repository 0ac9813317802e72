/*
 * Turns the layout attributes of an IView node into Android LayoutParams and applies styling for
 * each view type. createLayoutParams resolves the width and height strings to pixels, then picks
 * the params class from the parent node's class name, so the params match the container the view
 * goes into. Relative-layout rules are handed to createRelativeLayoutParams. bindViewHelper, and
 * its alias applyStyle, finds a ViewHelper subclass by naming convention through reflection and
 * calls its setViewProperties. When no such class exists it falls back to the base ViewHelper; no
 * state is kept between calls.
 */
package ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.Helper;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.ViewHelper;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.MGravity;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewAttrUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 描述：布局参数工厂类
 */
public class LayoutParamsFactory {

    private static final String TAG = "LayoutParamsFactory";

    /**
     * When width or height is null, the match_parent default is written back into the IView, so
     * later reads of the node see it too. Config sizes from getConfigW and getConfigH win over the
     * plain width and height whenever they are non-empty.
     */
    public static ViewGroup.LayoutParams createLayoutParams(Context context, IView iView) {
        if ((iView.getWidth()) == null) {
            iView.setWidth("match_parent");
        }
        if (iView.getHeight() == null) {
            iView.setHeight("match_parent");
        }

        String strWidth = TextUtils.isEmpty(iView.getConfigW())?iView.getWidth():iView.getConfigW();
        String strHeight = TextUtils.isEmpty(iView.getConfigH())?iView.getHeight():iView.getConfigH();


        int width = (int) ViewAttrUtils.parseSize(context, strWidth);
        int height = 0;
        // Only when the config height is exactly this marker string is the height read as a bare
        // number and converted from dp to pixels; every other value goes through parseSize.
        if(!TextUtils.isEmpty(iView.getConfigH()) && iView.getConfigH().equals("QuKanStyleConfig.Size.VIDEO_IMAGE_HEIGHT")){
            height =  (int) ViewAttrUtils.dipToPx(context, ViewAttrUtils.parseNumber(strHeight));
        }else{
            height = (int) ViewAttrUtils.parseSize(context, strHeight);
        }

        IView parentIView = iView.getParent();
        // -1000 means no layout_gravity was given. The LinearLayout and FrameLayout branches copy
        // gravity only when it differs from -1000; the RelativeLayout and plain ViewGroup branches
        // never use it.
        int gravity = -1000;
        if (!TextUtils.isEmpty(iView.getLayout_gravity())) {
            gravity = MGravity.getGravityInt(iView.getLayout_gravity());
        }
        // The parent's class name must equal the full platform class name exactly, for example
        // android.widget.LinearLayout. Any other container falls through to plain
        // ViewGroup.LayoutParams, which carry no gravity or weight.
        if (parentIView != null && parentIView.getClzName() != null) {
            if (parentIView.getClzName().equals(RelativeLayout.class.getName())) {
                return createRelativeLayoutParams(iView, width, height);
            }
            else if (parentIView.getClzName().equals(LinearLayout.class.getName())) {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, height);
                if (gravity != -1000) {
                    linearLayoutParams.gravity = gravity;
                }

                // Weight is set only when positive; otherwise the LinearLayout default of 0 stays.
                float weight = MGravity.getWeightFloat(iView);
                if (weight > 0) {
                    linearLayoutParams.weight = weight;
                }
                return linearLayoutParams;
            }
            else if (parentIView.getClzName().equals(FrameLayout.class.getName())) {
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
                if (gravity != -1000) {
                    frameLayoutParams.gravity = gravity;
                }
                return frameLayoutParams;
            } else {
                return new ViewGroup.LayoutParams(width, height);
            }
        } else {
            // A root node, or a parent without a class name, gets FrameLayout params so gravity
            // can still apply.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
            if (gravity != -1000) {
                frameLayoutParams.gravity = gravity;
            }
            return frameLayoutParams;
        }
    }

    /**
     * Adds one rule per attribute. The seven boolean rules are added when ViewAttrUtils.isTrue
     * accepts the value; the anchored rules are added only when getViewId returns a non-zero id, 0
     * meaning no anchor. Width and height arrive already in pixels, and gravity and weight are not
     * applied here.
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(IView iView, int width, int height) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width, height);
        if (ViewAttrUtils.isTrue(iView.getLayout_centerHorizontal())) {
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        if (ViewAttrUtils.isTrue(iView.getLayout_centerVertical())) {
            relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        if (ViewAttrUtils.isTrue(iView.getLayout_centerInParent())) {
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        if (ViewAttrUtils.isTrue(iView.getLayout_alignParentLeft())) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        if (ViewAttrUtils.isTrue(iView.getLayout_alignParentRight())) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (ViewAttrUtils.isTrue(iView.getLayout_alignParentTop())) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        if (ViewAttrUtils.isTrue(iView.getLayout_alignParentBottom())) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        
        int leftOfID = ViewAttrUtils.getViewId(iView.getLayout_toLeftOf());
        if (leftOfID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, leftOfID);
        }

        int rightOfID = ViewAttrUtils.getViewId(iView.getLayout_toRightOf());
        if (rightOfID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, rightOfID);
        }

        int belowID = ViewAttrUtils.getViewId(iView.getLayout_below());
        if (belowID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.BELOW, belowID);
        }

        int aboveID = ViewAttrUtils.getViewId(iView.getLayout_above());
        if (aboveID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.ABOVE, aboveID);
        }

        int alignLeftID = ViewAttrUtils.getViewId(iView.getLayout_alignLeft());
        if (alignLeftID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, alignLeftID);
        }

        int alignRightID = ViewAttrUtils.getViewId(iView.getLayout_alignRight());
        if (alignRightID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, alignRightID);
        }

        int alignTopID = ViewAttrUtils.getViewId(iView.getLayout_alignTop());
        if (alignTopID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, alignTopID);
        }

        int alignBottomID = ViewAttrUtils.getViewId(iView.getLayout_alignBottom());
        if (alignBottomID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, alignBottomID);
        }

        int alignStartID = ViewAttrUtils.getViewId(iView.getLayout_alignStart());
        if (alignStartID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_START, alignStartID);
        }

        int alignEndID = ViewAttrUtils.getViewId(iView.getLayout_alignEnd());
        if (alignEndID != 0) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_END, alignEndID);
        }

        return relativeLayoutParams;
    }

    // Same as bindViewHelper.
    public static void applyStyle(IView iView, View view) {
        bindViewHelper(iView, view);
    }

    /**
     * getClzName must be non-null, because it is used before the try block.
     */
    public static void bindViewHelper(IView iView, View view) {
        String className = iView.getClzName();
        // Keeps only the text after the last dot, so android.widget.TextView becomes TextView; a
        // name without dots is used as is.
        if (className.contains(".")) {
            className = className.substring(className.lastIndexOf(".") + 1, className.length());
        }

        // Helper class is looked up by name: <helper package>.<ViewSimpleName>Helper
        String helperClassName = Helper.class.getName().replace("Helper", "") + className + "Helper";
        // The class found must have a public (IView, View) constructor and be a ViewHelper, with a
        // public no-argument setViewProperties looked up by name, so an override in the subclass
        // runs.
        try {
            Class helperClass = Class.forName(helperClassName);
            Constructor constructor = helperClass.getConstructor(IView.class, View.class);
            ViewHelper helper = (ViewHelper) constructor.newInstance(iView, view);

            Method method = helperClass.getMethod("setViewProperties");
            method.invoke(helper);
        } catch (ClassNotFoundException e) {
            // With no matching helper class, the base ViewHelper applies the generic properties,
            // and the stack trace is still printed.
            ViewHelper helper = new ViewHelper(iView, view);
            helper.setViewProperties();
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other failure, such as a missing constructor, a failed cast or an exception
            // inside setViewProperties, is only logged, and the helper pass does not complete.
            e.printStackTrace();
            Log.e(TAG, "Exception Helper : " + helperClassName);
        }
    }

}
