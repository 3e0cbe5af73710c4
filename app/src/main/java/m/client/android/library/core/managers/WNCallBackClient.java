package m.client.android.library.core.managers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dynatrace.android.agent.Dynatrace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.MainActivity;

/**
 * <pre>
 * m.client.android.library.core.managers
 *		|_ WNCallBackClient.java 
 * 
 * </pre>
 * 탭페이지의 WebViewClient 콜백 처리
 */

public class WNCallBackClient extends WebViewClient {

	private final String							CLASS_TAG	= "WNCallBackClient";
	private MainActivity							callerObject	= null;
	private MPWebView								webView	= null;
	private Object									extWNInterface	= null;
	/**
	 * Gates the load-status switch in onPageFinished, which resets it to false after every finish
	 * that isn't a repeat.
	 */
	private boolean 	 					  		occuredError	= false;
	/**
	 * When true, onReceivedSslError calls handler.proceed() instead of the default WebViewClient
	 * handling, so the load continues despite the certificate error.
	 */
	private boolean					  				isExceptforSsl =  false;

	private CommonLibHandler  						commHandle		= CommonLibHandler.getInstance();
	
	/**
	 * Dialogs that notfound_cancel cancels and then clears.
	 */
	private LinkedList<AlertDialog> notfoundList = new LinkedList<AlertDialog>();
	
	/**
	 * Leaves every reference field null.
	 */
	public WNCallBackClient() {
		
	}
	
	/**
	 * 지정된 웹뷰 및 웹액티비티에 대한 콜백을 생성한다.
	 * @param webView 연동 웹뷰
	 * @param objMainActivity 콜백 처리를 요청하는 액티비티
	 * @param extWNIF 하위버전 유지 또는 커스터마이징 을 위한 지정 객체
	 * @param isExceptforSsl ssl 인증서 validation 검사 회피여부
	 */
	public WNCallBackClient(MPWebView webView, MainActivity objMainActivity, Object extWNIF, boolean isExceptforSsl) {
		callerObject	= objMainActivity;
		this.webView = webView;
		extWNInterface = extWNIF;
		this.isExceptforSsl = isExceptforSsl;
	}

