package com.telrono.overseas.advlib.core;

public interface AdExtraResultListener {

    /**
     * 广告权限返回参数回调
     * @param adId 广告位id
     * @param adExtra 广告扩展参数
     */
    void adExtraResult(String adId, AdExtra adExtra);
}
