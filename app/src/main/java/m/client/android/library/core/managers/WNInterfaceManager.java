package m.client.android.library.core.managers;

import android.webkit.WebSettings;
import android.webkit.WebView;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

/**
 * Sets up a page's WebView: registers the interface (the settings' extension class, or InterfaceJavascript) under its
 * name, and the WebView and Chrome clients.
 */
public class WNInterfaceManager {
	private final MPWebView webView;
	private InterfaceJavascript interfaceJS;

	public WNInterfaceManager(String name, MainActivity activity, MPWebView webView, boolean isTabPage, boolean isExceptforSsl) {
		this.webView = webView;
		try {
			interfaceJS = (InterfaceJavascript) Class.forName(CommonLibHandler.getInstance().g_strExtWNIClassPackageName)
					.getConstructor(AbstractActivity.class, WebView.class).newInstance(activity, webView);
		} catch (Exception e) {
			PLog.printTrace(e);
			interfaceJS = new InterfaceJavascript(activity, webView);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		webView.addJavascriptInterface(interfaceJS, name);
		webView.setWebViewClient(new WNCallBackClient(webView, activity, interfaceJS, isExceptforSsl));
		webView.setWebChromeClient(new CallBackWebView(activity, interfaceJS));
	}

	public InterfaceJavascript getInterfaceJS() {
		return interfaceJS;
	}

	/** Loads a page: a URL as it is, a page path under the app's res folder otherwise. */
	public void loadWebpage(String url) {
		if (!url.contains("://")) url = CommonLibHandler.getInstance().g_strHTMLDirForWeb + url;
		webView.loadUrl(url);
	}
}