	/**
	 * 페이지 이동 요청에 대한 처리
	 * @param url 요청 URL
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.i(url);
			if (CommonLibHandler.getInstance().m_bIsOldVersion == true) {
			    try {
                    Class<?>[] method_args = { WebView.class, String.class };
                    // getMethod finds only a public method with exactly these parameter types; if
                    // there is none, the exception is logged below and the call falls through to
                    // the activity.
                    Method m = extWNInterface.getClass().getMethod("extendShouldOverrideUrlLoading", method_args);
                    Object ret = m.invoke(extWNInterface, view, url);
                    PLog.i(CLASS_TAG, "shouldOverrideUrlLoading " +
                            (ret == null ? null : ret.getClass().getName()) + " : " + ret);
                    // 0: 재정의하지 않음, 1: 재정의함, 그 외: 액티비티에 위임
                    int iRet = (Integer)ret;
                    // A null or non-Integer result throws in the cast above, which is caught and
                    // also ends in delegation; a result such as 2 matches neither branch and
                    // reaches the activity.
                    if (iRet == 0) {
                        return false;
                    }
                    else if (iRet == 1) {
                        return true;
                    }
                } catch (Exception e) {
                    PLog.printTrace(e);
                }
			}

		// Default path: the activity decides whether the WebView loads this URL itself.
		return callerObject.shouldOverrideUrlLoading(view, url);

	}
	
	/**
	 * 페이지 로딩시작 콜백 
	 * @param view
	 * @param url
	 * @param favicon
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		//resource decrypt
		if(CommonLibHandler.getInstance().isPowerSaveMode()) {
			// Each local path goes to decryptHtmlFromFilePath only while it is absent from
			// getLoadUrls(); a failed call isn't recorded, so it is tried again on the next start,
			// and after mResourceRemove empties the list every path is processed again.
			final String replacedUrl = PathUtils.getLocalWebServerPath(url);
			if (!CommonLibHandler.getInstance().getLoadUrls().contains(replacedUrl)) {
				if (CommonLibHandler.getInstance().decryptHtmlFromFilePath(replacedUrl)) {
					CommonLibHandler.getInstance().getLoadUrls().add(replacedUrl);
				}
				Logger.d(url);
			}
			url = CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("file:///", "")
					+ url.replace("file:///res/", "");
		}

		super.onPageStarted(view, url, favicon);
		
		// 현재 URL, Title 로그
		PLog.i(CLASS_TAG, "// onPageStarted: Page Name[" + view.getTitle() + "], URL[" + url + "]");

		// Cleared so that a new load of the same URL isn't taken for a repeated finish in
		// onPageFinished.
		mFinishedUrl = null;
		
		if (CommonLibHandler.getInstance().m_bIsOldVersion == true) {
			try {
				Class<?>[] method_args = { WebView.class, String.class, Bitmap.class };
				// Unlike the other reflective paths, a failure here doesn't fall back to the
				// activity; the exception is only logged.
				Method m = extWNInterface.getClass().getMethod("onExtendPageStarted", method_args);
				m.invoke(extWNInterface, view, url, favicon);
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		} else {
			callerObject.onPageStarted(view, url, favicon);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
		String absUrl, deriveUrl;
		absUrl = request.getUrl().toString();
		boolean usePowerSaveMode = CommonLibHandler.getInstance().isPowerSaveMode();


		// Outside that mode the default handling is used, which returns null and lets the WebView
		// load the request itself.
		if (usePowerSaveMode) {
			final String replacedUrl = PathUtils.getLocalWebServerPath(absUrl);
			if (!CommonLibHandler.getInstance().getLoadUrls().contains(replacedUrl)) {
				if (CommonLibHandler.getInstance().decryptHtmlFromFilePath(replacedUrl)) {
					CommonLibHandler.getInstance().getLoadUrls().add(replacedUrl);
				}
				Logger.d(absUrl);
			}

			deriveUrl = absUrl;
			if (absUrl.startsWith("file:///res")) {
				return getLocalFile(view, deriveUrl, request);
			}
		}

		return super.shouldInterceptRequest(view, request);

	}

	private WebResourceResponse getLocalFile(WebView view, String callUrl, WebResourceRequest request) {
		WebResourceResponse ret;

		if (request == null) {
			ret = super.shouldInterceptRequest(view, callUrl);
		} else {
			ret = super.shouldInterceptRequest(view, request);
		}

		String url = callUrl.replace("file:///", "");
		InputStream is = null;
		if (CommonLibHandler.getInstance().g_strHTMLDirForWeb.contains("android_asset") == true) {
			try {
				is = view.getContext().getAssets().open(url);
				ret = new WebResourceResponse(Utils.getMimeType(url), "UTF8", is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				is = new FileInputStream(CommonLibHandler.getInstance().g_strHTMLDirForWeb.replace("file:///", "") + callUrl.replace("file:///res/", ""));
				ret = new WebResourceResponse(Utils.getMimeType(url), "UTF8", is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Last URL that went fully through onPageFinished; set to null by each onPageStarted.
	 */
	private String          mFinishedUrl = null;

	/**
	 * Delay in milliseconds before recorded files are removed, used when storage holds no
	 * RESOURCE_REMOVE_DELAY_TIME value.
	 */
	final int RESOURCE_REMOVE_DELAY_TIME = 500;
	/**
	 * message.what code that mResourceRemove checks before removing files.
	 */
	final int RESOURCE_REMOVE = 5600;

