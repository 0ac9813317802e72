package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for a Button ("Button" key).
 */
public class IButton extends ITextView {
}
