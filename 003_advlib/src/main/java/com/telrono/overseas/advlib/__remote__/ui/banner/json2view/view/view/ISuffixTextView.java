package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for SuffixTextView.
 */
public class ISuffixTextView extends ITextView {
}
