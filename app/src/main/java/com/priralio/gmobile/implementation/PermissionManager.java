/*
 * Checks and requests Android runtime permissions for a page, and reports one JSON result per
 * request through a listener held on the shared instance. requestPermissions reads the permission
 * names from the params JSON. If every permission is already granted, it answers at once.
 * Otherwise it asks the system. onRequestPermissionsResult builds the name-to-granted map, so the
 * system's answer must be passed into it. The listener stays in mDefaultResultListener until a
 * result is sent. A new request made before that replaces the earlier listener, so only the latest
 * caller hears back.
 */
package com.priralio.gmobile.implementation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.wellevel.ems.plugins.MPluginBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 페이지의 권한 확인/요청 (exWNHasPermission, exWNRequestPermissions)
 * 요청 파라미터: {"permissions":["android.permission.CAMERA", ...]}
 * 결과: {"code":0,"msg":"success","resultData":{"권한명":true|false, ...}}
 */
public class PermissionManager extends MPluginBase {

    /**
     * Request code passed to ActivityCompat.requestPermissions for this plugin's requests.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 1000;

    private static PermissionManager sInstance;

    /**
     * Created lazily on first use; synchronized so concurrent first calls still get one instance.
     */
    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String params, ResultListener listener) {
        mDefaultResultListener = listener;
        String[] permissions;
        try {
            // The params must hold a "permissions" array. Bad JSON, a missing key or a non-string
            // entry all end in the catch below.
            JSONArray array = getParamJson(params, new String[]{"permissions"}).getJSONArray("permissions");
            permissions = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                permissions[i] = array.getString(i);
            }
        } catch (Exception e) {
            // The invalid-parameter code is reported and the system is never asked.
            responseListener(RESULT_CODE_ERR_INVALID_PARAM_JSON);
            return;
        }

        boolean allGranted = true;
        for (String permission : permissions) {
            // The non-short-circuit &= still calls hasPermission for every entry. An empty array
            // leaves allGranted true, so the result's resultData is an empty object.
            allGranted &= hasPermission(activity, permission);
        }
        if (allGranted) {
            // A fresh int array is all zeros, which equals PERMISSION_GRANTED. So a request for
            // ["android.permission.CAMERA"] that is already granted reports
            // {"android.permission.CAMERA":true} without any system dialog.
            onRequestPermissionsResult(REQUEST_CODE_PERMISSIONS, permissions, new int[permissions.length]);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no pending listener, such as a second answer after one was already delivered, the
        // result is dropped.
        if (mDefaultResultListener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            for (int i = 0; i < permissions.length; i++) {
                // A missing grant slot counts as false. With two permissions and one grant result,
                // the second maps to false. An empty grantResults, as when the request is
                // interrupted, marks every permission false.
                data.put(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            result.put(RESULT_KEY_CODE, RESULT_CODE_SUCCESS);
            result.put(RESULT_KEY_MSG, RESULT_MSG_SUCCESS);
            result.put(RESULT_KEY_DATA, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared before the callback, so a listener that starts a new request inside
        // onResult keeps its new listener.
        ResultListener listener = mDefaultResultListener;
        mDefaultResultListener = null;
        listener.onResult(result.toString());
    }
}
