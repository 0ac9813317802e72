/*
 * Builds an Android view tree from a JSON style description. buildView first parses the style JSON
 * into a tree of IView beans under a root FrameLayout, then assigns view ids and creates each view
 * by reflection, attaching layout, styling and click listeners as it goes. The name-based lookups
 * depend on the id map held by the ViewIdUtils singleton, and so give results only after buildView
 * has run. Click handling draws on a caller-supplied listener map keyed by click type, with
 * built-in listeners as the fallback.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TypeUtils;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener.ClickListenerFactory;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener.ClickListeners;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener.EventTypes;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewIdUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;

import ui.layout.LayoutParamsFactory;

/**
 * 使用json直接构建完整的View树
 */

public class BannerViewBuilder {

    /**
     * 广告内容区域与空白区域的视图名称
     */
    private static final String AD_CONTENT_VIEW_ID = "adContentView";
    private static final String AD_EMPTY_VIEW_ID = "adEmptyView";

    private Context context;
    /**
     * Its view is the FrameLayout made in the constructor. The parsed style becomes its children.
     */
    private IView rootView;
    /**
     * Keyed by click type name. The "onClick" entry doubles as the fallback for landing clicks
     * without a URL.
     */
    private Map<String, View.OnClickListener> clickListeners;
    private AdsObject adsObject;
    /**
     * Any occurrence of this class name in a style's JSON is rewritten to NewPlayerDeck before
     * parsing.
     */
    String playerDeckClassName = "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.PlayerDeck2";

    public interface OnSuccessCallback {
        void onSuccess(View rootView);
    }

    public BannerViewBuilder(Context context) {
        this.context = context;
        this.rootView = new IView();
        FrameLayout layout = new FrameLayout(context);
        // Clipping is turned off so children may draw beyond the root's bounds.
        layout.setClipChildren(false);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView.setView(layout);
    }

    public BannerViewBuilder(Context context, AdsObject adsObject, Map<String, View.OnClickListener> clickListeners) {
        this(context);
        this.clickListeners = clickListeners;
        this.adsObject = adsObject;
    }

    private void bindRootClick() {
        if (clickListeners != null) {
            View.OnClickListener rootListener = clickListeners.get("onClick");
            if (rootListener != null) {
                rootView.getView().setOnClickListener(rootListener);
            }
        }
    }

