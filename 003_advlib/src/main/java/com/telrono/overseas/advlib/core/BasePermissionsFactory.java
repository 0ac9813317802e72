/*
 * Runs a permission check in two steps: checkPermissions first stores the given checker through
 * setPermissions, then calls doCheck with the map, so subclasses must implement both. The checker
 * stays in the shared permissions field and is replaced on every call.
 */
package com.telrono.overseas.advlib.core;

import java.util.Map;

public abstract class BasePermissionsFactory {
    
    protected final String factoryTag = "PermissionsFactory";

    protected BasePermissions permissions;

    public BasePermissionsFactory() {
    }

    public Boolean checkPermissions(BasePermissions mBaseAdPermissions, Map<String, AdExtra> adExtraMap) {
        this.setPermissions(mBaseAdPermissions);
        return this.doCheck(adExtraMap);
    }

    protected abstract void setPermissions(BasePermissions permissions);

    protected abstract Boolean doCheck(Map<String, AdExtra> adExtraMap);
}
