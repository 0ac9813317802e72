/*
 * Implements the factory steps by storing the checker, then, in doCheck, handing it the map and
 * returning its hasPermissions answer; with no checker set it logs and returns false.
 */
package com.telrono.overseas.advlib.core;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.Map;

public class DefaultPermissionsFactory extends BasePermissionsFactory {

    @Override
    public void setPermissions(BasePermissions permissions) {
        this.permissions = permissions;
    }

    @Override
    protected Boolean doCheck(Map<String, AdExtra> adExtraMap) {
        if (ValueUtils.isNotNull(permissions)) {
            // The map has to be set first, because hasPermissions reads adExtras.
            permissions.setAdExtras(adExtraMap);
            return permissions.hasPermissions();
        }
        LogUtils.info("CheckPermissionsFactory","mBaseAdPermissions is null");
        return false;
    }
}
