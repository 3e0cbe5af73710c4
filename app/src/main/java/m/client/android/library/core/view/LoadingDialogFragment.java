package m.client.android.library.core.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import m.client.android.library.core.utils.LoadingProgressDialog;

/** The loading indicator shown over a page while it loads. */
public class LoadingDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new LoadingProgressDialog(getActivity());
	}
}