    private void parseStyleJson(JsonStyleBean styleBean) {
        try {

            // Done on the raw string before parsing, so the parser instantiates NewPlayerDeck
            // instead of the named class.
            styleBean.setStyleJson(styleBean.getStyleJson().replaceAll(playerDeckClassName, NewPlayerDeck.class.getName()));

            JsonViewParser parser = new JsonViewParser();
            // Mapping follows the bean's recode flag.
            parser.setEnableMapping(styleBean.isRecode());

            parser.parseJsonObject(JsonStyleCache.parseStyle(styleBean), this.rootView);
        } catch (JSONException e) {
            BugReporter.report(BannerViewBuilder.class, "JSONException_Paser_parseJson", e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            BugReporter.report(BannerViewBuilder.class, "IllegalAccessException_Paser_parseJson", e);
            e.printStackTrace();
        } catch (InstantiationException e) {
            BugReporter.report(BannerViewBuilder.class, "InstantiationException_Paser_parseJson", e);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            BugReporter.report(BannerViewBuilder.class, "ClassNotFoundException_Paser_parseJson", e);
            e.printStackTrace();
        }
    }


    private void createViewTree() {
        try {
            // Ids must be assigned before creation, because createChildView gives each view its
            // bean's int id.
            ViewIdUtils.getInstance().assignIdsRecursive(rootView);
            // Only the root's first child is built and attached to the root FrameLayout. With no
            // children, get(0) throws and the last catch reports it.
            createChildView(this.rootView.getChild().get(0), (ViewGroup) this.rootView.getView());
        } catch (ClassNotFoundException e) {
            BugReporter.report(BannerViewBuilder.class, "ClassNotFoundException_Paser_createView", e);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            BugReporter.report(BannerViewBuilder.class, "NoSuchMethodException_Paser_createView", e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            BugReporter.report(BannerViewBuilder.class, "InvocationTargetException_Paser_createView", e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            BugReporter.report(BannerViewBuilder.class, "IllegalAccessException_Paser_createView", e);
            e.printStackTrace();
        } catch (InstantiationException e) {
            BugReporter.report(BannerViewBuilder.class, "InstantiationException_Paser_createView", e);
            e.printStackTrace();
        } catch (Exception e) {
            BugReporter.report(BannerViewBuilder.class, "exp_Paser_createView", e);
            e.printStackTrace();
        }
    }

    private View createChildView(IView mJavaBean, ViewGroup parent) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {

        // Each node's class must be a View with a public constructor taking only a Context.
        // Otherwise a reflection exception ends the whole build in createViewTree.
        Class<?> clz = Class.forName(mJavaBean.getClzName());
        Constructor<?> constructor = clz.getConstructor(Context.class);
        Object obj = null;

        obj = constructor.newInstance(context);


        View targetView = (View) obj;
        targetView.setId(mJavaBean.getIntId());
        // The bean gets the ad before bindClickListener, because the landing case reads its native
        // material.
        mJavaBean.setAdsObject(getAdsObject());
        //绑定事件属性
        bindClickListener(mJavaBean, targetView);

        ViewGroup.LayoutParams lp = LayoutParamsFactory.createLayoutParams(context, mJavaBean);
        targetView.setLayoutParams(lp);
        //背景、间距处理
        LayoutParamsFactory.applyStyle(mJavaBean, targetView);

        if (obj instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) obj;
            // The view is stored on the bean before recursing, so children attach to it through
            // getView().
            mJavaBean.setView(root);

            //判断这个viewgroup还有没有children,如果有，递归遍历
            if (mJavaBean.getChild() != null && mJavaBean.getChild().size() > 0) {
                // Sorting happens in place on the bean's child list, so it also fixes the order
                // later seen by findChildViewByName and adjustHeight.
                sortChildren(mJavaBean);
                for (int i = 0; i < mJavaBean.getChild().size(); i++) {
                    IView child = mJavaBean.getChild().get(i);
                    createChildView(child, (ViewGroup) mJavaBean.getView()); //递归添加子View
                }
            }
            if (parent != null) {
                parent.addView(root);
                // When there is a parent, the parent is returned rather than the new view.
                // createViewTree ignores the return value.
                return parent;
            } else {
                return mJavaBean.getView();//返回当前节点的view
            }
        } else {
            if (parent != null) {
                mJavaBean.setView(targetView);

                parent.addView(targetView);
                return parent;
            } else {
                return targetView;
            }
        }

    }

    /**
     * Orders children by index string, so the sort is lexicographic: "10" sorts before "2". Every
     * child's index string must be non-null, since compareTo is called on it.
     */
    private void sortChildren(IView mJavaBean) {
        if (mJavaBean.getChild().size() > 1) {
            Collections.sort(mJavaBean.getChild(), new Comparator<IView>() {
                @Override
                public int compare(IView o1, IView o2) {
                    return o1.getIndexStr().compareTo(o2.getIndexStr());
                }
            });
        }
    }

    private void bindClickListener(IView mJavaBean, View targetView) {
        String clickType = mJavaBean.getClickType();
        if (!TextUtils.isEmpty(clickType)) {

            // A caller-supplied listener for the click type takes precedence over every built-in
            // type below.
            if (clickListeners != null && clickListeners.containsKey(clickType)) {
                targetView.setOnClickListener(clickListeners.get(clickType));
            } else if (clickType.equals(EventTypes.CLICK_AD_VIEW)) {
                targetView.setOnClickListener(new ClickListeners.AdViewClickListener(context, rootView.getView(), adsObject));
            } else if (clickType.equals(EventTypes.CLICK_AD_ROOT)) {
                targetView.setOnClickListener(new ClickListeners.AdRootClickListener(context, rootView.getView(), adsObject));
            } else if (clickType.equals(EventTypes.CLICK_AD_AREA)) {
                // Deferred with post, because the content and empty views are looked up by name in
                // the finished tree. The lookup runs on a later message, after the current build
                // step has returned.
                targetView.post(new Runnable() {
                    @Override
                    public void run() {

                        View adContentView = ViewIdUtils.getInstance().findViewById(AD_CONTENT_VIEW_ID, rootView);
                        View adEmptyView = ViewIdUtils.getInstance().findViewById(AD_EMPTY_VIEW_ID, rootView);
                        targetView.setOnClickListener(new ClickListeners.AdAreaClickListener(context, adContentView, adEmptyView, rootView.getView(), adsObject));
                    }
                });
            } else if (clickType.equals(EventTypes.CLICK_LANDING)) {
                try {
                    // Interaction type 2 uses h5_url, and any other type uses c_url. Only a
                    // non-empty URL gets the tracked landing listener.
                    if (!TextUtils.isEmpty(mJavaBean.getAdsObject().getNativeMaterial().getInteractionType() == 2 ? mJavaBean.getAdsObject().getNativeMaterial().h5_url : mJavaBean.getAdsObject().getNativeMaterial().c_url)) {
                        targetView.setOnTouchListener(TouchTracker.newTouchListener());
                        targetView.setOnClickListener(ClickListenerFactory.create(clickType, mJavaBean, targetView, this));
                    } else if (clickListeners != null && clickListeners.containsKey("onClick")) {
                        targetView.setOnClickListener(clickListeners.get("onClick"));
                    }
                } catch (NoSuchMaterialException e) {
                    e.printStackTrace();
                }
            } else {
                // Every other click type gets touch tracking plus a listener from
                // ClickListenerFactory.
                targetView.setOnTouchListener(TouchTracker.newTouchListener());
                targetView.setOnClickListener(ClickListenerFactory.create(clickType, mJavaBean, targetView, this));
            }
        }

    }

    /**
     * 获取当前Banner关联的广告信息
     *
     * @return 广告信息
     */
    public AdsObject getAdsObject() {
        return adsObject;
    }

    public void setAdsObject(AdsObject object) {
        adsObject = object;
    }

    public void setClickListeners(Map<String, View.OnClickListener> clickListeners) {
        this.clickListeners = clickListeners;
    }

    public View buildView(JsonStyleBean styleBean) {

        //json转bean
        parseStyleJson(styleBean);
        //根据bean构建view树
        createViewTree();
        return rootView.getView();
    }

    /**
     * 根据名称查找DownloadBar控件对象
     */
    public DownloadBar2 findDownloadBar() {
        DownloadBar2 downloadBar = null;
        // An id of 0 means the name has no id. null is then returned without a search.
        int downloadbarId = TypeUtils.unboxInt(ViewIdUtils.getInstance().viewIds.get("downloadbar"));
        if (downloadbarId != 0) {
            // The search covers only this root's tree, so an id of a view outside it yields null.
            downloadBar = rootView.getView().findViewById(downloadbarId);
        }
        return downloadBar;
    }


    /**
     * 通过控件名称获取控件
     */
    public View findViewByName(String name) {
        View view = null;
        int id = TypeUtils.unboxInt(ViewIdUtils.getInstance().viewIds.get(name));
        if (id != 0) {
            view = rootView.getView().findViewById(id);
        }
        return view;

    }

    /**
     * 通过控件名称获取控件
     */
    public IView findChildViewByName(String name, IView rootView) {
        // Pre-order depth-first search over the IView beans. Each child is compared and then
        // descended into before its next sibling, and the first match is returned.
        IView iview = null;
        // Passing null starts the search at this builder's root.
        if (rootView == null) {
            rootView = this.rootView;
        }
        int id = TypeUtils.unboxInt(ViewIdUtils.getInstance().viewIds.get(name));
        if (id != 0) {
            for (int i = 0; i < rootView.getChild().size(); i++) {
                if (rootView.getChild().get(i).getIntId() == id) {
                    return rootView.getChild().get(i);
                } else {
                    IView childView = findChildViewByName(name, rootView.getChild().get(i));
                    if (childView != null) {
                        iview = childView;
                        break;
                    }
                }
            }
        }
        return iview;
    }

    /**
     * Only the root's direct children are checked, and the first with a non-empty decor height
     * wins.
     */
    public void adjustHeight(View contentView) {
        String decorHeight = null;
        for (int i = 0; i < rootView.getChild().size(); i++) {
            if (!TextUtils.isEmpty(rootView.getChild().get(i).getDecorHeight())) {
                decorHeight = rootView.getChild().get(i).getDecorHeight();
                break;
            }
        }
        if (!TextUtils.isEmpty(decorHeight)) {

            // The parsed value is converted from dp to pixels and truncated to an int.
            int heightF = (int) ValueUtils.dpToPx(context, ValueUtils.parseDimension(decorHeight));

            if (contentView != null && contentView.getLayoutParams() != null) {
                // Nothing is changed when contentView or its layout params are null.
                contentView.getLayoutParams().height = heightF;
            }

        } else {
            if (contentView != null && contentView.getLayoutParams() != null) {
                // Without any decor height, the content view wraps its content.
                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }

    }

    public IView getRootView() {
        return rootView;
    }

}
