/*
 * Builds a navigation bar view in one of two forms chosen by an int style: a text bar with a back
 * icon, a close label and a centred title, or an edit bar with a URL field and a go button.
 * Callers get a bar from create, which may read the style from the app manifest's meta-data, and
 * then wire it up through the abstract setters. Each concrete bar ignores the setters that have no
 * matching view in its layout. The text bar shares its clickState counter, close view and close
 * listener with the two listener classes in this package, which recolour the close label and swap
 * its tap handler as the title is long-pressed. In the edit bar, long presses on the go button
 * cycle its text colour, and one step of that cycle also switches WebView content debugging on.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.Ch4omeStyle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ColorUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.ui.elements.LoadingIconView;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.util.Map;

/**
 * Concrete bars come from the static create methods. A TextNaviBar built without buildLayout has
 * no child views, so its title setter would throw on the null titleView.
 */
public abstract class NaviBar extends FrameLayout {

    public NaviBar(Context context) {
        super(context);
    }

    public NaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each setter is a no-op in the subclass whose layout lacks the matching view: the edit bar
     * ignores title, back, close and title-click, and the text bar ignores the URL.
     */
    public abstract void setNaviBarTitle(String title);

    public abstract void setNaviBarURL(String url);

    public abstract void setOnBackPressListener(OnClickListener l);

    public abstract void setOnForceClosePressListener(OnClickListener l);

    public abstract void setOnTitleClickListener(OnClickListener l);

    public abstract void setOnNaviGoToListener(NaviGoToListener l);

    /**
     * Values passed to create; any value other than STYLE_EDIT yields the text bar.
     */
    public static final int STYLE_TEXT = 0;
    public static final int STYLE_EDIT = 1;

    public interface NaviGoToListener {
        public Map<String, String> onEasterEggTriggered(NaviBar naviBar);

        /**
         * Receives the raw, non-empty text of the edit bar's URL field, together with the bar that
         * sent it.
         */
        public void onNaviGoto(NaviBar naviBar, String url);
    }

    /**
     * STYLE_EDIT gives an edit bar whose views are attached by dressUp. Every other value,
     * including an unknown one such as 5, falls to the text bar laid out by buildLayout. Both
     * builders return the bar itself, so the result is ready to add to a parent.
     */
    public static NaviBar create(Context context, int style) {
        if (style == STYLE_EDIT) {
            return new EditNaviBar(context).dressUp();
        } else {
            return new TextNaviBar(context).buildLayout(context);
        }
    }

    /**
     * Reads the int meta-data entry AICLK_NAVIBAR_STYLE for this app and falls back to 0
     * (STYLE_TEXT) when the key is absent.
     */
    public static NaviBar create(Context context) {
        int style = STYLE_TEXT;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                // If the application has no meta-data bundle, metaData is null and this call
                // throws; the catch then leaves style at STYLE_TEXT.
                style = applicationInfo.metaData.getInt("AICLK_NAVIBAR_STYLE", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup is logged and reported rather than rethrown, so create still goes on
            // to build a text bar.
            BugReporter.report(NaviBar.class, "exp_NaviBar_create", e);
        }
        return create(context, style);
    }

    /**
     * The back group sits on the left, the close label on the right and a single-line title in the
     * centre, all placed by gravity inside this FrameLayout. closeView, closeListener and
     * clickState are package-visible because TextLongClickListener and TextClickListener read and
     * rewrite them.
     */
    static class TextNaviBar extends NaviBar {

        public TextNaviBar(Context context) {
            super(context);
            QukanNaviBarInit();
        }

        public TextNaviBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            QukanNaviBarInit();
        }

