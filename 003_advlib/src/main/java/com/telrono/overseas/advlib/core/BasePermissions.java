/*
 * Base for permission checks: subclasses receive an AdExtra map through setAdExtras, keep it in
 * the public adExtras field, then answer hasPermissions from it.
 */
package com.telrono.overseas.advlib.core;

import java.util.Map;

public abstract class BasePermissions {

    public Map<String, AdExtra> adExtras;

    protected BasePermissions() {
    }

    public abstract void setAdExtras(Map<String, AdExtra> adExtras);

    public abstract boolean hasPermissions();

}
