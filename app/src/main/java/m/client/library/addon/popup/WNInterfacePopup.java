/*
 * Provides the native side of a web-to-native popup bridge: each public method takes its
 * arguments, usually as one JSON string, and opens a toast, a button confirm dialog, a list dialog
 * (plain, single-choice or multi-choice) or a date/time picker. Dialog building always runs inside
 * callerObject.runOnUiThread, while the calling method returns right away, usually with a JSON
 * status of PROCESSING or FAIL. The user's choice reaches the page later through a "javascript:"
 * URL loaded into a WebView. That URL names a JS callback given in the request, or one of the
 * WNCB* wrapper functions. Static boolean flags, one per popup kind, are raised after a popup is
 * posted and lowered by its buttons or cancel listener. Open dialogs are also tracked in the
 * shared list from AlertDialogHistoryManager.getListDialog().
 */
package m.client.library.addon.popup;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AbstractInterface, which supplies the callerObject activity and the webView used below,
 * both passed through the constructor. The *_api10Under variants build a plain AlertDialog and
 * record it in the history list. The *_api11Over variants build an AlertDialogFragment and show it
 * through the activity's FragmentManager under the tag "dialog".
 */
public class WNInterfacePopup extends AbstractInterface {
	/**
	 * These three strings are only written to the log by the constructor, once per process.
	 */
	String version	= "version  \t\t[ 2.1.4.26]";
	String date		= "release_date \t[ 2019.10.23 ]";
	String name		= "name\t\t\t[ Addon Popup ]";
	
	/**
	 * Static, so the version banner is logged by the first instance created and skipped by every
	 * later one.
	 */
	private static boolean isPrintLog 					= false;
	/**
	 * Static guards shared by all instances: each is set to true once a popup of its kind has been
	 * posted, and set back to false by that popup's button or cancel handlers. The list methods
	 * check their own flag before showing anything.
	 */
	public static boolean confirmPopupDuplicateEventCheck 	= false;
	public static boolean normalListPopupDuplicateEventCheck 	= false;
	public static boolean singleChoiceListPopupDuplicateEventCheck 		= false;
	public static boolean multiChoiceListPopupDuplicateEventCheck 		= false;
	
	/**
	 * Overwritten on every wn2PopupRequestDatePicker call: 2 when the request's mode is "spinner"
	 * in any letter case, 0 otherwise. It is a shared static field, so its value carries over to
	 * later pickers.
	 */
	public static int TIMEPICKER_MODE = 0; /* 0 : CALENDER VIEW , 2 : SPINNER VIEW */
	
	public WNInterfacePopup(AbstractActivity callerObject, WebView webView) {
		super(callerObject, webView);
		// The check and set below happen outside any lock. Two instances built at the same time
		// could both log the banner, which only affects log output.
		if(isPrintLog == false){
			Logger.w(version);
			Logger.w(date);
			Logger.w(name);
			isPrintLog = true;
		}
	}
	
	// For generating System Popup Message
	public void wnShowInstanceMessage(String message, String showTime) {
		// Any showTime other than "SHORT" or "LONG" after trimming falls back to LENGTH_SHORT. For
		// example, " long" stays short because the comparison is case-sensitive. A null showTime
		// throws a NullPointerException at trim().
		int time = Toast.LENGTH_SHORT; 
		
		if(showTime.trim().equals("SHORT")) {
			time = Toast.LENGTH_SHORT;
		} else if (showTime.trim().equals("LONG")) {
			time = Toast.LENGTH_LONG;
		}
		
		Toast.makeText(callerObject, message, time).show();
	}
	
