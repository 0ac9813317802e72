package com.telrono.overseas.advlib.__remote__.ui.elements.playicon;

/**
 * A view that shows a video time, given in whole seconds. 0 means no time is shown.
 */
public interface TimeSink {
    void setTime(int seconds);
}
