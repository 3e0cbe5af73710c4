/*
 * Hosts one hybrid web page. onCreate builds a relative layout with optional header and bottom
 * bars around a ViewFlipper, creates the first MPWebView and loads TARGET_URL through that view's
 * WNInterfaceManager. Lifecycle events, keys, network replies, errors and activity results are
 * turned into javascript: URLs run on the current web view, so the page receives onPause,
 * onResume, onKey, error and media callbacks whose names come from mParams. Camera, gallery, voice
 * and crop results pass through onActivityResult, sometimes through a media scan, and return to
 * the page as JSON. When the shared handler reports the old version, lifecycle hooks are also
 * forwarded by reflection to an extension object that is built once and cached.
 */
package m.client.android.library.core.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dynatrace.android.agent.Dynatrace;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.managers.PluginManager;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.LoadingProgressDialog;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.PermissionUtil;
import m.client.android.library.core.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbstractActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	String						CLASS_TAG 						= MainActivity.class.getSimpleName();

	/**
	 * Target of every script and callback. setWebView sets it and onDetachedFromWindow destroys
	 * and clears it; after that, getWebView hands out fresh instances that are not attached.
	 */
	private MPWebView 			currentMPWebView;				// Current WebView
	/**
	 * Process-wide handler shared with other screens. Its willMoveOtherActivity flag decides
	 * whether leaving and coming back send the page onPause and onResume.
	 */
	private CommonLibHandler 	commHandle 						= CommonLibHandler.getInstance();

	////////////////////////////////////////////////////////////////////////////////////////////
	LinearLayout 	layout;
	BroadcastReceiver mMediaScanBroadcast;
	/**
	 * Debug text area filled by displayStackInfo. It exists only when stack display is on, which
	 * is why displayStackInfo returns early while it is null.
	 */
	private TextView  tv;
	/**
	 * When not empty, the finished scan loads this string itself as a URL instead of building the
	 * TakePhoto callback, then clears it.
	 */
	private String 	takeMidea_jsonStr 	= "";
	/**
	 * Path looked up in the media store when the finished scan falls back to answering
	 * TakePhoto_Callback.
	 */
	private String 	takeMidea_path 		= "";
	/**
	 * True until mediaScanner_init registers mScanReceiver. onDestroy unregisters only after it
	 * has turned false, so registration and removal stay paired.
	 */
	private boolean 				mScanning_set 	= true;
	/**
	 * Set by mediaScanner(String) and cleared once the receiver has answered. Finished-scan
	 * broadcasts that this class did not start therefore only close the dialog.
	 */
	private boolean 				mScanning     	= false;
	private ProgressDialog 			mScanningProgressDialog;

	/**
	 * Read once in onCreate to skip the default no-title light theme, so a subclass must set it
	 * before onCreate runs that check.
	 */
	protected boolean 				mTransparentMode = false;

	/**
	 * Host fragments for which the interface manager is told to accept any HTTPS certificate.
	 * Filled by allowsAnyHTTPSCertificateForHost.
	 */
	protected String[] mHostExceptforSsl = null; 
	private boolean mIsExceptforSsl = false;

	/**
	 * Splits a comma-separated host list. A null or empty argument leaves any earlier list in
	 * place. The list only affects a page when it is set before onCreate evaluates TARGET_URL,
	 * because the result is computed once there.
	 */
	protected void allowsAnyHTTPSCertificateForHost(String host) {
		if(!TextUtils.isEmpty(host)) {
			mHostExceptforSsl = host.split(",");
		}
	}
	
	private boolean checkExceptForSsl(String targetUrl) {

		if(mHostExceptforSsl == null || targetUrl == null) return false;
		
		for(String host : mHostExceptforSsl) {
			if(TextUtils.isEmpty(host)) continue;
			if(targetUrl.contains(host.trim())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only one loading dialog is kept; setLoadingProgressDialog dismisses the previous one before
	 * storing the new one.
	 */
	private LoadingProgressDialog		loadingProgressDialog = null;
	
	/**
	 * Root view only in stack-display mode. It layers the debug panel over mainLayout.
	 */
	private FrameLayout					stackLayout = null;
	private RelativeLayout				mainLayout	= null;
	/**
	 * Holds the page web views. Index 0 is the first page, added in onCreate. displayStackInfo,
	 * getStack2JSON, onDestroy and onActivityResult walk its children.
	 */
	private ViewFlipper					subViewFlipper = null;
	/**
	 * Null until the first pass of onCreate. onCreate adds the web view to the flipper only while
	 * this is still null, then assigns an empty ImageView.
	 */
	private ImageView 					fakeImgView = null;
	
	private LinearLayout				bottomLayout = null;
	private LinearLayout				headerLayout = null;
	
	/**
	 * Set when the user leaves without a pending in-app move, so that onRestart sends the page
	 * onResume exactly once.
	 */
	private boolean						isActInBackground = false;
	private String						userAgentString = "";
	
	//====================================================//
	// For Animation
	//
	public String 		actionType      	= "0";
	/**
	 * Animation name passed to CommonLibUtil.activityAnimation at the end of onCreate; ANI_TYPE
	 * replaces it when present.
	 */
	public String 		animationType   	= "DEFAULT";
	
	
	//====================================================//
	// For Extended Classes
	//
	private Class<?> 				klass 				= null;
	/**
	 * Extension object built by reflection on the first hook call and reused for every later one;
	 * klass holds its class.
	 */
	private Object 					extWNInterface 		= null;
	
	
	/**
	 * Milliseconds at creation, or at the last resetElapsedTime call; exposed through
	 * getElapsedTime.
	 */
	private long					m_lElapsedTime		= System.currentTimeMillis();

	/**
	 * The one scanner connection for non-MAM camera results. An older one is disconnected before a
	 * new one is built, and MediaScanManager disconnects it after its scan.
	 */
	private MediaScannerConnection	msc					= null;

	////////////////////////////////////////////////////////////////////////////////////////////

	BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the scan-finished broadcast. The dialog is closed for every finished
			// scan, but the page is answered only when mScanning shows the scan was started by
			// mediaScanner(String).
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
				if (mScanningProgressDialog != null) {
					mScanningProgressDialog.dismiss();
					mScanningProgressDialog.cancel();
				}

				if (mScanning == true) {
					// 디바이스 카메라로 촬영한 사진 미디어스캐닝 후 데이터를 요청하는 경우
					if (takeMidea_jsonStr.length() > 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								MPWebView webview = getCurrentWebView();
								String url = takeMidea_jsonStr;
								
								// The monitoring agent instruments the view before each loadUrl
								// call; every script path in this class follows the same pattern.
								Dynatrace.instrumentWebView(webview);
		                    	webview.loadUrl(url);
		    					takeMidea_jsonStr = "";
							}
						});
					}
					else {
						JSONObject obj = new JSONObject();
						Cursor cursor = getMediaInfo(takeMidea_path);
						String status = "FAIL";
						// A cursor row gives path, name, date, size and orientation, in the
						// projection order of getMediaInfo. With no row the status stays FAIL and
						// the object stays empty.
						if (cursor.getCount() > 0) {
							try {
								cursor.moveToFirst();
								obj.put("path",   cursor.getString(0));
								obj.put("name",   cursor.getString(1));
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
								long timestamp = cursor.getLong(2);
								// Values below 10^12 are taken as seconds and scaled to
								// milliseconds. For example, 1500000000 becomes 1500000000000,
								// while a value already in milliseconds passes through unchanged.
								timestamp = (timestamp < 1000000000000L) ?  timestamp * 1000 : timestamp;
								obj.put("saveDate", sdf.format(timestamp));
								obj.put("size", 	cursor.getLong(3));
								obj.put("orientation", cursor.getLong(4));
								
								status = "SUCCESS";
							} catch (JSONException e) {
								PLog.printTrace(e);
							}
						}
						if(cursor != null) cursor.close();

						// Builds CALLBACK( 'STATUS', "..." ). JSONObject.quote wraps the JSON as a
						// single quoted string literal, so the page receives text rather than an
						// object.
						final StringBuffer sb = new StringBuffer();
						sb.append("javascript:");
						sb.append((String)mParams.getParam("TakePhoto_Callback"));
						sb.append("( ");
						sb.append("'" + status + "', ");
						sb.append(JSONObject.quote(obj.toString()));
						sb.append(")");

						runOnUiThread(new Runnable() {
							public void run() {
								MPWebView webview = getCurrentWebView();
								String url = sb.toString();
								
								Dynatrace.instrumentWebView(webview);
		                    	webview.loadUrl(url);
							}
						});
					}
					// Cleared so that later scan broadcasts, which also reach this receiver, do
					// not call the page again.
					mScanning = false;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The loading overlay shown here is hidden again in onStop or onRestart.
		CommonLibUtil.showLoadingProgress(this);
		
		// The theme has to be chosen before any content view is set. It is skipped when the app
		// supplies its own theme or the subclass asked for transparency.
		if (!commHandle.getIsUserTheme() && !mTransparentMode)
			setTheme(android.R.style.Theme_Light_NoTitleBar);

		PLog.v(CLASS_TAG, "-- onCreate() [" + (String) mParams.getParam("TARGET_URL") + "]");
		PLog.v(CLASS_TAG, "-- onCreate() intent getData[" + getIntent().getDataString() + "]");

		// Computed once for this activity and handed to the interface manager in setWebView, so
		// later changes to the host list do not reach this page.
		mIsExceptforSsl = checkExceptForSsl((String) mParams.getParam("TARGET_URL"));
		
		// Window features must be requested before setContentView, which runs further down in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A new screen starts with no pending in-app move, so the next leave hint is treated as
		// going to the background.
		commHandle.willMoveOtherActivity = false;
		currentMPWebView = null;
		
		if(null != mParams.getParam("ACTION_TYPE")) { 
			actionType = (String)mParams.getParam("ACTION_TYPE");	
		}
		
		try {
			// Orientation is applied before the views are built. A failure here skips the whole
			// layout block and is only logged by the catch below.
			CommonLibUtil.setOrientation(this, (String)mParams.getParam("ORIENT_TYPE"));

			mainLayout = new RelativeLayout(this);

			RelativeLayout.LayoutParams mainlp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			mainLayout.setLayoutParams(mainlp);
				
			// The bottom bar exists only for a positive configured height. Its fixed id lets the
			// flipper be placed above it.
			if (commHandle.g_nBottomHeight > 0) {
				bottomLayout = new LinearLayout(this);
				bottomLayout.setId(0xF000);
				RelativeLayout.LayoutParams bottomLP = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, commHandle.g_nBottomHeight );
				bottomLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomLayout.setLayoutParams(bottomLP);
				mainLayout.addView(bottomLayout);
			}
				
			if (commHandle.g_nHeaderHeight > 0) {
				headerLayout = new LinearLayout(this);
				headerLayout.setId(0xF001);
				RelativeLayout.LayoutParams headerLP = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, commHandle.g_nHeaderHeight );
				headerLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				headerLayout.setLayoutParams(headerLP);
				mainLayout.addView(headerLayout);
			}
				
			subViewFlipper = new ViewFlipper(this);
			RelativeLayout.LayoutParams flipperLP = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			// The flipper goes above the bottom bar, and below the header only when a bottom bar
			// was also created. With neither bar it fills the whole layout.
			if(bottomLayout != null) {
				flipperLP.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
				if(headerLayout != null) {
					flipperLP.addRule(RelativeLayout.BELOW, headerLayout.getId());
				}
			}
			subViewFlipper.setLayoutParams(flipperLP);
			mainLayout.addView(subViewFlipper);
				
			// setWebView makes this view current before processingStart runs, so the load and its
			// interface manager both use it.
			MPWebView webView = setWebView();
				
			processingStart(webView);
			
				
			if(null == fakeImgView) {
				// g_nPageLoadStatus records which branch ran: 0 when the web view is added to the
				// flipper, 1 when an image already existed and the web view is not added.
				commHandle.g_nPageLoadStatus = 0;
				subViewFlipper.addView(webView);
				
				fakeImgView = new ImageView(this);
			} else {
				commHandle.g_nPageLoadStatus = 1;
			}
		
			// In stack-display mode mainLayout is wrapped together with the debug panel; otherwise
			// it becomes the content view directly.
			if (commHandle.g_bIsDiaplayStackInfo) {
				showDiaplayStackInfo();
			} else {
				setContentView(mainLayout);
			}
		} catch (Exception e) {
			// Any layout or load failure is only logged. The extension hook and the animation
			// below still run.
			PLog.printTrace(e);
		}
		
		
		// For Extended Classes
		invokeDynamicClassMethod("onExtendCreate", null);
			
		// ANI_TYPE overrides the default animation only when present; otherwise animationType
		// keeps its previous value.
		if(null != mParams.getParam("ANI_TYPE")) { 
			animationType = (String)mParams.getParam("ANI_TYPE");	
		}
		CommonLibUtil.activityAnimation(animationType, this);
				
	}

	/**
	 * Creates the page view, names it after TARGET_URL and loads PARAMETERS into it. It registers
	 * the view as current before attaching a WNInterfaceManager named Native that carries the
	 * certificate flag. The configured suffix is appended to the default user agent, and the final
	 * string is cached for getUserAgentString. An override must still return a view that onCreate
	 * can add to the flipper.
	 */
	protected MPWebView setWebView() {
		MPWebView webview = new MPWebView(this);
		
		webview.setName((String)mParams.getParam("TARGET_URL"));
		webview.initParameters((String)mParams.getParam("PARAMETERS"));
		FrameLayout.LayoutParams wvlp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(wvlp);
		
		setCurrentMPWebView(webview);
		
		webview.setWNInterfaceManager(new WNInterfaceManager("Native", this, webview, false, mIsExceptforSsl));

		
		// The suffix is concatenated as is, so any separating space has to be part of
		// g_strAddUserAgent.
		String userAgent = webview.getSettings().getUserAgentString() + CommonLibHandler.getInstance().g_strAddUserAgent;
		webview.getSettings().setUserAgentString(userAgent);
		
		setUserAgentString(webview.getSettings().getUserAgentString());
		
		return webview;
	}
	
	/*
	 * Applies hardware acceleration to the window and the web view when configured
	*/	
	private void setHardwareAccelerate(MPWebView webView) {
		// A global "hardware" setting accelerates both the window and the view's layer. Otherwise
		// only a page whose PARAMETERS contain the marker accelerates the window and sets the web
		// view's own flag.
		if(CommonLibHandler.getInstance().getHardWareAccelerated().equals("hardware")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
	                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			if ((String) mParams.getParam("PARAMETERS") != null) {
				String strParam = (String) mParams.getParam("PARAMETERS");
				if (!strParam.isEmpty()) {
					if (strParam.contains("__HARDWARE_ACCELERATE_FOR_ACTIVITY__=Y")) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
						webView.setHwAccelerateFlag(true);
					}
				}
			}
		}
	}
	
	// Show stack information for Debugging
	private void showDiaplayStackInfo() {
		// mainLayout sits under the panel inside a FrameLayout, so the stack text overlays the
		// page.
		stackLayout = new FrameLayout(this);
		FrameLayout.LayoutParams stLP = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		stackLayout.setLayoutParams(stLP);
			
		stackLayout.addView(mainLayout);
	
		layout = new LinearLayout(this);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(llp);
	
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.BOTTOM);
		layout.setBackgroundColor(android.R.color.transparent);
	
		tv = new TextView(this); 
		FrameLayout.LayoutParams lpt = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lpt);
		tv.setMovementMethod(new ScrollingMovementMethod());
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setBackgroundColor(Color.parseColor("#c0ffffff"));
		// The text area is capped at half the screen height known at this point;
		// onConfigurationChanged refreshes nLCD_H later.
		tv.setMaxHeight(nLCD_H/2);
	
		{
			// This confirm bar hides the whole panel; onResume and displayStackInfo make it
			// visible again.
			TextView bt = new TextView(this); 
			bt.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 70));
			bt.setTextColor(Color.parseColor("#ffffff"));
			bt.setText("확인");
			bt.setBackgroundColor(Color.parseColor("#c0000000"));
			bt.setGravity(Gravity.CENTER);
			bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					layout.setVisibility(View.GONE);
				}
			});
			layout.addView(bt);
		}
		layout.addView(tv);
		stackLayout.addView(layout);
			
		setContentView(stackLayout);
	
		displayStackInfo();
	}
	
	/**
	 * Replaces fakeImgView with a full-size image view that shows the given bitmap.
	 */
	private void makeFakeViewImage(Bitmap image) {
		fakeImgView = new ImageView(this);
		FrameLayout.LayoutParams imlp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		fakeImgView.setLayoutParams(imlp);

		fakeImgView.setImageBitmap(image);
	}
	
	private void processingStart(MPWebView webView) {
		
			PLog.i(CLASS_TAG, "-- Orientation type[" + (String) mParams.getParam("ORIENT_TYPE") + "]");
			PLog.i(CLASS_TAG, "-- Will Load Page[" + (String) mParams.getParam("TARGET_URL") + "], Parameter[" + mParams.getParamString() + "]");
			
			// Acceleration is applied before the page load starts.
			setHardwareAccelerate(webView);
			
			String targetUrl = (String)mParams.getParam("TARGET_URL");
			
			if (targetUrl == null) {
				Activity act = ActivityHistoryManager.getInstance().getTopActivity();
				
				if (act instanceof MainActivity) {
					targetUrl = ((MainActivity)act).screenName;
				}
			}
			
			if (targetUrl == null) return;
			
			if (!(targetUrl.startsWith("http://") || targetUrl.startsWith("https://"))) {
				webView.setFilePath(targetUrl);
				
				webView.getWNInterfaceManager().loadWebpage(targetUrl);
	
			} else {
				try {
					// PARAMETERS is read from a copy parsed from the full parameter string. A
					// parse failure lands in the catch and nothing loads.
					Parameters tmpParam = new Parameters(mParams.getParamString());
					String    tmpStr    = (String)tmpParam.getParam("PARAMETERS");
	
					PLog.i(CLASS_TAG, "-- Will Load Remoe Page [" + (String) mParams.getParam("TARGET_URL") + "?" + tmpStr);
	
					if (tmpStr != null) {
						webView.setFilePath(targetUrl);
						
						webView.getWNInterfaceManager().loadWebpage(targetUrl + "?" + tmpStr);
	
					} else {
						webView.setFilePath(targetUrl);
						
						webView.getWNInterfaceManager().loadWebpage(targetUrl);
					}
	
	
				} catch (Exception e) {
				   PLog.printTrace(e);
				}
			}
		
	}

	@Override 
	protected void onPause() {
		// Cookie sync stops while the activity is paused; onResume restarts it.
		super.onPause();
		
		PLog.i(CLASS_TAG, "-- onPause() [" + (String) mParams.getParam("TARGET_URL") + "]");
		CookieSyncManager.getInstance().stopSync();
		invokeDynamicClassMethod("onExtendPause", null);
	}

	/**
	 * Right after onPause()
	 */
	@Override 
	protected void onStop() {
		super.onStop();
		PLog.i(CLASS_TAG, "-- onStop() [" + (String) mParams.getParam("TARGET_URL") + "]");
		invokeDynamicClassMethod("onExtendStop", null);
		
		// Hides the overlay shown in onCreate in case the page never cleared it.
		CommonLibUtil.hideLoadingProgress(this);
	}

	@Override 
	protected void onResume() {
		super.onResume();

		// Returning to this screen ends any pending in-app move, so a later leave hint counts as
		// going to the background again.
		commHandle.willMoveOtherActivity = false;
		
		PLog.i(CLASS_TAG, "-- onResume() [" + (String) mParams.getParam("TARGET_URL") + "]");
		CookieSyncManager.getInstance().startSync();
		
		if (commHandle.g_bIsDiaplayStackInfo) {
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
			}
		}
			
		// Any loading dialog left by the screen that opened or returned here is removed.
		ActivityHistoryManager.getInstance().removeLoadingDialog();
		
		invokeDynamicClassMethod("onExtendResume", null);
	}

	@Override 
	protected void onStart() {
		super.onStart();
		PLog.i(CLASS_TAG, "-- onStart() [" + (String) mParams.getParam("TARGET_URL") + "]");
		
		// The sync manager is created here because onResume and onPause call getInstance, and
		// onStart always runs before both.
		CookieSyncManager.createInstance(this); 
		
		invokeDynamicClassMethod("onExtendStart", null);
		
	}
	
	@Override 
	protected void onRestart() {
		super.onRestart();
		PLog.i(CLASS_TAG, "-- onRestart() [" + (String) mParams.getParam("TARGET_URL") + "]");
		PLog.i(CLASS_TAG, "-- onRestart() intent STR1[" + getIntent().getStringExtra("STR1") + "]");
		PLog.i(CLASS_TAG, "-- onRestart() intent STR2[" + getIntent().getStringExtra("STR2") + "]");
		PLog.i(CLASS_TAG, "-- onRestart() intent getData[" + getIntent().getDataString() + "]");

		
		// Page onResume is sent only after a leave flagged by onUserLeaveHint, and only while no
		// in-app move is pending. The flag is cleared so it fires once.
		if (commHandle.willMoveOtherActivity == false) {
			if (isActInBackground) {
				isActInBackground = false;
				
				runOnUiThread(new Runnable() {
					public void run() {
						MPWebView webView = getCurrentWebView();
						
						Dynatrace.instrumentWebView(webView);
                    	webView.loadUrl("javascript:onResume();");
					}
				});
			}
		}
		
		invokeDynamicClassMethod("onExtendRestart", null);
		
		CommonLibUtil.hideLoadingProgress(this);
	}
	
	@Override 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PLog.i(CLASS_TAG, "-- onNewIntent() [" + (String) mParams.getParam("TARGET_URL") + "]");	
		
		// Reloads from the new intent only when the hook allows it, which is always the case
		// outside old version, and when the shared handler has no application context. mParams is
		// then replaced by the intent's PARAMS before processingStart.
		if(invokeDynamicClassMethod("onExtendNewIntent", intent) == true) {
			if (commHandle.getApplicationContext() == null) {
				commHandle.setApplicationContext(getApplicationContext());
				mParams = (Parameters)intent.getSerializableExtra("PARAMS");
				
				PLog.i(CLASS_TAG, "-- onNewIntent Load URL[" + (String)mParams.getParam("TARGET_URL") + "]");
				
				processingStart(getCurrentWebView());
			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		PLog.i(CLASS_TAG, "-- onUserLeaveHint[" + (String) mParams.getParam("TARGET_URL") + "]");

		// An in-app move also produces a leave hint, so the page is told onPause only when no such
		// move is pending.
		if (commHandle.willMoveOtherActivity == false) {
			isActInBackground = true;
			
			runOnUiThread(new Runnable() {
				public void run() {
					MPWebView webView = getCurrentWebView();
					
					Dynatrace.instrumentWebView(webView);
                	webView.loadUrl("javascript:onPause();");
				}
			});
		}
		
		invokeDynamicClassMethod("onExtendUserLeaveHint", null);
	}

	@Override 
	protected void onDestroy() {
		// Tells every MPWebView in the flipper onDestroyPage. onDestroy runs on the UI thread, so
		// runOnUiThread runs this loop immediately, before the receiver is removed and the cache
		// is cleared.
		PLog.i(CLASS_TAG, "-- onDestroy() [" + (String) mParams.getParam("TARGET_URL") + "]");

		CookieSyncManager.getInstance().stopSync();
		
		runOnUiThread(new Runnable() {
			public void run() {
				ViewFlipper 	vf 		= getSubViewFlipper();
				View 			child 	= null;
				
				for (int i=0; i<vf.getChildCount(); i++) {
					child = vf.getChildAt(i);
					if (child instanceof MPWebView) {
						MPWebView wv = (MPWebView)child;
						PLog.i(CLASS_TAG, "-- javascript:onDestroyPage(); [" + wv.getName() + "]");
						
						Dynatrace.instrumentWebView(wv);
		            	wv.loadUrl("javascript:onDestroyPage();");
					}
				}
			}
		});
		


		// The receiver is unregistered only if mediaScanner_init registered it, since
		// unregistering an unknown receiver throws IllegalArgumentException.
		if (mScanning_set != true) {
			if (mScanningProgressDialog != null) {
				mScanningProgressDialog.dismiss();
				mScanningProgressDialog.cancel();
			}
			unregisterReceiver(mScanReceiver);
		}
		// For Extended Classes
		invokeDynamicClassMethod("onExtendDestroy", null);
		
		
		// The cache is cleared for the whole application context before the platform tears the
		// activity down.
		Utils.clearCache(this.getApplicationContext());
		super.onDestroy();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Forces the locale saved in configuration storage onto the new configuration before
		// passing it up, so a system locale change does not replace the language the app chose.
		// The JVM default locale and the base resources are then updated to match.
		String _locLang = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_LANG", this);
		String _locCountry = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_COUNTRY", this);
		
		PLog.i("onConfigurationChanged", "_locLang::" + _locLang);
		PLog.i("onConfigurationChanged", "_locCountry::" + _locCountry);
		
       newConfig.locale = new Locale(_locLang, _locCountry); 
       
       super.onConfigurationChanged(newConfig);
       
       PLog.i("onConfigurationChanged" , "Now ORIENTATION[" + newConfig.orientation +"]"); 
       
       Locale.setDefault( newConfig.locale ); 
       this.getBaseContext().getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics()); 
       
       DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics();
		
		// Cached screen size, refreshed after each change; the stack panel height is derived from
		// it.
		nLCD_W = dm.widthPixels;
		nLCD_H = dm.heightPixels;
		
       // For Extended Classes
       invokeDynamicClassMethod("onExtendConfigurationChanged", newConfig);
	}

	@Override
	public void requestData(String server, String trCode, DataHandler dataHandler, NetReqOptions netReqOptions) {
		// A server name with no network entry is reported through handlingError with trCode "-1"
		// and a localized message, so the page still receives an error callback.
		if( !CommonLibHandler.getInstance().requestDataUsingNetworkInfo(server, trCode, dataHandler, this, netReqOptions) ) {
			PLog.e(CLASS_TAG, "[요청 서버 이름이 없습니다.]");

			handlingError("", "-1", "" , CommonLibUtil.getResourceString(this, "mp_cannot_find_server_name"), netReqOptions);
		}
	}

	@Override
	public synchronized void responseData(int requestType, String trCode, String webDataId, String result, NetReqOptions option) {
		// A null result is dropped silently, with no callback to the page.
		if (result == null) return;

		try{
			// The payload is a JSON array [trCode, webDataId, result]. For example, ("TR1", "d1",
			// "{}") becomes ["TR1","d1","{}"] before it is handed to the interface.
			JSONArray     jsonResult = new JSONArray();
			jsonResult.put(trCode);
			jsonResult.put(webDataId);
			jsonResult.put(result);

			// 0: default request, 1: socket request
			if (requestType == 1) {
				// requestType 1 goes to the socket response handler and 0 to the normal one; any
				// other value is ignored. The method is synchronized, so replies are delivered one
				// at a time.
				getCurrentMPWebView().getWNInterfaceManager().getInterfaceJS().wnCommonInterface("wnResponseSocketDataToWeb", jsonResult.toString(), option);
			} else if (requestType == 0) {
				getCurrentMPWebView().getWNInterfaceManager().getInterfaceJS().asyncCommonInterface("wnResponseDataToWeb", jsonResult.toString(), option);
			}

		}catch(Exception ex){
			PLog.printTrace(ex);
		}
	}
	

	/**
	 * Request Error handler: passes the error to the web page's error callback
	 *
	 * @param callerServerName[String]	  - Server Name
	 * @param trCode[String]			  - transaction code
	 * @param errCode[String]			  - error code
	 * @param errMessage[String]		  - Error message
	 * @param netReqOptions[NetReqOptions] - request options
	 */
	@Override
	public void handlingError(final String callerServerName, final String trCode, final String errCode, final String errMessage, final NetReqOptions netReqOptions) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Default resource-update transaction code, used when the server entry names none.
				String 			strEvent 			= "rsc.auto_update";
				String 			tagId    			= "";
				String 			userData 			= "{}";
				String 			oldErrorHandler 	= "";
				
				// Without options, tagId stays empty and userData stays "{}". That object has no
				// errorHandler key, so getString throws and the exception is only printed.
				if (netReqOptions != null) {
					tagId    			= netReqOptions.tagId;
					userData 			= netReqOptions.userData;
				}
				
				// errMessage에 개행문자가 포함될 경우 변환처리 한다. 
				String escapedErrMessage = errMessage.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");

				// userData가 과거버전에서 사용된 이벤트 핸들러인 경우 userData객체에 errorHandler를 추출해서 체크
				if (userData != null && userData.length() > 0) {
					// Only a JSON userData with an errorHandler string selects the legacy
					// callback; anything else leaves oldErrorHandler empty.
					try {
						JSONObject ed = new JSONObject(userData);
						oldErrorHandler = ed.getString("errorHandler");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				MPWebView mpWebView = null;
				
				try {
					// The resource-update code comes from the selected server's entry. A missing
					// entry or null options throws, and the catch then targets the top activity's
					// web view instead.
					strEvent = (String)commHandle.getSelectedNetInfo(netReqOptions.targetServerName).get("RESOURCEUPDATEURI");
					
					if (strEvent == null || strEvent.length() < 1) {
						strEvent = "rsc.auto_update";
					}
	
					mpWebView = null;
				} catch (Exception e) {
					PLog.i(CLASS_TAG, "handlingError ::" + e.toString());
					e.printStackTrace();
	
					Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
	
					mpWebView = ((MainActivity)activity).getCurrentWebView();
				}

				boolean isOldVersion = commHandle.m_bIsOldVersion;
				
				StringBuffer sbScript = new StringBuffer();
				// Three script shapes are tried in order: resource-update failure, the legacy
				// per-request handler, then the common handler with every field and userData as a
				// quoted string. errMessage was escaped backslash first, so the backslashes added
				// for quotes and newlines are not doubled again; a'b becomes a\'b inside the
				// single-quoted argument.
				if (trCode.equals(strEvent) && !isOldVersion) {
					sbScript.append("javascript:CBUpdateResourceFilesOnNetworkError('");
					sbScript.append(errCode);
					sbScript.append("', '");
					sbScript.append(escapedErrMessage);
					sbScript.append("');");
				} else if (oldErrorHandler != null && oldErrorHandler.length() > 0 && !isOldVersion) {
					sbScript.append("javascript:");
					sbScript.append(oldErrorHandler);
					sbScript.append("('");
					sbScript.append(errCode);
					sbScript.append("', '");
					sbScript.append(escapedErrMessage);
					sbScript.append("');");
				} else {
					sbScript.append("javascript:CBCommonNetworkHandlingError('");
					sbScript.append(callerServerName);
					sbScript.append("', '");
					sbScript.append(trCode);
					sbScript.append("', '");
					sbScript.append(errCode);
					sbScript.append("', '");
					sbScript.append(escapedErrMessage);
					sbScript.append("', '");
					sbScript.append(tagId);
					sbScript.append("', ");

					sbScript.append(JSONObject.quote(userData));

					sbScript.append(");");
				}
				
				// Without a view chosen by the catch path, the script runs on this activity's
				// current view.
				if (mpWebView == null) {
					mpWebView = getCurrentWebView();
				}
				
				String url = sbScript.toString();
				
				Dynatrace.instrumentWebView(mpWebView);
		    	mpWebView.loadUrl(url);
			}
		});
	}
	
	/**
	 * Sends a key event to the web page's onKey handler
	 *
	 * @param keyCode[int]  	  - Public constant when key is hit
	 * @param event[KeyEvent]	  - key event
	 * @param keyType[String]	  - event type name
	 */
	public void onKeyToScript (int keyCode, KeyEvent event, final String keyType) {
		// No key scripts are sent in old version.
		if (CommonLibHandler.getInstance().m_bIsOldVersion) {
			return;
		}
		
		String keyInfoString = getKeyNameFromKeyCode(keyCode);
		
		String script = null;
				
		// Unmapped keys give "undefined" and send nothing. For example, back on key up sends
		// onKey('{"key":"back","event":"keyup"}') after 100 ms.
		if(!keyInfoString.equalsIgnoreCase("undefined")) {
			JSONObject     jsonObj = new JSONObject();
			
			try {
				jsonObj.put("key", keyInfoString);
				jsonObj.put("event", keyType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			script = "javascript:setTimeout(function () { onKey('" + jsonObj.toString() +"'); }, 100);";
		}
		
		if (script != null) {
			final String finalScript = script;
			
			runOnUiThread(new Runnable() {
				public void run() {
					MPWebView webView = getCurrentWebView();
					
					Dynatrace.instrumentWebView(webView);
                	webView.loadUrl(finalScript);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page is notified, but the key still goes to super, so default handling is unchanged.
		onKeyToScript(keyCode, event, "keydown");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		
		// In old version a long press on back is consumed and becomes the page's
		// onBackKeyLongPress; other keys fall through to super without a script.
		if (CommonLibHandler.getInstance().m_bIsOldVersion) {
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				runOnUiThread(new Runnable() {
					public void run() {
						MPWebView webView = getCurrentWebView();
						
						Dynatrace.instrumentWebView(webView);
                    	webView.loadUrl("javascript:setTimeout(function () { onBackKeyLongPress(); }, 100);");
					}
				});
				return true;
			}
		} else {
			onKeyToScript(keyCode, event, "keylongpress");
		}
		
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		onKeyToScript(keyCode, event, "keyup");
		// Menu additionally triggers the page's onOptionMenu after the generic keyup notice.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			runOnUiThread(new Runnable() {
				public void run() {
					MPWebView webView = getCurrentWebView();
					
					Dynatrace.instrumentWebView(webView);
                	webView.loadUrl("javascript:setTimeout(function () { onOptionMenu(); }, 100);");
				}
			});
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		onKeyToScript(keyCode, event, "keymultiple");
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public void onBackPressed() {

		// super is not called here, so the platform's default back action does not run. In old
		// version the page's onHistoryBackPage runs after 500 ms and the extension hook is
		// invoked; otherwise this method does nothing.
		if (CommonLibHandler.getInstance().m_bIsOldVersion) {
			runOnUiThread(new Runnable() {
				public void run() {
					MPWebView webView = getCurrentWebView();
					
					Dynatrace.instrumentWebView(webView);
                	webView.loadUrl("javascript:setTimeout(function () { onHistoryBackPage(); }, 500);");
				}
			});
			
			invokeDynamicClassMethod("onExtendBackPressed", null);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Forwards each touch or key interaction as a message with what 0 and the text
		// "onUserInteraction" to the handler from setEventHandler, when one is set.
		if(mEventHandler != null) {
			Message msg = mEventHandler.obtainMessage(0, "onUserInteraction");
			mEventHandler.sendMessage(msg);
		}
	}

	private Handler mEventHandler = null;
	public void setEventHandler(Handler handler) {
		mEventHandler = handler;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PLog.d(CLASS_TAG, "AbstractActivity onRequestPermissionsResult");

		// Only request code 999 is routed to the inherited listener; results for any other code
		// are ignored here.
		if (requestCode == 999) {
			if (mRequestPermissionsListener != null) {
				if(PermissionUtil.verifyPermissions(grantResults)) {
					mRequestPermissionsListener.permissionGranted();
					
				} else {
					mRequestPermissionsListener.permissionDenied();
				}
			}
		}
	}
		
	/**
	 * Processes every returned result in a fixed order. It hands the result to the web interface,
	 * merges back-parameters into the page and notifies onRestorePage. It then runs the
	 * per-request branch, then the plugin manager, and in old version only the extension's
	 * onExtendActivityResult.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		
		try {
			// Failures in the interface's own handling are swallowed so the rest of the processing
			// still runs.
			getWebView().getWNInterfaceManager().getInterfaceJS().onActivityResult(requestCode, resultCode, intent);
		} catch (Exception e) {
			
		}

		ActivityHistoryManager.getInstance().removeLoadingDialog();
				
		PLog.i(CLASS_TAG, "-- onActivityResult() [" + (String)mParams.getParam("TARGET_URL") + "], requestCode[" + requestCode + "], resultCode[" + resultCode + "]");

		commHandle = CommonLibHandler.getInstance();
		
		// Back-parameters left by the closed screen are consumed once, because they are reset to
		// empty. They are joined after the existing ones with %26, the percent-encoded ampersand,
		// so "a=1" and "b=2" log as "a=1%26b=2".
		String origParam = getParamsHashMap();
		String prevParam = commHandle.getBackParameter();
		String cropCallback = "";
		commHandle.setBackParameter("");
		
		String totalParam = "";
		if(origParam != null && !origParam.equals("")) {
			totalParam += (origParam + "%26");
		}
		
		if(prevParam != null && !prevParam.equals("")) {
			totalParam += prevParam;
			// New parameters go into the activity's map and into every web view in the flipper,
			// not only the current one.
			addParamsHashMap(prevParam);
			
			ViewFlipper vf = getSubViewFlipper();
			View 		child = null;
			for (int i=0; i<vf.getChildCount(); i++) {
				child = vf.getChildAt(i);
				if (child instanceof MPWebView) {
					((MPWebView)child).putParameters(prevParam);
				}
			}
		}
			
		try {
			String logLength = "////////////////////////////////////////////////////////////////////////////////";
			if(totalParam != null && !totalParam.equals("")) {
				PLog.i(CLASS_TAG, logLength);
			}
			PLog.i(CLASS_TAG, "// Activity Restore Parameter[" + (prevParam.trim().equals("") ? "" : prevParam) +  "]");
			
			PLog.i(CLASS_TAG, logLength);
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		
		String isUIThread = CommonLibUtil.getVariableFromStorage("UI_THREAD", this.getApplicationContext());
		// When the storage flag UI_THREAD is "N", onRestorePage runs on the calling thread. Any
		// other value posts it to the UI thread, where the cache is also cleared unless
		// CACHE_ENABLE is "true"; Boolean.valueOf reads null and any other text as false.
		if (isUIThread != null && isUIThread.equalsIgnoreCase("N") ) {
			if (!isClearTop) {
				MPWebView webView = this.getCurrentWebView();
				
				Dynatrace.instrumentWebView(webView);
            	webView.loadUrl("javascript:onRestorePage();");
			} else {
				Logger.i("is ClearTop");
			}
		
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					if(!Boolean.valueOf(CommonLibUtil.getVariableFromStorage("CACHE_ENABLE",getCurrentWebView().getContext()))) 
						getCurrentWebView().clearCache(true);
					
					if (!isClearTop) {
						MPWebView webView = getCurrentWebView();
						
						Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl("javascript:onRestorePage();");
					} else {
						Logger.i(getWebView().getName() + " [ is Clear top ]");
					}
				}
			});
		}
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case 61444: {
				// Get Photo
				String editYn = (String) mParams.getParam("TakePhoto_EDIT");
				if(!TextUtils.isEmpty(editYn) && editYn.equals("Y")) {
					crop(intent.getData(), 61467, false);
					break;
				}
				
				JSONArray files = CommonLibUtil.getJSONdata(this, intent.getData(), "PHOTO");
				JSONObject objs = new JSONObject();
				try {
					// An empty array serializes as "[]", which has length 2, so only a non-empty
					// result reports SUCCESS.
					objs.put("status", files.toString().length() > 2 ? "SUCCESS" : "FAIL");
					objs.put("files", files);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append((String)mParams.getParam("GetPhoto_Callback"));
				sb.append("( ");
				sb.append(objs.toString());
				sb.append(")");
				
				PLog.d("TAG", sb.toString());
				
				final String gallery = sb.toString();
				runOnUiThread(new Runnable() {
			        public void run() {
			        	MPWebView webView = getCurrentWebView();
			        	
			        	Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl(gallery);
			        }
			    });
				break;
			}
				
			case 61445: {
				// Get Movie
				JSONArray files = CommonLibUtil.getJSONdata(this, intent.getData(), "MOVIE");
				JSONObject objs = new JSONObject();
				try {
					objs.put("status", files.toString().length() > 2 ? "SUCCESS" : "FAIL");
					objs.put("files", files);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append((String)mParams.getParam("GetMovie_Callback"));
				sb.append("( ");
				sb.append(objs.toString());
				sb.append(")");
				
				PLog.d("TAG", sb.toString());
				
				final String movieScript = sb.toString();
				runOnUiThread(new Runnable() {
			        public void run() {
			        	MPWebView webView = getCurrentWebView();
			        	
			        	Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl(movieScript);
			        }
			    });
				break;
			}
			
			case 61446: {
				// multi photo selection
				String selected_photos = intent.getStringExtra("images");
				JSONObject objs = new JSONObject();
				
				try {
					if (selected_photos != null && !selected_photos.equals("") && !selected_photos.equals("[]")) {
						objs.put("status", "SUCCESS");
						objs.put("files", new JSONArray(selected_photos));
					}
					else {
						objs.put("status", "FAIL");
						objs.put("files", "[]");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append((String)mParams.getParam("PhotoList_Callback"));
				sb.append("(");
				sb.append(objs.toString());
				sb.append(")");
				
				final String mediaList = sb.toString();
				runOnUiThread(new Runnable() {
			        public void run() {
			        	MPWebView webView = getCurrentWebView();
			        	
			        	Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl(mediaList);
			        }
			    });
				break;
			}
			
			case 61448: {
				// Take Photo Action...
				String isMam = (String) mParams.getParam("IS_MAM");
				ArrayList<Uri> filesArr = new ArrayList<Uri>();
				if (!TextUtils.isEmpty(isMam) && isMam.equals("Y")) {
					final String takeFile = (String)mParams.getParam("TakePhoto_URI");
					String tempEdit = (String)mParams.getParam("TakePhoto_EDIT");
					if(!TextUtils.isEmpty(tempEdit) && tempEdit.equals("Y")) {
						Uri tempUri = null;
						// Parent directories are created before the crop writes back to the same
						// URI. An empty path leaves the URI null.
						if(takeFile.length() != 0) {
							new File(takeFile).getParentFile().mkdirs();
							tempUri = FileUtil.getUri(getApplicationContext(), takeFile);
						}
						
						crop(tempUri, 61465, true);
						break;
					}
					
					String targetStorage = (String)mParams.getParam("TARGET_STORAGE");
					// Any value other than empty or EXTERNAL (in any case) means internal storage;
					// the file is later moved there from the external files directory.
					final boolean mIsInternal = targetStorage != null && !targetStorage.equals("") && !targetStorage.equalsIgnoreCase("EXTERNAL");
					
					File _file = new File(takeFile);
					final Uri contentUri = FileUtil.getUri(getApplicationContext(), takeFile);
					
					PLog.d(CLASS_TAG, "contentUri: " + contentUri.toString());
					
					mediaScanner(contentUri, new onMediaScannerLisenter() {
						
						@Override
						public void onScanCompleted() {
							processAfterScanning("PHOTO", takeFile, takeFile, mIsInternal, contentUri);
						}
						
						@Override
						public void onMediaScannerConnected() {
							
						}
					});
					break;
				}
				
				String takeFile = (String)mParams.getParam("TakePhoto_URI");
				String tempEdit = (String)mParams.getParam("TakePhoto_EDIT");
				if(!TextUtils.isEmpty(tempEdit) && tempEdit.equals("Y")) {
					Uri tempUri = null;
					if(takeFile.length() != 0) {
						new File(takeFile).getParentFile().mkdirs();
						tempUri = FileUtil.getUri(getApplicationContext(), takeFile);
					}
					
					crop(tempUri, 61465, true);
					break;
				}
				
				// Any connection left from an earlier capture is disconnected, so only one
				// connection and one client exist at a time.
				if (msc != null) {
					msc.disconnect();
					msc = null;
				}
				if (msc == null) {
					String targetStorage = (String)mParams.getParam("TARGET_STORAGE");
					boolean mIsInternal = targetStorage != null && !targetStorage.equals("") && !targetStorage.equalsIgnoreCase("EXTERNAL");
					MediaScanManager msm = new MediaScanManager("PHOTO", takeFile, takeFile, mIsInternal);
					msc = new MediaScannerConnection(this, msm);
				}
				
				// Connecting triggers MediaScanManager.onMediaScannerConnected, which scans the
				// file through msc; msc is therefore assigned before connect is called.
				msc.connect();
				break;
			}
				
			case 61449: {
				// Take Movie
				String is_mam_t = (String) mParams.getParam("IS_MAM");
				if(!TextUtils.isEmpty(is_mam_t) && is_mam_t.equals("Y")) {
					String targetStorage = (String)mParams.getParam("TARGET_STORAGE");
					final boolean mIsInternal = targetStorage != null && !targetStorage.equals("") && !targetStorage.equalsIgnoreCase("EXTERNAL");
					
					String orgPath = "";
					// orgPath first holds the data URI without its "file:" prefix. It is replaced
					// by the resolved real path when that lookup succeeds; a failing lookup keeps
					// the first value.
					if (intent.getData() != null) {
						orgPath = intent.getData().toString().replace("file:", "");
					}
					try {
						orgPath = CommonLibUtil.getRealPathFromURI(this, intent.getData());
					} catch (Exception e) {
					}
					final String mOrgPath = orgPath;
					PLog.d(CLASS_TAG, "contentUri: " + mOrgPath);
					
					final String mNewPath = (String)mParams.getParam("TakeMovie_URI");
					
					File _file = new File(mOrgPath);
					final Uri contentUri = FileUtil.getUri(getApplicationContext(), mOrgPath);
					
					PLog.d(CLASS_TAG, "contentUri2: " + contentUri.toString());
					
					mediaScanner(contentUri, new onMediaScannerLisenter() {
						
						@Override
						public void onScanCompleted() {
							processAfterScanning("MOVIE", mOrgPath, mNewPath, mIsInternal, contentUri);
						}
						
						@Override
						public void onMediaScannerConnected() {
							
						}
					});
					break;
				}
				
				if (msc != null) {
					msc.disconnect();
					msc = null;
				}
				if (msc == null) {
					String orgPath = "";
					if (intent.getData() != null) {
						orgPath = intent.getData().toString().replace("file:", "");
					}
					
					try {
						orgPath = CommonLibUtil.getRealPathFromURI(this, intent.getData());
					} catch (Exception e) {
					}
					PLog.d(CLASS_TAG, "contentUri: " + orgPath);
					
					String newPath = (String) mParams.getParam("TakeMovie_URI");
					
					String targetStorage = (String)mParams.getParam("TARGET_STORAGE");
					boolean mIsInternal = !TextUtils.isEmpty(targetStorage) && !targetStorage.equals("EXTERNAL");
					MediaScanManager msm = new MediaScanManager("MOVIE", orgPath, newPath, mIsInternal);
					msc = new MediaScannerConnection(this, msm);
				}
				msc.connect();
				break;
			}
				
			case 61450: {
				// Take Voice
				String voiceUri = intent.getStringExtra("TakeVoice_URI");
				// The recorder returns either a content URI, which is resolved to a path, or a
				// plain path under TakeVoice_PATH.
				String orgPath = voiceUri != null ? CommonLibUtil.getRealPathFromURI(this, Uri.parse(voiceUri)) : intent.getStringExtra("TakeVoice_PATH");
				
				File targetFile = null;
				String targetStorage = (String)mParams.getParam("TARGET_STORAGE");
				// Targets other than EXTERNAL are moved by copy and delete from the external to
				// the internal files directory. A failed copy leaves targetFile null, and no
				// callback is sent.
				if(!TextUtils.isEmpty(targetStorage) && !targetStorage.equals("EXTERNAL")) {
					String targetPath = orgPath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir());
					
					try {
						FileIoUtil.copyFile(orgPath, targetPath, "YES");
						FileIoUtil.removeFile(orgPath);
						targetFile = new File(targetPath);						
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else  {
					targetFile = new File(orgPath);
				}
				
				if (targetFile != null) {
					JSONObject result = new JSONObject();
					
					boolean isExist = targetFile.exists();
					// When the file is missing, the page receives no callback at all.
					if (isExist) {
						try {
							String fSize		= String.valueOf(targetFile.length());
							Date date 			= new Date(targetFile.lastModified());
							// Voice dates use second precision, unlike the millisecond format used
							// for photos.
							SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMddHHmmss");
							String saveDate     = sdf.format(date);
							String fileName		= targetFile.getName();
							String filePath		= targetFile.getAbsolutePath();
							String alias		= IOUtils.getSchemeFromFullpath(filePath);				// Scheme
							String path			= IOUtils.getRelativePathFromFullpath(filePath);
							
							result.put("status"    , "SUCCESS");
							result.put("source"    , filePath);
							result.put("alias"    , alias);
							result.put("path"      , path);
							result.put("size"      , fSize);
							result.put("created"   , saveDate);
							result.put("updated"   , saveDate);
							result.put("name"      , fileName);
						} catch (Exception e) {
							try {
								result.put("status", "FAIL");
								result.put("error", e.getLocalizedMessage());
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:");
						sb.append((String)mParams.getParam("TakeVoice_Callback"));
						sb.append("(");
						sb.append(result.toString());
						sb.append(")");
						
						final String voiceScript = sb.toString();
						
						runOnUiThread(new Runnable() {
					        public void run() {
					        	MPWebView webView = getCurrentWebView();
					        	
					        	Dynatrace.instrumentWebView(webView);
				            	webView.loadUrl(voiceScript);
					        }
					    });
					}
				}
				break;
			}
				
			case 61453: {
				// Security Keyboard Callback
				try {
					// The extension class receives the keyboard result by reflection, through a
					// new instance built for this call only.
					Class<?>  tmpClass  = Class.forName(commHandle.g_strExtWNIClassPackageName);
					Object    extPI 	= tmpClass.getConstructor(new Class[]{AbstractActivity.class, WebView.class}).newInstance(MainActivity.this, getCurrentWebView());
					Method    targetM 	= tmpClass.getMethod("wnCBSecurityKeyboard", new Class[]{Intent.class});
					
					targetM.invoke(extPI, new Object[]{intent});
				} catch (Exception e) {
					PLog.printTrace(e);
				}
				
				// Focus is returned to the page and the soft keyboard is hidden after the secure
				// keyboard closes.
				getCurrentWebView().setFocusable(true);
				getCurrentWebView().setFocusableInTouchMode(true);
				getCurrentWebView().requestFocus(View.FOCUS_DOWN);
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentWebView().getWindowToken(), 0);
				break;
			}
				
			case 61454: {
				// Get Voice
				String files = CommonLibUtil.getJSONdata(this, intent.getData(), "VOICE").toString();
				JSONObject objs = new JSONObject();
				try {
					objs.put("status", files.length() > 2 ? "SUCCESS" : "FAIL");
					objs.put("files", files);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append((String)mParams.getParam("GetVoice_Callback"));
				sb.append("( ");
				sb.append(objs.toString());
				sb.append(")");
				
				PLog.d("TAG", sb.toString());
				
				final String soundScript = sb.toString();
				runOnUiThread(new Runnable() {
			        public void run() {
			        	MPWebView webView = getCurrentWebView();
			        	
			        	Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl(soundScript);
			        }
			    });
				break;
			}
				
			case 61465: {
				// Edited photo taken by camera
				String isMam = (String) mParams.getParam("IS_MAM");
				// An edited camera photo follows the same two paths as an unedited one, without
				// going back to cropping.
				if (!TextUtils.isEmpty(isMam) && isMam.equals("Y")) {
					final String takeFile = (String)mParams.getParam("TakePhoto_URI");
					String targetStorage = (String)mParams.getParam("TARGET_STORAGE");
					final boolean mIsInternal = targetStorage != null && !targetStorage.equals("") && !targetStorage.equalsIgnoreCase("EXTERNAL");
					
					File _file = new File(takeFile);
					final Uri contentUri = FileUtil.getUri(getApplicationContext(), takeFile);
					
					PLog.d(CLASS_TAG, "contentUri: " + contentUri.toString());
					
					mediaScanner(contentUri, new onMediaScannerLisenter() {
						
						@Override
						public void onScanCompleted() {
							processAfterScanning("PHOTO", takeFile, takeFile, mIsInternal, contentUri);
						}
						
						@Override
						public void onMediaScannerConnected() {
							
						}
					});
					break;
				}
				
				String takeFile = (String)mParams.getParam("TakePhoto_URI");
				if (msc != null) {
					msc.disconnect();
					msc = null;
				}
				if (msc == null) {
					String targetStorage = (String)mParams.getParam("TARGET_STORAGE");
					boolean mIsInternal = targetStorage != null && !targetStorage.equals("") && !targetStorage.equalsIgnoreCase("EXTERNAL");
					MediaScanManager msm = new MediaScanManager("PHOTO", takeFile, takeFile, mIsInternal);
					msc = new MediaScannerConnection(this, msm);
				}
				
				msc.connect();
				break;
			}
				
			case 61466: {
				// Get Media
				JSONArray files = CommonLibUtil.getJSONdata(this, intent.getData(), "PHOTO");
				JSONArray movies = CommonLibUtil.getJSONdata(this, intent.getData(), "MOVIE");
				JSONObject objs = new JSONObject();
				try {
					Logger.e(""+movies.length());
					String ret = "FAIL";
					// isNull(0) is true for an empty array. A non-empty movie list therefore
					// replaces the photos, and either non-empty list gives SUCCESS.
					if (files != null && !files.isNull(0)) {
						ret = "SUCCESS";
					}
					
					if (movies != null && !movies.isNull(0)) {
						files = movies;
						ret = "SUCCESS";
					}
					
					objs.put("status", ret);
					objs.put("files", files);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append((String)mParams.getParam("GetMedia_Callback"));
				sb.append("( ");
				sb.append(objs.toString());
				sb.append(")");
				
				PLog.d("TAG", sb.toString());
				
				final String goalScript = sb.toString();
				
				runOnUiThread(new Runnable() {
			        public void run() {
			        	MPWebView webView = getCurrentWebView();
			        	
			        	Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl(goalScript);
			        }
			    });
				break;
			}
				
			case 61467: {
				// Cropped picture
				File file = new File(mCropedPath);
				new CropMediaScanner(this, file);
				break;
			}
				
			case 61468: {
				// Crop result object
				JSONObject cropResult = null;
				try {
					cropResult = new JSONObject(intent.getStringExtra("CROP_RESULT_OBJ"));
					String path = Utils.getJsonObjectToString(cropResult, "path", "");
					String alias = Utils.getJsonObjectToString(cropResult, "alias", "");
					String source = Utils.getJsonObjectToString(cropResult, "source", "");
					// The crop result names its own callback. Path, alias and source are written
					// back only when a path is present.
					cropCallback = Utils.getJsonObjectToString(cropResult, "callback", "");
					if (path.length() > 0) {
						cropResult.put("path", path);
						cropResult.put("alias", alias);
						cropResult.put("source", source);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append(cropCallback);
				sb.append("( ");
				sb.append(cropResult.toString());
				sb.append(")");
				
				PLog.d("TAG", sb.toString());
				
				final String cropScript = sb.toString();
				runOnUiThread(new Runnable() {
			        public void run() {
			        	MPWebView webView = getCurrentWebView();
			        	
			        	Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl(cropScript);
			        }
			    });
				break;
			}
				
			default:
				PLog.i(CLASS_TAG, "// Here is default of MainActivity");
				break;
				
			}
		
		} else {

			switch (requestCode) {
	
			case 61448: {
				// Take Photo canceled
				String takePhoto_URI = (String) mParams.getParam("TakePhoto_URI");
				try {

					String targetStorage = (String) mParams.getParam("TARGET_STORAGE");
					String targetPath = takePhoto_URI;
					// Only an INTERNAL target maps the path from the external to the internal
					// files directory before its folder is checked.
					if (!TextUtils.isEmpty(targetStorage) && targetStorage.equals("INTERNAL")) {
						targetPath = takePhoto_URI.replace(
								CommonLibHandler.getInstance().getExternalFilesDir(),
								CommonLibHandler.getInstance().getInternalFilesDir()
						);
					}

					File imgFile = new File(targetPath);
					File folder = imgFile.getParentFile();

					if (folder != null && folder.list().length == 0) {
						folder.delete();
					}
				} catch (Exception e) {
					Log.e(CLASS_TAG, "error: " + e.getMessage());
				}

				runOnUiThread(new Runnable() {
					public void run() {
						JSONObject obj = new JSONObject();
						try {
							obj.put("status", "FAIL");
							obj.put("error", "canceled");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:");
						sb.append((String)mParams.getParam("TakePhoto_Callback"));
						sb.append("( ");
						sb.append(obj.toString());
						sb.append(")");
						
						final String photoScript = sb.toString();
						
						MPWebView webView = getCurrentWebView();
						
						Dynatrace.instrumentWebView(webView);
						webView.loadUrl(photoScript);
					}
				});
				break;
			}
			
			// A cancelled movie mirrors a cancelled photo: its empty folder is removed and
			// TakeMovie_Callback receives status FAIL with error "canceled".
			case 61449: {
				// Take Movie canceled
				String takeMovie_URI = (String) mParams.getParam("TakeMovie_URI");
				try {

					String targetStorage = (String) mParams.getParam("TARGET_STORAGE");
					String targetPath = takeMovie_URI;
					if (!TextUtils.isEmpty(targetStorage) && targetStorage.equals("EXTERNAL")) {
						targetPath = takeMovie_URI.replace(
								CommonLibHandler.getInstance().getExternalFilesDir(),
								CommonLibHandler.getInstance().getInternalFilesDir()
						);
					}

					File movieFile = new File(targetPath);
					File folder = movieFile.getParentFile();

					if (folder != null && folder.list().length == 0) {
						folder.delete();
					}
				} catch (Exception e) {
					Log.e(CLASS_TAG, "error: " + e.getMessage());
				}

				runOnUiThread(new Runnable() {
					public void run() {
						JSONObject obj = new JSONObject();
						try {
							obj.put("status", "FAIL");
							obj.put("error", "canceled");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:");
						sb.append((String)mParams.getParam("TakeMovie_Callback"));
						sb.append("( ");
						sb.append(obj.toString());
						sb.append(")");
						
						final String movieScript = sb.toString();
						
						MPWebView webView = getCurrentWebView();
						
						Dynatrace.instrumentWebView(webView);
						webView.loadUrl(movieScript);
					}
				});
				break;
			}
			
			// A cancelled voice recording removes nothing and only answers TakeVoice_Callback with
			// a FAIL status.
			case 61450:
				runOnUiThread(new Runnable() {
					public void run() {
						JSONObject obj = new JSONObject();
						try {
							obj.put("status", "FAIL");
							obj.put("error", "canceled");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:");
						sb.append((String)mParams.getParam("TakeVoice_Callback"));
						sb.append("(");
						sb.append(obj.toString());
						sb.append(")");
		
						PLog.d("ACTY_TAKE_VOICE", "ACTY_TAKE_VOICE:: result cancel..." + sb.toString());
						
						MPWebView webView = getCurrentWebView();
						String voiceCallBack = sb.toString();
						
						Dynatrace.instrumentWebView(webView);
		            	webView.loadUrl(voiceCallBack);

					}
				});
				break;
			default:
				// The remaining system request codes are only logged.
				switch (requestCode) {
					case 61457:
						PLog.i("onActivityResult", "SYS_CALL");
						break;
					case 61458:
						PLog.i("onActivityResult", "SYS_CALL_MARKET");
						break;
					case 61459:
						PLog.i("onActivityResult", "SYS_ANOTHER_APP");
						break;
					case 61460:
						PLog.i("onActivityResult", "SYS_CONNECT_MAP");
						break;
					case 61461:
						PLog.i("onActivityResult", "SYS_SEND_MAIL");
						break;
					case 61462:
						PLog.i("onActivityResult", "SYS_SEND_MSG");
						break;
					case 61463:
						PLog.i("onActivityResult", "SYS_URL");
						break;
					default:
						break;
				}
				break;
			}
		}
		
		// Plugins see every result, whether it succeeded or not, together with the current web
		// view.
		PluginManager.getInstance().pluginActivityResult(requestCode, resultCode, intent, this, currentMPWebView);

		// Outside old version the extension class is not consulted for results.
		if(!CommonLibHandler.getInstance().m_bIsOldVersion) {
			return;
		}
		
		// For Extended Classes
		try {
			Class<?>  tmpClass  = Class.forName(commHandle.g_strExtWNIClassPackageName);
			Object    extPI 	= tmpClass.getConstructor(new Class[]{AbstractActivity.class, WebView.class}).newInstance(MainActivity.this, getCurrentWebView());
			Method    targetM 	= tmpClass.getMethod("onExtendActivityResult", new Class[]{Integer.class, Integer.class, Intent.class});
			
			targetM.invoke(extPI, new Object[]{requestCode, resultCode, intent});
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		
	}
	
	/**
	 * Callback for Photo & Movie
	 */
	public interface onMediaScannerLisenter
	{
		void onMediaScannerConnected();
		void onScanCompleted();
	}

	/**
	 * Asks the system to scan the file by broadcast, then calls onScanCompleted at once without
	 * waiting. The caller's processing therefore runs on the current thread right after the
	 * request.
	 */
	public void mediaScanner(Uri uri, onMediaScannerLisenter listener)
	{
		Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		sendBroadcast(intent);
		listener.onScanCompleted();
	}
	
	/**
	 * Finishes a captured photo or movie and answers the page's TakePhoto or TakeMovie callback
	 * after 200 ms. For movies with no new name, .3gp or .mov becomes .mp4. A bare new name
	 * renames in place, so "/d/a.3gp" with "clip" becomes "/d/clip.mp4". A new name that contains
	 * a separator is a copy target. Photos going to internal storage are moved from the external
	 * to the internal files directory.
	 */
	private void processAfterScanning(String mMediaType, String mOrgPath, String mNewPath, boolean mIsInternal, Uri uri) {
		PLog.d(CLASS_TAG, "mMediaType: " + mMediaType + ", mIsInternal " + mIsInternal);
		PLog.d(CLASS_TAG, "mOrgPath: " + mOrgPath + ", contentUri " + uri);
		
		// The progress dialog is shown only around the movie copy.
		final ProgressDialog mProgressDialog = new ProgressDialog(MainActivity.this);
		
		JSONObject obj = new JSONObject();
		if(mMediaType.equals("MOVIE")) {
    		File file = new File(mOrgPath);
    		
    		if (file.exists()) {
    			String renamePath = null;
    			String copyPath = null;

    			if(!TextUtils.isEmpty(mNewPath)) {
    				if(mNewPath.indexOf(File.separator) >= 0) {
    					copyPath = mNewPath;
    				} else {
						String[] arr = mOrgPath.split(File.separator);
						renamePath = mOrgPath.substring(0, mOrgPath.indexOf(arr[arr.length -1]));
						
						renamePath += mNewPath + ".mp4"; 
    				}
    			} else {
					if(mOrgPath.contains(".3gp")) {
						renamePath = mOrgPath.replace(".3gp", ".mp4");
					} else if(mOrgPath.contains(".mov")) {
						renamePath = mOrgPath.replace(".mov", ".mp4");
					}
    			}
    			
    			if(renamePath != null) {
    				File _tmp = new File(renamePath);
    				// A failed rename keeps the original file as the one reported.
    				if(file.renameTo(_tmp)) {
    					file = _tmp;
    				}
    			}
			
    			if(copyPath != null) {
    				
	    			runOnUiThread(new Runnable() {
						public void run() {
				    		mProgressDialog.setMessage(CommonLibUtil.getResourceString(MainActivity.this, "mp_please_wait"));
				    		mProgressDialog.show();
						}
					});    			
	    			try {
	    				
	    				// For internal storage the copy target is mapped from the external to the
	    				// internal files directory. The copy and delete are skipped when source
	    				// and target are the same path.
	    				if (mIsInternal) {
	    					String targetPath = mNewPath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir());
	    					copyPath = targetPath;
	    					PLog.d(CLASS_TAG, "copyPath: " + copyPath);
	    				}
	    				
	    				if (!mOrgPath.equals(copyPath)){
	    					FileIoUtil.copyFile(mOrgPath, copyPath, "YES");
	    					FileIoUtil.removeFile(mOrgPath);
	    				}
		    			
	    				// A thumbnail is made for the copied movie before its details are read.
	    				CommonLibUtil.createVideoThumbnail(this, copyPath);
	    				file = new File(copyPath);
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
			    	
			    	runOnUiThread(new Runnable() {
						public void run() {
			    			mProgressDialog.dismiss();
				    		mProgressDialog.cancel();				    	
						}
					});
    			}
    			
    			String fileSize = null;
    			String fileName = null;
    			String modified = null;
    			String path = null;
    			
				try {
					fileSize		= String.valueOf(file.length());
					Date date 			= new Date(file.lastModified());
					SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMddHHmmss");
					modified     = sdf.format(date);
					fileName		= file.getName();
					path				= file.getAbsolutePath();

					String alias		= IOUtils.getRelativePathFromFullpath(path);
					String scheme		= IOUtils.getSchemeFromFullpath(path);
					obj.put("status", "SUCCESS");
					obj.put("source", path);
					obj.put("alias", scheme);
					obj.put("webpath", alias);
					
					obj.put("path", alias);
					obj.put("size", fileSize);
					obj.put("created", modified);
					obj.put("updated", modified);
					obj.put("name", fileName);
				} catch (JSONException e) {
					try {
						obj.put("status", "FAIL");
						obj.put("error", e.getLocalizedMessage());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else if(mMediaType.equals("PHOTO")) {
			// A failed internal move leaves targetFile null, which reports "File Not Found.".
			File targetFile = null;
			if (mIsInternal) {
				String targetPath = mOrgPath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir());
				Logger.i(CommonLibHandler.getInstance().getExternalFilesDir());
				Logger.i(CommonLibHandler.getInstance().getInternalFilesDir());

				try {
					if (!mOrgPath.equals(targetPath)) {
						FileIoUtil.copyFile(mOrgPath, targetPath, "YES");
						FileIoUtil.removeFile(mOrgPath);
					}
					targetFile = new File(targetPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					targetFile = new File(mOrgPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (targetFile != null) {
				try {
					String path = targetFile.getAbsolutePath();

					String alias		= IOUtils.getRelativePathFromFullpath(path);
					String scheme		= IOUtils.getSchemeFromFullpath(path);
					obj.put("status", "SUCCESS");
					obj.put("source", path);
					obj.put("alias", scheme);
					obj.put("webpath", alias);
					obj.put("path", alias);
					
					obj.put("name", targetFile.getName());
					SimpleDateFormat	sdf	= new SimpleDateFormat("yyyyMMddHHmmssSSS");
					long modified = targetFile.lastModified();
					// Same seconds-to-milliseconds rule as the scan receiver: 1500000000 becomes
					// 1500000000000.
					modified = (modified < 1000000000000L) ? modified * 1000 : modified;
					obj.put("created"   , sdf.format(modified));
					obj.put("updated"   , sdf.format(modified));
					obj.put("size", ""+targetFile.length());
					obj.put("orientation", "");
				} catch (JSONException e) {
					try {
						obj.put("status", "FAIL");
						obj.put("error", e.getLocalizedMessage());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}else {
				try {
					obj.put("status", "FAIL");
					obj.put("error", "File Not Found.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		StringBuffer sb = new StringBuffer();
		// The result is, for example, javascript:setTimeout(function () {cb( {...})}, 200); where
		// cb is the callback name from mParams.
		sb.append("javascript:setTimeout(function () {");
		if(mMediaType.equals("MOVIE")){
			sb.append((String)mParams.getParam("TakeMovie_Callback"));
			sb.append("( ");
		}else if(mMediaType.equals("PHOTO")){
			sb.append((String)mParams.getParam("TakePhoto_Callback"));
			sb.append("( ");
		}
		sb.append(obj.toString());
		sb.append(")}, 200);");

		final String photoScript = sb.toString();
		runOnUiThread(new Runnable() {
	        public void run() {
	        	MPWebView webView = getCurrentWebView();
	        	
	        	Dynatrace.instrumentWebView(webView);
            	webView.loadUrl(photoScript);
	        }
	    });
	}
	
	/**
	 * Client for the shared msc connection. Connecting starts a scan of mOrgPath; completion
	 * builds the same photo or movie report as processAfterScanning, answers the page and
	 * disconnects msc. Internal targets here are built from getFilesDir() rather than the
	 * handler's internal directory.
	 */
	public class MediaScanManager implements MediaScannerConnection.MediaScannerConnectionClient
	{
		private String mMediaType;
		private String mOrgPath;
		private String mNewPath;
		private boolean mIsInternal;
		private ProgressDialog mProgressDialog = new ProgressDialog(MainActivity.this);
		
		public MediaScanManager(String mediaType, String orgPath, String newPath, boolean isInternal) {
			this.mMediaType = mediaType;
			this.mOrgPath = orgPath;
			this.mNewPath = newPath;
			this.mIsInternal = isInternal;
		}
		
		@Override
		public void onMediaScannerConnected() {
			// Uses the outer msc field, so the connection must be assigned before connect() fires
			// this callback, as onActivityResult does.
			msc.scanFile(mOrgPath, null);
		}
		
		@Override
		public void onScanCompleted(String path, final Uri uri) {
			JSONObject obj = new JSONObject();
			if(mMediaType.equals("MOVIE")) {
	    		File file = new File(mOrgPath);
	    		
	    		if (file.exists()) {
	    			String renamePath = null;
	    			String copyPath = null;

	    			if(!TextUtils.isEmpty(mNewPath)) {
	    				if(mNewPath.indexOf(File.separator) >= 0) {
	    					copyPath = mNewPath;
	    				} else {
							String[] arr = mOrgPath.split(File.separator);
							renamePath = mOrgPath.substring(0, mOrgPath.indexOf(arr[arr.length -1]));
							
							renamePath += mNewPath + ".mp4"; 
	    				}
	    			} else {
						if(mOrgPath.contains(".3gp")) {
							renamePath = mOrgPath.replace(".3gp", ".mp4");
						} else if(mOrgPath.contains(".mov")) {
							renamePath = mOrgPath.replace(".mov", ".mp4");
						}
	    			}
	    			
	    			if(renamePath != null) {
	    				File _tmp = new File(renamePath);
	    				if(file.renameTo(_tmp)) {
	    					file = _tmp;
	    				}
	    			}
				
	    			if(copyPath != null) {
	    				
		    			runOnUiThread(new Runnable() {
							public void run() {
					    		mProgressDialog.setMessage(CommonLibUtil.getResourceString(MainActivity.this, "mp_please_wait"));
					    		mProgressDialog.show();
							}
						});    			
		    			try {
		    				
		    				// For internal storage the copy target is rebuilt under the app files
		    				// directory.
		    				if (mIsInternal) 
		    					copyPath = mNewPath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), getFilesDir().getAbsolutePath());
		    				
		    				if (!mOrgPath.equals(copyPath)){
		    					FileIoUtil.copyFile(mOrgPath, copyPath, "YES");
		    					FileIoUtil.removeFile(mOrgPath);
		    				}
    				
		    				CommonLibUtil.createVideoThumbnail(MainActivity.this, copyPath);
		    				file = new File(copyPath);
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    			}
				    	
				    	runOnUiThread(new Runnable() {
							public void run() {
				    			mProgressDialog.dismiss();
					    		mProgressDialog.cancel();				    	
							}
						});
	    			}
	    			
	    			String fileSize = null;
	    			String fileName = null;
	    			String modified = null;
	    			String _path = null;
	    			
					try {
						fileSize		= String.valueOf(file.length());
						Date date 			= new Date(file.lastModified());
						SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMddHHmmss");
						modified     = sdf.format(date);
						fileName		= file.getName();
						_path				= file.getAbsolutePath();

						String alias		= IOUtils.getRelativePathFromFullpath(_path);
						String scheme		= IOUtils.getSchemeFromFullpath(_path);
						obj.put("status", "SUCCESS");
						obj.put("source", _path);
						obj.put("alias", scheme);
						obj.put("webpath", alias);

						obj.put("path", alias);
						obj.put("size", fileSize);
						obj.put("created", modified);
						obj.put("updated", modified);
						obj.put("name", fileName);
					} catch (JSONException e) {
						try {
							obj.put("status", "FAIL");
							obj.put("error", e.getLocalizedMessage());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			} else if(mMediaType.equals("PHOTO")) {
				File targetFile = null;
				
				// Only internal targets get a file here. For external ones targetFile stays null,
				// and the report below comes from the media store.
				if (mIsInternal) {
					String targetPath = mOrgPath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), getFilesDir().getAbsolutePath());
					Logger.i(CommonLibHandler.getInstance().getExternalFilesDir());
					Logger.i(CommonLibHandler.getInstance().getInternalFilesDir());
					Logger.i(getFilesDir().getAbsolutePath());

					try {
						if (!mOrgPath.equals(targetPath)){
							FileIoUtil.copyFile(mOrgPath, targetPath, "YES");
							FileIoUtil.removeFile(mOrgPath);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// targetFile is set even when the copy fails, so the report then points at
						// a path that may not exist.
						targetFile = new File(targetPath);
					}
				}
			
				if (targetFile != null) {
					try {
						String _path = targetFile.getAbsolutePath();

						String alias		= IOUtils.getRelativePathFromFullpath(_path);
						String scheme		= IOUtils.getSchemeFromFullpath(_path);
						obj.put("status", "SUCCESS");
						obj.put("source", _path);
						obj.put("alias", scheme);
						obj.put("webpath", alias);
						obj.put("path", alias);

						obj.put("path", alias);
						obj.put("name", targetFile.getName());
						SimpleDateFormat	sdf	= new SimpleDateFormat("yyyyMMddHHmmssSSS");
						long modified = targetFile.lastModified();
						modified = (modified < 1000000000000L) ? modified * 1000 : modified;
						obj.put("created"   , sdf.format(modified));
						obj.put("updated"   , sdf.format(modified));
						obj.put("size", ""+targetFile.length());
						obj.put("orientation", "");
					} catch (JSONException e) {
						try {
							obj.put("status", "FAIL");
							obj.put("error", e.getLocalizedMessage());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
				else {
					// The scanned URI is queried. A query failure falls back to mOrgPath, and a
					// query with no rows gives an empty source path.
					Cursor    cursor0 = null;
					
					try {
						cursor0 = getMediaInfo(uri);
					} catch (Exception e) {
						cursor0 = null;
					}
					
					String scanResult = null;
					
					if (cursor0 == null) {
						scanResult = mOrgPath;
					}
					else {
						if (cursor0.getCount() > 0) {
							cursor0.moveToFirst();
							scanResult = cursor0.getString(0);
						} else {
							scanResult = "";
						}
					}
					
					try {
						String alias		= IOUtils.getRelativePathFromFullpath(scanResult);
						String scheme		= IOUtils.getSchemeFromFullpath(scanResult);
						obj.put("status", "SUCCESS");
						obj.put("source", scanResult);
						obj.put("alias", scheme);
						obj.put("webpath", alias);
						obj.put("path", alias);

						// Details come from the cursor row when there is one, otherwise from the
						// file itself and its EXIF orientation.
						if (cursor0 != null && cursor0.getCount() > 0) {
							obj.put("name",   	cursor0.getString(1));
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
							long saveDate   = cursor0.getLong(2);
							obj.put("saveDate", sdf.format((saveDate < 1000000000000L) ? saveDate * 1000 : saveDate));
							obj.put("size", 		cursor0.getLong(3));
							obj.put("orientation", cursor0.getLong(4));
							
						}
						else {
							// With no cursor row, the name, date and size are read from the file
							// at scanResult.
							File targetFile2 = new File(scanResult);
							obj.put("name", targetFile2.getName());
							SimpleDateFormat	sdf	= new SimpleDateFormat("yyyyMMddHHmmssSSS");
							long modified = targetFile2.lastModified();
							modified = (modified < 1000000000000L) ? modified * 1000 : modified;
							obj.put("saveDate", sdf.format(modified));
							obj.put("size", targetFile2.length());
							obj.put("orientation", Utils.getImageExifOrientation(scanResult));							
						}
						
					} catch (JSONException e) {
						try {
							obj.put("status", "FAIL");
							obj.put("error", e.getLocalizedMessage());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					if (cursor0 != null) {
						cursor0.close();
					}
				}
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:setTimeout(function () {");
			if(mMediaType.equals("MOVIE")){
				sb.append((String)mParams.getParam("TakeMovie_Callback"));
				sb.append("( ");
			}else if(mMediaType.equals("PHOTO")){
				sb.append((String)mParams.getParam("TakePhoto_Callback"));
				sb.append("( ");
			}
			sb.append(obj.toString());
			sb.append(")}, 200);");

			final String photoScript = sb.toString();
			runOnUiThread(new Runnable() {
		        public void run() {
		        	MPWebView webView = getCurrentWebView();
		        	
		        	Dynatrace.instrumentWebView(webView);
	            	webView.loadUrl(photoScript);
		        }
		    });
			
			if(uri != null) {
				PLog.i("TAG", "onScanCompleted(" + path + ", " + uri.toString() + ")");
			}
			
			// Disconnecting and clearing msc lets the next capture build a fresh connection.
			if (msc != null) {
				msc.disconnect();
				msc = null;
			}
		}
		
	
	}
	
	/**
	 * Connects as soon as it is constructed and scans one file. On completion it reads photo info
	 * for the returned URI, answers GetPhoto_Callback and disconnects its own connection,
	 * independently of msc.
	 */
	public class CropMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
	{
		private File mTargetFile;
		private MediaScannerConnection mConnection;
		
		public CropMediaScanner(Context ctx, File targetFile) {
			mTargetFile = targetFile;
			mConnection = new MediaScannerConnection(ctx, this);
			mConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mConnection.scanFile(mTargetFile.getAbsolutePath(), null);
		}
		
		@Override
		public void onScanCompleted(final String path, final Uri uri) {
			JSONArray files = CommonLibUtil.getJSONdata(MainActivity.this, uri, "PHOTO");
			JSONObject objs = new JSONObject();
			try {
				objs.put("status", files.toString().length() > 2 ? "SUCCESS" : "FAIL");
				objs.put("files", files);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append((String)mParams.getParam("GetPhoto_Callback"));
			sb.append("( ");
			sb.append(objs.toString());
			sb.append(")");
			
			PLog.d("TAG", sb.toString());
			
			final String gallery = sb.toString();
			runOnUiThread(new Runnable() {
		        public void run() {
		        	MPWebView webView = getCurrentWebView();
		        	
		        	Dynatrace.instrumentWebView(webView);
	            	webView.loadUrl(gallery);
		        }
		    });

			mConnection.disconnect();
		}
		
	}
	
	/**
	 * Starts a crop activity for the image and returns silently when no activity handles the
	 * action. Read and write URI permission go to the first handler and to the chosen one, which
	 * is the first whose activity name contains "google", or else the first. Outside MAM editing,
	 * the output goes next to the source as NAME_crop.jpg and is recorded in mCropedPath; MAM
	 * editing overwrites the input URI.
	 */
	public void crop(Uri data, int callee, boolean isMAMEdit) {
		Intent _intent = new Intent("com.android.camera.action.CROP");
		_intent.setDataAndType(data, "image/*");
		
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(_intent, 0);
		
		int size = list.size();
		
		// Crop 가능한 외부 activity가 없을 경우
		if (size == 0) {
			return;
		}
		
		grantUriPermission(list.get(0).activityInfo.packageName, data,
     		   Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// Crop 가능한 external activity가 존재할 경우
		_intent.putExtra("crop", "true");
		// 이미지 확대, 축소 가능
		_intent.putExtra("scale", true);

		if (!isMAMEdit) {
			// Falls back to the URI's own path when the media store gives no real path.
			String fileName = CommonLibUtil.getRealPathFromURI(this, data);
			if(TextUtils.isEmpty(fileName)) {
				fileName = data.getPath();
			}
			File file = new File(fileName);
			PLog.d(CLASS_TAG, "crop filePath: " + file.getParentFile().getAbsolutePath());
			
			String justName = file.getName();
			int pos = justName.lastIndexOf(".");
			// The extension is cut at the last dot, so /d/IMG_1.jpg gives /d/IMG_1_crop.jpg. pos >
			// 0 keeps a leading-dot name whole: ".x" becomes ".x_crop.jpg".
			if(pos > 0) justName = justName.substring(0, pos);
			PLog.d(CLASS_TAG, "crop justName: " + justName);
			
			File cropFile = new File(file.getParentFile().getAbsolutePath(), justName + "_crop.jpg");	// 잘라진 이미지 위치
			_intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUri(getApplicationContext(), cropFile.getAbsolutePath()));
			mCropedPath = cropFile.getAbsolutePath();
		} else {
			_intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
		}
		
		_intent.putExtra("return-data", false);
		_intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		
		
		try {
			Intent i = new Intent(_intent);
			ResolveInfo res = list.get(0);
			// prefer a crop activity from google
			for(ResolveInfo resz : list){
				if(resz.activityInfo.name.contains("google")){
					res = resz;
					break;
				}
			}
			grantUriPermission(res.activityInfo.packageName, data,
          		   Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			
			// Start failures are ignored, so the page gets no callback in that case.
			startActivityForResult(i, callee);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds one crop intent per matching app from Utils.getShareIntent and offers them in a
	 * chooser: the first as the main intent, the rest as initial intents. The output file rule is
	 * the same as in crop.
	 */
	private void crop_ori(Uri inputUri, int callee, boolean isMAMEdit) {
		String cropActionName = "com.android.camera.action.CROP";
		final List<String> filter = new ArrayList<String>();
		filter.add("com.google.android.apps.photos");
		List<Intent> intentList = Utils.getShareIntent(this.getApplicationContext(), cropActionName, "image/*", filter);

		List<Intent> cropIntentList = new ArrayList<Intent>();
		for (Intent cropIntent : intentList) {
			cropIntent.setDataAndType(inputUri, "image/*");

			cropIntent.putExtra("scale", true);

			cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			
			cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			
			if (!isMAMEdit) {
				String fileName = CommonLibUtil.getRealPathFromURI(this, inputUri);
				File file = new File(fileName);
				PLog.d("MainActivity", "crop filePath: " + file.getParentFile().getAbsolutePath());
				
				String justName = file.getName();
				int pos = justName.lastIndexOf(".");
				if(pos > 0) justName = justName.substring(0, pos);
				PLog.d("MainActivity", "crop justName: " + justName);
				
				File cropFile = new File(file.getParentFile().getAbsolutePath(), justName + "_crop.jpg");	// 잘라진 이미지 위치
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUri(getApplicationContext(), cropFile.getAbsolutePath()));
				mCropedPath = cropFile.getAbsolutePath();
			} else {
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, inputUri);
			}
			cropIntentList.add(cropIntent);
		}
		
		Intent chooserIntent = Intent.createChooser(cropIntentList.remove(0), "선택");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cropIntentList.toArray(new Parcelable[]{}));
		
		startActivityForResult(chooserIntent, callee);
	}
	
	public MPWebView getCurrentWebView() {
		return getWebView();
	}
	
	/**
	 * Never returns null. With no current view it returns a new MPWebView that is not attached, so
	 * scripts sent to it reach no visible page. The background is set transparent on every call.
	 */
	public MPWebView getWebView() {
		MPWebView webView = getCurrentMPWebView();

		if(webView == null || (Object) webView instanceof ImageView) {
			webView = new MPWebView(getApplicationContext());
		}
		
		webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		return webView;
	}

	/**
	 * Returns null while there is no current view.
	 */
	public WNInterfaceManager getCurrentWNInterfaceManager() {
		MPWebView mpWebView = getCurrentMPWebView();
		
		if(mpWebView != null) {
			return mpWebView.getWNInterfaceManager();
		}
		
		return null;
	}
	
	public void setLoadingProgressDialog(LoadingProgressDialog pd) {
		if (null != loadingProgressDialog) {
			loadingProgressDialog.dismiss();
			loadingProgressDialog = null;
		}
		
		loadingProgressDialog = pd;
	}

	/**
	 * Columns are path, display name, date modified, size and orientation, in that order; callers
	 * read them by index 0 to 4.
	 */
	private Cursor getMediaInfo(Uri uri) {
		String   proj_photo[] 	= { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE, MediaStore.Images.ImageColumns.ORIENTATION };
		
		Cursor cursor = getContentResolver().query(uri, proj_photo, null, null, null);

		return cursor;
	}
	/**
	 * Looks up the external images table by path with LIKE and the path as the bound argument. A
	 * path without % or _ therefore matches only itself.
	 */
	private Cursor getMediaInfo(String path) {
		String   proj_photo[] 	= { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE, MediaStore.Images.ImageColumns.ORIENTATION };
		
		String selection = MediaStore.Images.Media.DATA + " like ?";
	    String selectionArgs[] = {path};
		
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj_photo, selection, selectionArgs, null);

		return cursor;
	}

	/**
	 * Registers the scan receiver once for file-scheme scanner start and finish broadcasts and
	 * creates its dialog. It must run before mediaScanner(String), which shows that dialog.
	 */
	public void mediaScanner_init(){
		if(mScanning_set == true){
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			filter.addDataScheme("file");
			registerReceiver(mScanReceiver, filter);
			mScanningProgressDialog = new ProgressDialog(this);
			mScanning_set = false;
		}
	}

	/**
	 * Marks the scan as started here, stores the script to load when it finishes, shows a dialog
	 * that cannot be cancelled, and broadcasts a media-mounted intent for external storage. The
	 * receiver closes the dialog.
	 */
	public void mediaScanner(String jsonStr) {
		mScanning = true;
		takeMidea_jsonStr = jsonStr;

		mScanningProgressDialog.setMessage(CommonLibUtil.getResourceString(this, "mp_media_scanning"));
		mScanningProgressDialog.setCancelable(false);
		mScanningProgressDialog.show();

		Intent i = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+Environment.getExternalStorageDirectory()));
		i.putExtra("JSON_DATA", jsonStr);
		sendBroadcast(i);
	}

	@Override
	public void onDetachedFromWindow() {
		try {
			// If detaching throws, the flipper is stopped and the exception is not rethrown.
			super.onDetachedFromWindow();
		} catch (Exception ex) {
			// stop the flipper when detaching fails
			getSubViewFlipper().stopFlipping();
		}

		// The current view is destroyed and cleared, so getWebView hands out fresh instances from
		// here on.
		if(currentMPWebView != null) {
			currentMPWebView.destroy();
			currentMPWebView = null;
		}
	}
	
	/**
	 * Lists the activity history newest first, numbered from the count down to 1, with the HTML
	 * directory prefix removed. A MainActivity's flipper children are listed from the last down to
	 * index 1, and only when it has at least three children: with 3 it prints (2) and (1), with 2
	 * it prints none.
	 */
	public void displayStackInfo() {

		if (!commHandle.g_bIsDiaplayStackInfo) return;
		
		if (tv == null) return;

		if(layout != null) {
			layout.setVisibility(View.VISIBLE);
		}


		int upValue = ActivityHistoryManager.getInstance().getActivityHistoryCount();
		int i;
		int j;
		
		StringBuffer sb = new StringBuffer();
		for(i = upValue-1; i >= 0; i--) {
			sb.append("[" + (i+1) +"] " + ActivityHistoryManager.getInstance().getCurrentAcitvityName(i).replaceAll(commHandle.g_strHTMLDirForWeb, "") + "\n");
			
			Activity act = ActivityHistoryManager.getInstance().getCurrentActivityByIndex(i);
			
			if (act instanceof MainActivity) {
				ViewFlipper vf = ((MainActivity)act).getSubViewFlipper();
				
				if(vf != null && vf.getChildCount()-1 > 1) {
					for(j = vf.getChildCount()-1; j > 0; j--) {
						MPWebView wv = (MPWebView)vf.getChildAt(j);
						sb.append("   ->(" + j + ") " + wv.getName().replaceAll(commHandle.g_strHTMLDirForWeb, "") + "\n");
					}
				}
				
			}
		}
		tv.setText(sb.toString());
		tv.refreshDrawableState();
		
	}
	
	/**
	 * Describes this screen for the page: key, path, alias and source of TARGET_URL, the action
	 * name, and one entry per MPWebView in the flipper with its parameters and orientation. A JSON
	 * error stops filling and returns what was built so far.
	 */
	public JSONObject getStack2JSON() {
		JSONObject stackEntry = new JSONObject();
		
		try {
			Parameters params = getParameters();
			String strlocalPath = PathUtils.getRegularPageName((String)params.getParam("TARGET_URL"));
			String realPath = IOUtils.getRealPath(this, strlocalPath);
			
			stackEntry.put("key", strlocalPath);
			stackEntry.put("path", IOUtils.getRelativePathFromFullpath(realPath));
			stackEntry.put("alias", IOUtils.getSchemeFromFullpath(realPath));
			stackEntry.put("source", realPath);	
			// actionType must hold an integer string, because it is parsed before being mapped to
			// its action name.
			stackEntry.put("action", CommonLibUtil.getActionTypeString(Integer.parseInt(actionType)));

			ViewFlipper vf = getSubViewFlipper();
			
			if (vf != null) {
				int childCount = vf.getChildCount();

				JSONArray tabs = new JSONArray();
				for(int i=0; i<childCount; i++) {
					View v = vf.getChildAt(i);

					if (v instanceof MPWebView) {
						JSONObject tabObj = new JSONObject();

						MPWebView wv = (MPWebView)v;

						strlocalPath = PathUtils.getRegularPageName(wv.getName());

						String tabRealPath = IOUtils.getRealPath(this, strlocalPath);
						tabObj.put("key", strlocalPath);

						tabObj.put("path", IOUtils.getRelativePathFromFullpath(tabRealPath));
						tabObj.put("alias", IOUtils.getSchemeFromFullpath(tabRealPath));
						tabObj.put("source", tabRealPath);	

						tabObj.put("param", wv.getParameter().toJSON());
						tabObj.put("orient", CommonLibUtil.getOrientation(wv.getOrientationType()));

						tabs.put(tabObj);
					}
				}

				stackEntry.put("tabs", tabs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stackEntry;
	}
	
	@Override
	public void onApplicationWillTerminate() {
		invokeDynamicClassMethod("onExtendApplicationWillTerminate", null);
	}

	/**
	 * Outside old version it returns true without calling anything. Otherwise it builds the
	 * extension once from g_strExtWNIClassPackageName with (AbstractActivity, WebView) and calls
	 * the named method, passing Configuration arguments as Configuration and any other argument as
	 * Intent. A failing lookup or call is logged and the result stays true.
	 */
	private boolean invokeDynamicClassMethod(String methodName, Object arg) {

		PLog.i(CLASS_TAG, "-- onResume() [m_bIsOldVersion: " + CommonLibHandler.getInstance().m_bIsOldVersion + "]");

		if(!CommonLibHandler.getInstance().m_bIsOldVersion) {
			return true;
		}
		
		// Default result, kept whenever the lookup or the call throws.
		Object retObj = new Boolean(true);
		try {
			if(extWNInterface == null || klass == null) {
				PLog.i(CLASS_TAG, "-- onResume() [extWNInterface: is null]");				
				klass  				= Class.forName(commHandle.g_strExtWNIClassPackageName);
				extWNInterface 		= klass.getConstructor(new Class[]{AbstractActivity.class, WebView.class}).newInstance(this, (WebView)getCurrentWebView());
			}
			
			if(arg != null) {
				Class<?>	clsParam;
				if (arg instanceof Configuration) {
					clsParam = Configuration.class;
				} else {
					clsParam = Intent.class;
				}
				
				Method targetMethod = klass.getMethod(methodName, new Class[]{clsParam});
				PLog.i(CLASS_TAG, "-- onResume() [targetMethod1: " + targetMethod.getName() + "]");				
				retObj = targetMethod.invoke(extWNInterface, new Object[] {arg});
			} else {
				Method targetMethod = klass.getMethod(methodName);
				PLog.i(CLASS_TAG, "-- onResume() [targetMethod2: " + targetMethod.getName() + "]");
				retObj = targetMethod.invoke(extWNInterface);
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		// The hook's boolean result decides the outcome; for example, onExtendNewIntent returning
		// false stops the reload in onNewIntent.
		return ((Boolean)retObj).booleanValue();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The session id is kept across process recreation: stored here and restored in
		// onRestoreInstanceState.
		outState.putString("JSESSIONID", CommonLibUtil.getVariable("JSESSIONID", true));
		PLog.i(CLASS_TAG, "-- onSaveInstanceState() [" + outState + "]");
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		PLog.i(CLASS_TAG, "-- onSaveInstanceState() [" + inState + "]");
		super.onRestoreInstanceState(inState);
		CommonLibUtil.setVariable("JSESSIONID", inState.getString("JSESSIONID"), true);
	}
	
	public void onPageFinished(WebView view, String url) {
		PLog.d(CLASS_TAG, "onPageFinished");
	}
	
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		PLog.d(CLASS_TAG, "onPageStarted");
	}
	
	/**
	 * shouldOverrideKeyEvent()	: when MPWebView receives a Key event, this returns a Boolean if it is consumed by client or not
	 */
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}
	
	/**
	 * shouldOverrideUrlLoading(): opens non-web URL schemes with an external activity
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// file, http, https and about:blank URLs stay in the web view. Other schemes, such as tel:
		// links, are offered to an external activity under code 61463; when no activity matches,
		// the URL is left to the web view.
		PLog.d(CLASS_TAG, "shouldOverrideUrlLoading");
		
		//exclude native urls
		if (url.startsWith("file://") || url.startsWith("http://") ||	
			url.startsWith("https://") || url.startsWith("about:blank")) {
				return false;
		}
		
		Intent urlSchemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivityForResult(urlSchemeIntent, 61463);
		} catch (Exception e) {
			return false;
		}

	    // consume the result
		return true;
	}
	
	/**
	 * onReceivedError(): when WebView meets error, lets the page go back or shows a back button
	 */
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// A missing asset or local file redefines the page's onHistoryBackPage so that it goes
		// back through Native. A failing remote URL replaces the page with a GO BACK button plus
		// the description and URL. Other failures in here are ignored, and the error is only
		// logged.
		try {
			if (failingUrl.startsWith("file:///android_asset")) {
	        	failingUrl = failingUrl.replace("file:///android_asset/", "");
				AssetManager am = this.getAssets();
				try {
					// Opening and closing the asset only tests whether it exists.
					am.open(failingUrl).close();
				}catch (IOException e) {
					Dynatrace.instrumentWebView(view);
					view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', '" +
					"DEFAULT" + "'); }");
					e.printStackTrace();
				}
			} else if (failingUrl.startsWith("file://")) {
	        	// The file URL is reduced to its path before the existence check.
	        	failingUrl = Uri.parse(failingUrl).getPath();
	        	File file = new File(failingUrl);
	        	if (!file.exists()) {
	        		Dynatrace.instrumentWebView(view);
	        		view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', '" +
							"DEFAULT" + "'); }");
	        	}
	        } else if (failingUrl.toLowerCase().startsWith("http://") || failingUrl.toLowerCase().startsWith("https://")) {
	        	view.loadData("<html><body><button onclick=\"(function(){ if(Native.wnGetTabPageCount() > 1) Native.wnActionHistoryBack('', '" +
					"DEFAULT" + "'); else Native.wnActionHistoryBack('', '" +
				"DEFAULT" + "'); })(); return false;\">GO BACK</button>" + "<br>" + description + " : " +failingUrl + "</body></html>", "text/html", "utf-8");
	        }
		} catch (Exception e) {
		}
		
        PLog.e(CLASS_TAG, "onReceivedError:" + errorCode + ":" + description);
	}
	
	@Override public void onFinishedCaptureView() {
		
	}
	
	public void resetElapsedTime() {
		m_lElapsedTime = System.currentTimeMillis();
	}
	
	/*Getter**************************************************************************************/

	public LinearLayout getBottomLayout() {
		return bottomLayout;
	}
	
	public MPWebView getCurrentMPWebView() {
		return currentMPWebView;
	}

	
	public long getElapsedTime() {
		return m_lElapsedTime;
	}
	
	public ImageView getFakeImageView() {
		return fakeImgView;
	}

	
	public LinearLayout getHeaderLayout() {
		return headerLayout;
	}
	
	/**
	 * Seven keys have names. Any other code returns "undefined", which onKeyToScript treats as no
	 * event.
	 */
	public String getKeyNameFromKeyCode(int keyCode) {
		String keyInfoString = "undefined";
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME              		: keyInfoString = "home"; break;
		case KeyEvent.KEYCODE_BACK                 		: keyInfoString = "back"; break;
		case KeyEvent.KEYCODE_MENU                 		: keyInfoString = "menu"; break;
		case KeyEvent.KEYCODE_VOLUME_UP             	: keyInfoString = "volume_up"; break;
		case KeyEvent.KEYCODE_VOLUME_DOWN        		: keyInfoString = "volume_down"; break;
		case KeyEvent.KEYCODE_POWER             		: keyInfoString = "power"; break;
		case KeyEvent.KEYCODE_CAMERA             		: keyInfoString = "camera"; break;
		default : break;
		}
		
		return keyInfoString;
	}
	
	public LoadingProgressDialog getLoadingProgressDialog() {
		return loadingProgressDialog;
	}
	
	public RelativeLayout getMainLayout() {
		return mainLayout;
	}
	
	public ViewFlipper getSubViewFlipper() {
		return subViewFlipper;
	}
	
	public String getUserAgentString() {
		return userAgentString;
	}
	
	@Override
	public void onRestoreActivity(Parameters params) {
		
	}
	
	/**************************************************************************************Getter*/
	
	/*Setter**************************************************************************************/
	
	public void setCurrentMPWebView(MPWebView mpWebView) {
		currentMPWebView = mpWebView;
	}
	
	public void setFakeImageView(ImageView v) {
		fakeImgView = v;
	}

	public void setUserAgentString(String usrAgentStr) {
		userAgentString = usrAgentStr;
	}
	
	/**
	 * Output file of the last non-MAM crop, read when code 61467 returns.
	 */
	private String mCropedPath = null;
	
}