	// For generating System Popup Message
	public void wn2PopupInstance(String jsonData){
		// Expects {"message":..., "showTime":...}. If either key is missing, getString throws
		// JSONException, which is caught, so no toast is shown and nothing is returned to the
		// page.
		try {
			JSONObject json = new JSONObject(jsonData);
			
			String message 		= json.getString("message");
			String showTime	= json.getString("showTime");
			int time = Toast.LENGTH_SHORT; 
			
			if(showTime.trim().equals("SHORT")) {
				time = Toast.LENGTH_SHORT;
			} else if (showTime.trim().equals("LONG")) {
				time = Toast.LENGTH_LONG;
			}
			
			Toast.makeText(callerObject, message, time).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The SDK level and release are only logged. Every call goes to the fragment-based api11Over
	 * builder, whatever the platform version.
	 */
	public String wn2PopupConfirm(String data) {
		PLog.d("NAVITE_INTERFACE", "Build.VERSION.SDK_INT:: " + Build.VERSION.SDK_INT);
		PLog.d("NAVITE_INTERFACE", "Build.VERSION.RELEASE:: " + Build.VERSION.RELEASE);
		return wn2PopupConfirm_api11Over(data);
	}
	
	/*
	{
		title : "title",
		message : "message",
		buttons : [ 
			{
			title : "버튼타이틀1",
			cbFuncName : "콜백펑션명칭1"
			}, 
			{
			title : "버튼타이틀2",
			cbFuncName : "콜백펑션명칭2"
			}
		],
		waitUntilDone : "Y"	|| "N" // Y: 팝업 취소 불가, N: 취소 가능
	}
	*/
	public String wn2PopupConfirm_api10Under(final String data) {
		// The returned status is built on the calling thread and does not wait for the dialog. The
		// page learns the user's choice only through the button callbacks.
		JSONObject jsonValue = new JSONObject();
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog.Builder builder;
				try {
					JSONObject json = new JSONObject(data);
					String title 		= json.getString("title");
					String message  	= json.getString("message");
					String buttons 		= json.getString("buttons");
					String waitStr		= json.getString("waitUntilDone");
					// wait is the cancelable flag passed on below. "Y" gives false, so
					// back/outside touches cannot dismiss the dialog. Any other value, including
					// "N", gives true.
					boolean wait = !waitStr.equals("Y");
					
					PLog.d("NAVITE_INTERFACE", "buttons:: " + buttons);
					// buttons was read with getString. Android's org.json coerces an array value
					// to its JSON text, so it is parsed again here into a JSONArray.
					final JSONArray buttonsJsonArray = new JSONArray(buttons);
					int buttonCount = buttonsJsonArray.length();

					// With an empty buttons array no dialog is built. The method still returns
					// PROCESSING and still raises the confirm flag.
					if (buttonCount > 0) {
						builder = new AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));
						
						// A title of "__DEFAULT__" is treated like an empty one: no title bar is
						// set.
						if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title)) {
							builder.setTitle(title);
						} 

						if (!TextUtils.isEmpty(message)) {
							builder.setMessage(message);
						} 

						// The cases fall through on purpose: 3 buttons sets the negative, neutral
						// and positive buttons, 2 sets neutral and positive, and 1 sets only
						// positive. Array index 0 always maps to the positive button, 1 to neutral
						// and 2 to negative. Counts above 3 match no case, so the dialog shows
						// without buttons.
						switch (buttonCount) {
							case 3: {
								final JSONObject jsonObj = (JSONObject) buttonsJsonArray.get(2);
								String buttonTitle = jsonObj.getString("title"); 
								// An empty or "__DEFAULT__" button title is replaced by the app's
								// "mp_ok" string resource.
								builder.setNegativeButton(TextUtils.isEmpty(buttonTitle) || "__DEFAULT__".equals(buttonTitle) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	confirmPopupDuplicateEventCheck = false;
					                	dialog.dismiss();
					                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
											AlertDialogHistoryManager.getListDialog().remove(dialog);
										}
					                	
					                	callerObject.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													// cbFuncName is spliced in unquoted, so it is
													// evaluated as a JS expression and the result is
													// called with the button's array index. For example,
													// cbFuncName "onPick" on the third button yields
													// javascript:eval(onPick)(2);.
													webView.loadUrl("javascript:eval(" + jsonObj.getString("cbFuncName") + ")" + "(2);");
												} catch (Exception e) {
													PLog.printTrace(e);
												}
											}
										});
					                }
					            });
							}
							// Reached directly for two buttons, or by fall-through from case 3.
							case 2:
								final JSONObject jsonObj = (JSONObject) buttonsJsonArray.get(1);
								String buttonTitle = jsonObj.getString("title");
								builder.setNeutralButton(TextUtils.isEmpty(buttonTitle) || "__DEFAULT__".equals(buttonTitle) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	confirmPopupDuplicateEventCheck = false;
					                	dialog.dismiss();
					                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
											AlertDialogHistoryManager.getListDialog().remove(dialog);
										}
					                	callerObject.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													webView.loadUrl("javascript:eval(" + jsonObj.getString("cbFuncName") + ")" + "(1);");
												} catch (Exception e) {
													PLog.printTrace(e);
												}
											}
										});
					                }
					            });
							// Reached for one button or by fall-through. It sets the positive
							// button from array element 0, which reports index 0 to its callback.
							case 1:
								final JSONObject jsonObj1 = (JSONObject) buttonsJsonArray.get(0);
								String buttonTitle1 = jsonObj1.getString("title"); 
								builder.setPositiveButton(TextUtils.isEmpty(buttonTitle1) || "__DEFAULT__".equals(buttonTitle1) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle1, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	confirmPopupDuplicateEventCheck = false;
					                	dialog.dismiss();
					                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
											AlertDialogHistoryManager.getListDialog().remove(dialog);
										}
					                	// 0번째 버튼에 대한 callback 호출처리
					                	callerObject.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													webView.loadUrl("javascript:eval(" + jsonObj1.getString("cbFuncName") + ")" + "(0);");
												} catch (Exception e) {
													PLog.printTrace(e);
												}
											}
										});
					                }
					            });
						}      
						
						// Clears the confirm flag and drops the dialog from the history list when
						// it is cancelled by back or an outside touch.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface di) {
								confirmPopupDuplicateEventCheck = false;
								di.dismiss();
								if (AlertDialogHistoryManager.getListDialog().contains(di)) {
									AlertDialogHistoryManager.getListDialog().remove(di);
								}
							}
						});
						
						builder.setCancelable(wait);
						// Replaces the cancel listener set just above with the shared
						// mCancleListener. That listener performs the same flag reset and history
						// removal.
						builder.setOnCancelListener(mCancleListener);
						hideKeybord();
						// builder.show() both creates and displays the dialog. The returned
						// AlertDialog is kept in the shared history list until a button or cancel
						// handler removes it.
						AlertDialogHistoryManager.getListDialog().add(builder.show());
					}
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
		});
		// Set after posting the runnable, so it is true by the time this method returns. If the
		// call is already on the UI thread, runOnUiThread runs the dialog code first and this line
		// follows.
		confirmPopupDuplicateEventCheck = true;
		
		try {
			// put can only throw for a null key or a non-finite number, neither of which applies
			// here, so the result is normally {"status":"PROCESSING"}.
			jsonValue.put("status", "PROCESSING");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonValue.toString();
	}
	
	/*
	{
		title : "title",
		message : "message",
		buttons : [ 
			{
			title : "버튼타이틀1",
			cbFuncName : "콜백펑션명칭1"
			}, 
			{
			title : "버튼타이틀2",
			cbFuncName : "콜백펑션명칭2"
			}
		],
		waitUntilDone : "Y"	|| "N" // Y: 팝업 취소 불가, N: 취소 가능
	}
	*/
	public String wn2PopupConfirm_api11Over(final String data) {
		JSONObject jsonValue = new JSONObject();
		// Same request format and flow as wn2PopupConfirm_api10Under. The differences are that the
		// dialog is an AlertDialogFragment shown through the FragmentManager and that callbacks
		// target the top activity's web view.
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialogFragment.Builder builder;
				try {
					JSONObject json = new JSONObject(data);
					String title 		= json.getString("title");
					String message  	= json.getString("message");
					String buttons 		= json.getString("buttons");
					String waitStr		= json.getString("waitUntilDone");
					// "Y" makes the dialog non-cancelable. Any other value lets back/outside
					// touches cancel it.
					boolean wait = !waitStr.equals("Y");
					
					PLog.d("NAVITE_INTERFACE", "buttons:: " + buttons);
					final JSONArray buttonsJsonArray = new JSONArray(buttons);
					int buttonCount = buttonsJsonArray.length();
					
					if (buttonCount > 0) {
						// The builder context is the activity wrapped with
						// DatePickerUtils.getContextStyle, where the other list builders pass
						// DatePickerUtils.getTheme(callerObject) directly.
						builder = new AlertDialogFragment.Builder(new ContextThemeWrapper(callerObject, DatePickerUtils.getContextStyle(callerObject)));
						
						if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title)) {
							builder.setTitle(title);
						}
						
						if (!TextUtils.isEmpty(message)) {
							builder.setMessage(message);
						}
						
						// Same fall-through mapping as the api10Under version: array index 2 is
						// the negative button, 1 neutral, 0 positive. Three buttons configure all
						// three, and more than three configure none.
						switch (buttonCount) {
							case 3: {
								final JSONObject jsonObj = (JSONObject) buttonsJsonArray.get(2);
								
								String buttonTitle = jsonObj.getString("title"); 
								
								builder.setNegativeButton(TextUtils.isEmpty(buttonTitle) || "__DEFAULT__".equals(buttonTitle) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	confirmPopupDuplicateEventCheck = false;
					                	dialog.dismiss();
					                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
											AlertDialogHistoryManager.getListDialog().remove(dialog);
										}
					                	
					                	callerObject.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// The callback is sent to the top activity from
												// ActivityHistoryManager, cast to MainActivity, not
												// to this interface's webView. A ClassCastException
												// or a missing web view lands in the catch and is
												// only logged.
												try {
													((MainActivity)ActivityHistoryManager.getInstance().getTopActivity()).getCurrentMPWebView().loadUrl("javascript:eval(" + jsonObj.getString("cbFuncName") + ")" + "(2);");
												} catch (Exception e) {
													PLog.printTrace(e);
												}
											}
										});
					                }
					            });
							}
							case 2:
								final JSONObject jsonObj = (JSONObject) buttonsJsonArray.get(1);
								
								String buttonTitle = jsonObj.getString("title");
								
								builder.setNeutralButton(TextUtils.isEmpty(buttonTitle) || "__DEFAULT__".equals(buttonTitle) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	confirmPopupDuplicateEventCheck = false;
					                	dialog.dismiss();
					                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
											AlertDialogHistoryManager.getListDialog().remove(dialog);
										}
					                	
					                	callerObject.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													((MainActivity)ActivityHistoryManager.getInstance().getTopActivity()).getCurrentMPWebView().loadUrl("javascript:eval(" + jsonObj.getString("cbFuncName") + ")" + "(1);");
												} catch (Exception e) {
													PLog.printTrace(e);
												}
											}
										});
					                }
					            });
							case 1:
								final JSONObject jsonObj1 = (JSONObject) buttonsJsonArray.get(0);
								
								String buttonTitle1 = jsonObj1.getString("title"); 
								
								builder.setPositiveButton(TextUtils.isEmpty(buttonTitle1) || "__DEFAULT__".equals(buttonTitle1) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle1, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	confirmPopupDuplicateEventCheck = false;
					                	dialog.dismiss();
					                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
											AlertDialogHistoryManager.getListDialog().remove(dialog);
										}
					                	// 0번째 버튼에 대한 callback 호출처리
					                	callerObject.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// For button 0 the target is getCurrentWebView() of
												// the top MainActivity, while buttons 1 and 2 use
												// getCurrentMPWebView(). The script form is the
												// same: eval(cbFuncName)(0).
												try {
													((MainActivity)ActivityHistoryManager.getInstance().getTopActivity()).getCurrentWebView().loadUrl("javascript:eval(" + jsonObj1.getString("cbFuncName") + ")" + "(0);");
												} catch (Exception e) {
													PLog.printTrace(e);
												}
											}
										});
					                }
					            });
						}      
						
						// Handles a cancel by back/outside touch when wait is true. It resets the
						// confirm flag and removes the dialog from the history list.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface di) {
								confirmPopupDuplicateEventCheck = false;
								di.dismiss();
								if (AlertDialogHistoryManager.getListDialog().contains(di)) {
									AlertDialogHistoryManager.getListDialog().remove(di);
								}
							}
						});
						
						// Called after all buttons are set, so cancelability comes only from
						// waitUntilDone.
						builder.setCancelable(wait);
						builder.setOnCancelListener(mCancleListener);
						hideKeybord();
						// Any fragment already tagged "dialog" is found and its removal is staged
						// on ft before the new dialog is shown under the same tag.
						FragmentManager fm = callerObject.getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						Fragment prev = fm.findFragmentByTag("dialog");
						if (prev != null) {
							ft.remove(prev);
						}
						ft.addToBackStack(null);
						// The fragment builder shows the dialog itself under the tag "dialog".
						// Nothing is added to AlertDialogHistoryManager at this point, but the
						// button handlers still remove the dialog from that list if it is present.
						builder.show(fm, "dialog");
					}
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
		});
		// Raised after posting, mirroring the api10Under version. The button and cancel handlers
		// lower it again.
		confirmPopupDuplicateEventCheck = true;
		
		try {
			jsonValue.put("status", "PROCESSING");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonValue.toString();
	}
	
	/**
	 * <pre>
	 * @MethodName 			: wn2PopupList
	 * @Description			: 리스트 팝업
	 * </pre>
	 * @param data
	 * @return
	 */
	public synchronized String wn2PopupList(String data){
		// Dispatches a list popup request on the "mode" field: NORMAL, SINGLE or MULTI. It returns
		// {"status":"PROCESSING"} once the popup is requested, or
		// {"status":"FAIL","error":message} if parsing or validation throws.
		JSONObject jsonValue = new JSONObject();
		try {		
			JSONObject json 		= new JSONObject(data);
			String 	mode 			= json.getString("mode");
			String 	title 			= json.getString("title");
			String 	list 			= json.getString("list");
			String 	cancelable 		= json.getString("cancelable");
			
			// Written before validation so that later failures overwrite it in the catch. An
			// unknown mode therefore still returns PROCESSING without showing anything.
			jsonValue.put("status", "PROCESSING");
			
			// getString coerces the list array to its JSON text, so an empty array reads as "[]".
			// That case and an empty string both throw, and the message "PopupList is empty." is
			// returned as the error.
			if(TextUtils.isEmpty(list) || "[]".equals(list)){
				throw new Exception("PopupList is empty.");
			}
			
			if(mode.equals("NORMAL")){
				
				/**
				 * 1) {
				 * "mode":"NORMAL"
				 * ,"title":"팝업 리스트 테스트"
				 * ,"list":[{"title":"title1","value":"value1"},{"title":"title2","value":"value2"},{"title":"title3","value":"value3"},{"title":"title4","value":"value4"}]
				 * ,"callback":"wnNormal_process"
				 * ,"selected":"1"
				 * ,"cancelable":"N"
				 * }
				 * 
				 */
				String callback		= json.getString("callback");
				// selected is the preselected row index as a string and is parsed later with
				// Integer.parseInt. For example, "1" checks the second row.
				String selected		= json.getString("selected");
				// cancelButtonTitle is optional. When absent or empty, wnNormalListPopup labels
				// the cancel button with the "mp_cancel" string resource.
				String cancelButtonTitle = "";
				if(json.has("cancelButtonTitle")) {
					cancelButtonTitle = json.getString("cancelButtonTitle");
				}
				
				// For NORMAL mode, tapping a row both selects it and closes the popup. The result
				// goes to the named callback through WNCBNormalChoiceListPopup.
				this.wnNormalListPopup(title, list, callback, cancelable, selected, cancelButtonTitle);
			}else if(mode.equals("SINGLE")){
				
				/**
				 * 2) {
				 * "mode":"SINGLE"
				 * ,"title":"팝업 리스트 테스트"
				 * ,"list":
				 * 	[
				 * 		{"title":"title1" , "value" : "value1"}
				 * 		,{"title":"title2" , "value" : "value2"}
				 * 		,{"title":"title3" , "value" : "value3"}
				 * 		,{"title":"title4" , "value" : "value4"}
				 * 	]
				 * ,"cancelable":"N"
				 * ,"selected":"1"
				 * ,"buttons":[{"title":"확인","cbFuncName":"single_process"}]
				 * }
				 */
				
				String buttons		= json.getString("buttons");
				// For SINGLE mode, selected is a single row index. The choice is reported only
				// when one of the buttons is pressed.
				String selected		= json.getString("selected");
				
				// The synchronized call re-enters this instance's lock, which the current thread
				// already holds, so it does not block.
				this.wnSingleChoiceListPopup(title, list, buttons, cancelable, selected);
			}else if(mode.equals("MULTI")){
				
				/**
				 * 3) {
				 * "mode":"MULTI",
				 * "title":"팝업 리스트 테스트"
				 * ,"list":
				 * [
				 * 	{"title":"티켓매수1 (350,000원)" , "value" : "옵션값1"}
				 * 	,{"title":"티켓매수2 (400,000원)" , "value" : "옵션값2"}
				 * 	,{"title":"티켓매수3 (700,000원)" , "value" : "옵션값3"}
				 * 	,{"title":"티켓매수4 (800,000원)" , "value" : "옵션값4"}
				 * 	,{"title":"티켓매수5 (1,350,000원)" , "value" : "옵션값5"}
				 * 	,{"title":"티켓매수6 (1,600,000원)" , "value" : "옵션값6"}
				 * 	,{"title":"티켓매수7 (2,100,000원)" , "value" : "옵션값7"}
				 * 	,{"title":"티켓매수8 (2,400,000원)" , "value" : "옵션값8"}
				 * 	,{"title":"티켓매수9 (2,800,000원)" , "value" : "옵션값9"}
				 * 	,{"title":"티켓매수10 (3,200,000원)" , "value" : "옵션값10"}
				 * 	,{"title":"티켓매수11 (3,500,000원)" , "value" : "옵션값11"}
				 * 	,{"title":"티켓매수12 (4,000,000원)" , "value" : "옵션값12"}
				 * 	,{"title":"티켓매수13 (4,200,000원)" , "value" : "옵션값13"}
				 * 	,{"title":"티켓매수14 (4,800,000원)" , "value" : "옵션값14"}
				 * 	,{"title":"티켓매수15 (5,000,000원)" , "value" : "옵션값15"}
				 * ]
				 * ,"cancelable":"N"
				 * ,"selected":"[1]"
				 * ,"buttons":[{"title":"확인","cbFuncName":"multi_process"}]
				 * }
				 */
				
				String buttons		= json.getString("buttons");
				// For MULTI mode, selected is a JSON array text such as "[1]". Only integer
				// entries are honoured.
				String selected		= json.getString("selected");
				
				this.wnMultiChoiceListPopup(title, list, buttons, cancelable, selected);
			}
			
		} catch (Exception e) {
			// Any exception, including a missing key or the empty-list check, lands here.
			// e.getMessage() becomes the returned error text.
			e.printStackTrace();
			try {
				jsonValue.put("status", "FAIL");
				jsonValue.put("error", e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return jsonValue.toString();
	}
	
	/**
	 * Convenience overload: the popup is not cancelable ("N"), row 0 is preselected, and the
	 * cancel button uses the default label.
	 */
	public synchronized void wnNormalListPopup(final String title, final String listInfo, final String callBackFuncName){
		this.wnNormalListPopup(title,listInfo,callBackFuncName,"N","0", "");
	}

	/**
	 * listInfo is a JSON array of {"title","value"} objects. Titles become the rows, and the
	 * object at the tapped row's index supplies the reported title and value.
	 */
	public synchronized void wnNormalListPopup(final String title, final String listInfo, final String callBackFuncName, final String _cancel, final String selected, final String cancelStr){
		// While a normal list popup is outstanding, further requests return silently with no
		// feedback to the page.
		if(normalListPopupDuplicateEventCheck)return;
		
		// All JSON parsing happens inside the UI runnable, so a malformed listInfo or selected is
		// caught and logged there, not reported to the caller.
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray listJsonArr = new JSONArray(listInfo);
					int arrayLength = listJsonArr.length();
					
					if (arrayLength > 0) {
						// Row labels are read in array order, so row i on screen always matches
						// listJsonArr element i when the result is built.
						CharSequence[] sequences = new CharSequence[listJsonArr.length()];
						for (int i = 0; i < arrayLength; i++) {
							sequences[i] = ((JSONObject) listJsonArr.get(i)).getString("title");
						}
						
						// Only the fragment-based builder is used from here. The api10Under helper
						// is an alternative form of the same dialog.
						wnNormalListPopup_api11Over(title, callBackFuncName, _cancel, selected, sequences, listJsonArr, cancelStr);
					}
				} catch (Exception e) {
					normalListPopupDuplicateEventCheck = false;
					PLog.printTrace(e);
				}
			}
			
			// Builds a plain AlertDialog for the normal list. A row tap reports SUCCESS and
			// dismisses the dialog, while the negative button reports CANCEL.
			private void wnNormalListPopup_api10Under(final String title, final String callBackFuncName, final String _cancel, final String selected, CharSequence[] sequences, final JSONArray listJsonArr, final String cancelStr){
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));
				if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title)) {
					builder.setTitle(title);
				}
				// selected must parse as an int, otherwise NumberFormatException aborts the
				// dialog. A value of -1 shows no row checked.
				builder.setSingleChoiceItems(sequences, Integer.parseInt(selected), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						normalListPopupDuplicateEventCheck = false;
						di.dismiss();
						if (AlertDialogHistoryManager.getListDialog().contains(di)) {
							AlertDialogHistoryManager.getListDialog().remove(di);
						}
						
						try {
							StringBuffer strBuf = new StringBuffer();

							// which is the tapped row, so it indexes the same array that produced
							// the labels.
							String title = ((JSONObject)listJsonArr.get(which)).getString("title");
							String value = ((JSONObject)listJsonArr.get(which)).getString("value");
							
							JSONObject jsonObject = new JSONObject();
							
							jsonObject.put("status", "SUCCESS");
							jsonObject.put("selectedIdx", which);
							jsonObject.put("selectedTitle", title);
							jsonObject.put("selectedVal", value);

							// The result JSON is passed as a quoted JS string, while the callback
							// name is appended raw as a JS expression. For row 1 of the sample
							// list and callback wnNormal_process, the URL is
							// javascript:WNCBNormalChoiceListPopup("{\"status\":\"SUCCESS\",\"selectedIdx\":1,\"selectedTitle\":\"title2\",\"selectedVal\":\"value2\"}",
							// wnNormal_process).
							strBuf.append("javascript:WNCBNormalChoiceListPopup(").append(JSONObject.quote(jsonObject.toString())).append(", ").append(callBackFuncName).append(")");
							
							final StringBuffer sb = strBuf;
							// loadUrl is posted back to the UI thread, where the WebView must be
							// used. The click handler already runs there, so this only defers the
							// call.
							callerObject.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl(sb.toString());
								}
							});
						} catch (Exception e) {
							PLog.printTrace(e);
						}
					}
				});

				// The default label comes from the "mp_cancel" string resource and is used
				// whenever cancelStr is empty.
				String okButtonTitle = CommonLibUtil.getResourceString(callerObject, "mp_cancel");
				builder.setNegativeButton(TextUtils.isEmpty(cancelStr) ? okButtonTitle : cancelStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						normalListPopupDuplicateEventCheck = false;
						
						try {
							StringBuffer strBuf = new StringBuffer();

							JSONObject jsonObject = new JSONObject();
							
							jsonObject.put("status", "CANCEL");
							// On cancel, the index, title and value are sent as empty strings, so
							// the page should check status before using them.
							jsonObject.put("selectedIdx", "");
							jsonObject.put("selectedTitle", "");
							jsonObject.put("selectedVal", "");
							
							strBuf.append("javascript:WNCBNormalChoiceListPopup(").append(JSONObject.quote(jsonObject.toString())).append(", ").append(callBackFuncName).append(")");
							
							final StringBuffer sb = strBuf;
							callerObject.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl(sb.toString());
								}
							});
						} catch (Exception e) {
							PLog.printTrace(e);
						}
					}
				});
				
				_cancel.equalsIgnoreCase("N");
				// The dialog is always non-cancelable, so back/outside touches do nothing. It
				// closes only through a row tap or the cancel button.
				builder.setCancelable(false);
				
				builder.setOnCancelListener(mCancleListener);
				hideKeybord();
				// The shown AlertDialog is kept in the shared history list, and a row tap removes
				// it again.
				AlertDialogHistoryManager.getListDialog().add(builder.show());
			}
			
			// Fragment-based equivalent of the api10Under helper, with the same row-tap SUCCESS
			// and cancel-button CANCEL results. This is the helper run() actually calls.
			private void wnNormalListPopup_api11Over(final String title, final String callBackFuncName, final String _cancel, final String selected, CharSequence[] sequences, final JSONArray listJsonArr, String cancelStr){
				AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(DatePickerUtils.getTheme(callerObject));
				if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title)) {
					builder.setTitle(title);
				}
				// Same preselection rule: selected must be an integer string, and -1 leaves every
				// row unchecked.
				builder.setSingleChoiceItems(sequences, Integer.parseInt(selected), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						normalListPopupDuplicateEventCheck = false;
						di.dismiss();
						if (AlertDialogHistoryManager.getListDialog().contains(di)) {
							AlertDialogHistoryManager.getListDialog().remove(di);
						}
						
						try {
							StringBuffer strBuf = new StringBuffer();

							String title = ((JSONObject)listJsonArr.get(which)).getString("title");
							String value = ((JSONObject)listJsonArr.get(which)).getString("value");
							
							JSONObject jsonObject = new JSONObject();
							
							jsonObject.put("status", "SUCCESS");
							jsonObject.put("selectedIdx", which);
							jsonObject.put("selectedTitle", title);
							jsonObject.put("selectedVal", value);
							
							// Same URL shape as the plain-dialog version: the quoted result JSON,
							// then the raw callback name.
							strBuf.append("javascript:WNCBNormalChoiceListPopup(").append(JSONObject.quote(jsonObject.toString())).append(", ").append(callBackFuncName).append(")");
							
							final StringBuffer sb = strBuf;
							callerObject.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl(sb.toString());
								}
							});
						} catch (Exception e) {
							PLog.printTrace(e);
						}
					}
				});

				String okButtonTitle = CommonLibUtil.getResourceString(callerObject, "mp_cancel");
				// An empty cancelStr falls back to the "mp_cancel" resource label. A non-empty
				// value is shown as given.
				builder.setNegativeButton(TextUtils.isEmpty(cancelStr) ? okButtonTitle : cancelStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						normalListPopupDuplicateEventCheck = false;
						
						try {
							StringBuffer strBuf = new StringBuffer();

							JSONObject jsonObject = new JSONObject();
							
							// The CANCEL payload carries empty strings for selectedIdx,
							// selectedTitle and selectedVal.
							jsonObject.put("status", "CANCEL");
							jsonObject.put("selectedIdx", "");
							jsonObject.put("selectedTitle", "");
							jsonObject.put("selectedVal", "");
							
							strBuf.append("javascript:WNCBNormalChoiceListPopup(").append(JSONObject.quote(jsonObject.toString())).append(", ").append(callBackFuncName).append(")");
							
							final StringBuffer sb = strBuf;
							callerObject.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl(sb.toString());
								}
							});
						} catch (Exception e) {
							PLog.printTrace(e);
						}
					}
				});
				
				_cancel.equalsIgnoreCase("N");
				builder.setCancelable(false);
				
				builder.setOnCancelListener(mCancleListener);
				hideKeybord();
				// The existing "dialog" fragment is looked up and its removal staged on ft before
				// the new fragment is shown under that tag.
				FragmentManager fm = callerObject.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				builder.show(fm, "dialog");
			}
		});
		normalListPopupDuplicateEventCheck = true;
	}

	/**
	 * Convenience overload that passes "N" for the cancel argument.
	 */
	public synchronized void wnSingleChoiceListPopup(final String title, final String listInfo, final String buttonInfo, final String selected){
		this.wnSingleChoiceListPopup(title,listInfo,buttonInfo,"N",selected);
	}
	/**
	 * Shows a list where rows only change the checked item, and the buttons (from buttonInfo, as
	 * in the confirm popup) report the checked row through popupSingleChoiceButtonProcess.
	 */
	public synchronized void wnSingleChoiceListPopup(final String title, final String listInfo, final String buttonInfo, final String _cancel, final String selected){
		Log.d("NAVITE_INTERFACE", "title: " + title);
		Log.d("NAVITE_INTERFACE", "listInfo: " + listInfo);
		Log.d("NAVITE_INTERFACE", "buttonInfo: " + buttonInfo);
		Log.d("NAVITE_INTERFACE", "_cancel: " + _cancel);
		Log.d("NAVITE_INTERFACE", "selected: " + selected);
		// A repeated request while one is outstanding shows a short toast and returns without
		// opening a second popup.
		if(singleChoiceListPopupDuplicateEventCheck){
			Toast.makeText(callerObject, "중복 발생!!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Parsing of listInfo, buttonInfo and selected happens inside this runnable, so failures
		// are only logged.
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray listJsonArr = new JSONArray(listInfo);
					int arrayLength = listJsonArr.length();
					
					if (arrayLength > 0) {
						CharSequence[] sequences = new CharSequence[listJsonArr.length()];
						
						for (int i = 0; i < arrayLength; i++) {
							sequences[i] = ((JSONObject) listJsonArr.get(i)).getString("title");
						}
						
						// The fragment helper is the one used. The api10Under helper builds the
						// same popup as a plain AlertDialog.
						wnSingleChoiceListPopup_api11Over(title, buttonInfo, _cancel, selected, sequences, listJsonArr);
					}
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
			
			// Plain-AlertDialog version. Button titles are used exactly as given, with no
			// "__DEFAULT__" or empty-title substitution, unlike the fragment version.
			private void wnSingleChoiceListPopup_api10Under(String title, String buttonInfo, String _cancel, String selected, CharSequence[] sequences, final JSONArray listJsonArr) throws JSONException {
				android.app.AlertDialog.Builder builder = new AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));
				
				if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title)) {
					builder.setTitle(title);
				}
				
				// Row clicks are left empty: the AlertDialog's ListView still tracks the checked
				// row, and the buttons read it when pressed.
				builder.setSingleChoiceItems(sequences, Integer.parseInt(selected), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
					}
				});
				
				// The buttons array follows the confirm popup format, {"title","cbFuncName"} per
				// entry, up to three entries.
				final JSONArray buttonJsonArr = new JSONArray(buttonInfo);
				int buttonCount = buttonJsonArr.length();

				if (buttonCount > 0) {
					// The cases fall through as in the confirm popup: element 2 becomes the
					// negative button, 1 neutral and 0 positive. The button's array index is
					// passed on so its own cbFuncName is called.
					switch (buttonCount) {
						case 3:
							JSONObject jsonObj1 = (JSONObject) buttonJsonArr.get(2);

							String buttonTitle1 = jsonObj1.getString("title"); 
							
							builder.setNegativeButton(buttonTitle1, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	singleChoiceListPopupDuplicateEventCheck = false;
				                	dialog.dismiss();
				                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
				                	// The checked row is read from the dialog's ListView at press
				                	// time. With nothing checked this is -1, and
				                	// popupSingleChoiceButtonProcess then sends nothing.
				                	ListView lv = ((android.app.AlertDialog)dialog).getListView();
									int idx = lv.getCheckedItemPosition();
									popupSingleChoiceButtonProcess(listJsonArr, buttonJsonArr, idx, 2);
				                }
				            });
						case 2:
							JSONObject jsonObj2 = (JSONObject) buttonJsonArr.get(1);

							String buttonTitle2 = jsonObj2.getString("title");
							
							builder.setNeutralButton(buttonTitle2, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	singleChoiceListPopupDuplicateEventCheck = false;
				                	dialog.dismiss();
				                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
				                	ListView lv = ((android.app.AlertDialog)dialog).getListView();
									int idx = lv.getCheckedItemPosition();
									popupSingleChoiceButtonProcess(listJsonArr, buttonJsonArr, idx, 1);
				                }
				            });
						case 1:
							JSONObject jsonObj3 = (JSONObject) buttonJsonArr.get(0);

							String buttonTitle3 = jsonObj3.getString("title"); 
							
							final android.app.AlertDialog.Builder builderFinal = builder; 
							builderFinal.setPositiveButton(buttonTitle3, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	singleChoiceListPopupDuplicateEventCheck = false;
				                	dialog.dismiss();
				                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
				                	ListView lv = ((android.app.AlertDialog)dialog).getListView();
									int idx = lv.getCheckedItemPosition();
									popupSingleChoiceButtonProcess(listJsonArr, buttonJsonArr, idx, 0);
				                }
				            });
					}      
				}
				
				_cancel.equalsIgnoreCase("N");
				builder.setCancelable(false);
				
				builder.setOnCancelListener(mCancleListener);
				hideKeybord();
				AlertDialogHistoryManager.getListDialog().add(builder.show());
			}
			
			private void wnSingleChoiceListPopup_api11Over(String title, String buttonInfo, String _cancel, String selected, CharSequence[] sequences, final JSONArray listJsonArr) throws JSONException {
				AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(DatePickerUtils.getTheme(callerObject));
				
				if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title)) {
					builder.setTitle(title);
				}
				
				System.out.println("Integer.parseInt(selected): " + Integer.parseInt(selected));
				// The initial check comes from selected. For example, "2" starts with the third
				// row checked, and a non-numeric value throws before the dialog is built.
				builder.setSingleChoiceItems(sequences, Integer.parseInt(selected), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
					}
				});
				
				// Parsed after the list is set up. A malformed buttonInfo throws JSONException out
				// of this helper into run()'s catch.
				final JSONArray buttonJsonArr = new JSONArray(buttonInfo);
				int buttonCount = buttonJsonArr.length();

				if (buttonCount > 0) {
					// Same fall-through as the plain version, but an empty or "__DEFAULT__" button
					// title is replaced by the "mp_ok" resource string.
					switch (buttonCount) {
						case 3:
							JSONObject jsonObj1 = (JSONObject) buttonJsonArr.get(2);

							String buttonTitle1 = jsonObj1.getString("title"); 
							
							builder.setNegativeButton(TextUtils.isEmpty(buttonTitle1) || "__DEFAULT__".equals(buttonTitle1) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle1, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	singleChoiceListPopupDuplicateEventCheck = false;
				                	dialog.dismiss();
				                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
				                	// The DialogInterface passed to the fragment's button listener
				                	// is cast to AlertDialog to reach its ListView. If the cast
				                	// fails, the exception escapes this click handler.
				                	ListView lv = ((AlertDialog)dialog).getListView();
									int idx = lv.getCheckedItemPosition();
									popupSingleChoiceButtonProcess(listJsonArr, buttonJsonArr, idx, 2);
				                }
				            });
						case 2:
							JSONObject jsonObj2 = (JSONObject) buttonJsonArr.get(1);

							String buttonTitle2 = jsonObj2.getString("title");
							
							builder.setNeutralButton(TextUtils.isEmpty(buttonTitle2) || "__DEFAULT__".equals(buttonTitle2) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle2, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	singleChoiceListPopupDuplicateEventCheck = false;
				                	dialog.dismiss();
				                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
				                	ListView lv = ((AlertDialog)dialog).getListView();
									int idx = lv.getCheckedItemPosition();
									popupSingleChoiceButtonProcess(listJsonArr, buttonJsonArr, idx, 1);
				                }
				            });
						case 1:
							JSONObject jsonObj3 = (JSONObject) buttonJsonArr.get(0);

							String buttonTitle3 = jsonObj3.getString("title"); 
							
							final AlertDialogFragment.Builder builderFinal = builder; 
							builderFinal.setPositiveButton(TextUtils.isEmpty(buttonTitle3) || "__DEFAULT__".equals(buttonTitle3) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle3, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	singleChoiceListPopupDuplicateEventCheck = false;
				                	dialog.dismiss();
				                	if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
				                	ListView lv = ((AlertDialog)dialog).getListView();
									int idx = lv.getCheckedItemPosition();
									popupSingleChoiceButtonProcess(listJsonArr, buttonJsonArr, idx, 0);
				                }
				            });
					}      
				}
				
				_cancel.equalsIgnoreCase("N");
				builder.setCancelable(false);
				
				builder.setOnCancelListener(mCancleListener);
				hideKeybord();
				FragmentManager fm = callerObject.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				builder.show(fm, "dialog");
			}
		});
		// Raised after posting. Each button handler clears it before reporting. The dialog is
		// non-cancelable, so a button press is the way it clears.
		singleChoiceListPopupDuplicateEventCheck = true;
	}
	
	/**
	 * Sends the single-choice result to the page. idx is the checked row and buttonIdx the pressed
	 * button's position in buttonJsonArr, whose cbFuncName receives the result.
	 */
	private void popupSingleChoiceButtonProcess(JSONArray listJsonArr, JSONArray buttonJsonArr, int idx, int buttonIdx) {
		try {
			if (listJsonArr != null) {
				// Nothing is sent when no row is checked (idx -1). The flag was already cleared by
				// the caller, so the popup closes silently.
				if ((idx >= 0) && (buttonIdx >= 0)) {
					StringBuffer strBuf = new StringBuffer();
					
					// The row's title and value come from listInfo at the checked index. A row
					// without "value" throws JSONException, which is only logged.
					String title = ((JSONObject)listJsonArr.get(idx)).getString("title");
					String value = ((JSONObject)listJsonArr.get(idx)).getString("value");
					
					// Taken from buttonJsonArr at buttonIdx, so the callback belongs to the
					// pressed button, not always to the first one.
					JSONObject buttonObj = (JSONObject)buttonJsonArr.get(buttonIdx);
					
					JSONObject jsonObject = new JSONObject();
					
					jsonObject.put("selectedIdx", idx);
					jsonObject.put("selectedTitle", title);
					jsonObject.put("selectedVal", value);

					// Unlike the normal list result, this payload has no status field. For row 0
					// and a button whose cbFuncName is single_process, the URL is
					// javascript:WNCBSingleChoicePopup("{\"selectedIdx\":0,\"selectedTitle\":\"title1\",\"selectedVal\":\"value1\"}",
					// single_process).
					strBuf.append("javascript:WNCBSingleChoicePopup(").append(JSONObject.quote(jsonObject.toString())).append(", ").append(buttonObj.getString("cbFuncName")).append(")");

					final StringBuffer sb = strBuf;
					// This uses this instance's webView, unlike the api11Over confirm callbacks,
					// which look up the top activity's web view.
					callerObject.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(sb.toString());
						}
					});
				}
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}
	
	/**
	 * Convenience overload that passes "N" for the cancel argument.
	 */
	public synchronized void wnMultiChoiceListPopup(final String title, final String listInfo, final String buttonInfo, final String selected){
		this.wnMultiChoiceListPopup(title,listInfo,buttonInfo,"N",selected);
	}
	
	/**
	 * Shows a multi-choice list with rows pre-checked from the selected index array. Pressing any
	 * button reports every checked row to that button's callback through
	 * popupMultiChoiceButtonProcess.
	 */
	public synchronized void wnMultiChoiceListPopup(final String title, final String listInfo, final String buttonInfo, final String _cancel, final String selected){
		// Repeated requests while one is outstanding are dropped silently.
		if(multiChoiceListPopupDuplicateEventCheck)return;
		
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray listJsonArr = new JSONArray(listInfo);
					// selected must be JSON array text such as "[1,3]". A bare "1" is not an array
					// and makes the constructor throw, so no popup is shown.
					JSONArray selectedJsonArr = new JSONArray(selected);
					int arrayLength = listJsonArr.length();
					
					if (arrayLength > 0) {
						CharSequence[] sequences = new CharSequence[listJsonArr.length()];
						
						for (int i = 0; i < arrayLength; i++) {
							sequences[i] = listJsonArr.getJSONObject(i).getString("title");
						}
						
						// Every row starts unchecked, and only valid integer indexes in selected
						// turn rows on.
						boolean[] bselected = new boolean[listJsonArr.length()];
						for (int i = 0; i < selectedJsonArr.length(); ++i) {
							Object object = selectedJsonArr.get(i);
							// Only Integer entries count: a string entry such as "2" is skipped.
							// For example, with four rows and selected "[1,5,\"2\"]" only row 1 is
							// checked, because 5 is out of range and "2" is a string.
							if (object instanceof Integer) {
								int index = ((int) object);
								if (0 <= index && index < listJsonArr.length()) {
									bselected[index] = true;									
								}
							}
						}
						
						// The fragment builder is the one used. The api10Under helper builds the
						// same dialog as a plain AlertDialog and records it in the history list.
						wnMultiChoiceListPopup_api11Over(title, buttonInfo, _cancel, sequences, bselected, listJsonArr);
					}
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
			
			// Plain-AlertDialog version of the multi-choice popup. Here the title is set whenever
			// it is non-empty, so "__DEFAULT__" would be shown as literal text.
			private void wnMultiChoiceListPopup_api10Under(String title, String buttonInfo, String _cancel, CharSequence[] sequences, boolean[] bselected, final JSONArray listJsonArr) throws JSONException {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));

				if (!TextUtils.isEmpty(title)) {
					builder.setTitle(title);
				}
				
				// The checkbox listener is empty: the ListView keeps the checked state itself, and
				// the buttons read it when pressed.
				builder.setMultiChoiceItems(sequences, bselected, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface di, int which, boolean isChecked) {
					}
				});
				
				final JSONArray buttonJsonArr = new JSONArray(buttonInfo);
				int buttonCount = buttonJsonArr.length();
				
				if (buttonCount > 0) {
					switch (buttonCount) {
						// Fall-through again maps element 2 to the negative button, 1 to neutral
						// and 0 to positive. Each passes its own index so its cbFuncName gets the
						// result.
						case 3:
							JSONObject jsonObj1 = (JSONObject) buttonJsonArr.get(2);
							
							String buttonTitle1 = jsonObj1.getString("title"); 
							
							builder.setNegativeButton(TextUtils.isEmpty(buttonTitle1) || "__DEFAULT__".equals(buttonTitle1) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle1, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;
									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									ListView lv = ((android.app.AlertDialog)dialog).getListView();
									// getCheckedItemPositions holds the checkbox state at press
									// time, including rows checked or unchecked by the user after
									// the initial selection.
									SparseBooleanArray cp = lv.getCheckedItemPositions();
									popupMultiChoiceButtonProcess(listJsonArr, buttonJsonArr, cp, 2);
								}
							});
						case 2:
							JSONObject jsonObj2 = (JSONObject) buttonJsonArr.get(1);
							
							String buttonTitle2 = jsonObj2.getString("title");
							
							builder.setNeutralButton(TextUtils.isEmpty(buttonTitle2) || "__DEFAULT__".equals(buttonTitle2) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle2, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;
									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									android.widget.ListView lv = ((android.app.AlertDialog)dialog).getListView();
									SparseBooleanArray cp = lv.getCheckedItemPositions();
									popupMultiChoiceButtonProcess(listJsonArr, buttonJsonArr, cp, 1);
								}
							});
						case 1:
							JSONObject jsonObj3 = (JSONObject) buttonJsonArr.get(0);
							
							String buttonTitle3 = jsonObj3.getString("title"); 
							
							final android.app.AlertDialog.Builder builderFinal = builder; 
							builderFinal.setPositiveButton(TextUtils.isEmpty(buttonTitle3) || "__DEFAULT__".equals(buttonTitle3) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle3, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;
									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									android.widget.ListView lv = ((android.app.AlertDialog)dialog).getListView();
									SparseBooleanArray cp = lv.getCheckedItemPositions();
									popupMultiChoiceButtonProcess(listJsonArr, buttonJsonArr, cp, 0);
								}
							});
					}      
				}
				
				_cancel.equalsIgnoreCase("N");
				builder.setCancelable(false);
				
				builder.setOnCancelListener(mCancleListener);
				hideKeybord();
				AlertDialogHistoryManager.getListDialog().add(builder.show());
			}
			
			// Fragment-based version that run() calls. It has the same title rule: an empty title
			// is skipped, and any other text, even "__DEFAULT__", is shown.
			private void wnMultiChoiceListPopup_api11Over(String title, String buttonInfo, String _cancel, CharSequence[] sequences, boolean[] bselected, final JSONArray listJsonArr) throws JSONException {
				AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(DatePickerUtils.getTheme(callerObject));

				if (!TextUtils.isEmpty(title)) {
					builder.setTitle(title);
				}
				
				// bselected has one entry per row, as setMultiChoiceItems needs, because it was
				// sized from listJsonArr.length().
				builder.setMultiChoiceItems(sequences, bselected, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface di, int which, boolean isChecked) {
					}
				});
				
				final JSONArray buttonJsonArr = new JSONArray(buttonInfo);
				int buttonCount = buttonJsonArr.length();
				
				if (buttonCount > 0) {
					switch (buttonCount) {
						case 3:
							JSONObject jsonObj1 = (JSONObject) buttonJsonArr.get(2);
							
							String buttonTitle1 = jsonObj1.getString("title"); 
							
							builder.setNegativeButton(TextUtils.isEmpty(buttonTitle1) || "__DEFAULT__".equals(buttonTitle1) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle1, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;
									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									// The dialog passed in is cast to AlertDialog to reach its
									// ListView. A failed cast escapes this handler.
									ListView lv = ((AlertDialog)dialog).getListView();
									SparseBooleanArray cp = lv.getCheckedItemPositions();
									popupMultiChoiceButtonProcess(listJsonArr, buttonJsonArr, cp, 2);
								}
							});
						case 2:
							JSONObject jsonObj2 = (JSONObject) buttonJsonArr.get(1);
							
							String buttonTitle2 = jsonObj2.getString("title");
							
							builder.setNeutralButton(TextUtils.isEmpty(buttonTitle2) || "__DEFAULT__".equals(buttonTitle2) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle2, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;
									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									ListView lv = ((AlertDialog)dialog).getListView();
									SparseBooleanArray cp = lv.getCheckedItemPositions();
									popupMultiChoiceButtonProcess(listJsonArr, buttonJsonArr, cp, 1);
								}
							});
						case 1:
							JSONObject jsonObj3 = (JSONObject) buttonJsonArr.get(0);
							
							String buttonTitle3 = jsonObj3.getString("title"); 
							
							final AlertDialogFragment.Builder builderFinal = builder; 
							builderFinal.setPositiveButton(TextUtils.isEmpty(buttonTitle3) || "__DEFAULT__".equals(buttonTitle3) ? CommonLibUtil.getResourceString(callerObject, "mp_ok") : buttonTitle3, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;
									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									ListView lv = ((AlertDialog)dialog).getListView();
									SparseBooleanArray cp = lv.getCheckedItemPositions();
									popupMultiChoiceButtonProcess(listJsonArr, buttonJsonArr, cp, 0);
								}
							});
					}      
				}
				
				_cancel.equalsIgnoreCase("N");
				builder.setCancelable(false);
				
				builder.setOnCancelListener(mCancleListener);
				hideKeybord();
				FragmentManager fm = callerObject.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				builder.show(fm, "dialog");
			}
		});
		// Raised after posting. Each of the up to three buttons clears it, and the non-cancelable
		// dialog cannot be dismissed another way.
		multiChoiceListPopupDuplicateEventCheck = true;
	}
	
	/**
	 * Collects every checked row into {"selectedListInfo":[{title,value,index},...]} and calls the
	 * pressed button's cbFuncName through WNCBMultiChoicePopup.
	 */
	private void popupMultiChoiceButtonProcess(JSONArray listJsonArr, JSONArray buttonJsonArr, SparseBooleanArray cp, int buttonIdx) {
		try {
			StringBuffer strBuf = new StringBuffer();
			JSONObject selectedJsonObj = new JSONObject();
			JSONArray selectedListInfo = new JSONArray();
			
			// Walks every row index instead of the sparse array's keys, so the output stays in row
			// order whatever order the boxes were ticked in.
			int checkItemLength = listJsonArr.length();
			for (int i = 0; i < checkItemLength; ++i) {
				// get(i) is false for rows never touched and for rows unchecked again. For
				// example, with rows 1 and 3 ticked out of four, the loop adds entries for indexes
				// 1 and 3 only.
				if (cp.get(i)) {
					String title = listJsonArr.getJSONObject(i).getString("title");
					String value = listJsonArr.getJSONObject(i).getString("value");
					
					JSONObject jsonObject = new JSONObject();
					
					jsonObject.put("title", title);
					jsonObject.put("value", value);
					jsonObject.put("index", i);
					
					selectedListInfo.put(jsonObject);
				}
			}
			
			// With nothing checked, selectedListInfo is an empty array, and the callback is still
			// called.
			selectedJsonObj.put("selectedListInfo", selectedListInfo);
			
			// A buttonIdx beyond the buttons array throws JSONException, which is caught and
			// logged, so no callback runs.
			JSONObject buttonObj1 = (JSONObject)buttonJsonArr.get(buttonIdx);
			
			// For the rows-1-and-3 example the URL is
			// javascript:WNCBMultiChoicePopup("{\"selectedListInfo\":[{\"title\":\"title2\",\"value\":\"value2\",\"index\":1},{\"title\":\"title4\",\"value\":\"value4\",\"index\":3}]}",
			// multi_process).
			strBuf.append("javascript:WNCBMultiChoicePopup(").append(JSONObject.quote(selectedJsonObj.toString())).append(", ").append(buttonObj1.getString("cbFuncName")).append(")");
			
			final StringBuffer sb = strBuf;
			callerObject.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(sb.toString());
				}
			});
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}
	
		
	/*
	{
		callback : "콜백펑션명칭",
		dateType : "HM12"	|| "HM24"  || "YMD" || "YM" || "MMYYYY" || "YYYY" || "MM" || "DD",
		initDate : "초기날짜(포맷은 dateType에 따라 다르게)",
		minDate : "최소날짜(포맷은 dateType에 따라 다르게)",
		maxDate : "최대날짜(포맷은 dateType에 따라 다르게)",
		interval : 날짜간격 -분단위-
	}
	*/
	public String wn2PopupDate(String data) {
		// Alias that takes the same JSON and returns the same status as wn2PopupRequestDatePicker.
		return wn2PopupRequestDatePicker(data);
	}
	
	/*
	{
		callback : "콜백펑션명칭",
		dateType : "HM12"|| "HM24" || "YMD" ||"DMY" || "YM" || "MMYYYY" || "YYYY" || "MM" || "DD",
		initDate : "초기날짜(포맷은 dateType에 따라 다르게)",
		minDate : "최소날짜(포맷은 dateType에 따라 다르게)",
		maxDate : "최대날짜(포맷은 dateType에 따라 다르게)",
		interval : 날짜간격 -분단위-
		lang : 언어 코드 (선택)
	}
	*/
	public String wn2PopupDatePicker(String data) {
		// Reads the same required keys as wn2PopupRequestDatePicker. Only interval is checked, and
		// the other values are not passed to the dialog opened below.
		JSONObject jsonValue = new JSONObject();
		try {
			JSONObject json 	= new JSONObject(data);
			String 	callback 	= json.getString("callback");
			/* 필수로 들어오는 것 */
			String 	dateType 	= json.getString("dateType");
			String 	initDate 	= json.getString("initDate");
			String 	minDate 	= json.getString("minDate");
			String 	maxDate 	= json.getString("maxDate");
			String 	interval 	= json.getString("interval");
			/* 선택적으로 포함되는 요소 */
			String lang 		= "";
			// lang is optional, and its absence leaves an empty string.
			if(json.has("lang")){
				lang = json.getString("lang");
			}
			jsonValue.put("status", "PROCESSING");
			// The parsed value is discarded. The call only makes a non-numeric interval throw, so
			// such a request returns FAIL.
			Integer.parseInt(interval);
			
			// This listener only logs the picked year, the month converted to 1-12, and the day.
			android.app.DatePickerDialog.OnDateSetListener mDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Logger.e(year + "  " + (monthOfYear + 1) + "  " + dayOfMonth);
				}
			};
			
			android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(callerObject, DatePickerUtils.getContextStyle(callerObject), mDateSetListener, 2013, 10, 22);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				jsonValue.put("status", "FAIL");
				jsonValue.put("error", "failed.");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return jsonValue.toString();
	}
	
	/**
	 * Starts a DatePickerUtils picker for the requested dateType. It returns PROCESSING at once,
	 * or FAIL if a required key is missing or interval is not an integer. The picked value is
	 * delivered by DatePickerUtils to the named callback in webView.
	 */
	public String wn2PopupRequestDatePicker(String data) {
		 JSONObject jsonValue = new JSONObject();
		try {
			JSONObject json 	= new JSONObject(data);
			final String callback 	= json.getString("callback");
			/* 필수로 들어오는 것 */
			final String dateType 	= json.getString("dateType");
			final String initDate 	= json.getString("initDate");
			final String minDate 	= json.getString("minDate");
			final String maxDate 	= json.getString("maxDate");
			final String interval 	= json.getString("interval");
			
			// mode is optional: optString returns an empty string when the key is absent, which
			// selects the default branch.
			final String mode 		= json.optString("mode");
			// Sets the shared TIMEPICKER_MODE before the picker is posted, so this request's mode
			// is in place when the picker runs.
			if(!TextUtils.isEmpty(mode) && mode.toLowerCase().equals("spinner")){
				TIMEPICKER_MODE = 2; /* Spinner 방식 */
			}else{
				TIMEPICKER_MODE = 0; /* 디폴트는 Calender */
			}
			
			/* 선택적으로 포함되는 요소 */
			String lang 		= "";
			if(json.has("lang")){
				lang = json.getString("lang");
			}
			// Written before the interval is parsed, so a bad interval leaves the catch to replace
			// it with FAIL.
			jsonValue.put("status", "PROCESSING");
			
			final String langSet = lang;
			// Must parse as an int, for example "5". Parsing here, on the calling thread, lets a
			// bad value be reported as FAIL instead of failing inside the UI runnable.
			final int nInterval = Integer.parseInt(interval);
			
			// The picker is created on the UI thread. Everything it needs is captured in final
			// locals because the runnable runs after this method returns.
			callerObject.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Maps dateType (after trim, case-sensitive) to DatePickerUtils' numeric type:
					// HM12 is 1, HM24 is 2, YMD is 3, YM is 4, MMYYYY is 5, YYYY is 6, MM is 7, DD
					// is 8, DMY is 9. Any other text stays 0. For example, " YMD " becomes 3.
					int nDateType = 0;
					if ( dateType != null ) 
					{
						if ( dateType.trim().equals("HM12")) 
						{
							nDateType = 1;						
						} 
						else if (dateType.trim().equals("HM24")) 
						{
							nDateType = 2;
						} 
						else if (dateType.trim().equals("YMD")) 
						{
							nDateType = 3;						
						} 
						else if (dateType.trim().equals("DMY")) 
						{
							nDateType = 9;						
						} 
						else if (dateType.trim().equals("YM")) 
						{
							nDateType = 4;
						} 
						else if (dateType.trim().equals("MMYYYY")) 
						{
							nDateType = 5;
						} 
						else if (dateType.trim().equals("YYYY")) 
						{
							nDateType = 6;						
						} 
						else if (dateType.trim().equals("MM")) 
						{
							nDateType = 7;
						} 
						else if (dateType.trim().equals("DD")) 
						{
							nDateType = 8;
						}
					}
					hideKeybord();
					// The false and 0 arguments sit where wnRequestDatePickerEx passes true and
					// its focus type. This call passes the parsed interval, where the Ex variant
					// passes 0.
					DatePickerUtils.showPicker(callerObject, callback, nDateType, initDate, minDate, maxDate, webView, false, 0, nInterval, langSet);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// The error text is always the fixed "failed.", unlike wn2PopupList, which returns
				// the exception message.
				jsonValue.put("status", "FAIL");
				jsonValue.put("error", "failed.");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return jsonValue.toString();
	}
	
	public void wnRequestDatePickerEx(String data)
	{
		// Every field defaults to an empty string, so if parsing fails partway, the keys read
		// before the failure keep their values and the rest stay empty.
		String callBackFuncName = "";
		String type = "";
		String initDate = "";
		String lowdate = "";
		String maxdate = "";
		String focusType = "";
		String lang = "";
		
		try 
		{
			// Uses its own key names: callBackFuncName, type, lowdate, maxdate and focusType. A
			// missing key is only logged, and the picker is still requested with whatever was
			// read.
			JSONObject json 		= new JSONObject(data);
			callBackFuncName 		= json.getString("callBackFuncName");
			type 					= json.getString("type");
			initDate 				= json.getString("initDate");
			lowdate					= json.getString("lowdate");
			maxdate 				= json.getString("maxdate");
			focusType				= json.getString("focusType");
			if(json.has("lang")){
				lang = json.getString("lang");
			}
			
			
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Final copies are needed because the anonymous Runnable captures them after this method
		// returns.
		final String fCallBackFunctionName = callBackFuncName;
		final String fType = type;
		final String fInitDate = initDate;
		final String fLowdate = lowdate;
		final String fMaxDate = maxdate;
		final String fFocusType = focusType;
		final String fLang = lang;
		
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same string-to-number mapping as wn2PopupRequestDatePicker: HM12 to 1 up to DD
				// to 8, DMY to 9, and anything else, including an empty type after a parse
				// failure, to 0.
				int nDateType = 0;
				if ( fType != null ) 
				{
					if ( fType.trim().equals("HM12")) 
					{
						nDateType = 1;						
					} 
					else if (fType.trim().equals("HM24")) 
					{
						nDateType = 2;
					} 
					else if (fType.trim().equals("YMD")) 
					{
						nDateType = 3;						
					} 
					else if (fType.trim().equals("DMY")) 
					{
						nDateType = 9;						
					} 
					else if (fType.trim().equals("YM")) 
					{
						nDateType = 4;
					} 
					else if (fType.trim().equals("MMYYYY")) 
					{
						nDateType = 5;
					} 
					else if (fType.trim().equals("YYYY")) 
					{
						nDateType = 6;						
					} 
					else if (fType.trim().equals("MM")) 
					{
						nDateType = 7;
					} 
					else if (fType.trim().equals("DD")) 
					{
						nDateType = 8;
					}
				}
				
				// focusType "FOCUS" becomes 1 and "PRESS" becomes 2. Anything else, including an
				// empty string, stays 0.
				int nFocusType = 0;
				if ( fFocusType != null ) 
				{
					if ( fFocusType.trim().equals("FOCUS")) 
					{
						nFocusType = 1;						
					} 
					else if (fFocusType.trim().equals("PRESS")) 
					{
						nFocusType = 2;
					} 
				}
				
				hideKeybord();
				// This variant passes true plus the focus type, and an interval of 0, where
				// wn2PopupRequestDatePicker passes false, 0 and the parsed interval.
				DatePickerUtils.showPicker(callerObject, fCallBackFunctionName, nDateType, fInitDate, fLowdate, fMaxDate, webView, true, nFocusType, 0, fLang);
			}
		});
	}
	
	/**
	 * Shared cancel handler installed on every dialog built here, list dialogs included. It lowers
	 * only confirmPopupDuplicateEventCheck, dismisses the dialog and removes it from the history
	 * list if present.
	 */
	private DialogInterface.OnCancelListener mCancleListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface di) {
			confirmPopupDuplicateEventCheck = false;
			di.dismiss();
			if (AlertDialogHistoryManager.getListDialog().contains(di)) {
				AlertDialogHistoryManager.getListDialog().remove(di);
			}
		}
	};
};
