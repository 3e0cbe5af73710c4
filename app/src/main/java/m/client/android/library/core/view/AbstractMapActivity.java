/*
 * Base for map screens that gives each instance a number from a shared counter and registers it,
 * with a screen name, in the activity history. The number is taken in the constructor, so it
 * exists before onCreate runs. onCreate records the display size, passes the application context
 * to the shared handler, reads the serialized PARAMS extra, copies its PARAMETERS string into a
 * separate per-screen parameter set, and then registers the activity. onDestroy removes it from
 * the history again.
 */
package m.client.android.library.core.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.maps.MapActivity;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.PLog;

public abstract class AbstractMapActivity extends MapActivity implements IClassIDManageable, IActivityNetworkable, IParameterManageable {
	private String CLASS_TAG = "AbstractMapActivity";

	//
	protected Parameters mParams = null; // intent의 PARAMS 값으로 세팅된다.
	protected Parameters uiParameter = null; // 화면 파라미터

	public int classId;
	public int nLCD_W;
	public int nLCD_H;

    public AbstractMapActivity() {
        super();
        
    	// Taking the id here means addClassId in onCreate already has it; every construction
    	// advances the shared counter, even one that never reaches onCreate.
    	classId = getNextClassId();
    }
    
	/**
	 * AbstractMapActivity Life Cycle 
	 */
	@Override protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// LCD Height, Width 값을 셋팅한다.
		android.view.Display display = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		nLCD_W = display.getWidth();
		nLCD_H = display.getHeight();
		
		CommonLibHandler.getInstance().setApplicationContext(getApplicationContext());
		
		// If PARAMS is absent, mParams stays null; a value of another type makes the cast throw,
		// which is logged and likewise leaves mParams null, so later steps must tolerate null.
		try {
			// intent parameter를 받아오는 부분이다.
			mParams = (Parameters) getIntent().getSerializableExtra("PARAMS");
		} catch(Exception e) {
			PLog.printTrace(e);
		}
		
		// 화면 파라미터 초기화 부분.
		initParamsHashMap();
		
		// classId를 액티비티 관리 쪽으로 넣는다.
		addClassId();
	}


	@Override protected void onPause() {
		super.onPause();
	}


	@Override protected void onStop() {
		super.onStop();
	}


	@Override protected void onResume() {
		super.onResume();
	}
	
	
	@Override protected void onStart() {
		super.onStart();
	}


	@Override protected void onRestart() {
		super.onRestart();
	}

	
	@Override public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made by addClassId during onCreate.
		ActivityHistoryManager.getInstance().removeActivity(this, false);
	}


	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * intent로 전달된 PARAMETERS 문자열을 반환한다.
	 */
	public String getParamsString() {
		// Unlike initParamsHashMap, this dereferences mParams directly, so it needs a PARAMS extra
		// to have been delivered.
		return (String) mParams.getParam("PARAMETERS");
	}


	/**
	 * 화면 파라미터에 값을 담는다.
	 */
	public void setParamsHashMap(String key, String value) {
		PLog.i("WNSetParameter", "WNSetParameter[key = " + key + ", value = " + value + "]");
		// uiParameter is created in onCreate, so these accessors are meant for use after onCreate
		// has run.
		uiParameter.putParam(key, value);
	}


	/**
	 * 화면 파라미터에서 값을 받아온다.
	 */
	public String getParamsHashMap(String key) {
		String valueString = (String) uiParameter.getParam(key);
		// A missing key yields an empty string rather than null, and only found values are logged.
		if (valueString == null)
			return "";
		PLog.i("WNGetParameter", "WNGetParameter[" + valueString + "]");
		return valueString;
	}


	/**
	 * 화면 파라미터를 String으로 받아온다.
	 */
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


	/**
	 * intent에 들어온 PARAMETERS를 화면 파라미터에 넣는다.
	 */
	public void initParamsHashMap() {
		// Creating the set only when it is null keeps an existing set instead of replacing it, and
		// PARAMETERS is then added to it.
		if (uiParameter == null) {
			uiParameter = new Parameters();
		}
		if (mParams != null) {
			String paramStr = (String) mParams.getParam("PARAMETERS");
			uiParameter.putParams(paramStr);
		}
	}


	/**
	 * 화면 파라미터에 새로운 값을 추가한다.
	 */
	public void addParamsHashMap(String param) {
		uiParameter.putParams(param);
	}
	

	/**
	 * ClassId, PageName 정보를 추가한다.
	 */
	public void addClassId() {
		// TARGET_URL이 있으면 해당 값을, 없으면 Activity 클래스명을 스크린명으로 사용한다.
		String screenName;

		// TARGET_URL is stored as given; with no PARAMS extra, the screen name becomes the
		// subclass's fully qualified class name.
		if (mParams != null && mParams.getParam("TARGET_URL") != null) {
			screenName = (String) mParams.getParam("TARGET_URL");
		} else {
			screenName = getClass().getName();
		}
		
		ActivityHistoryManager.getInstance().addActivity(getClassId(), screenName, this);
	}
	
	
	public int getNextClassId() {
		// Pre-increment on the shared static counter: if it holds 4, this returns 5 and leaves 5
		// stored, so each call hands out the next higher id.
		return ++CommonLibHandler.s_indexClassId;
	}


	@Override public int getClassId() {
		return classId;
	}


	@Override public Parameters getParameters() {
		return mParams;
	}

} // class AbstractMapActivity
