package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for an EditText ("EditText" key).
 */
public class IEditText extends ITextView {
}
