/*
 * Describes one ad slot in a request as public fields with starting values: a 200 by 100 size,
 * type 1, a single ad, zero request counters, and empty or null strings for the ids.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.request;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

public class Adslot extends JSONBeanFrm {
	
	public String id = "";
	
	public int type = 1;

	public int height = 100;

	public int width = 200;

	public String channel = null;
	
    public String req_id = null;

	public String qk_dtu_id = null;
	
	public int total_req = 0;

	public int adslot_req = 0;

	public int adslot_req_by_day = 0;

	public int total_req_by_day = 0;

	public String ext_info = "";

	public int ad_num = 1;
	
	/**
	 * These two fields have no initial value, so they stay null until set.
	 */
	public String ad_package_name;
	public String[] active_app_package_names;
	public int qm_rtb = 0;
    public String ad_feature = "";

	public String stack = "";
	
	public String book_id = null;
	
	public String origin_search_id = "";

	public String origin_slotid = "";
	
}
