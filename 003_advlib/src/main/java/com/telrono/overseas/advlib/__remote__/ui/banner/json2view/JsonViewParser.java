/*
 * Builds a tree of IView objects from a layout written as JSON. parseJsonObject walks an object's
 * keys, trimming each key's "@" suffix and possibly swapping the key for an AttrNameMap name. An
 * object value then becomes a child view parsed recursively, an array value becomes one child per
 * element, and any other value is passed as a String to a setter found by reflection. Children are
 * instantiated from viewClassPrefix plus the simple name, while the full class name from
 * resolveClassName is stored on each child.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.AttrNameConverter;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonViewParser {

    /**
     * Removes "IView" from IView's full name and appends "I", so a view named "TextView" is loaded
     * as ITextView in IView's package.
     */
    static String viewClassPrefix = IView.class.getName().replace("IView", "") + "I";
    static String widgetPackage = "android.widget.";
    static String supportViewPackage = "android.support.v4.view.";
    /**
     * Null means no choice was made, and parseJsonObject then falls back to
     * JsonStyleCache.recodeEnabled; TRUE or FALSE overrides that flag.
     */
    private Boolean enableMapping;


    /**
     * Cuts at the first "@": "TextView@2" gives "TextView", and a key without "@" comes back
     * unchanged. The suffix lets one object hold several children of the same type.
     */
    public static String trimAtSuffix(String attrKey) {
        if (attrKey.contains("@")) {
            attrKey = attrKey.substring(0, attrKey.indexOf("@"));
        }
        return attrKey;
    }

    String stringResPrefix = "@string/";

    private Object resolveStringRes(Object attrValueO) {
        String attrValue;
        if (attrValueO == null) {
            return null;
        } else {
            if (TextUtils.isEmpty(attrValueO.toString())) {
                return attrValueO;
            }
            attrValue = attrValueO.toString();
            if (attrValue.contains(stringResPrefix)) {
                int id = 0;
                attrValue = attrValue.replaceAll(stringResPrefix, "");
                String pkgName = AndroidUtils.getAppContext().getPackageName();
                id = AndroidUtils.getAppContext().getResources().getIdentifier(attrValue, "string", pkgName);
                if (id != 0) {
                    String localStr = AndroidUtils.getAppContext().getResources().getString(id);
                    if (!TextUtils.isEmpty(localStr)) {
                        attrValueO = localStr;
                    }
                }
            }
        }
        return attrValueO;
    }

    private IView createChildView(IView parent, String attrName) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String className = resolveClassName(attrName);


        // Only the simple name picks the I-class, so a "com.iclicash...DownloadBar2" name loads
        // the prefix + "DownloadBar2".
        if (attrName.startsWith("com.") || attrName.startsWith(supportViewPackage)) {
            attrName = attrName.substring(attrName.lastIndexOf(".") + 1);
        }
        IView child = (IView) Class.forName(viewClassPrefix + attrName).newInstance();

        child.setChild(new ArrayList<IView>());
        child.setClzName(className);
        child.setParent(parent);
        // The parent's list is created on demand, and children are appended in the order the keys
        // are iterated.
        if (parent.getChild() == null) {
            parent.setChild(new ArrayList<IView>());
        }
        parent.getChild().add(child);
        return child;
    }

    public void parseJsonObject(JSONObject jsonObject, IView parent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String attrKey = iterator.next();
            String attrName = trimAtSuffix(attrKey);
            Boolean enableMapping = this.enableMapping;
            if (enableMapping != null) {
                if (enableMapping) {
                    if (AttrNameMap.attrIdNames.containsKey(attrName)) {
                        attrName = AttrNameMap.attrIdNames.get(attrName);
                    }
                }
            } else {
                if (JsonStyleCache.recodeEnabled) {
                    if (AttrNameMap.attrIdNames.containsKey(attrName)) {
                        attrName = AttrNameMap.attrIdNames.get(attrName);
                    }
                }
            }

            if (isIgnoredKey(attrName)) {
                continue;
            }
            Object attrValueO = null;
            try {
                // If the read fails, the value stays null and goes to the setter branch as a null
                // argument.
                attrValueO = jsonObject.get(attrKey);
            } catch (JSONException e) {
                BugReporter.report(getClass(), "JSONException_parseJsonToBean", e);
                e.printStackTrace();
            }

            if (attrValueO instanceof JSONObject) {
                //  recursion when view house child view
                IView child = createChildView(parent, attrName);
                // "TextView@2" splits into two parts and the child gets index "2"; a key with no
                // "@" or with several gives no index.
                String[] split = attrKey.split("@");
                if (split != null && split.length == 2) {
                    child.setIndexStr(split[1]);
                }
                parseJsonObject((JSONObject) attrValueO, child);
                continue;
            } else if (attrValueO instanceof JSONArray) {
                //  recursion when view house child view
                parseJsonArray((JSONArray) attrValueO, parent, attrName);
                continue;
            } else {
                //  convert the attribute name before building the setter name
                attrName = AttrNameConverter.convertAttrName(attrName);

                String methodName = capitalize(attrName.trim());
                try {
                    // "@+id/title" becomes "title"; the second replace strips the form with a
                    // backslash before the slash.
                    if (methodName.equals("Id")) {
                        if (attrValueO != null) {
                            attrValueO = attrValueO.toString().replace("@+id/", "");
                            attrValueO = attrValueO.toString().replace("@+id\\/", "");
                        }
                    }
                    // Only one-String setters are looked up, and a missing one ends in
                    // NoSuchMethodException, which skips the attribute without a report.
                    Method method = parent.getClass().getMethod("set" + methodName, String.class);
                    Object resolved = resolveStringRes(attrValueO);
                    // JSONObject.NULL.equals is true for both NULL and null, so a JSON null or an
                    // unread value reaches the setter as null.
                    method.invoke(parent, JSONObject.NULL.equals(resolved) ? null : resolved.toString());
                } catch (IllegalAccessException e) {
                    BugReporter.report(getClass(), "IllegalAccessException_parseJsonToBean", e);
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {

                } catch (InvocationTargetException e) {
                    BugReporter.report(getClass(), "InvocationTargetException_parseJsonToBean", e);
                    e.printStackTrace();
                }
            }
        }
    }

    public void parseJsonArray(JSONArray jsonArray, IView parent, String arrayChildName) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // The child is attached before its element is read, so an element that is not an
                // object leaves an empty child. The error is reported and the loop goes on.
                IView arrayChild = createChildView(parent, arrayChildName);
                parseJsonObject(jsonArray.getJSONObject(i), arrayChild);
            } catch (JSONException e) {
                BugReporter.report(getClass(), "JSONException_parseArray", e);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                BugReporter.report(getClass(), "IllegalAccessException_parseArray", e);
                e.printStackTrace();
            } catch (InstantiationException e) {
                BugReporter.report(getClass(), "InstantiationException_parseArray", e);
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                BugReporter.report(getClass(), "ClassNotFoundException_parseArray", e);
                e.printStackTrace();
            }
        }
    }

    public String capitalize(String str) {
        char[] chars = str.toCharArray();
        // Subtracting 32 turns 'o' (111) into 'O' (79), so the name must start with a lowercase
        // ASCII letter. An empty name throws ArrayIndexOutOfBoundsException.
        chars[0] -= 32;
        return String.valueOf(chars);
    }

    public boolean isIgnoredKey(String key) {
        // Markers match anywhere, so "xmlns:android" and "tools:context" are skipped, while
        // support-package names pass even though they contain "android".
        return (key.contains("xmlns") || key.contains("tool") || key.contains("app") || key.contains("android") || key.contains("ignore")) && !key.startsWith(supportViewPackage);
    }

    /**
     * Names under "com.iclicash" or "com.telrono.advlib" are moved under "com.telrono.overseas", so
     * "com.iclicash.advlib.X" becomes "com.telrono.overseas.advlib.X". "View" maps to
     * android.view.View and support-package names are kept. Any other name gets "android.widget."
     * in front.
     */
    public String resolveClassName(String clzName) {
        // "com.telrono.advlib" is not a substring of "com.telrono.overseas.advlib", so names the
        // first replace wrote pass the second unchanged.
        if (clzName.startsWith("com.telrono") || clzName.startsWith("com.iclicash")) {
            clzName = clzName.replace("com.iclicash", "com.telrono.overseas");
            clzName = clzName.replace("com.telrono.advlib", "com.telrono.overseas.advlib");
        } else if (clzName.equals("View")) {
            clzName = "android.view.View";
        } else if (clzName.startsWith(supportViewPackage)) {
            // do nothing
        } else {
            clzName = widgetPackage + clzName;
        }

        return clzName;
    }


    public Boolean getEnableMapping() {
        return enableMapping;
    }

    /**
     * Set this before parsing, because parseJsonObject reads the field again for every key.
     */
    public void setEnableMapping(Boolean enableMapping) {
        this.enableMapping = enableMapping;
    }
}
