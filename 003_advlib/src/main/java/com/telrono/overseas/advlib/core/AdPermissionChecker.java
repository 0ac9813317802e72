/*
 * Decides ad permission from a map of AdExtra values: the map must be non-empty, must hold an
 * entry under DT_KEY, and that entry's dt must equal TYPE_ONE; any other case returns false. Every
 * outcome is logged under one tag.
 */
package com.telrono.overseas.advlib.core;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.Map;

public class AdPermissionChecker extends BasePermissions{
    
    private final String logTag = "AdPermissions";

    @Override
    public void setAdExtras(Map<String, AdExtra> adExtras) {
        this.adExtras = adExtras;
    }

    @Override
    public boolean hasPermissions() {
        if (ValueUtils.isMapEmpty(adExtras)) {
            LogUtils.info(logTag, "adExtraMap is empty");
            return false;
        }
        AdExtra adExtra;
        // The lookup is assigned inside the condition so that the null check and the later getDt()
        // read use the same value.
        if (ValueUtils.isNull(adExtra = adExtras.get(AdExtraConstants.DT_KEY))) {
            LogUtils.info(logTag, "adExtra is null");
            return false;
        }
        if (adExtra.getDt() == AdExtraConstants.TYPE_ONE) {
            LogUtils.info(logTag, "permissions ok");
            return true;
        }
        LogUtils.info(logTag, "permissions miss");
        return false;
    }
}
