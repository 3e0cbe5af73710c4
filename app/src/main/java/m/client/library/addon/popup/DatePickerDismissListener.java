/*
 * Dismiss handler for the date picker. It sends a cancel event through DatePickerUtils when that
 * class's duplicateEventCheck flag is set, and always resets DatePickerUtils' duplicate state.
 */
package m.client.library.addon.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

final class DatePickerDismissListener implements DialogInterface.OnDismissListener {

	final WebView web;
	final Activity callerActivity;
	final String callBackFuncName;
	final boolean cancelEvent;

	DatePickerDismissListener(String callBackFuncName, Activity activity, WebView web, boolean cancelEvent) {
		this.callBackFuncName = callBackFuncName;
		this.callerActivity = activity;
		this.web = web;
		this.cancelEvent = cancelEvent;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The reset below runs even when no cancel event was sent, so the next picker starts from
		// clean state.
		if (DatePickerUtils.duplicateEventCheck) {
			DatePickerUtils.cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
		}
		DatePickerUtils.datePickerDuplicateInit();
	}
}
