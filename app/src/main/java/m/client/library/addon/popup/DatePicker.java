/*
 * A horizontal date picker made of year, month and day NumberPickers whose current date is kept in
 * mYear, a zero-based mMonth and mDay. The pickers are created in the constructor but enter the
 * layout only through setType, which selects them by bit and orders them by
 * DatePickerDialog.reverseDisplay. init stores the listener and sets the date without notifying.
 * Scrolling any picker goes through onValueChange, which checks DatePickerDialog's limits before
 * updateDate stores the date and tells the listener.
 */
package m.client.library.addon.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 연/월/일 NumberPicker 로 구성된 날짜 선택 뷰 (addon_popup_date_picker_dialog 의 "picker")
 * type 비트: 1 = 연, 2 = 월, 4 = 일
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int month, int day);
	}

	/**
	 * Created once; setType only removes and re-adds these same instances.
	 */
	private final NumberPicker mYearPicker, mMonthPicker, mDayPicker;
	private OnDateChangedListener mListener;
	private int mYear, mMonth, mDay;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mYearPicker = newPicker(context, 1900, 2100);
		mMonthPicker = newPicker(context, 1, 12);
		// The day picker starts with maximum 31; setDate narrows it to the length of the chosen
		// month.
		mDayPicker = newPicker(context, 1, 31);
	}

	private NumberPicker newPicker(Context context, int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setOnValueChangedListener(this);
		return picker;
	}

	public void setType(int type) {
		removeAllViews();
		NumberPicker[] order = DatePickerDialog.reverseDisplay ? new NumberPicker[] { mDayPicker, mMonthPicker, mYearPicker }
				: new NumberPicker[] { mYearPicker, mMonthPicker, mDayPicker };
		for (NumberPicker picker : order) {
			// Maps each picker to its type bit, e.g. type 3 shows year and month only and type 7
			// shows all three.
			int bit = picker == mYearPicker ? 1 : picker == mMonthPicker ? 2 : 4;
			if ((type & bit) != 0) {
				addView(picker);
			}
		}
	}

	public void init(int year, int month, int day, OnDateChangedListener listener) {
		mListener = listener;
		setDate(year, month, day);
	}

	public void setFocus(int focusType) {
		// Any focus type other than 1 or 2 focuses the day picker.
		NumberPicker picker = focusType == 1 ? mYearPicker : focusType == 2 ? mMonthPicker : mDayPicker;
		picker.requestFocus();
	}

	public void updateDate(int year, int month, int day) {
		setDate(year, month, day);
		if (mListener != null) {
			mListener.onDateChanged(this, mYear, mMonth, mDay);
		}
	}

	private void setDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Day 1 keeps the calendar from rolling into the next month before the month length is
		// read, e.g. February asked for on a calendar still holding day 31.
		c.set(year, month, 1);
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		mYear = year;
		mMonth = month;
		// Clamps the day into the month, e.g. 31 in April (month 3) becomes 30, and 0 becomes 1.
		mDay = Math.max(1, Math.min(day, last));
		mYearPicker.setValue(mYear);
		// The month picker shows 1 to 12 while mMonth is zero-based like Calendar.
		mMonthPicker.setValue(mMonth + 1);
		// The maximum is set before the value so a day such as 31 isn't limited by a shorter
		// maximum left from the previous month.
		mDayPicker.setMaxValue(last);
		mDayPicker.setValue(mDay);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Reads all three pickers, not only the one that changed, and turns the month back to
		// zero-based.
		int year = mYearPicker.getValue(), month = mMonthPicker.getValue() - 1, day = mDayPicker.getValue();
		Calendar c = Calendar.getInstance();
		c.set(year, month, 1);
		// Clamps the day for the new month, e.g. March 31 scrolled to February gives 28 or 29.
		day = Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		int oldYear = mYear, oldMonth = mMonth, oldDay = mDay;
		if (!DatePickerDialog.checklowlimit(year, month, day) || !DatePickerDialog.checkmaxlimit(year, month, day)) {
			// 제한 범위 밖: checkXXXlimit 가 보정하지 않았으면 이전 날짜로 되돌린다
			if (mYear == oldYear && mMonth == oldMonth && mDay == oldDay) {
				setDate(oldYear, oldMonth, oldDay);
			}
			// Out-of-range changes never reach updateDate, so the listener isn't told about them.
			return;
		}
		// In range: stores the date, refreshes all pickers and notifies the listener.
		updateDate(year, month, day);
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDayOfMonth() {
		return mDay;
	}
}
