/*
 * Pairs an option's label with an optional callback; OptionDialog shows the text as one row and
 * calls onClick before dismissing.
 */
package com.telrono.overseas.advlib.__remote__.ui.dialog;

public class OptionItem {
    private String text;
    private ItemClickListener listener;

    public OptionItem(String text, ItemClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public interface ItemClickListener {
        void onClick();
    }
}
