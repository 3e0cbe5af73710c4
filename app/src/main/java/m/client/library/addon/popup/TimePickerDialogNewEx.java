/*
 * A time picker dialog that snaps the minute to multiples of mInterval, remembering the last
 * minute shown to tell which way the user scrolled; an interval of 0 leaves minutes unchanged.
 */
package m.client.library.addon.popup;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 분 단위 간격(interval)을 지원하는 TimePickerDialog
 */
public class TimePickerDialogNewEx extends TimePickerDialog {

	private int mInterval = 0;
	private int mLastMinute;

	public TimePickerDialogNewEx(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
		super(context, listener, hourOfDay, minute, is24HourView);
		mLastMinute = minute;
	}

	public void setTimeInterval(int interval) {
		mInterval = interval;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		super.onTimeChanged(view, hourOfDay, minute);
		if (mInterval > 0 && minute % mInterval != 0) {
			// With interval 15: 30 to 31 snaps up to 45, 30 to 29 snaps down to 15, and 45 to 46
			// goes to 60 % 60 = 0.
			int down = minute - minute % mInterval;
			// 한 칸 올린 경우는 다음 간격으로, 그 외에는 아래 간격으로 맞춘다
			int target = minute == (mLastMinute + 1) % 60 ? (down + mInterval) % 60 : down;
			// Stored before the picker is set, so the next change is compared with the snapped
			// minute.
			mLastMinute = target;
			view.setCurrentMinute(target);
		} else {
			mLastMinute = minute;
		}
	}
}
