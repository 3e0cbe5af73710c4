/*
 * Shows a date picker as a dialog fragment: it keeps a start date, lower and upper date bounds,
 * picker type, focus, reverse flag and language setting, then passes them all to a
 * DatePickerDialog when the dialog is created. Call setArguments and any setters before the dialog
 * is shown, because onCreateDialog reads the fields directly. Cancel events are forwarded to an
 * optional listener.
 */
package m.client.library.addon.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DatePickerFragment extends DialogFragment {

	private int yy;
	private int mm;
	private int dd;

	/**
	 * These defaults last only until setArguments runs, which overwrites every bound, using 0 for
	 * any missing key.
	 */
	private int low_yy = 1901;
	private int low_mm = 1;
	private int low_dd = 1;

	private int max_yy = 2037;
	private int max_mm = 12;
	private int max_dd = 31;

	private int pickerType = 7;
	private int focusType;
	private boolean reverseFlag = false;
	private String langSet = "";

	DatePickerDialog.OnDateSetListener onDateSetListener;
	DialogInterface.OnCancelListener cancelListener;
	Context themedContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// getDialog() is already set here because DialogFragment calls onCreateDialog before
		// onCreateView.
		getDialog().getWindow().setGravity(Gravity.CENTER);
		return container;
	}

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		yy = bundle.getInt("yy");
		mm = bundle.getInt("mm");
		dd = bundle.getInt("dd");

		low_yy = bundle.getInt("low_yy");
		low_mm = bundle.getInt("low_mm");
		low_dd = bundle.getInt("low_dd");

		max_yy = bundle.getInt("max_yy");
		max_mm = bundle.getInt("max_mm");
		max_dd = bundle.getInt("max_dd");

		pickerType = bundle.getInt("pickerType");

		focusType = bundle.getInt("focusType");

		reverseFlag = bundle.getBoolean("reverseFlag");

		langSet = bundle.getString("langSet");
	}

	// Monitor the dialog to cancel event
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// With no listener set, only the fragment's own cancel handling runs.
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// A context from setContext wins; otherwise the hosting activity is used.
		Context context = themedContext != null ? themedContext : getActivity();
		return new DatePickerDialog(context, onDateSetListener, pickerType, yy, mm, dd, low_yy, low_mm, low_dd, max_yy, max_mm, max_dd, reverseFlag, focusType, langSet);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setContext(Context context) {
		this.themedContext = context;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener) {
		cancelListener = paramOnCancelListener;
	}

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener paramOnDateSetListener) {
		onDateSetListener = paramOnDateSetListener;
	}
}
