package m.client.android.library.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.managers.PluginManager;
import m.client.android.library.core.networks.socket.SocketPacketManager;
import m.client.android.library.core.networks.socket.SocketRealtimePacketManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;

public abstract class AbstractActivity extends Activity implements IClassIDManageable, IActivityNetworkable, IParameterManageable {
	private String CLASS_TAG = "AbstractActivity";

	//
	public int classId;
	public int nLCD_W;
	public int nLCD_H;
	//
	boolean isClearTop = false;
    protected Parameters mParams = null;  // intent의 PARAMS 값으로 세팅된다.
    protected Parameters uiParameter = null; // intent에 들어가지 않는 화면 파라미터
	protected int activityType = -1;
	protected int animationType = 1;

	// 스크린명: TARGET_URL이 있으면 해당 경로, 없으면 Activity 클래스명
	public String screenName = null; // 스크린명


	/**
	 * AbstractActivity Life Cycle 
	 *	Activity 생성 시 호출되며 파라미터, classId, 화면 크기를 초기화한다.
	 */
	@Override protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		try {
			// intent parameter를 받아오는 부분이다.
			Intent i = getIntent();
			mParams = (Parameters) i.getSerializableExtra("PARAMS");

			// With no PARAMS extra, an empty Parameters is used so that initParamsHashMap and
			// addClassId can read from mParams. ANI_TYPE is read only when PARAMS was passed;
			// otherwise animationType stays at its default of 1.
			if (null == mParams) {
				mParams = new Parameters();
			} else {
				String aniType = (String) mParams.getParam("ANI_TYPE");
				animationType = CommonLibUtil.getAnimationType(aniType);
			}
		} catch(Exception e) {
			PLog.printTrace(e);
		}
		
		// 화면 파라미터 초기화 부분.
		initParamsHashMap();
		// classId must be assigned before addClassId, which registers the Activity under this id.
		// onDestroy later uses the same id to drop its socket packet info.
		classId = getNextClassId();
		
		// classId를 액티비티 관리 쪽으로 넣는다.
		addClassId();
	
		android.view.Display display = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		nLCD_W = display.getWidth();
		nLCD_H = display.getHeight();
		
		CommonLibHandler commonLibHandler = CommonLibHandler.getInstance();
		// Full app initialization runs only when either global connection info or the extension
		// package name is missing. Otherwise only the application context is refreshed.
		if (commonLibHandler.netConnInfos != null && commonLibHandler.g_strExtWNIClassPackageName != null) {
		    commonLibHandler.setApplicationContext(getApplicationContext());
		} else {
		    Logger.print("AbstractActivity onCreate netConnInfos: " + commonLibHandler.netConnInfos);
        	Logger.print("AbstractActivity onCreate g_strExtWNIClassPackageName: " + commonLibHandler.g_strExtWNIClassPackageName);
		    
		    commonLibHandler.processAppInit(this, false);
		}
		
