package com.priralio.gmobile.implementation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevel.ems.plugins.MPluginBase;
import com.wellevel.ems.plugins.MPluginCalendarNew;
import com.wellevel.ems.plugins.MPluginGoogleAuth;
import com.wellevel.ems.plugins.MPluginSharedPreferences;

import java.util.Locale;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import m.client.push.library.common.PushLog;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * WebView 브릿지 클래스 Class: ExtendWNInterface
 *
 */

public class ExtendWNInterface extends InterfaceJavascript {

    /**
     * Each bridge method below passes its arguments to a plugin and returns at once. The plugin's
     * answer arrives later through a ResultListener and goes to callback(), which calls the named
     * JavaScript function with that answer.
     */
    private static final String TAG = "ExtendWNInterface";

    public ExtendWNInterface(final AbstractActivity callerObject, final WebView webView) {
        super(callerObject, webView);

        // Window flags and web view settings must be changed on the UI thread, and this
        // constructor may run on another thread, so the work is posted. If the constructor already
        // runs on the UI thread, run() executes at once and its exceptions reach the catch below.
        // Otherwise an exception inside run() is thrown later on the UI thread and is not caught
        // here. One such exception is a failed cast when webView is not an MPWebView.
        try {
            callerObject.runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // 윈도우 및 웹뷰에 하드웨어 가속 적용
                    callerObject.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    ((MPWebView) webView).setHwAccelerateFlag(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 사용자정의 테스트 메소드! == 정상적으로 호출되면 인수와 함께 I received [msg] 문자열 리턴!
     * 기본제공 무시가능.
     */
    @SuppressWarnings("unused")
    public String exWNTestReturnString(String msg) {
        return "I received [" + msg + "]";
    }

    /**
     * 시스템 캘린더 표시
     * @param date 표시할 날짜
     * @param resultCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNShowSystemCalendar(final String date, final String resultCallback) {
        PLog.i(TAG, "exWNShowSystemCalendar(final String date, final String resultCallback)");
        PLog.d(TAG, "date = " + date);
        PLog.d(TAG, "resultCallback = " + resultCallback);

        // The calendar returns its result asynchronously. resultCallback is kept only as the
        // JavaScript function name to call once onResult fires.
        MPluginCalendarNew.getInstance().showSystemCalendar(callerObject, date, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(resultCallback, result);
            }
        });
    }

    /**
     * App별 이벤트 데이터 및 설정 삭제
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNDeleteAppAllData(final String jsonCallback) {
        // jsonCallback, here and in the methods below, is the name of the JavaScript function that
        // receives the result, not JSON data.
        PLog.i(TAG, "exWNDeleteAppAllData(final String resultCallback)");

        MPluginCalendarNew.getInstance().deleteAppAllData(callerObject, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 인증키 전달
     * @param jsonData 인증 정보에 대한 JSON String
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAuthorization(final String jsonData, final String jsonCallback) {
        PLog.i(TAG, "setAuthorization(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + jsonData);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().setAuthorization(callerObject, jsonData, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 캘린더 환경설정
     * App의 캘린더 환경설정 값을 변경하기 위한 메소드.
     * @param jsonData	캘린더 설정 값에 대한 JSON String
     * @param jsonCallback	콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetCalendarConfig(final String jsonData, final String jsonCallback) {
        PLog.i(TAG, "exWNSetCalendarConfig(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + jsonData);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().setCalendarConfig(callerObject, jsonData, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 캘린더 동기화
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSyncCalendars(final String param, final String jsonCallback) {
        PLog.i(TAG, "exWNSyncCalendars(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + param);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().syncCalendars(callerObject, param, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 캘린더 그룹 정보 요청
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNGetCalendars(final String param, final String jsonCallback) {
        PLog.i(TAG, "exWNGetCalendars(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + param);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().getCalendars(callerObject, param, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 캘린더 이벤트 동기화
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSyncEvents(final String param, final String jsonCallback) {
        PLog.i(TAG, "exWNSyncEvents(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + param);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().syncEvents(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 캘린더 이벤트 요청
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNGetEvents(final String param, final String jsonCallback) {
        PLog.i(TAG, "exWNGetEvents(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + param);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().getEvents(callerObject, param, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }


    /**
     * 캘린더 특정 사용자 이벤트 요청
     * 특정 사용자의 캘린더 이벤트 데이터를 요청한다.
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNGetSpecificUserEvents(final String param, final String jsonCallback) {
        PLog.i(TAG, "exWNGetSpecificUserEvents(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + param);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().getSpecificUserEvents(callerObject, param, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 캘린더 위젯 설정 정보 저장
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetCalendarWidgetSettings(final String param, final String jsonCallback) {
        PLog.i(TAG, "exWNSetCalendarWidgetSettings(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + param);
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().setWidgetSettings(callerObject, param, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 캘린더 위젯 설정 정보 얻어오기
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNGetCalendarWidgetSettings(final String jsonCallback) {
        PLog.i(TAG, "exWNGetCalendarWidgetSettings(final String resultCallback)");
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginCalendarNew.getInstance().getWidgetSettings(callerObject, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 계정 로그인 화면 호출
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNStartSignInActivity(final String jsonCallback) {
        PLog.i(TAG, "exWNStartSignInActivity(final String resultCallback)");
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginGoogleAuth.getInstance().startSignInActivity(callerObject, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 인증된 모든계정조회
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNGetAccounts(final String jsonCallback) {
        PLog.i(TAG, "exWNGetAccounts(final String resultCallback)");
        PLog.d(TAG, "resultCallback = " + jsonCallback);

        MPluginGoogleAuth.getInstance().getAccounts(callerObject, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 계정 로그아웃
     * @param param 계정 이름
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSignOut(final String param, final String jsonCallback) {
        // This method and exWNRevokeAccess log the call through Timber, but their results still go
        // through PLog and callback() like the other bridges.
        Timber.i("exWNSignOut(final String accountName, final String resultCallback)");
        PLog.d(TAG, "accountName = " + param);

        MPluginGoogleAuth.getInstance().signOut(callerObject, param, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 계정 연동 해제
     * @param param 계정 이름
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNRevokeAccess(final String param, final String jsonCallback) {
        Timber.i("exWNRevokeAccess(final String accountName, final String resultCallback)");
        PLog.d(TAG, "accountName = " + param);

        MPluginGoogleAuth.getInstance().revokeAccess(callerObject, param, new MPluginBase.ResultListener() {

            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 알람 표시 형태 변경
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmShowType(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmShowType(final String param) = " + param);
        // MPluginSharedPreferences is called through static methods, unlike the calendar and
        // account plugins, which go through getInstance(). The listener and callback flow is the
        // same.
        MPluginSharedPreferences.setAlarmShowType(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 알람 사용 여부
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmType(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmType(final String param) = " + param);
        MPluginSharedPreferences.setAlarmType(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 알람 종일 여부 변경
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmAllDay(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmAllDay(final String param) = " + param);
        MPluginSharedPreferences.setAlarmAllDay(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 알람 시작시간 변경
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmStartTime(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmStartTime(final String param) = " + param);
        MPluginSharedPreferences.setAlarmStartTime(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 알람 종료시간 변경
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmEndTime(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmEndTime(final String param) = " + param);
        MPluginSharedPreferences.setAlarmEndTime(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 알람 요일변경
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmDates(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmDates(final String param) = " + param);
        MPluginSharedPreferences.setAlarmDates(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 플래너 알람 설정
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmPlanner(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmPlanner(final String param) = " + param);
        MPluginSharedPreferences.setAlarmPlanner(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 결재 알람 설정
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmApproval(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmApproval(final String param) = " + param);
        MPluginSharedPreferences.setAlarmApproval(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 영업 포탈 알람 설정
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmSalesPortal(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmSalesPortal(final String param) = " + param);
        MPluginSharedPreferences.setAlarmSalesPortal(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 시스템 알람 설정
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmSystem(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmSystem(final String param) = " + param);
        MPluginSharedPreferences.setAlarmSystem(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 일정알람 리마인더 시간 설정
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmReminderMinutes(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmReminderMinutes(final String param) = " + param);
        MPluginSharedPreferences.setAlarmReminderMinutes(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 알람 메일 설정
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetAlarmMail(final String param, final String jsonCallback) {
        Timber.i("exWNSetAlarmMail(final String param) = " + param);
        MPluginSharedPreferences.setAlarmMail(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 플래너 표준시간 설정값 변경
     * @param jsonCallback 콜백 함수를 매개변수로 전달하여 해당 콜백 함수에서 결과값을 확인할 수 있다.
     */
    @SuppressWarnings("unused")
    public void exWNSetPlannerStandardTime(final String param, final String jsonCallback) {
        Timber.i("exWNSetPlannerStandardTime(final String param) = " + param);
        MPluginSharedPreferences.setPlannerStandardTime(callerObject, param, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                PLog.i(TAG, "onResult(JSONObject result) = " + result);

                callback(jsonCallback, result);
            }
        });
    }

    /**
     * 푸시메시지 전달
     * 푸시서버에 메시지 전달 테스트
     * param 형식: {"code":"코드","cuid":"사용자ID"}
     */
    @SuppressWarnings("unused")
    public void sendPushMessage(String param) throws JSONException {
        // param must be a JSON object whose "code" and "cuid" are both strings. A missing key or
        // malformed text throws JSONException to the caller. A numeric value such as {"code":2}
        // fails the String cast. A non-numeric string such as "a" throws NumberFormatException.
        JSONObject jsonParam = new JSONObject(param);
        final int code = Integer.parseInt((String) jsonParam.get("code")); // Push Type Code
        final String cuid = (String) jsonParam.get("cuid");       // User ID
        String push_title = "일반 알림";
        String push_contents = "0|메세지 테스트";       // 콘텐츠 정보는 '|'로 연결하여 구성합니다.
        // Only codes 2, 3 and 4 change the message. Any other code, including 0 or 1, sends the
        // default text message. The contents join fields with '|' and start with a type field that
        // is one less than the code. So code 4 gives "3|이미지|" followed by the image address, and
        // the default starts with 0.
        if (code == 2) {
            push_title = "Web 알림";
            push_contents = "1|웹페이지|http://lab.vendor.example/push/sample/image|https://www.vendor.example/";
        } else if (code == 3) {
            push_title = "동영상 알림";
            push_contents = "2|동영상|http://lab.vendor.example/push/sample/image|https://youtu.be/IIu0VMdOe10";
        } else if (code == 4) {
            push_title = "이미지 알림";
            push_contents = "3|이미지|http://lab.vendor.example/push/sample/image";
        }

        Timber.d("login_btn >> sendPushMessage PushManager.getInstance().sendPushMessage");
        // Without a network the message is dropped after one log line, and the caller is not told.
        if (PushUtils.checkNetwork(callerObject)) {
            // The anonymous Runnable can capture only final or effectively final variables, and
            // push_title and push_contents are reassigned above, so they are copied first.
            final String finalMessage = push_title;
            final String finalExt = push_contents;
            // new Handler() binds to the Looper of the calling thread, so this method must be
            // called on a thread that has one. The send then runs later on that same thread, after
            // this method has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PushManager.getInstance().sendPushMessage(callerObject, finalMessage, /** PUSH TITLE */
                            finalExt, /** EXT INFO strings */
                            cuid, /** SEND TO USER ID(USER NAME) */
                            "PRIVATE");             // "PUBLIC",   subscribe users,
                    // "PRIVATE", destination users
                }
            });
        } else {
            PushLog.e("MainActivity", "network is not connected.");
        }
    }

    /**
     * 푸시서비스 구동 상태확인
     */
    @SuppressWarnings("unused")
    public boolean isServiceRunningCheck() {
        // "activity" is the value of Context.ACTIVITY_SERVICE. On newer Android releases
        // getRunningServices lists only the caller's own services. That still covers this check,
        // because the push service is looked for inside this app.
        ActivityManager manager = (ActivityManager) callerObject.getSystemService("activity");
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // This matches the fully qualified class name of the push service. Moving or renaming
            // that class makes this method always return false.
            if ("m.client.push.library.service.UPNSService".equals(service.service.getClassName())) {
                // The toast appears only when the service is found. Nothing is shown when the
                // method returns false.
                Toast.makeText(callerObject, "service running", Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    /**
     * 페이지 로드가 시작되었을 때
     *
     */
    @Override
    public void onExtendPageStarted(WebView view, String url, Bitmap favicon) {
        // Only logs. Page loads need nothing else from this class.
        PLog.i("", ">>> 여기는 ExtendWNInterface onPageStarted입니다!!!");
    }

    /**
     * 페이지 로드가 완료되었을 때
     *
     */
    @Override
    public void onExtendPageFinished(WebView view, String url) {
        PLog.i("", ">>> 여기는 ExtendWNInterface onPageFinished!!!");
    }

    /**
     * 기타 사용하지 않는 인터페이스 실행시 빈곳으로 처리 됨.
     */

    @Override
    public void wnCBSecurityKeyboard(Intent intent) {
    }

    /**
     * Activity가 KeyEvent 수행시 처리
     *
     */
    @Override
    public boolean extendShouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Returns false for every key event, so this class never claims a key.
        return false;
    }

    /**
     * url 후처리가 필요할 경우 구현
     *
     */
    @Override
    public int extendShouldOverrideUrlLoading(WebView view, String url) {
        // Returns -1 for every URL, so no URL gets special handling in this class.
        return -1;
    }

    @Override
    public void onExtendActivityResult(Integer requestCode, Integer resultCode, Intent data) {
        PLog.i("", ">>> 여기는 ExtendWNInterface onExtendActivityResult!!!  requestCode => [ " + requestCode + " ], resultCode => [ " + resultCode + " ]");
    }

    /**
     * 시스템 언어 리턴
     *
     */
    @SuppressWarnings("unused")
    public String exWNGetSystemLocale() {
        // Only the language part of the default locale is returned, without the region. A Korean
        // locale for Korea gives "ko", and a US English locale gives "en".
        return Locale.getDefault().getLanguage();
    }


    /**
     * 네트워크 연결 상태 리턴
     *
     */
    @SuppressWarnings("unused")
    public boolean exWNIsNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) callerObject.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as not connected.
        return info != null ? info.isConnected() : false;
    }

    /**
     * 어플리케이션 설정 페이지 이동
     *
     */
    @SuppressWarnings("unused")
    public void exWNGoAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The application details screen is chosen by a package: URI. Here that is "package:"
        // followed by this app's own package name, so the screen always shows this app.
        intent.setData(Uri.parse("package:" + callerObject.getPackageName()));
        callerObject.startActivity(intent);
    }

    /**
     * 어플리케이션 권한 여부 확인
     *
     */
    @SuppressWarnings("unused")
    public boolean exWNHasPermission(String permission) {
        PLog.i(TAG, "exWNHasPermission(String permission) = " + permission);
        // The permission string is passed on unchanged. The result comes back synchronously as a
        // boolean, not through a callback.
        return PermissionManager.getInstance().hasPermission(callerObject, permission);
    }

    /**
     * 어플리케이션 권한 요청
     *
     */
    @SuppressWarnings("unused")
    public void exWNRequestPermissions(final String params, final String resultCallback) {
        // Unlike exWNHasPermission, the answer arrives asynchronously. It reaches the page only
        // through resultCallback.
        PLog.i(TAG, "exWNRequestPermissions(final String params, final String resultCallback)");
        PLog.d(TAG, "params = " + params);
        PLog.d(TAG, "resultCallback = " + resultCallback);

        PermissionManager.getInstance().requestPermissions(callerObject, params, new MPluginBase.ResultListener() {
            @Override
            public void onResult(String result) {
                // Unlike the other bridges, this one does not log the result. callback() logs it
                // before running the script.
                PLog.i(TAG, "onResult(JSONObject result)");
                callback(resultCallback, result);
            }
        });
    }

    /**
     * Hands a plugin result back to the page by building a JavaScript call from the callback name
     * and the result text. For callback "onDone" and result {"ok":true} the script is
     * javascript:onDone({"ok":true}); so result goes in without quoting and must already be a
     * valid JavaScript expression, such as a JSON object or array. Plain text like done would be
     * read as an identifier. callback must name a function the page can reach.
     */
    private void callback(final String callback, final String result) {
        PLog.i(TAG, "callback(final String resultCallback, final String result)");
        PLog.d(TAG, "resultCallback = " + callback);
        PLog.d(TAG, "result = " + result);

        // The script runs in the web view of whichever activity is on top at this moment, not
        // necessarily the web view given to the constructor. The top activity must be non-null and
        // a MainActivity, or this call or the cast below fails.
        final Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
        // evaluateJavascript must be called on the UI thread, while plugin listeners may answer on
        // any thread, so the call is always posted here.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MainActivity mainActivity = (MainActivity)activity;
                // The value the script returns is only logged. Nothing is reported back to the
                // plugin or the caller.
                mainActivity.getWebView().evaluateJavascript("javascript:" + callback + "(" + result + ");", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        PLog.i(TAG, "onReceiveValue(String value) = " + value);
                    }
                });

            }
        });
    }
}