	@Override
	public void onPageFinished(final WebView view, String url) {

		if(callerObject instanceof MainActivity)
		{
			// Shows the root view again if it was hidden while the page loaded.
			if(view.getRootView().getVisibility() == View.GONE)
			{
				view.getRootView().setVisibility(View.VISIBLE);
			}
		}
		
		ActivityHistoryManager.getInstance().removeLoadingDialog();
		
		CommonLibUtil.hideLoadingProgress(callerObject);
		
		super.onPageFinished(view, url);
		// Every finish in this mode schedules a removal, including repeated calls that return
		// early below; a stored value of "2000" delays it 2000 ms, and a non-numeric value makes
		// parseLong throw.
		if(CommonLibHandler.getInstance().isPowerSaveMode()) {
			Message message = new Message();
			message.what = RESOURCE_REMOVE;

			String time = CommonLibUtil.getVariableFromStorage("RESOURCE_REMOVE_DELAY_TIME",callerObject);
			if (TextUtils.isEmpty(time)) {
				mResourceRemove.sendMessageDelayed(message, RESOURCE_REMOVE_DELAY_TIME);
			}else{
				long temp = Long.parseLong(time);
				mResourceRemove.sendMessageDelayed(message, temp);
			}
		}

		// multiple call제거
		if (mFinishedUrl != null) {
			// Only an exact repeat of the last finished URL stops here, after the loading UI is
			// already removed and cleanup is scheduled.
			if (mFinishedUrl.equals(url)) {
				PLog.i(CLASS_TAG, "// onPageFinished multiple call : URL[" + url + "]");
				return;
			}
		}

		// Passes the page's html markup to the page's Native.checkYouTube script, run on the UI
		// thread.
		if (CommonLibHandler.getInstance().getIsUseYouTube()) {
			callerObject.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dynatrace.instrumentWebView(view);
					view.loadUrl("javascript:Native.checkYouTube('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
				}
			});
		}

		// 이전 페이지에 #을 붙인 URL이면 탭 이동 상태(1)로 처리
		if( mFinishedUrl != null && url.contains("#") )
		{
			try {
				String[] arrayForSharp = url.split("#");
				// With a previous a.html and a url of a.html#tab2, the part before # is a.html,
				// which matches, so status becomes 1 and the switch below takes the tab-move
				// branch.
				if( arrayForSharp[0].equals(mFinishedUrl) )
				{
					commHandle.g_nPageLoadStatus = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		PLog.i(CLASS_TAG, "// onPageFinished : Page Name[" + view.getTitle() + "], URL[" + url + "]");
		
		CookieSyncManager.getInstance().sync();
		
		// 프로그레스 다이얼로그 사용 시
		if (commHandle.g_bShowProgressDialog) {

			ActivityHistoryManager.getInstance().removeLoadingDialog();
		}

		// Status 0 sets the orientation and then onInitPage; 1 adds and shows webView only if it
		// has no parent yet; 2 sets status to 1 and shows the next view with webView's own
		// animation type; 3 runs onInitPage only; any other value does nothing.
		if (occuredError == false) {
			switch (commHandle.g_nPageLoadStatus) {
			case 0:
				// 서브화면의 경우 Orientation Setting
				setOrientationAfterMoving();

				ActivityHistoryManager.getInstance().printStack();

				break;

			case 1:
				// The parent check keeps the view from being added twice, which ViewGroup.addView
				// rejects with an exception.
				if (this.webView.getParent() == null) {
					callerObject.getSubViewFlipper().addView(this.webView);

					CommonLibUtil.setTabPageAnimation(callerObject, callerObject.getSubViewFlipper(),
							callerObject.getAnimationType(), this.webView, 0);
					callerObject.getSubViewFlipper().showNext();
				}
				break;

			case 2:
				commHandle.g_nPageLoadStatus = 1;
				CommonLibUtil.setTabPageAnimation(callerObject, callerObject.getSubViewFlipper(),
						this.webView.getAnimationType(), this.webView, 0);
				callerObject.getSubViewFlipper().showNext();
				break;

			case 3:
				initPage();
				ActivityHistoryManager.getInstance().printStack();
				break;

			default:
				break;
			}
		}

		// Reset so the next page starts without the error flag.
		occuredError = false;
		CommonLibHandler.getInstance().isNotPageLoadFinished = false;

		Utils.clearCache(callerObject.getApplicationContext());
		
		// 하위 버전 유지 대책
		if (CommonLibHandler.getInstance().m_bIsOldVersion == true) {
			try {
				Class<?>[] method_args = { WebView.class, String.class };
				Method m = extWNInterface.getClass().getMethod("onExtendPageFinished", method_args);
				m.invoke(extWNInterface, view, url);
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		} else {
			callerObject.onPageFinished(view, url);
		}
		
		// Recorded last, so a repeat call for this URL returns at the duplicate check above.
		mFinishedUrl = url;
	}





	
	/**
	 * 페이지이동후 화면방향 셋팅
	 */
	private void setOrientationAfterMoving() {
		// Maps ORIENT_TYPE through CommonLibUtil.getOrientation; any result outside 1 to 5 leaves
		// the orientation unspecified.
		int nOrientation = CommonLibUtil.getOrientation((String)callerObject.getParameters().getParam("ORIENT_TYPE"));

		switch(nOrientation) {
		case 1:
			callerObject.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			callerObject.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 3:
			callerObject.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 4:
			callerObject.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case 5:
			callerObject.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		default:
			callerObject.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}

		// onInitPage runs after the orientation request.
		initPage();
	}
	
	private void initPage() {
		// 초기화 함수 onInitPage 호출
		Dynatrace.instrumentWebView(webView);
		// Calls the page's own onInitPage function; if the page defines none, the script error
		// stays inside the page.
		webView.loadUrl("javascript: onInitPage();"); 
		
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		PLog.i(CLASS_TAG, "// WebViewClient onFormResubmission dontResend[" + dontResend + "], resend[" + resend + "]");
	}



	
	/**
	 * 사용자가 http인증을 둘러싼 login/password를 request하기 위해 이 메소드를 사용한다.
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// Only logs; neither proceed nor cancel is called on handler.
		PLog.i(CLASS_TAG, "// WebViewClient onReceivedHttpAuthRequest");
	}
	
	/**
	 * 자식 wewview에서 외부로 전달하는 특정 키를 처리한다.
	 */
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		PLog.i(CLASS_TAG, "// WebViewClient shouldOverrideKeyEvent");
		
		if (CommonLibHandler.getInstance().m_bIsOldVersion == true) {
			Object ret = null;
			try {
				Class<?>[] method_args = { WebView.class, KeyEvent.class };
				Method m = extWNInterface.getClass().getMethod("extendShouldOverrideKeyEvent", method_args);
				ret = m.invoke(extWNInterface, view, event);
				PLog.i(CLASS_TAG, "shouldOverrideKeyEvent " + (ret == null ? null : ret.getClass().getName()) + " : " + ret);
			} catch (Exception e) {
				PLog.printTrace(e);
			}
			// Only a Boolean result decides here; null, any other type or a failed lookup falls
			// through to the activity.
			if (ret instanceof Boolean) {
				return (Boolean)ret;
			}
		}
		
		return callerObject.shouldOverrideKeyEvent(view, event);
	}

	/**
	 * 에러발생시 처리 
	 * @param view
	 * @param errorCode
	 * @param description
	 * @param failingUrl
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		

		callerObject.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		PLog.e(CLASS_TAG, "onReceivedSslError");
		// Without the flag, the default WebViewClient handling applies, which cancels the load.
		if (!isExceptforSsl) {
			super.onReceivedSslError(view, handler, error);
		}else{
			handler.proceed();
		}
	}

	Handler mHandler = new Handler();
	
	public void notfound_cancel()
	{
		// Cancels each non-null dialog, then empties the list so none is cancelled twice.
		ListIterator<AlertDialog> iterator = notfoundList.listIterator();
        while(iterator.hasNext()) {
        	AlertDialog alertDialog = iterator.next();
        	if (alertDialog != null) {
        		alertDialog.cancel();
			}
        }
        notfoundList.clear();
	}

	/**
	 * Always returns null, so the WebView loads every URL passed to this overload itself;
	 * getLocalFile calls the super version, not this one.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds this client.
	 */
	Handler mResourceRemove = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.e( "================ REMOVE RECEIVE ================");
			// The mode is checked again at delivery, so turning it off in the meantime skips
			// removal; a copy of the list is iterated, then the shared list is cleared, so each
			// path is decrypted again on its next load.
			if (msg.what == RESOURCE_REMOVE && CommonLibHandler.getInstance().isPowerSaveMode() == true) {
				ArrayList<String> arrayList = (ArrayList<String>) CommonLibHandler.getInstance().getLoadUrls().clone();
				for (String url : arrayList) {
					if (TextUtils.isEmpty(url)) continue;
					// PathUtils.removeLocalScheme turns each recorded URL into the file path that
					// is deleted.
					FileIoUtil.removeFile(PathUtils.removeLocalScheme(url));
				}
				CommonLibHandler.getInstance().getLoadUrls().clear();
			}
		}

	};
}
