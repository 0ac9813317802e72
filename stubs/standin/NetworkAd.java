// Stand-in for the ad networks behind the TopOn and TradPlus SDKs, which can't be had here: what their SDK
// stand-ins do with one ad the network filled.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** How a filled ad looks, its impression (sent once, when on screen) and its click. */
public class NetworkAd {
    private static final long IMPRESSION_CHECK_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final PlatformNetwork.Fill fill;
    private boolean impressed;
    private boolean stopped;

    protected NetworkAd(PlatformNetwork.Fill fill) {
        this.fill = fill;
    }

    /** The ad's creative as the SDK draws it; a tap on it is the ad's click. */
    public View render(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(fill.title + "\n" + fill.description + "\n[" + fill.callToAction + "]");
        view.setOnClickListener(onClick);
        return view;
    }

    /**
     * Shows the creative full screen over the activity, as the SDK's own ad screen, and sends its
     * impression: a tap opens the ad, then onClicked runs; closing the screen runs onClosed.
     * Returns the screen.
     */
    public Dialog showFullScreen(final Activity activity, final Runnable onClicked, final Runnable onClosed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(render(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(activity);
                onClicked.run();
            }
        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
        impression();
        return dialog;
    }

    /** Sends the impression to the network, once. */
    public void impression() {
        if (!impressed) {
            impressed = true;
            PlatformNetwork.impression(fill);
        }
    }

    /** Calls onShown once, with the impression sent to the network, when the view is on screen. */
    public void trackImpression(final View view, final Runnable onShown) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (impressed || stopped) {
                    return;
                }
                if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                    impression();
                    onShown.run();
                } else {
                    MAIN.postDelayed(this, IMPRESSION_CHECK_MS);
                }
            }
        });
    }

    /** Opens the ad's click URL. */
    public void click(Context context) {
        PlatformNetwork.click(context, fill);
    }

    /** Ends the impression check of a destroyed ad. */
    public void stop() {
        stopped = true;
    }
}