		// 액티비티 전환 플래그를 원복시켜주는 부분.
		CommonLibHandler.getInstance().willMoveOtherActivity = false;
		Logger.print("AbstractActivity onCreate called !!");
	}

	/**
	 * AbstractActivity Life Cycle 
	 *	Activity가 Focus를 잃었을경우 시스템에 의해 호출 된다.
	 */
	@Override protected void onPause() {
		super.onPause();
		Logger.print("called !!");
	}
	
	/**
	 * AbstractActivity Life Cycle 
	 *	Activity가 화면에서 사라질 경우 호출되며, 화면 On/Off 수신기를 해제한다.
	 */
	@Override protected void onStop() {
		super.onStop();
		// Unregistering here balances the registration in onStart. If the two ever stop being
		// paired one to one, Android throws IllegalArgumentException for a receiver that is not
		// registered.
		unregisterReceiver(CommonLibHandler.getInstance().receiver);
		Logger.print("called !!");
	}

	/**
	 * AbstractActivity Life Cycle 
	 *	Activity가 다시 포그라운드로 올 때 호출되며, 로딩 다이얼로그를 제거한다.
	 */
	@Override protected void onResume() {
		super.onResume();
		ActivityHistoryManager.getInstance().removeLoadingDialog();
		Logger.print("AbstractActivity onResume called !!");
	}
	
	/**
	 * AbstractActivity Life Cycle 
	 *	Activity가 화면에 보여질때 호출되며, 화면 On/Off 수신기를 등록한다.
	 */
	@Override protected void onStart() {
		super.onStart();
		
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The screen on/off receiver is registered only while the Activity is started. Any path
		// that skips onStop leaves it registered.
		registerReceiver(CommonLibHandler.getInstance().receiver, filter);
		Logger.print("AbstractActivity onStart called !!");
	}

	/**
	 * Activity 중지(stop) 상태 이후에 다시 액티비티가 시작할 경우에 호출하는 메소드
	 * onStart()메소드 호출이전에 실행됨
	 */
	@Override protected void onRestart() {
		super.onRestart();
		Logger.print("AbstractActivity onRestart called !!");
	}
	
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.print("called !!");
	}
	
	/**
	 * 해당 Activity가 포커스가 달라질경우 호출됨.
	 * SHOULD_REMOVE_ACTS가 "Y"이면 현재 Activity 이전의 Activity들을 제거한다.
	 */
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			if (mParams != null) {
				if (mParams.getParam("SHOULD_REMOVE_ACTS") != null && ((String)mParams.getParam("SHOULD_REMOVE_ACTS")).equals("Y")) {
					int curActivityIndex = ActivityHistoryManager.getInstance().getCurrentAcitvityIndex(this);
					// An index above 0 means earlier Activities exist to remove, so nothing is
					// removed at index 0.
					if (curActivityIndex > 0) {
						ActivityHistoryManager.getInstance().removeActivitiesUtilIndex(curActivityIndex);
					}
					// The flag is cleared after the first focus gain, so later focus changes do
					// not remove the history again.
					mParams.putParam("SHOULD_REMOVE_ACTS", "");
				}
			}
		}
	}

	/**
	 * 화면 회전(Orientation) 이 변화한 경우에 호출되는 메소드
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		// LCD Height Width 값을 셋팅한다.
		Context appContext = getApplicationContext();
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

		// Sizes come from the application's DisplayMetrics and are stored before super is called,
		// while onCreate read them from the default Display.
		nLCD_W = metrics.widthPixels;
		nLCD_H = metrics.heightPixels;
		
		// Orientation이 되었을때 LibDefinitions 값을 다시 셋팅한다.
		LibDefinitions.setLibDefinitionsMessage(this);

		super.onConfigurationChanged(newConfig);
		
		Logger.print("called !!");
	}


	/**
	 * AbstractActivity Life Cycle 
	 *	1.Activity 실행 종료시 시스템에 의해 호출된다.
	 */
	@Override protected void onDestroy() {
		Logger.print("called !!");
		
		// Per-Activity registrations are removed before super.onDestroy, using this Activity's
		// classId and instance.
		SocketPacketManager.getInstance().removePacketInfoByClassId(getClassId());
		SocketRealtimePacketManager.getInstance().removeRealtimeDistributionInfo(this);
		ActivityHistoryManager.getInstance().removeActivity(this, false);
		ActivityHistoryManager.getInstance().printStack();

		super.onDestroy();
	} // onDestroy() End


	/**
	 * 다른 Activity에서 돌아왔을 때 back parameter로 화면을 복원하고 파라미터에 추가한다.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Activity is restored from the back parameter before super is called. The same string
		// is then merged into the screen parameters only when it is non-empty.
		Parameters params = new Parameters(CommonLibHandler.getInstance().getBackParameter());
		onRestoreActivity(params);

		super.onActivityResult(requestCode, resultCode, data);
		
		String param = CommonLibHandler.getInstance().getBackParameter();
		if( param != null && param.length() > 0) {
			addParamsHashMap(CommonLibHandler.getInstance().getBackParameter());
		}
	}

	
	/**
	 * 다른 화면에서 돌아왔을 때 화면을 복원한다.
	 * 
	 * @param params : back parameter로 만든 Parameters
	 */
	public abstract void onRestoreActivity(Parameters params);

	/**
	 * 어플종료시 페이지의 데이타들을 처리할수 있는 부모메소드를 삽입해둔다.
	 */
	public abstract void onApplicationWillTerminate();

	/**
	 * 화면 캡처가 끝났을 때 호출되는 메소드이다.
	 */
	public abstract void onFinishedCaptureView();
	

	/**
	 * intent로 전달된 PARAMETERS 문자열을 반환한다.
	 */
	public String getParamsString() {
		return (String) mParams.getParam("PARAMETERS");
	}

	public void setParamsHashMap(String key, String value) {
		PLog.i("WNSetParameter", "WNSetParameter[key = " + key + ", value = " + value + "]");
		uiParameter.putParam(key, value);
	}

	public String getParamsHashMap(String key) {
		String valueString = (String) uiParameter.getParam(key);
		// A missing key yields an empty string, never null.
		if (valueString == null)
			return "";
		PLog.i("WNGetParameter", "WNGetParameter[" + valueString + "]");
		return valueString;
	}

	public String getParamsHashMap() {
		String valueString = uiParameter.getParamString();
		PLog.i("getParamsHashMap", valueString);
		return valueString;
	}

	public void removeParamsHashMap(String key) {
		uiParameter.remove(key);
	}

	public void removeAllParamsHashMap() {
	    uiParameter.removeAll();
	}

	public void initParamsHashMap() {
		String paramStr = (String) mParams.getParam("PARAMETERS");
    
		// The map is created only on the first call. Later calls reuse the same instance and put
		// the PARAMETERS string into it.
		if (uiParameter == null) {
			uiParameter = new Parameters();
    }
    
		uiParameter.putParams(paramStr);
	}

	public void addParamsHashMap(String param) {
		uiParameter.putParams(param);
	}
	

	/**
	 * ClassId, PageName, 에 대한 정보를 Hash에 넣는다.
	 */
	public void addClassId() {
		// TARGET_URL이 있으면 페이지 경로를, 없으면 Activity 클래스명을 스크린명으로 사용한다.
		if (mParams != null && mParams.getParam("TARGET_URL") != null) {
			// activityType is 0 for a screen loaded from TARGET_URL and 1 for a native Activity
			// named by its class.
			this.screenName = Utils.makePath((String) mParams.getParam("TARGET_URL"));
			this.activityType = 0;
		} else {
			this.screenName = getClass().getName();
			this.activityType = 1;
		}

		PLog.i("addClassId", "screenName[" + screenName + "], activityType[" + activityType + "]");
		ActivityHistoryManager.getInstance().addActivity(classId, screenName, this);
	}
	
	public int getNextClassId() {
		// This pre-increments a shared static counter, so a counter of 4 yields 5. Every Activity
		// gets a new id, and the first id is one above the counter's starting value.
		return ++CommonLibHandler.s_indexClassId;
	}
	
	@Override public int getClassId() {
		return classId;
	}

	@Override public Parameters getParameters() {
		return mParams;
	}

	public void setParamters(Parameters params) {
		this.mParams = params;
	}


	/**
	 * 해당 Activity의 DecorView를 반환한다.
	 * 
	 * @param activity 대상 Activity
	 * @return DecorView
	 */
	public View getRootView(Activity activity) {
		return activity.getWindow().getDecorView();
	}
	
	
	public void setViewForMovingScreen(View view) {
	}
	
	
	public void setActivityOrientation() {
		String orientType =  (String)getParameters().getParam("ORIENT_TYPE");
		CommonLibUtil.setOrientation(this, orientType);
	}
	
	
	/**
	 * 현재 포커스가 있을 때 키보드를 숨긴다.
	 */
	public void hideKeyPad() {
		// Without a focused view there is no window token to hide the keyboard from.
		if (getCurrentFocus() != null) {
			InputMethodManager iMManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			iMManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	 
	
    /**
     * 대상 Plugin을 지정하고 Activity를 호출한다.
     *
     * @param plgBName 호출하고자하는 Plugin Class 이름.
     * @param intent 호출할 intent
     * @param requestCode 요청 코드
     */
    public void startActivityForResultFromPlugin(String plgBName, Intent intent, int requestCode) {
       	// The target plugin is set before the Activity starts, so the result handling can find it.
       	PluginManager.getInstance().setTargetPlugin(plgBName);
       	this.startActivityForResult(intent, requestCode);
    }
    

    /**
     * Plugin Interface를 지정하고 Activity를 호출한다.
     *
     * @param pluginClass 결과를 받을 Plugin
     * @param intent 호출할 intent
     * @param requestCode 요청 코드
     */
   public void startActivityForResultFromPluginInterface(PluginInterface pluginClass, Intent intent, int requestCode) {
      	// The plugin instance is set before the Activity starts for the same reason.
      	PluginManager.getInstance().setClass(pluginClass);
      	this.startActivityForResult(intent, requestCode);
   }
    
    
   IRequestPermissionsListener mRequestPermissionsListener = null;
   public void checkPermissionsFromInterface(String[] permissions, int requestCode, IRequestPermissionsListener requestPermissionsListener) {
	    // The listener is kept for the permission result callback, which arrives only when a
	    // request is actually made.
	    this.mRequestPermissionsListener = requestPermissionsListener;

		ArrayList<String> permissionList = new ArrayList<String>();
		for(int i = 0 ; i < permissions.length ; i++) {
			int permissionCheck = PermissionChecker.checkSelfPermission(this, permissions[i]);

			// Add if permission not granted.
			if(permissionCheck != PermissionChecker.PERMISSION_GRANTED) {
				permissionList.add(permissions[i]);
			}
		}
		
		// Only permissions not yet granted are requested. If all are granted, or the array is
		// empty, permissionGranted runs at once on this thread.
		if(permissionList.size() > 0) {
			String targetList[] = new String[permissionList.size()];
			for(int j = 0 ; j < permissionList.size() ; j++) {
				targetList[j] = permissionList.get(j);
			}

			ActivityCompat.requestPermissions(this, targetList, requestCode);
		} else {
			requestPermissionsListener.permissionGranted();
		}
   }


	public int getActivityType() {
		return activityType;
	}
	
	public int getAnimationType() {
		return animationType;
	}
	
	public void setIsClearTop(boolean clearTop) {
		isClearTop = clearTop;
	}

} // class AbstractActivity
