package com.telrono.overseas.advlib.__remote__.ui.incite.interaction;

/**
 * Told when an interaction page should close.
 */
public interface PageExitListener {

    void exitPage();
}
