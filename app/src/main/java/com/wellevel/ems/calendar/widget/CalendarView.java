/*
 * GridView subclass for a calendar. It passes all four standard view constructors straight to
 * GridView and keeps an event-click listener. Item margins and the out-of-month and today flags
 * are stored as plain fields.
 */
package com.wellevel.ems.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CalendarView extends GridView {
    private static final String TAG = CalendarView.class.getSimpleName();

    private int    marginItemVertical;
    private int    marginItemHorizontal;
    private OnEventClickListener onEventClickListener;
    private boolean displayOutOfMonth;
    private boolean highlightToday;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
        this.onEventClickListener = onEventClickListener;
    }

    /**
     * The callback takes no arguments, so the clicked event is not passed to the listener.
     */
    public interface OnEventClickListener {
        void onEventClicked();
    }
}
