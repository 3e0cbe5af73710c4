/*
 * Shows a time picker as a fragment-managed dialog. setArguments copies the hour, minute, 24-hour
 * mode, minute interval and outside-touch flag from the bundle into fields, and onCreateDialog
 * builds a TimePickerDialogNewEx from those fields. The listener and the context must be set
 * before the dialog is created, because the time-set listener goes into the dialog's constructor.
 */
package m.client.library.addon.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimePickerFragment extends DialogFragment {

	private int hh;
	private int mm;
	private boolean is24Hour;
	private int interval;
	private boolean isCanceledOnTouchOutside;

	TimePickerDialog.OnTimeSetListener onTimeSetListener;
	DialogInterface.OnDismissListener dismissListener;
	Context themedContext;

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		// Keys missing from the bundle read as 0 or false, so a bundle without "interval" passes 0
		// to setTimeInterval.
		hh = bundle.getInt("hh");
		mm = bundle.getInt("mm");
		is24Hour = bundle.getBoolean("is24Hour");
		interval = bundle.getInt("interval");
		isCanceledOnTouchOutside = bundle.getBoolean("isCanceledOnTouchOutside");
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// When setContext was never called, the hosting activity is used instead.
		Context context = themedContext != null ? themedContext : getActivity();
		TimePickerDialogNewEx dialog = new TimePickerDialogNewEx(context, onTimeSetListener, hh, mm, is24Hour);
		dialog.setTimeInterval(interval);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		return dialog;
	}

	// 선택 없이 닫힌 경우를 알린다
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The framework's dismiss handling runs first, and then the optional listener receives the
		// same DialogInterface.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	public void setContext(Context context) {
		this.themedContext = context;
	}

	public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
		onTimeSetListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}
}
