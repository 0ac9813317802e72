/*
 * Shows text options as rows in a white vertical column at 80% of the screen width, built once in
 * onCreate from items supplied through addItem or addItems. Items added after the dialog is first
 * created are not shown, because the rows are built only in onCreate. Tapping a row calls its
 * listener, if any, and then dismisses. Thin grey lines separate the rows.
 */
package com.telrono.overseas.advlib.__remote__.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

public class OptionDialog extends Dialog {
    /**
     * Options in display order, read by index when onCreate builds the rows.
     */
    private List<OptionItem> items = new LinkedList<>();

    public OptionDialog(@NonNull Context context) {
        super(context);
    }

    public OptionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public OptionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void configureWindow() {
        Window window = getWindow();
        // Must be requested before content is set; onCreate calls this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Example: a 1080 px display gives a width of (int)(1080 * 0.8) = 864.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
    }

    private void addOptionViews(View view) {
        if (items != null) {
            LinearLayoutCompat.LayoutParams itemLayoutParam = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = ScreenUtils.dpToPx(getContext(), 15);

            for (int i = 0; i < items.size(); i++) {
                TextView text = new TextView(getContext());
                text.setText(items.get(i).getText());
                text.setTextSize(18);
                text.setTextColor(Color.BLACK);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundColor(Color.WHITE);
                // The first row gets double top padding and the last row gets double bottom
                // padding. Example: 15 dp at 2x density is 30 px, so the first row has 60 top and
                // 30 bottom, and a single item has 60 on both sides.
                text.setPadding(0, i == 0 ? padding * 2 : padding, 0, i == items.size() - 1 ? padding * 2 : padding);
                // The listener may be null, in which case a tap only dismisses.
                OptionItem.ItemClickListener listener = items.get(i).getListener();
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick();
                        }
                        dismiss();
                    }
                });
                ((ViewGroup) view).addView(text, itemLayoutParam);
                // Adds a 1 px divider after every row except the last.
                if (i != items.size() - 1) {
                    View v = new View(getContext());
                    v.setBackgroundColor(Color.parseColor("#dfe2e8"));
                    ((ViewGroup) view).addView(v, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            1));
                }
            }
        }
    }

    private View createContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();

        // Removes the decor padding so the white container reaches the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        View container = createContainer();
        addOptionViews(container);
        setContentView(container);
    }

    /**
     * Returns this so calls can be chained before show.
     */
    public OptionDialog addItem(OptionItem item) {
        items.add(item);
        return this;
    }


    /**
     * Appends after existing items, keeping the list's order. A null list throws
     * NullPointerException from addAll.
     */
    public OptionDialog addItems(List<OptionItem> itemList) {
        items.addAll(itemList);
        return this;
    }
}
