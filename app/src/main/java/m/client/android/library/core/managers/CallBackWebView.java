/*
 * Handles a WebView's browser-side events for MainActivity by showing native dialogs and a
 * fullscreen host. Geolocation requests and JavaScript alert and confirm each open a
 * non-cancelable AlertDialog whose buttons settle the pending callback or JsResult. Two fixed
 * prompt messages are answered with local file paths instead of a dialog. Fullscreen custom views
 * are placed in a FullscreenHolder over the window's decor view and removed on hide, with the
 * saved orientation requested both times.
 */
package m.client.android.library.core.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.LinkedList;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.MainActivity;

public class CallBackWebView extends WebChromeClient {
	public final MainActivity callerObject ;
	private CallBackWebView callBackWebView = null ;
	private WNCallBackClient callBackClient = null ;
	private InterfaceJavascript interfaceJS = null;
	/**
	 * Every alert and confirm dialog shown is appended to these lists.
	 */
	private LinkedList <android.app.AlertDialog> JsAlertList = new LinkedList <android.app.AlertDialog>();
	private LinkedList <android.app.AlertDialog> JsConfirmList = new LinkedList <android.app.AlertDialog>();

	public CallBackWebView(MainActivity activity, InterfaceJavascript ijs)
	{
		callerObject = activity;
		interfaceJS = ijs;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
	{
		// Each outcome calls invoke with the origin, an allow flag and false for retain, so the
		// choice is not remembered across requests; a failure to show the dialog denies access.
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		try {
			new android.app.AlertDialog.Builder(Utils.getTheme(this.callerObject))
				.setTitle(CommonLibUtil.getResourceString(this.callerObject, "mp_notice"))
				.setMessage(origin)
				.setPositiveButton(CommonLibUtil.getResourceString(this.callerObject, "mp_yes"), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(CommonLibUtil.getResourceString(this.callerObject, "mp_no"), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface arg0) {
						callback.invoke(origin, false, false);
					}
				})
				.setCancelable(false)
				.show();
		} catch(Exception e) {
			PLog.printTrace(e);
			callback.invoke(origin, false, false);
		}
	}

	/**
	 * Returning true tells the WebView the alert is handled here, so the page waits until OK calls
	 * confirm.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		try {
			android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(Utils.getTheme(this.callerObject))
				.setTitle(CommonLibUtil.getResourceString(this.callerObject, "mp_notice"))
				.setMessage(message)
				.setPositiveButton(CommonLibUtil.getResourceString(this.callerObject, "mp_ok"), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setCancelable(false)
				.show();
			JsAlertList.add(dlg);
		} catch(Exception e) {
			PLog.printTrace(e);
		}
		return true;
	}

	/**
	 * Yes confirms, No or cancel cancels the JsResult; the title uses the mp_ok string resource.
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	{
		try {
			android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(Utils.getTheme(this.callerObject))
				.setTitle(CommonLibUtil.getResourceString(this.callerObject, "mp_ok"))
				.setMessage(message)
				.setPositiveButton(CommonLibUtil.getResourceString(this.callerObject, "mp_yes"), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton(CommonLibUtil.getResourceString(this.callerObject, "mp_no"), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface arg0) {
						result.cancel();
					}
				})
				.setCancelable(false)
				.show();
			JsConfirmList.add(dlg);
		} catch(Exception e) {
			PLog.printTrace(e);
		}
		return true;
	}

	/**
	 * Messages other than the two keys fall through to the default prompt handling.
	 */
	@Override
	public boolean onJsPrompt (WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Special prompt keys answer with the interface script path or the locale file path
		if (message.trim().equals("66QO7ZS87JA07IQK")) {
			// The first key is answered with the interface script's path under the root directory,
			// converted by PathUtils into a local web server path.
			PLog.i("", "--> mp" + "[file://" + CommonLibHandler.getInstance().g_strRootDir + "wni/wnInterface.js");
			result.confirm(PathUtils.getLocalWebServerPath(CommonLibHandler.getInstance().g_strRootDir + "wni/wnInterface.js"));
			return true;
		} else if (message.trim().equals("3SE8F8WO3J49RJS9")) {
			// The second key returns the locale file path from the interface; in power save mode
			// the file is first decrypted through the handler before the path is returned.
			String locale = interfaceJS.wnGetLocaleFilePath();

			if (CommonLibHandler.getInstance().isPowerSaveMode()) {
				CommonLibHandler.getInstance().decryptHtmlFromFilePath(locale);
			}

			result.confirm(locale);
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
	
	/**
	 * State of the one custom view that can be shown at a time; a non-null mCustomView marks it as
	 * showing.
	 */
	private FullscreenHolder mFullscreenContainer;

	private WebChromeClient.CustomViewCallback mCustomViewCollback;

	private View mCustomView;

	private int mOriginalOrientation;
	
	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second request while one is shown is refused at once by telling its callback the view
		// is hidden.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}

		// The orientation is saved before showing and requested again both here and on hide.
		this.mOriginalOrientation = callerObject.getRequestedOrientation();

		FrameLayout decor = (FrameLayout) callerObject.getWindow().getDecorView();
		mFullscreenContainer = new FullscreenHolder(callerObject);
		// The view fills the holder, and the holder fills the decor view, covering the activity's
		// content.
		mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
		decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomView = view;
		mCustomViewCollback = callback;
		callerObject.setRequestedOrientation(mOriginalOrientation);
	}
	
	@Override
	public void onHideCustomView()
	{
		if (mCustomView == null)
			return;

		FrameLayout decor = (FrameLayout) callerObject.getWindow().getDecorView();
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		mCustomView = null;
		// Notifies the WebView after the holder is detached and the fields cleared, so a later
		// onShowCustomView is accepted.
		mCustomViewCollback.onCustomViewHidden();
		callerObject.setRequestedOrientation(mOriginalOrientation);
	}
	
	// Black container that swallows touch events while a custom view is shown
	class FullscreenHolder extends FrameLayout
	{
		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			// Consuming every touch not taken by the custom view keeps it from reaching the views
			// underneath.
			return true;
		}
	}
	
}
