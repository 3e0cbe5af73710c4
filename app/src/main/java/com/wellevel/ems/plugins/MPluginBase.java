/*
 * Builds JSON replies by serializing a ResultMessage (code, msg, resultData) with Gson and
 * delivers them to one stored ResultListener. Subclasses assign mDefaultResultListener before
 * starting work and call a responseListener overload when it finishes. makeResultCode fills in the
 * default message for a code, and responseListener replaces that message with a non-empty custom
 * one. getParamJson parses request parameters and checks that the required keys are present before
 * a plugin acts.
 */
package com.wellevel.ems.plugins;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.network.gson.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MPluginBase {

    public static final String RESULT_KEY_CODE = "code";
    public static final String RESULT_KEY_MSG = "msg";
    public static final String RESULT_KEY_DATA = "resultData";

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_ERR_UNKNOWN = -1;
    public static final int RESULT_CODE_ERR_INVALID_PARAM_UNKNOWN = -100;
    public static final int RESULT_CODE_ERR_INVALID_PARAM_JSON = -101;

    public static final String RESULT_MSG_SUCCESS = "success";
    public static final String RESULT_MSG_UNKNOWN = "알수없는 에러";
    public static final String RESULT_MSG_INVALID_PARAM_UNKNOWN = "요청 파라미터 오류 - 기타";
    public static final String RESULT_MSG_INVALID_PARAM_JSON = "요청 파라미터 오류 - 잘못된 JSON 형식";

    private static final String TAG = "MPluginBase";

    /**
     * Holds the single pending reply target; a new request overwrites it, and the default
     * responseListener path nulls it after one reply.
     */
    protected ResultListener mDefaultResultListener;
    private HeaderPreferences mHeaderPrefs;

    protected void responseListener(int errorCode) {
        responseListener(errorCode, "");
    }

    protected void responseListener(int errorCode, String message) {
        responseListener(errorCode, message, true);
    }

    /**
     * Does nothing if no listener is set. With resultListenerNull true, which both shorter
     * overloads pass, the listener is cleared so later calls send nothing. Example: (-2001, "X")
     * gives code -2001 and msg "X", while (0) with an empty message keeps "success".
     */
    protected void responseListener(int errorCode, String message, boolean resultListenerNull) {
        if (mDefaultResultListener != null) {
            ResultMessage rm = new ResultMessage();
            makeResultCode(rm, errorCode);
            if (!TextUtils.isEmpty(message)) {
                rm.msg = message;
            }
            mDefaultResultListener.onResult(GsonFactory.newDefault().toJson(rm));
            if (resultListenerNull) {
                mDefaultResultListener = null;
            }
        }
    }

    /**
     * Only 0, -100 and -101 have their own messages; any other code, such as -1000, keeps its code
     * but gets RESULT_MSG_UNKNOWN.
     */
    protected static ResultMessage makeResultCode(ResultMessage resultMsg, int errorCode) {
        try {
            resultMsg.code = errorCode;
            switch (errorCode) {
                case RESULT_CODE_SUCCESS:
                    resultMsg.msg = RESULT_MSG_SUCCESS;
                    break;
                case RESULT_CODE_ERR_INVALID_PARAM_JSON:
                    resultMsg.msg = RESULT_MSG_INVALID_PARAM_JSON;
                    break;
                case RESULT_CODE_ERR_INVALID_PARAM_UNKNOWN:
                    resultMsg.msg = RESULT_MSG_INVALID_PARAM_UNKNOWN;
                    break;
                default:
                    resultMsg.msg = RESULT_MSG_UNKNOWN;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMsg.code = RESULT_CODE_ERR_UNKNOWN;
            resultMsg.msg = RESULT_MSG_UNKNOWN;
        }
        return resultMsg;
    }

    /**
     * Writes the message under the "msg" key and falls back to RESULT_MSG_UNKNOWN if the first put
     * throws; it returns the same object so calls can chain.
     */
    protected static JSONObject makeResultMsg(JSONObject jsonResult, String message) {
        try {
            jsonResult.put(MPluginBase.RESULT_KEY_MSG, message);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonResult.put(MPluginBase.RESULT_KEY_MSG, RESULT_MSG_UNKNOWN);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return jsonResult;
    }

    /**
     * A missing required key is thrown as a JSONException whose message is the raw params string,
     * and parse errors propagate the same way after printing. An empty key array only checks that
     * params is valid JSON.
     */
    protected JSONObject getParamJson(String params, String[] aryKeys) throws Exception {
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject(params);
            for (String key : aryKeys) {
                if (!jsonParams.has(key)) {
                    Log.e(TAG, "getParamJson no has key = " + key);
                    throw new JSONException(params);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return jsonParams;
    }

    /**
     * Creates the HeaderPreferences on first use from the application context, so no Activity is
     * held, and reuses it on later calls.
     */
    void setHeaderPreferences(Context context, String appendix) {
        if (mHeaderPrefs == null) {
            mHeaderPrefs = new HeaderPreferences(context.getApplicationContext());
        }
        mHeaderPrefs.setUserName(appendix);
    }

    public interface ResultListener {
        void onResult(String result);
    }
}
