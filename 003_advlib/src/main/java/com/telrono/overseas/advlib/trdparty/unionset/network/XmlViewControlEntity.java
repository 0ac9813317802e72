package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.io.Serializable;
import java.util.Map;

/**
 * Visibility control of template views, node "xml_view_visible" of the remote config.
 */
public class XmlViewControlEntity implements Serializable {
    /**
     * Template config value to visibility (View.VISIBLE, View.INVISIBLE or View.GONE).
     */
    @JSONBeanFrm.MarshalField(fieldname = "view_visible_map")
    public Map<String, Integer> viewVisibleMap;
}
