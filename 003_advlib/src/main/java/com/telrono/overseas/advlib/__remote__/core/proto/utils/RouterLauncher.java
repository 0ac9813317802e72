/*
 * Turns a URL whose target query parameter is goUquLive into a call on a router library found by
 * reflection. handleTarget copies the query into a Bundle, with value becoming the route, type
 * parsed as an int, and every other key kept as a string. navigate then calls build(route),
 * with(bundle) and go(context). The Context is held only by a SoftReference, so it may already be
 * cleared when navigate runs.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class RouterLauncher {

    private SoftReference<Context> contextRef;


    public RouterLauncher(Context context) {
        this.contextRef = new SoftReference<>(context);
    }

    public boolean handleTarget(String url) {
        ArrayMap<String, String> query = ByteEncoder.parseQueryParams(url);
        String target = query.get("target");
        // Any other target, or none at all, returns false without touching the router.
        if ("goUquLive".equals(target)) {
            String to = "";
            try {
                Bundle bundle = new Bundle();
                Set<String> keys = query.keySet();
                for (String key : keys) {
                    switch (key) {
                        case "target":
                            break;
                        case "value":
                            to = query.get(key);
                            break;
                        case "type":
                            // A non-numeric type falls back to 2, so type=abc stores 2 while
                            // type=5 stores 5.
                            int type = TypeUtils.isNumeric(query.get(key)) ? Integer.valueOf(query.get(key)) : 2;
                            bundle.putInt("type", type);
                            break;
                        default:
                            bundle.putString(key, query.get(key));
                            break;
                    }
                }
                // Returns true once the reflective calls finish. If a router class or method is
                // missing, the exception is printed and false is returned. contextRef.get() gives
                // null if the soft reference was cleared.
                navigate(contextRef.get(), to, bundle);
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public void navigate(Context context, String to, Bundle bundle) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {

        Class<?> router = Class.forName("com.jifen.framework.router.Router");
        Class<?> iRouter = Class.forName("com.jifen.framework.router.IRouter");

        Method withBundle = iRouter.getMethod("with", Bundle.class);
        Method go = iRouter.getMethod("go", Context.class);
        Method build = router.getMethod("build", String.class);

        // build is static, hence the null receiver. Its result is the router instance on which
        // with and then go are called, so the bundle is attached before navigating.
        Object irouterInstance = build.invoke(null, to);

        withBundle.invoke(irouterInstance, bundle);
        go.invoke(irouterInstance, context);
    }
}
