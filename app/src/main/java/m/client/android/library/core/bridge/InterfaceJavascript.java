package m.client.android.library.core.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

/**
 * The "Native" interface of a page: page moves along the ActivityHistoryManager history, plus wnCommonInterface
 * (AbstractInterface) that reaches the add-on, plug-in and extension interfaces.
 */
public class InterfaceJavascript extends AbstractInterface {
	public InterfaceJavascript(AbstractActivity callerObject, WebView webView) {
		super(callerObject, webView);
	}

	/** Opens a page in a new MainActivity; url is relative to the current page, or absolute from the res folder with "/". */
	@JavascriptInterface
	public void wnMoveToHtmlPage(String url, String params, String actionType, String animation, String orientation) {
		Parameters parameters = new Parameters();
		String base = webView == null ? CommonLibHandler.getInstance().g_strHTMLDirForWeb : webView.getFilePath();
		parameters.putParam("TARGET_URL", PathUtils.getFullPath(base, url));
		parameters.putParam("PARAMETERS", params);
		parameters.putParam("ORIENT_TYPE", orientation);
		CommonLibHandler.getInstance().getController().actionMoveActivity(LibDefinitions.libactivities.ACTY_MAIN,
				CommonLibUtil.getActionType(actionType), callerObject, animation, parameters);
	}

	/** Goes back to the previous page of the history, handing it the back parameter; the first page stays. */
	@JavascriptInterface
	public String wnActionHistoryBack(String backParam, String animation) {
		ActivityHistoryManager history = ActivityHistoryManager.getInstance();
		if (history.getActivityHistoryCount() < 2) return setResultString("FAIL");
		CommonLibHandler.getInstance().setBackParameter(backParam);
		history.removeActivity(callerObject, true);
		CommonLibUtil.activityAnimation(animation, callerObject);
		return setResultString("SUCCESS");
	}

	@JavascriptInterface
	public int wnGetTabPageCount() {
		return 1;
	}

	public String wnGetLocaleFilePath() {
		return Utils.getJSLocaleFilePath(callerObject, CommonLibHandler.getInstance().g_strDefaultLang);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// Hooks of an extension interface (the settings' extinterface), called around page loads, keys and results.
	public void onExtendPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onExtendPageFinished(WebView view, String url) {
	}

	public void wnCBSecurityKeyboard(Intent intent) {
	}

	public boolean extendShouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}

	/** 0: not overridden, 1: overridden, otherwise the activity decides */
	public int extendShouldOverrideUrlLoading(WebView view, String url) {
		return -1;
	}

	public void onExtendActivityResult(Integer requestCode, Integer resultCode, Intent data) {
	}
}
