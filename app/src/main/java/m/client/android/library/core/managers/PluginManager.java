/*
 * Holds at most one pending result target, given either as a live plug-in or as a class name.
 * pluginActivityResult delivers one result to it and then forgets it, so a target must be set
 * again before each activity it starts.
 */
package m.client.android.library.core.managers;

import android.content.Intent;
import android.webkit.WebView;

import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * Remembers which plug-in started an activity for a result and hands that result back to it.
 */
public class PluginManager {
	private static PluginManager instance = null;
	/**
	 * Only one of these two fields is set at a time; each setter clears the other.
	 */
	private String targetPlugin = null;
	private PluginInterface targetClass = null;

	public static synchronized PluginManager getInstance() {
		if (instance == null) instance = new PluginManager();
		return instance;
	}

	public void setTargetPlugin(String className) {
		targetPlugin = className;
		targetClass = null;
	}

	public void setClass(PluginInterface plugin) {
		targetClass = plugin;
		targetPlugin = null;
	}

	public void pluginActivityResult(int requestCode, int resultCode, Intent intent, AbstractActivity activity, WebView webView) {
		PluginInterface plugin = targetClass;
		try {
			if (plugin == null && targetPlugin != null) {
				// The named class needs a public constructor taking (AbstractActivity, WebView); a
				// new instance is built for each result.
				plugin = (PluginInterface) Class.forName(targetPlugin).getConstructor(AbstractActivity.class, WebView.class).newInstance(activity, webView);
			}
			if (plugin != null) {
				// Only the intent's data string is passed on, or null when there is no intent.
				plugin.onPluginActivityResult(requestCode, resultCode, intent == null ? null : intent.getDataString());
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		// Cleared even after an exception, so a failed delivery is not retried on the next result.
		targetClass = null;
		targetPlugin = null;
	}
}
