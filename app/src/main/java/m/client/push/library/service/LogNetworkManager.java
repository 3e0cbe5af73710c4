/*
 * Sends HTTP requests through one shared Volley queue and reports library errors to a log server.
 * getInstance builds the singleton and its queue on the first call only, but it replaces the
 * static context on every call. sendErrorLog therefore reads settings through whichever context
 * was passed last. requestGET and requestPOST report results through LogNetworkManagerCallback.
 * sendErrorLog builds a JSON snapshot of device and push settings and posts it as the "log" form
 * field. On failure it resends a bounded number of times, counted in a static field shared by all
 * sends.
 */
package m.client.push.library.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogNetworkManager {

    /**
     * Static singleton state; the queue is built once, with the context passed on the first
     * getInstance call.
     */
    static LogNetworkManager instance = null;
    static RequestQueue mReqQue = null;
    static Context mContext;

    /**
     * With a limit of 2, a failing log is resent twice: error_count goes from 0 to 1, then to 2,
     * and then resets. That makes three attempts in all.
     */
    final int MAX_LOG_COUNT = 2;
    /**
     * Static and shared across all pending sends, so overlapping failures draw on the same retry
     * budget.
     */
    static int error_count = 0;

    public static LogNetworkManager getInstance(Context context) {

        // Not synchronized; the lazy check relies on callers reaching it from one thread.
        if(instance == null) {

            instance = new LogNetworkManager();
            mReqQue = Volley.newRequestQueue(context);
        }

        mContext = context;

        return  instance;
    }

    public void requestGET(String url, String params, final LogNetworkManagerCallback callback) {

        Logger.i(url + params);

        // The params are appended after "?" as given, so the caller must pass an already-encoded
        // query string.
        StringRequest reqGET = new StringRequest(Request.Method.GET, url+"?"+params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Logger.i(response);

                // Any response counts as success; the body is only logged.
                callback.onResult(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                errorLog(error);

                callback.onResult(false);
            }
        });

        mReqQue.add(reqGET);
    }

    /**
     * On success the callback gets onResult(true) and then the response body. On error it gets
     * onResult(false) and then the short error name from getErrorLog.
     */
    public void requestPOST(String url, final HashMap<String, String>  reqparams, final LogNetworkManagerCallback callback) {

        Logger.i(url + reqparams.toString());

        StringRequest reqPOST = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Logger.d(response);

                callback.onResult(true);
                callback.onResultObject(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                errorLog(error);

                callback.onResult(false);
                callback.onResultObject(getErrorLog(error));
            }
        }){

            // Volley form-encodes this map as the request body.
            @Override
            protected Map<String, String> getParams()
            {
                return reqparams;
            }

        };

        // One attempt with a 60-second timeout; a retry count of 0 stops Volley from resending, so
        // the backoff multiplier has no effect.
        int timeout = 60000;
        DefaultRetryPolicy policy_retry = new DefaultRetryPolicy(timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        reqPOST.setRetryPolicy(policy_retry);
        mReqQue.add(reqPOST);
    }

    /**
     * Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it must be
     * tested first or it would log as NetworkError. Other error types log nothing.
     */
    static void errorLog(VolleyError error) {

        if (error instanceof TimeoutError) {
            Logger.e("TimeOutError");

        } else if (error instanceof NoConnectionError) {
            Logger.e("NoConnectionError");

        } else if (error instanceof AuthFailureError) {
            Logger.e("AuthFailureError");

        } else if (error instanceof ServerError) {
            Logger.e("ServerError");

        } else if (error instanceof NetworkError) {
            Logger.e("NetworkError");

        } else if (error instanceof ParseError) {
            Logger.e("ParseError");
        }
    }

    /**
     * Uses the same check order as errorLog; any error type not listed yields "unknown".
     */
    static String getErrorLog(VolleyError error) {

        if (error instanceof TimeoutError) {
            return "TimeOutError";

        } else if (error instanceof NoConnectionError) {
            return "NoConnectionError";

        } else if (error instanceof AuthFailureError) {
            return "AuthFailureError";

        } else if (error instanceof ServerError) {
            return "ServerError";

        } else if (error instanceof NetworkError) {
            return "NetworkError";

        } else if (error instanceof ParseError) {
            return "ParseError";
        }

        return "unknown";
    }

    public void sendErrorLog(final String error)
    {
        sendErrorLog(error, 0);
    }

    /**
     * retry_count is written into the payload, so the server can tell first sends from resends.
     */
    private void sendErrorLog(final String error, int retry_count){

        HashMap<String, String> logs = new HashMap<>();
        JSONObject object = new JSONObject();

        // A JSONException leaves the fields already put in the object, and the finally block still
        // sends that partial object.
        try {

            PushConfigInfo pushConfig = PushHandler.getInstance().getPushConfigInfo(mContext);

            Date date = new Date(System.currentTimeMillis());
            // The timestamp uses the device's default time zone.
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");

            object.put("lib-version", "5.1.1.31, (2019.10.17)");
            object.put("deviceid", PushUtils.getDeviceId(mContext));
            object.put("cuid", PushHandler.getInstance().getPushCuid(mContext));
            object.put("psid", PushHandler.getInstance().getPushPsid(mContext));
            object.put("pushtype", pushConfig.getPushType());
            object.put("policy", pushConfig.getServerPolicy());
            object.put("model", android.os.Build.MODEL);
            object.put("OS-version", android.os.Build.VERSION.SDK_INT);
            object.put("time", sdfNow.format(date).toString());
            object.put("retry count :",retry_count+"");
            object.put("error", error+"");

        } catch (JSONException e) {

            e.printStackTrace();

        } finally {

            try {
                // toString(1) indents the JSON by one space. If it fails, the map stays empty and
                // the request is posted without a "log" field.
                logs.put("log", object.toString(1));
            } catch (Exception e) {
            }

            String serverURL = PushUtils.getStringFromStorage("LOG_SERVER_URL", mContext, "");

            // An unset LOG_SERVER_URL defaults to "", so nothing is sent and no retry happens.
            if(!TextUtils.isEmpty(serverURL)){

                LogNetworkManagerCallback errorlog = new LogNetworkManagerCallback() {

                    @Override
                    public void onResult(boolean success) {

                        if(success)
                            error_count = 0;
                        else {
                            if (error_count < MAX_LOG_COUNT) {

                                try {
                                    // Volley delivers responses on the main thread by default, so
                                    // this 200 ms pause runs on that thread.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                error_count++;
                                // The resend builds a fresh payload, so the fields are re-read and
                                // the time is updated.
                                sendErrorLog(error, error_count);
                            } else
                                error_count = 0;
                        }
                    }

                    @Override
                    public void onResultObject(String object) {

                    }

                };

                // The path is appended directly, so the stored URL must already end with the
                // separator the endpoint needs.
                requestPOST(serverURL+"putAppLog.ctl", logs, errorlog);
            }
        }

    }

}
