package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a clicked download ad leaves behind (AdStateHolder.clickAdInfos, also kept in SpStore):
 * the non-http click monitors, headers, click rules and ids, so clicks can be re-reported after an
 * install. presentTimer is when it was stored; entries older than 12 hours are dropped.
 */
public class ClickAdInfo implements Serializable {
    private static final long serialVersionUID = 6107724551063221571L;

    private List<String> clkList = new ArrayList<String>();
    // NetRequest is not Serializable, so its two values are kept instead.
    private String traceSearchId = "";
    private int traceIdeaId;
    private HashMap<String, String> headerMap = new HashMap<String, String>();
    private String installClickRule = "";
    private String clickedClickRule = "";
    private String _802ClickRule = "";
    private int userId;
    private int planId;
    private int unitId;
    private long presentTimer;

    public List<String> getClkList() {
        return clkList;
    }

    public void setClkList(List<String> clkList) {
        this.clkList = clkList == null ? new ArrayList<String>() : new ArrayList<String>(clkList);
    }

    public NetRequest getTraceRcvBean() {
        return new NetRequest(traceSearchId, traceIdeaId);
    }

    public void setTraceRcvBean(NetRequest traceRcvBean) {
        if (traceRcvBean != null) {
            this.traceSearchId = traceRcvBean.getText();
            this.traceIdeaId = traceRcvBean.getType();
        }
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap == null ? new HashMap<String, String>() : new HashMap<String, String>(headerMap);
    }

    public String getInstallClickRule() {
        return installClickRule;
    }

    public void setInstallClickRule(String installClickRule) {
        this.installClickRule = installClickRule;
    }

    public String getClickedClickRule() {
        return clickedClickRule;
    }

    public void setClickedClickRule(String clickedClickRule) {
        this.clickedClickRule = clickedClickRule;
    }

    public String get_802ClickRule() {
        return _802ClickRule;
    }

    public void set_802ClickRule(String clickRule) {
        this._802ClickRule = clickRule;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public long getPresentTimer() {
        return presentTimer;
    }

    public void setPresentTimer(long presentTimer) {
        this.presentTimer = presentTimer;
    }

    @Override
    public String toString() {
        return "ClickAdInfo{planId=" + planId + ", unitId=" + unitId + ", userId=" + userId
                + ", clk=" + clkList.size() + ", presentTimer=" + presentTimer + "}";
    }
}
