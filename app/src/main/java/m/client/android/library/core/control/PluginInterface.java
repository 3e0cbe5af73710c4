package m.client.android.library.core.control;

import android.app.Activity;
import android.webkit.WebView;

import m.client.android.library.core.view.AbstractActivity;

/**
 * Base of the plug-in interfaces that the page calls; PluginManager hands them the results of the activities they start.
 */
public abstract class PluginInterface extends AbstractInterface {
	public PluginInterface(AbstractActivity callerActivity, WebView webView) {
		super(callerActivity, webView);
	}

	public void onPluginCreate(Activity activity) {
	}

	public abstract void onPluginActivityResult(int requestCode, int resultCode, String dataString);
}
