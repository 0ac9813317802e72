/*
 * Static shortcut that asks the AdPlatformManager singleton whether the named platform is enabled.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;

/** 管理器代理类，提供静态方法访问AdPlatformManager的功能 */
public class ManagerDelegate {

  public static boolean isAllowed(String identifyName) {
    return AdPlatformManager.getInstance().isPlatformEnabled(identifyName);
  }
}
