/*
 * Shows a full-screen, transparent, undimmed loading dialog whose layout is found by name; each
 * static overload funnels into the six-argument show, which configures the window, displays the
 * dialog and returns it.
 */
package m.client.android.library.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

public class LoadingProgressDialog extends Dialog {
    /**
     * Passes false for cancelable and no cancel listener.
     */
    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2) {
        return show(context, charSequence, charSequence2, false);
    }

    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean z) {
        return show(context, charSequence, charSequence2, z, false, null);
    }

    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean z, boolean z2) {
        return show(context, charSequence, charSequence2, z, z2, null);
    }

    public static LoadingProgressDialog show(Context context, CharSequence charSequence, CharSequence charSequence2, boolean z, boolean z2, DialogInterface.OnCancelListener onCancelListener) {
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(context);
        loadingProgressDialog.setTitle(charSequence);
        loadingProgressDialog.setCancelable(z2);
        loadingProgressDialog.setOnCancelListener(onCancelListener);
        // -1 is MATCH_PARENT, so the window fills the screen both ways.
        loadingProgressDialog.getWindow().setLayout(-1, -1);
        // Color 0 is fully transparent, so only the layout's own views show.
        loadingProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Flag 2 is FLAG_DIM_BEHIND; clearing it leaves the screen behind undimmed.
        loadingProgressDialog.getWindow().clearFlags(2);
        loadingProgressDialog.show();
        return loadingProgressDialog;
    }

    public LoadingProgressDialog(Context context) {
        super(context);
        // The layout is resolved at runtime by name in the host app's package.
        setContentView(context.getResources().getIdentifier("core_progressdialoglayout", "layout", context.getPackageName()));
    }
}
