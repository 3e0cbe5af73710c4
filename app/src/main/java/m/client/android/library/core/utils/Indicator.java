/*
 * Full-screen overlay that attaches itself, hidden, to the window of the Activity it is built
 * with, and on demand shows a centered ProgressBar spinner. All three constructors go through the
 * private addView(Context). show() and dismiss() flip the shared isShow flag, so repeated calls of
 * either are ignored; each show() creates a fresh spinner that dismiss() removes.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class Indicator extends RelativeLayout {
    /**
     * Guards show() and dismiss() so each acts only when the overlay is in the opposite state.
     */
    private boolean isShow = false;
    private Context mContext = null;
    private RelativeLayout.LayoutParams mProgressLayoutParams = null;

    public Indicator(Context context) {
        super(context);
        addView(context);
    }

    public Indicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        addView(context);
    }

    public Indicator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        addView(context);
    }

    /**
     * The context must be an Activity: it is cast here and its window receives this view, so any
     * other context fails with ClassCastException.
     */
    private void addView(Context context) {
        this.mContext = (Activity) context;
        this.mProgressLayoutParams = new RelativeLayout.LayoutParams(100, 100);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centers the 100x100 spinner in the
        // overlay.
        this.mProgressLayoutParams.addRule(13);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setVisibility(GONE);
        ((Activity) this.mContext).getWindow().addContentView(this, getLayoutParams());
    }

    /**
     * Mutates the params object that every spinner created by show() shares; the first argument is
     * the width and the second is the height.
     */
    public void setSize(int i, int i2) {
        this.mProgressLayoutParams.height = i2;
        this.mProgressLayoutParams.width = i;
    }

    public void setBackgroundColor(int i) {
        super.setBackgroundColor(i);
    }

    /**
     * Works only once a background exists, for example after setBackgroundColor; alpha runs from 0
     * (transparent) to 255.
     */
    public void setAlpha(int i) {
        getBackground().setAlpha(i);
    }

    public void show() {
        if (!this.isShow) {
            ProgressBar progressBar = new ProgressBar(this.mContext);
            progressBar.setLayoutParams(this.mProgressLayoutParams);
            addView(progressBar);
            setVisibility(VISIBLE);
            this.isShow = true;
        }
    }

    public void dismiss() {
        if (this.isShow) {
            removeAllViewsInLayout();
            invalidate();
            setVisibility(GONE);
            this.isShow = false;
        }
    }

    public void setClickable(boolean z) {
        super.setClickable(z);
    }
}
