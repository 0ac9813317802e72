/*
 * Sends landing-page events for one request to the shared InciteManager, each as an EventMessage
 * carrying a fixed code and the request id. Every method does nothing when the id is 0.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree;

import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;

/**
 * 激励信息流落地页画面相关上报
 */
public class InciteEventReporter {


    /**
     * A value of 0 is what the landing page stores when the intent has no request_id extra, so in
     * that case no event is sent.
     */
    int requestId;
    public InciteEventReporter(int requestId) {
        this.requestId = requestId;
    }

    public void reportStart(){

        if(requestId == 0){
            return;
        }

        // Two messages go out in this order: code 35, then code 32.
        InciteManager.getInstance().sendMessage(new EventMessage(35, requestId));
        InciteManager.getInstance().sendMessage(new EventMessage(32, requestId));
    }

    public void reportCountdownEnd(){

        if(requestId == 0){
            return;
        }
        InciteManager.getInstance().sendMessage(new EventMessage(29, requestId));
    }

    public void reportExit(){

        if(requestId == 0){
            return;
        }
        InciteManager.getInstance().sendMessage(new EventMessage(30, requestId));
    }

    public void reportExposure(){

        if(requestId == 0){
            return;
        }
        InciteManager.getInstance().sendMessage(new EventMessage(31, requestId));
    }

    public void reportLanded(){

        if(requestId == 0){
            return;
        }
        InciteManager.getInstance().sendMessage(new EventMessage(33, requestId));
    }
}
