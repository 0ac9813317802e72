/*
 * An interface that is itself a Runnable, so an implementation can be given to a thread or
 * executor through run(). It also forwards permission-dialog results and messages and creates
 * multi-ad requests. @Keep protects it from shrinking.
 */
package com.telrono.overseas.advlib.core;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface _factory extends Runnable {

    @Override
    void run();
    
    
    void terminate();

    void useDebugServer(int any);

    void useDebugServer(boolean yes);

    void setImageAutoDownload(boolean yes);

    void whenPermDialogReturns(final int requestCode, final String[] permissions, final int[] grantResults);
    
    void notifyMsg(int what, Bundle data);

    
    IMultiAdRequest createNativeMultiAdRequest();
    
    void mediaTrace(String action, String desc, String page, Map<String,String> info);
    
    
    void setMediaUserId(String userId);
    
}
