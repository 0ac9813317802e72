package com.telrono.overseas.advlib.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a method of an object by name. The method is looked up on the object's class and its
 * superclasses, public or not, by name and by arguments (primitive parameters accept their boxed
 * values). Failures are thrown as unchecked exceptions, so callers decide whether to ignore them.
 */
public final class ReflectionInvoker {

    private static final Map<Class<?>, Class<?>> PRIMITIVES = new HashMap<>();

    static {
        PRIMITIVES.put(boolean.class, Boolean.class);
        PRIMITIVES.put(byte.class, Byte.class);
        PRIMITIVES.put(char.class, Character.class);
        PRIMITIVES.put(short.class, Short.class);
        PRIMITIVES.put(int.class, Integer.class);
        PRIMITIVES.put(long.class, Long.class);
        PRIMITIVES.put(float.class, Float.class);
        PRIMITIVES.put(double.class, Double.class);
    }

    private final Object target;

    private ReflectionInvoker(Object target) {
        this.target = target;
    }

    public static ReflectionInvoker of(Object target) {
        return new ReflectionInvoker(target);
    }

    /**
     * Returns the method's result, or null for a void method.
     *
     * @throws NullPointerException  when the target is null
     * @throws IllegalStateException when no method matches; also wraps a checked exception of the
     *                               method
     */
    public Object invoke(String name, Object... args) {
        if (target == null) {
            throw new NullPointerException("target of " + name + " is null");
        }
        Object[] params = args != null ? args : new Object[0];
        Method method = findMethod(target.getClass(), name, params);
        if (method == null) {
            throw new IllegalStateException(new NoSuchMethodException(target.getClass().getName() + "." + name));
        }
        method.setAccessible(true);
        try {
            return method.invoke(target, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findMethod(Class<?> type, String name, Object[] args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            Object a = args[i];
            if (a == null) {
                if (t.isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> boxed = t.isPrimitive() ? PRIMITIVES.get(t) : t;
            if (!boxed.isInstance(a)) {
                return false;
            }
        }
        return true;
    }
}