        public TextNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            QukanNaviBarInit();
        }

        TextView closeView = null;
        private LoadingIconView backButton = null;
        private TextView titleView = null;
        /**
         * Kept so that TextClickListener can put the caller's close handler back after the
         * long-press sequence has replaced it.
         */
        OnClickListener closeListener = null;
        private OnClickListener backListener = null;
        private OnClickListener titleListener = null;

        private int spare = 0;
        private NaviGoToListener naviGoListener = null;

        /**
         * Adds the close label, then the left group, then the title; in a FrameLayout later
         * children draw on top, so the title covers the others where they overlap. Listeners must
         * be set after this runs, because it does not apply any listener stored earlier.
         */
        private NaviBar buildLayout(Context context) {

            LinearLayout leftLayout = new LinearLayout(getContext());
            leftLayout.setGravity(Gravity.CENTER_VERTICAL);

            backButton = new LoadingIconView(getContext());
            {
                // The 16dp icon is centred in a 32dp frame, which gives a touch area larger than
                // the icon. A tap on the frame is forwarded to backButton, which runs the listener
                // set through setOnBackPressListener.
                FrameLayout frameLayout = new FrameLayout(getContext());
                LayoutParams layoutParams = new LayoutParams(ScreenUtils.dpToPx(getContext(), 16),
                        ScreenUtils.dpToPx(getContext(), 16));
                layoutParams.gravity = Gravity.CENTER;
                frameLayout.addView(backButton, layoutParams);
                frameLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        backButton.performClick();
                    }
                });
                leftLayout.addView(frameLayout, new LinearLayout.LayoutParams(
                        ScreenUtils.dpToPx(getContext(), 32),
                        ScreenUtils.dpToPx(getContext(), 32)));
            }

            {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 11);
                layoutParams.bottomMargin = ScreenUtils.dpToPx(getContext(), 11);
                layoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 11);
                closeView = new TextView(getContext());
                {
                    closeView.setText(R.string.qm_oversea_close);
                    closeView.setGravity(Gravity.CENTER);
                    closeView.setTextSize(14);
                    closeView.setTextColor(0xFF888888);
                }
                addView(closeView, layoutParams);
            }

            // 左边一块
            {
                // MATCH_PARENT height lets leftLayout's CENTER_VERTICAL centre the icon frame
                // within the bar's full height.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = 0;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                addView(leftLayout, layoutParams);
            }

            {//中间
                titleView = new TextView(getContext());
                {
                    // One line capped at 9 ems wide, so a long title is cut off rather than
                    // widening across the bar.
                    titleView.setMaxLines(1);
                    titleView.setMaxEms(9);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setTextSize(17);
                    titleView.setTextColor(0xFF000000);
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 11);
                layoutParams.bottomMargin = ScreenUtils.dpToPx(getContext(), 11);
                addView(titleView, layoutParams);
            }


            // Each long press on the title advances clickState through TextLongClickListener,
            // which also recolours the close label.
            titleView.setOnLongClickListener(new TextLongClickListener(this));

            return this;
        }

        /**
         * Long-press counter shared with the listener classes: 0 is the resting state and 3 the
         * last. TextLongClickListener raises it by one per long press, and TextClickListener
         * resets it to 0.
         */
        int clickState = 0;

        /**
         * No-op, because the text bar shows a title and has no URL field.
         */
        @Override
        public void setNaviBarURL(String url) {

        }

        public void QukanNaviBarInit() {

        }

        @Override
        public void setNaviBarTitle(String title) {

            // Throws if buildLayout has not run, since titleView is only created there.
            titleView.setText(title);
        }

        @Override
        public void setOnBackPressListener(OnClickListener l) {

            this.backListener = l;
            // The listener is stored even when the view is missing; the null check only matters
            // for a bar built without buildLayout.
            if (backButton != null) {
                backButton.setOnClickListener(l);
            }
        }

        @Override
        public void setOnForceClosePressListener(OnClickListener l) {

            // closeListener is also what TextClickListener restores on closeView when a tap ends
            // the long-press sequence.
            this.closeListener = l;
            if (closeView != null) {
                closeView.setOnClickListener(l);
            }
        }

        @Override
        public void setOnTitleClickListener(OnClickListener l) {

            this.titleListener = l;
            if (titleView != null) {
                titleView.setOnClickListener(l);
            }
        }

        @Override
        public void setOnNaviGoToListener(NaviGoToListener l) {

            this.naviGoListener = l;
        }
    }

    /**
     * A single-line URL field takes three quarters of the screen width and a go button takes the
     * rest. The views exist only after dressUp, which create calls. submitUrl is reached from a
     * button tap and from the keyboard's Go key.
     */
    private static class EditNaviBar extends NaviBar {
        public EditNaviBar(Context context) {
            super(context);
        }

        public EditNaviBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public EditNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private EditText urlField;
        private Button goButton;
        private NaviGoToListener naviGoListener;

        /**
         * Passes the field's current text to the go listener unless the text is empty or no
         * listener is set, then clears focus and hides the soft keyboard. If the input method
         * service is unavailable, only the keyboard step is skipped; the listener call has already
         * happened.
         */
        private void submitUrl() {

            InputMethodManager mgr = (InputMethodManager) this.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            String string = urlField.getText().toString();
            if (!TextUtils.isEmpty(string) && null != naviGoListener) {
                naviGoListener.onNaviGoto(EditNaviBar.this, string);
            }
            if (null == mgr) {
                return;
            }
            urlField.clearFocus();
            mgr.hideSoftInputFromWindow(urlField.getWindowToken(), 0);
        }

        public NaviBar dressUp() {
            urlField = new EditText(getContext());
            goButton = new Button(getContext());

            goButton.setText("TOUR");
            LinearLayout linearLayout = new LinearLayout(getContext());
            addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Widths come from the full display width, not the bar's own width. On a 1080px-wide
            // screen the button gets 1080/4 = 270px and the field gets 810px.
            int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
            int buttonWidth = widthPixels / 4;
            linearLayout.addView(urlField, new LinearLayout.LayoutParams(widthPixels - buttonWidth, LayoutParams.MATCH_PARENT));
            linearLayout.addView(goButton, new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
            goButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the button's colour equals makeOpaque(0x3ABA3E) and the field is empty,
                    // submitUrl runs twice. With empty text neither run calls the listener, so
                    // only the keyboard is hidden.
                    if (goButton.getCurrentTextColor() == ColorUtils.makeOpaque(0x3ABA3E) &&
                            TextUtils.isEmpty(urlField.getText().toString())) {
                        submitUrl();
                    }
                    submitUrl();
                }
            });
            // The button's text colour records the state. Any colour other than the two checked
            // moves to makeOpaque(0x3ABA3E). From that colour, on KitKat or later, WebView content
            // debugging is switched on and the colour becomes 0xFF984C00. From 0xFF984C00,
            // debugging is switched off and the colour becomes black.
            // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the
            // process. Below KitKat the debugging step is skipped and the colour goes straight to
            // black.
            goButton.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    int currentTextColor = goButton.getCurrentTextColor();
                    if (currentTextColor == ColorUtils.makeOpaque(0x3ABA3E)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(true);
                            goButton.setTextColor(0xFF984C00);
                        } else {
                            goButton.setTextColor(0xFF000000);
                        }
                    } else if (currentTextColor == 0xFF984C00) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(false);
                        }
                        goButton.setTextColor(0xFF000000);
                    } else {
                        goButton.setTextColor(ColorUtils.makeOpaque(0x3ABA3E));
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            urlField.setSingleLine();
            // A single line with IME_ACTION_GO makes the soft keyboard show a Go key instead of
            // inserting a newline.
            urlField.setImeOptions(EditorInfo.IME_ACTION_GO);
            urlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the soft-keyboard Go action, which arrives with a null event, submits;
                    // anything else returns false and keeps its default handling.
                    if (actionId == EditorInfo.IME_ACTION_GO && null == event) {
                        submitUrl();
                        return true;
                    }
                    return false;
                }
            });

            return this;
        }

        @Override
        public void setNaviBarURL(String url) {
            // Guarded because urlField is null until dressUp runs.
            if (null != urlField) {
                urlField.setText(url);
            }
        }

        @Override
        public void setNaviBarTitle(String title) {
        }

        @Override
        public void setOnBackPressListener(OnClickListener l) {
        }

        @Override
        public void setOnForceClosePressListener(OnClickListener l) {
        }

        @Override
        public void setOnTitleClickListener(OnClickListener l) {
        }

        @Override
        public void setOnNaviGoToListener(NaviGoToListener l) {
            // Read by submitUrl; while this is null, submitted text is not delivered anywhere.
            naviGoListener = l;
        }
    }
}
