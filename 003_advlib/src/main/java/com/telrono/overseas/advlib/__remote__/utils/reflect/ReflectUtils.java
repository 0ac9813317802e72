package com.telrono.overseas.advlib.__remote__.utils.reflect;

import com.telrono.overseas.advlib.common.ReflectionInvoker;

/**
 * Fluent reflective calls on one object, used to call listener methods by name. The lookup and
 * the call are those of ReflectionInvoker (methods of the class and its superclasses, public or
 * not, primitive parameters accepting their boxed values).
 */
public final class ReflectUtils {

    private final ReflectionInvoker invoker;

    private ReflectUtils(Object target) {
        this.invoker = ReflectionInvoker.of(target);
    }

    public static ReflectUtils of(Object target) {
        return new ReflectUtils(target);
    }

    /** Same as of. */
    public static ReflectUtils on(Object target) {
        return of(target);
    }

    /**
     * Calls the named method with the arguments and returns its result (null for void).
     *
     * @throws Exception when the target is null, no method matches, or the method throws
     */
    public Object call(String name, Object[] args) throws Exception {
        return invoker.invoke(name, args);
    }
}
