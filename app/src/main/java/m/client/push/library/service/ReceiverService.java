/*
 * Runs push-service requests against a receiver server over HTTP POST and hands each outcome to a
 * subclass as a string map. pushServiceTask picks a private request method by task number and runs
 * it on a shared thread pool. Most request methods first get an auth key, which is cached per push
 * network in PushUtils variables, then post form parameters and turn the JSON HEADER into a
 * RESULT_CODE through checkHeader. Registration also saves the PSID, a date stamp and the UPNS
 * server address, then starts or reconnects UPNS. A 400 or 40100 result clears the cached key and
 * reruns the task once.
 */
package m.client.push.library.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.network.PushNetworkManager;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply taskCompleted and the public abstract entry points. The shared work of
 * building requests, retrying and storing state lives in the private methods below, which
 * pushServiceTask calls.
 */
public abstract class ReceiverService {
    private static final String TAG = ReceiverService.class.getSimpleName();

    /**
     * Task numbers passed to pushServiceTask and matched by its switch. They are final instance
     * fields with constant initializers, so Java accepts them as case labels. Any other number
     * reaches the default branch. That branch only logs the number, so the task ends with the
     * default code 200 and taskCompleted gets an empty map.
     */
    public final int IS_REGISTERED_SERVICE = 0;
    public final int REGISTER_PUSHSERVICE = 1;
    public final int UPDATE_PUSHSERVICE = 2;
    public final int UNREG_PUSHSERVICE = 3;
    public final int REGISTER_USER = 4;
    public final int UNREGISTER_USER = 5;
    public final int SENT_MSG_ACK = 6;
    public final int READ_MSG_ACK = 7;
    public final int SEND_MESSAGE = 8;
    public final int GET_SERVER_CONFIG = 9;
    public final int REG_GROUP = 10;
    public final int UNREG_GROUP = 11;
    public final int REGISTERED_PUSHSERVICE = 12;
    public final int REGISTER_SERVICE_AND_USER = 13;
    public final int INITBADGENO = 14;
    public final int REQ_APPALIVE = 15;
    public final int GET_RECONNECT_INFO = 16;

    /**
     * Retry limits for the registration loops. regPushService always makes at most
     * DEFAULT_MAX_ATTEMPTS tries, and regServiceAndUser falls back to it when
     * PushConstants.MAX_ATTEMPTS is not a number. The first sleep is BACKOFF_MILLI_SECONDS plus a
     * random 0–999 ms, and it doubles after each failure. Only regServiceAndUser clamps it to
     * MAX_BACKOFF_MILLI_SECONDS. Example: a draw of 400 gives sleeps of 2400, 4800, 9600, 19200,
     * 38400 and 76800 ms, then 120000 ms from then on.
     */
    private final int DEFAULT_MAX_ATTEMPTS = 2;
    private final int BACKOFF_MILLI_SECONDS = 2000;
    private final int MAX_BACKOFF_MILLI_SECONDS = 120000;
    private final Random random = new Random();

    /**
     * Auth key of the latest request. Each request method that fetches a key overwrites this field
     * and then copies it into its AUTHKEY parameter. It is shared by all tasks of this instance,
     * and those tasks may run side by side on the pool. regPushUser, unregPushUser,
     * getConfigFromServer and reAllocateUpns go on after a failed fetch, so they send whatever
     * value an earlier request left here.
     */
    private String mAuthKey = "";
    /**
     * One pool for every AsyncTask this class starts. The queue is an unbounded
     * LinkedBlockingQueue, so ThreadPoolExecutor queues extra work instead of adding threads. As a
     * result at most the five core threads run at once and the maximum of 50 is never used. The
     * static block lets even core threads end after 60 idle seconds.
     */
    static Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 50, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Public static handle to the REGISTER_SERVICE_AND_USER task. pushServiceTask sets it before
     * execution. It is set back to null when a task of that number finishes, whether by calling
     * taskCompleted or by handing off to a rerun. Being static, it is shared by all instances, and
     * a newer combined registration replaces the stored handle.
     */
    public static AsyncTask<Void,Void,Void> mPushRegTask;
    /**
     * Holds the task most recently created by pushServiceTask. A finishing task sets it back to
     * null.
     */
    private AsyncTask<Void,Void,Void> mPushServiceTask;

    static {
        ((ThreadPoolExecutor)THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
    }

    /**
     * Creates one AsyncTask for taskNo and runs it on THREAD_POOL_EXECUTOR. obj must have the type
     * the chosen method casts to: PushServiceInfo for service and user tasks, ReadMessageInfo for
     * the acks, SendMessageInfo for SEND_MESSAGE, String for group tasks, and JSONObject for the
     * badge and app-alive tasks. A wrong type throws ClassCastException, which is caught below and
     * logged as a network failure. GET_SERVER_CONFIG, GET_RECONNECT_INFO and
     * REGISTERED_PUSHSERVICE ignore obj.
     */
    protected void pushServiceTask(final Context context, final Object obj, final int taskNo) {
        mPushServiceTask = new AsyncTask<Void,Void,Void>() {
            // Per-task state read again in onPostExecute. resultCode stays 200 when no map comes
            // back. retried marks a task that handed its work to a rerun, so that it does not
            // report.
            String resultCode = "200";
            String resultMsg = "";
            Map<String, String> resultMap = null;
            boolean retried = false;

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    switch (taskNo) {
                        // Accepts both 200 and 0000 because checkHeader normally turns a 0000
                        // answer into 200. ISREGISTER N clears the CUID on obj and registers the
                        // device again, and regPushService's map replaces the check result.
                        // ISREGISTER C keeps C but sets RESULT_CODE to 500.
                        case IS_REGISTERED_SERVICE: // 디바이스 등록여부 확인 후 미등록된 디바이스이면 등록 요청 추가(0000:성공)
                            resultMap = checkOnPushService(context, obj);
                            if (resultMap.get("RESULT_CODE").equals("200") || resultMap.get("RESULT_CODE").equals("0000")) {
                                if (resultMap.get("ISREGISTER").equals("N")) {
                                    Logger.e("is register : N ==> re register push service");
                                    ((PushServiceInfo)obj).setCuid("");
                                    resultMap = regPushService(context, obj); //재등록 요청
                                } else if (resultMap.get("ISREGISTER").equals("C")) {
                                    Logger.w("사용자 재등록 필요 ");
                                    resultMap.put("RESULT_CODE", "500");
                                }
                            }
                            break;
                        case REGISTER_PUSHSERVICE: // 디바이스 등록
                            Logger.i("REGISTER_PUSHSERVICE");
                            resultMap = regPushService(context, obj);
                            break;
                        case UPDATE_PUSHSERVICE: // 디바이스 정보 변경
                            // Unregisters under the old PSID, then restores the new PSID and
                            // registers again. The swap is made on the caller's own object, so obj
                            // holds the old PSID while unregPushService runs. The unregister
                            // result is discarded, and only the registration outcome is reported.
                            PushServiceInfo info = ((PushServiceInfo)obj);
                            String newPsid = info.getPsid();
                            info.setPsid(info.getOldPsid());
                            unregPushService(context, info);

                            info.setPsid(newPsid);
                            resultMap = regPushService(context, info);
                            break;
                        case UNREG_PUSHSERVICE: // 푸시 서비스 해제
                            resultMap = unregPushService(context, obj);
                            break;
                        case REGISTER_USER: // 사용자 등록
                            resultMap = regPushUser(context, obj);
                            break;
                        case UNREGISTER_USER: // 사용자 해제
                            resultMap = unregPushUser(context, obj);
                            break;
                        case SENT_MSG_ACK:  // 메세지 수신 확인
                            resultMap = sentMsgAck(context, obj);
                            break;
                        case READ_MSG_ACK:  // 메세지 읽음 확인
                            resultMap = readMsgAck(context, obj);
                            break;
                        case SEND_MESSAGE:  // 메세지 보내기
                            resultMap = sendMsg(context, obj);
                            break;
                        case GET_SERVER_CONFIG:     // 서버에서 환경설정 값 받아오기
                            resultMap = getConfigFromServer(context);
                            break;
                        case REG_GROUP:
                            resultMap = regGroup(context, obj);
                            break;
                        case UNREG_GROUP:
                            resultMap = unregGroup(context, obj);
                            break;
                        case REGISTERED_PUSHSERVICE:
                            // resultMap is always null here in a fresh task, so this branch sends
                            // nothing and just reports 200 with SUCCESS.
                            if(resultMap == null)
                                resultMap = new HashMap<String, String>();
                            resultMap.put("RESULT_CODE", "200");
                            resultMap.put("RESULT_MSG", "SUCCESS");
                            break;
                        case REGISTER_SERVICE_AND_USER:
                            resultMap = regServiceAndUser(context, obj);
                            break;
                        case INITBADGENO:
                            resultMap = initBadgeNo(context, obj);
                            break;
                        case REQ_APPALIVE:
                            resultMap = reqAppAlive(context, obj);
                            break;
                        case GET_RECONNECT_INFO:
                            resultMap = reAllocateUpns(context);
                            break;
                        default:
                            Logger.e(":::::::::::::" + taskNo);
                            break;
                    }
                } catch (Exception e) {
                    Logger.e("error : network fail");
                    if(PushUtils.mIsSendLog)LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
                }

                // A null map, from an exception or from getConfigFromServer before registration,
                // leaves resultCode at 200 and resultMsg empty.
                if (resultMap != null) {
                    resultCode = resultMap.get("RESULT_CODE");
                    resultMsg = resultMap.get("RESULT_MSG");
                }

                // One automatic rerun, governed by the static retrycount. 400 comes from a failed
                // key fetch inside a request method, and 40100 is a raw server code passed through
                // checkHeader. The cached key for obj's PNSID is cleared so that the rerun fetches
                // a new one. Both keys are cleared when PNSID is null or obj is not a
                // PushServiceInfo (through the catch). Example: the first run gets 400 with
                // retrycount 0, starts the rerun and sets retrycount to 1. Any task that ends
                // while the count is 1 or more resets it to 0 and reports its own result.
                if (retrycount < 1) {
                    if (resultCode != null && (resultCode.equals("400") || resultCode.equals("40100"))) {
                        try {
                            PushServiceInfo pushinfo = ((PushServiceInfo)obj);
                            if(pushinfo.getPnsid() != null) {
                                String key = pushinfo.getPnsid().equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
                                PushUtils.setVariable(context, key, "");
                            } else {
                                PushUtils.setVariable(context, "GCM_AUTHKEY", "");
                                PushUtils.setVariable(context, "UPNS_AUTHKEY", "");
                            }
                            pushServiceTask(context, obj, taskNo);
                            retrycount++;
                            retried = true;
                        } catch (Exception e) {
                            PushUtils.setVariable(context, "GCM_AUTHKEY", "");
                            PushUtils.setVariable(context, "UPNS_AUTHKEY", "");
                            pushServiceTask(context, obj, taskNo);
                            retrycount++;
                            retried = true;
                        }
                    }
                } else
                    retrycount = 0;

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread. A task that started a rerun only clears the handles and
                // stays silent, so the caller gets one taskCompleted call, carrying the rerun's
                // result.
                if(retried) {
                    mPushServiceTask = null;

                    if(taskNo == REGISTER_SERVICE_AND_USER)
                        mPushRegTask = null;

                    return;
                }

                // taskCompleted always receives a map, which is empty when no request method
                // produced one.
                if (resultMap == null)
                    resultMap = new HashMap<String, String>();

                // taskCompleted runs on a new thread with its own copy of the map, so the subclass
                // callback is kept off the main thread. The handles are cleared only after the
                // callback returns.
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        Map<String, String> result = new HashMap<String, String>();
                        result.putAll(resultMap);
                        taskCompleted(result);
                        mPushServiceTask = null;

                        if(taskNo == REGISTER_SERVICE_AND_USER)
                            mPushRegTask = null;
                    }
                };
                th.start();
            }
        };

        // Stored before execution, so the handle is already set when the task starts running.
        if(taskNo == REGISTER_SERVICE_AND_USER)
            mPushRegTask = mPushServiceTask;

        mPushServiceTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, so the one-rerun budget is shared by every task of every instance, not counted per
     * task. See the check at the end of doInBackground.
     */
    static int retrycount = 0;

    /**
     * Returns the auth key for pnsid: "GCM" selects the GCM_AUTHKEY variable, and any other value
     * selects UPNS_AUTHKEY. A cached value is returned without any request. Otherwise the key is
     * requested from asking_authorization.ctl, cached untrimmed and returned trimmed. Any failure
     * clears the cache entry and throws a plain Exception that carries only the message. Failures
     * include a non-0000 header and a body with no AUTHKEY. A null pnsid throws
     * NullPointerException before any request is made.
     */
    private String getAuthKey(Context context, String cuid, String psid, String url, String pnsid) throws Exception {
        String authKeyUrl = url + "asking_authorization.ctl";

        // CUID sent for the key. An empty PSID always sends TMP0GUEST, whatever cuid holds.
        // Otherwise a null or blank cuid becomes GUEST, and any other value is sent unchanged.
        if (TextUtils.isEmpty(psid))
            cuid = "TMP0" + "GUEST";
        else {
            if (cuid == null || cuid.trim().equals(""))
                cuid = "GUEST";
        }

        if (TextUtils.isEmpty(cuid))
            cuid = "GUEST";

        Map<String, String> param = new HashMap<String, String>();
        param.put("CUID", cuid);
        param.put("PSID", psid);
        param.put("APP_ID", PushUtils.getAppId(context));

        // The cache is keyed only by network, so a key fetched for one CUID or PSID is reused for
        // another until something clears it.
        String key = pnsid.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
        String authKeyValue = PushUtils.getVariable(context, key, "");

        if (authKeyValue == null || authKeyValue.equals("")) {
            String response = "";
            JsonParser parser = null;
            JsonObject jobjResultHeader = null;
            JsonObject jObjList = null;
            JsonArray jarrayBody = null;

            try {
                PushNetworkManager pushNetworkManager = new PushNetworkManager();
                pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                response = pushNetworkManager.post(authKeyUrl, param, context);

                parser = new JsonParser();
                // The key is read from BODY[0].AUTHKEY. For a non-0000 header, the exception
                // message is RESULT_BODY's JSON text, and the outer catch passes that message on.
                jObjList = parser.parse(response).getAsJsonObject();
                jobjResultHeader = jObjList.getAsJsonObject("HEADER");
                jarrayBody = jObjList.getAsJsonArray("BODY");
                JsonObject jobjResultBody = jarrayBody.get(0).getAsJsonObject();

                if (jobjResultHeader.get("RESULT_CODE").getAsString().equals("0000")) {
                    PushUtils.setVariable(context, key, jobjResultBody.get("AUTHKEY").getAsString());
                    return jobjResultBody.get("AUTHKEY").getAsString().trim();
                } else {
                    PushUtils.setVariable(context, key, "");
                    throw new Exception(jobjResultHeader.get("RESULT_BODY").toString());
                }
            } catch (Exception e) {
                PushUtils.setVariable(context, key, "");
                throw new Exception(e.getMessage());
            }
        } else {
            return authKeyValue;
        }
    }

    /**
     * Same as getAuthKey except for the CUID sent when psid is empty. Here the given cuid gets
     * TMP0 in front (user1 becomes TMP0user1), not a fixed TMP0GUEST. Only regServiceAndUser calls
     * it.
     */
    private String getAuthKey2(Context context, String cuid, String psid, String url, String pnsid) throws Exception {
        String authKeyUrl = url + "asking_authorization.ctl";

        if (TextUtils.isEmpty(psid))
            cuid = "TMP0" + cuid;
        else {
            if (cuid == null || cuid.trim().equals(""))
                cuid = "GUEST";
        }

        if (TextUtils.isEmpty(cuid))
            cuid = "GUEST";

        Map<String, String> param = new HashMap<String, String>();
        param.put("CUID", cuid);
        param.put("PSID", psid);
        param.put("APP_ID", PushUtils.getAppId(context));

        String key = pnsid.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
        String authKeyValue = PushUtils.getVariable(context, key, "");

        if (authKeyValue == null || authKeyValue.equals("")) {
            String response = "";
            JsonParser parser = null;
            JsonObject jobjResultHeader = null;
            JsonObject jObjList = null;
            JsonArray jarrayBody = null;

            try {
                PushNetworkManager pushNetworkManager = new PushNetworkManager();
                pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                response = pushNetworkManager.post(authKeyUrl, param, context);

                parser = new JsonParser();
                jObjList = parser.parse(response).getAsJsonObject();
                jobjResultHeader = jObjList.getAsJsonObject("HEADER");
                jarrayBody = jObjList.getAsJsonArray("BODY");
                JsonObject jobjResultBody = jarrayBody.get(0).getAsJsonObject();

                if (jobjResultHeader.get("RESULT_CODE").getAsString().equals("0000")) {
                    PushUtils.setVariable(context, key, jobjResultBody.get("AUTHKEY").getAsString());
                    return jobjResultBody.get("AUTHKEY").getAsString().trim();
                } else {
                    PushUtils.setVariable(context, key, "");
                    throw new Exception(jobjResultHeader.get("RESULT_BODY").toString());
                }
            } catch (Exception e) {
                PushUtils.setVariable(context, key, "");
                throw new Exception(e.getMessage());
            }
        } else {
            return authKeyValue;
        }
    }

    /**
     * 푸시 서비스 등록 여부 체크
     *
     * @param context
     * @param obj     푸시 서비스 정보
     * @return 200 : 성공
     * 400 : 인증키 오류
     * 300 : RESPONSE ERROR
     * 600 : 내부 오류
     * ISREGISTER
     * N : 등록안됨
     * C : 사용자 등록만 필요
     * Y : 등록된 상태로 등록 아무것도 할 필요 없음
     */
    private Map<String, String> checkOnPushService(Context context, Object obj) {
        // Checks whether the device is registered. obj must be a PushServiceInfo. The receiver URL
        // is taken straight from obj here, while several other methods prefer the stored
        // RECEIVER_SERVER_URL.
        PushServiceInfo pushServiceInfo = (PushServiceInfo) obj;
        String url = pushServiceInfo.getReceivertServerUrl() + "rcv_get_service.ctl";

        // Starts with 200, SUCCESS and ISREGISTER Y. Error paths change only the code and message,
        // so ISREGISTER stays Y on errors. That is why pushServiceTask checks RESULT_CODE before
        // reading ISREGISTER.
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");
        result.put("ISREGISTER", "Y"); // 등록여부를 Y로 먼저 놓고 시작


        // AUTHKEY 가져오기(없으면 생성) 중단되면 해당 스레드 종료 및 통신 중단
        try {
            // A key failure returns 400 at once, without the check request. pushServiceTask then
            // clears the cached key and reruns the task once.
            mAuthKey = getAuthKey(context, pushServiceInfo.getCuid(), pushServiceInfo.getPsid(), pushServiceInfo.getReceivertServerUrl(), pushServiceInfo.getPnsid());
        } catch (Exception e) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 오류: " + e.getMessage());
            return result;
        }

        // 파라미터 설정
        Map<String, String> param = new HashMap<String, String>();
        param.put("AUTHKEY", mAuthKey);
        param.put("PSID", pushServiceInfo.getPsid());
        param.put("APP_ID", pushServiceInfo.getAppId());
        param.put("CUID", pushServiceInfo.getCuid());
        param.put("DEVICE_ID", pushServiceInfo.getDeviceId());
        param.put("DEVICE_TYPE", pushServiceInfo.getDeviceType());
        param.put("PNSID", pushServiceInfo.getPnsid());
        param.put("PHONENUM", pushServiceInfo.getPhoneNum());

        try {
            // Device fields. If any of them throws, all three fall back to UNKNOWN and APNS_MODE
            // is left out.
            param.put("DEVICE_MD", Build.MODEL);
            param.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
            param.put("APP_VER", PushUtils.getApplictionVersion(context));
            param.put("APNS_MODE", "UNKNOWN");
        } catch (Exception e) {
            param.put("DEVICE_MD", "UNKNOWN");
            param.put("OS_VER", "UNKNOWN");
            param.put("APP_VER", "UNKNOWN");
        }

        try {
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String response = pushNetworkManager.post(url, param, context);
            // checkHeader sets RESULT_CODE from the header, with 0000 becoming 200. The body is
            // then parsed again here to read ISREGISTERED. A malformed response already throws in
            // checkHeader and ends as 600.
            checkHeader(response, result);

            JsonParser parser = new JsonParser();
            JsonObject jObjList = parser.parse(response).getAsJsonObject();
            JsonObject jobjResultHeader = jObjList.getAsJsonObject("HEADER");
            JsonArray jarrayBody = jObjList.getAsJsonArray("BODY");
            String strResultCode = jobjResultHeader.get("RESULT_CODE").getAsString().trim();
            DateUtils mDateUtils = new DateUtils();

            // On 0000 the first BODY element decides the outcome. Y and C both save the PSID from
            // obj, or the stored PSID for this network when obj's is empty. Both also store the
            // first eight characters of DateUtils' current date-time under storage key "0", and C
            // also reports ISREGISTER C. Any other value writes "0" under that key, clears the
            // stored PSID and reports N, which makes pushServiceTask register the device again.
            if (strResultCode.equals("0000")) {
                JsonObject jobjResultBody = jarrayBody.get(0).getAsJsonObject();
                if (jobjResultBody.get("ISREGISTERED").getAsString().equals("Y")) { // 등록 상태가 y일 경우 로컬에 psid와 현재시간 세팅
                    String psid = ((PushServiceInfo) obj).getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        String stored_psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
                        if(pushServiceInfo.getPnsid().equals("GCM"))
                            stored_psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                        psid = stored_psid;
                    }

                    if (pushServiceInfo.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), context);

                        PushUtils.setStringToStorage("GCM_PSID", psid, context); //psid 저장
                    } else {
                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), context);

                        PushUtils.setStringToStorage("UPNS_PSID", psid, context); //psid 저장
                    }
                } else if (jobjResultBody.get("ISREGISTERED").getAsString().equals("C")) {
                    String psid = ((PushServiceInfo) obj).getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        String stored_psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
                        if(pushServiceInfo.getPnsid().equals("GCM"))
                            stored_psid = PushUtils.getStringFromStorage("GCM_PSID", context);

                        psid = stored_psid;
                    }

                    if (pushServiceInfo.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), context);

                        PushUtils.setStringToStorage("GCM_PSID", psid, context); //psid 저장
                    } else {
                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), context);

                        PushUtils.setStringToStorage("UPNS_PSID", psid, context); //psid 저장
                    }
                    result.put("ISREGISTER", "C");
                } else {
                    if (pushServiceInfo.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage("0", "0", context);

                        PushUtils.setStringToStorage("GCM_PSID", "", context);
                    } else {
                        PushUtils.setStringToStorage("0", "0", context);

                        PushUtils.setStringToStorage("UPNS_PSID", "", context);
                    }
                    result.put("ISREGISTER", "N");
                }
            } else {
                // Non-0000 codes are copied raw. RESULT_MSG is RESULT_BODY's JSON text, so a
                // string body keeps its quotes.
                result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
            }
        } catch (IOException e) {
            // IOException maps to 300. Anything else, including parse errors and missing fields,
            // maps to 600.
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception e) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", e.getMessage());
        }

        return result;
    }

    /**
     * 디바이스 등록
     *
     * @param mContext
     * @param obj      푸시 서비스 정보
     * @return 200 : 성공(0000) , 400 : 인증키 오류, 600 : 내부 오류
     */
    private Map<String, String> regPushService(Context mContext, Object obj) {
        // Registers the device. Returns 400 when no key can be fetched. Returns 200 without
        // calling the register endpoint for a non-GCM network that already has a PSID. Otherwise
        // returns the outcome of up to DEFAULT_MAX_ATTEMPTS posts to rcv_register_service.ctl.
        PushServiceInfo pushServiceInfo = (PushServiceInfo) obj;
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String regId = pushServiceInfo.getPsid();
        PushLog.i(TAG, "registering device (regId = " + regId + ")");

        // A saved RECEIVER_SERVER_URL takes precedence over obj's URL, and the same base is used
        // for the key request.
        String receiverIp = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, pushServiceInfo.getReceivertServerUrl());
        String url = receiverIp + "rcv_register_service.ctl";

        String cuid = pushServiceInfo.getCuid();
        String authkey_cuid = "GUEST";

        // The key and the request use GUEST unless both CUID and PSID are set. For example, CUID
        // user1 with an empty PSID still registers as GUEST.
        if (TextUtils.isEmpty(cuid) || TextUtils.isEmpty(pushServiceInfo.getPsid()))
            authkey_cuid = "GUEST";
        else
            authkey_cuid = cuid;

        String psid = pushServiceInfo.getPsid();
        String pnsid = pushServiceInfo.getPnsid();

        // AUTHKEY 가져오기(없으면 생성) 중단되면 해당 스레드 종료 및 통신 중단
        try {
            mAuthKey = getAuthKey(mContext, authkey_cuid, psid, receiverIp, pnsid);
        } catch (Exception e) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 오류: " + e.getMessage());
            return result;
        }

        // if pnsid is not GCM and psid is not empty, skip the register request and start the push service.
        if(!pushServiceInfo.getPnsid().equals("GCM") && pushServiceInfo.getPsid() != null && !pushServiceInfo.getPsid().equals("")) {
            result.put("RESULT_CODE", "200");
            result.put("RESULT_MSG", "SUCCESS");
            result.put("AUTHKEY", mAuthKey);
            PushManager.getInstance().startPushService(mContext);
            return result;
        }

        // 파라미터 설정
        Map<String, String> param = new HashMap<String, String>();
        param.put("AUTHKEY", mAuthKey);
        param.put("APP_ID", pushServiceInfo.getAppId());
        param.put("CUID", authkey_cuid);
        param.put("DEVICE_ID", pushServiceInfo.getDeviceId());
        param.put("DEVICE_TYPE", pushServiceInfo.getDeviceType());
        param.put("PNSID", pushServiceInfo.getPnsid());
        param.put("PSID", pushServiceInfo.getPsid());
        param.put("PHONENUM", pushServiceInfo.getPhoneNum());
        param.put("CNAME", pushServiceInfo.getCname());

        try {
            param.put("DEVICE_MD", Build.MODEL);
            param.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
            param.put("APP_VER", PushUtils.getApplictionVersion(mContext));
        } catch (Exception e) {
            param.put("DEVICE_MD", "UNKNOWN");
            param.put("OS_VER", "UNKNOWN");
            param.put("APP_VER", "UNKNOWN");
        }

        // Backoff is drawn once per call. With two attempts only one sleep happens, between the
        // first failed post and the second. Any server answer ends the loop, so only exceptions,
        // network or parsing, lead to another attempt.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // 반복 등록 처리
        for (int i = 1; i <= DEFAULT_MAX_ATTEMPTS; i++) {
            PushLog.d(TAG, "Attempt #" + i + " to register");
            try {
                String response = "";
                JsonParser parser = null;
                JsonObject jobjResultHeader = null;
                JsonObject jObjList = null;
                JsonArray jarrayBody = null;

                PushNetworkManager pushNetworkManager = new PushNetworkManager();
                pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
                response = pushNetworkManager.post(url, param, mContext);
                PushLog.d(TAG, "#### 푸쉬서비스 등록 요청 응답값:" + response);
                checkHeader(response, result);

                parser = new JsonParser();
                jObjList = parser.parse(response).getAsJsonObject();
                jobjResultHeader = jObjList.getAsJsonObject("HEADER");
                jarrayBody = jObjList.getAsJsonArray("BODY");

                // On 0000 the GCM branch stores the PSID from obj, while the UPNS branch stores
                // the PSID the server returned. A network that passes neither test stores nothing
                // here.
                if(jobjResultHeader.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                    JsonObject jobjResultBody = jarrayBody.get(0).getAsJsonObject();
                    String authKey = jobjResultBody.get("AUTHKEY").getAsString();
                    String Psid = jobjResultBody.get("PSID").getAsString();

                    // 등록 완료되면 서버 주소와 PSID 업데이트
                    DateUtils mDateUtils = new DateUtils();

                    if (pushServiceInfo.getPnsid().equals("GCM")) {

                        PushUtils.setStringToStorage("GCM_PSID", pushServiceInfo.getPsid(), mContext);

                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), mContext);
                    } else if(PushUtils.isUpns(pushServiceInfo.getPnsid())){
                        // Read before it is overwritten below, so that a change in the
                        // server-assigned PSID can be detected.
                        String oldPsid = PushUtils.getStringFromStorage("UPNS_PSID", mContext.getApplicationContext(), null);

                        PushUtils.setStringToStorage("UPNS_PSID", Psid, mContext.getApplicationContext());
                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), mContext);

                        String upnsIP = null;
                        String upnsPort = null;
                        String preUpnsIP = null;
                        String prePort = null;

                        if(jobjResultBody.has("UPNSIP"))
                            upnsIP = jobjResultBody.get("UPNSIP").getAsString();

                        if(jobjResultBody.has("PORT"))
                            upnsPort = jobjResultBody.get("PORT").getAsString();

                        if(jobjResultBody.has("PRE_UPNSIP"))
                            preUpnsIP = jobjResultBody.get("PRE_UPNSIP").getAsString();

                        if(jobjResultBody.has("PRE_PORT"))
                            prePort = jobjResultBody.get("PRE_PORT").getAsString();


                        PushLog.i("UPNS IP", "upnServerUrl tcp://" + upnsIP + ":" + upnsPort);
                        PushLog.i("UPNS IP","preUpnServerUrl tcp://" + preUpnsIP + ":" + prePort);

                        if (upnsIP != null && upnsPort != null) {
                            upnsIP = upnsIP.replaceAll("tcp://", "");
                            upnsIP = upnsIP.replaceAll("tcp//", "");

                            String currentUpns = PushUtils.getStringFromStorage("UPNS_SERVER_URL", mContext, null);
                            String connectingUpns = "tcp://" + upnsIP + ":" + upnsPort;
                            PushUtils.setStringToStorage("UPNS_SERVER_URL", connectingUpns, mContext);

                            // Passed to each reconnect as the previous server. When PRE_UPNSIP or
                            // PRE_PORT is absent, the string holds the text null in that place.
                            String preUpnsUrl = "tcp://" + preUpnsIP + ":" + prePort;
                            if (TextUtils.isEmpty(currentUpns)) {
                                PushLog.e("UPNS IP", "#### call startPushService");
                                PushManager.getInstance().startPushService(mContext);
                            } else if (!TextUtils.isEmpty(oldPsid) && !oldPsid.equals(Psid)) {
                                PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");
                                UPNSJobService.getInstance().actionReconnect(mContext, "CHANGED_PSID", preUpnsUrl);
                            } else if (!currentUpns.equals(connectingUpns)) {
                                PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");
                                UPNSJobService.getInstance().actionReconnect(mContext, "CHANGED_UPNS_URL", preUpnsUrl);
                            } else {
                                PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");
                                UPNSJobService.getInstance().actionReconnect(mContext, "RECONNECT_IF_NECESSARY", preUpnsUrl);
                            }
                        }
                    }

                    // After a successful register, the stored CUID is set to GUEST whatever CUID
                    // was sent.
                    PushUtils.setStringToStorage("CUID", "GUEST", mContext.getApplicationContext());

                    result.put("RESULT_CODE", "200");
                    result.put("RESULT_MSG", "SUCCESS");
                    result.put("AUTHKEY", authKey);

                    break; // 여기서 끝
                } else {
                    result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString());
                    result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
                    break;
                }
            } catch (Exception e) {
                // retrying on any error
                if (i == DEFAULT_MAX_ATTEMPTS) {
                    result.put("RESULT_CODE", "600");
                    result.put("RESULT_MSG", "푸시 등록 오류가 발생: " + e.getMessage());
                    break;
                }

                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    result.put("RESULT_CODE", "600");
                    result.put("RESULT_MSG", "푸시 등록 오류가 발생");
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

        // Reached after every loop outcome, success or failure. The cached key for this network is
        // cleared, so the next request fetches a fresh one. The two early returns above skip this
        // step.
        String key = pnsid.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
        PushUtils.setVariable(mContext, key, "");

        return result;
    }

    /**
     * Registers the device and the user in one call to new_rcv_register_service_and_user.ctl.
     * Unlike regPushService, the key fetch sits inside the retry loop (through getAuthKey2), so
     * key failures are retried too. The cached key is not cleared afterwards, and the stored CUID
     * becomes the given user instead of GUEST.
     */
    private Map<String, String> regServiceAndUser(final Context mContext, Object obj) {
        PushServiceInfo pushServiceInfo = (PushServiceInfo) obj;
        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String receiverIp = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, pushServiceInfo.getReceivertServerUrl());
        String url = receiverIp + "new_rcv_register_service_and_user.ctl";

        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        // Attempt count comes from PushConstants.MAX_ATTEMPTS. "auto" means Integer.MAX_VALUE, so
        // the loop goes on until it gets any server answer or an IllegalArgumentException. A
        // number is used as given, and anything unparsable, null included, falls back to 2. A
        // count of 0 or less makes no attempt and returns the initial 200 with SUCCESS.
        int maxCount = DEFAULT_MAX_ATTEMPTS;
        try{
            if ("auto".equals(PushConstants.MAX_ATTEMPTS)) {
                maxCount = Integer.MAX_VALUE;
            } else {
                maxCount = Integer.parseInt(PushConstants.MAX_ATTEMPTS);
            }
        }catch(NumberFormatException e){
            PushLog.d(TAG,"retry-regist-count check!!");
            maxCount = DEFAULT_MAX_ATTEMPTS;
        }

        // 반복 등록 처리
        for (int i = 1; i <= maxCount; i++) {
            PushLog.d(TAG, "Attempt registerServiceAndUser#" + i + " to register");
            try {
                String psid = pushServiceInfo.getPsid();
                String pnsid = pushServiceInfo.getPnsid();

                // AUTHKEY 가져오기(없으면 생성) 중단되면 해당 스레드 종료 및 통신 중단
                mAuthKey = getAuthKey2(mContext, pushServiceInfo.getCuid(), psid, receiverIp,pnsid);

                // 파라미터 설정
                Map<String, String> param = new HashMap<String, String>();
                param.put("AUTHKEY", mAuthKey);
                param.put("APP_ID", pushServiceInfo.getAppId());
                param.put("DEVICE_ID", pushServiceInfo.getDeviceId());
                param.put("DEVICE_TYPE", pushServiceInfo.getDeviceType());
                param.put("PNSID", pushServiceInfo.getPnsid());
                param.put("PSID", pushServiceInfo.getPsid());
                param.put("PHONENUM", pushServiceInfo.getPhoneNum());

                try {
                    // CNAME and CUID are URL-encoded as UTF-8. If encoding throws, for example on
                    // a null value, the raw values are sent instead.
                    param.put("CNAME", URLEncoder.encode(pushServiceInfo.getCname(), "utf-8"));
                    param.put("CUID", URLEncoder.encode(pushServiceInfo.getCuid(), "utf-8"));
                } catch (Exception e) {
                    param.put("CNAME", pushServiceInfo.getCname());
                    param.put("CUID", pushServiceInfo.getCuid());
                }

                String response = "";
                JsonParser parser = null;
                JsonObject jobjResultHeader = null;
                JsonObject jObjList = null;
                JsonArray jarrayBody = null;
                PushNetworkManager pushNetworkManager = new PushNetworkManager();
                pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));

                response = pushNetworkManager.post(url, param, mContext);
                checkHeader(response, result);

                PushLog.d(TAG, "#### regServiceAndUser: 푸쉬서비스 등록 and 사용자 등록 요청 응답값:" + response);
                parser = new JsonParser();
                jObjList = parser.parse(response).getAsJsonObject();
                jobjResultHeader = jObjList.getAsJsonObject("HEADER");
                jarrayBody = jObjList.getAsJsonArray("BODY");

                // Both 0000 and other server codes fall through to the single break below, so only
                // exceptions lead to another attempt.
                if(jobjResultHeader.get("RESULT_CODE").getAsString().trim().equals("0000")) {
                    JsonObject jobjResultBody = jarrayBody.get(0).getAsJsonObject();

                    String authKey = jobjResultBody.get("AUTHKEY").getAsString();
                    String Psid = jobjResultBody.get("PSID").getAsString();

                    // 등록 완료되면 서버 주소와 PSID 업데이트
                    DateUtils mDateUtils = new DateUtils();

                    if (pushServiceInfo.getPnsid().equals("GCM")) {
                        PushUtils.setStringToStorage("GCM_PSID", pushServiceInfo.getPsid(), mContext);

                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), mContext);
                    } else if(PushUtils.isUpns(pushServiceInfo.getPnsid())){
                        String oldPsid = PushUtils.getStringFromStorage("UPNS_PSID", mContext.getApplicationContext(), null);

                        PushUtils.setStringToStorage("UPNS_PSID", Psid, mContext.getApplicationContext());
                        PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8), mContext);

                        String upnsIP = null;
                        String upnsPort = null;
                        String preUpnsIP = null;
                        String prePort = null;

                        if(jobjResultBody.has("UPNSIP"))
                            upnsIP = jobjResultBody.get("UPNSIP").getAsString();

                        if(jobjResultBody.has("PORT"))
                            upnsPort = jobjResultBody.get("PORT").getAsString();

                        if(jobjResultBody.has("PRE_UPNSIP"))
                            preUpnsIP = jobjResultBody.get("PRE_UPNSIP").getAsString();

                        if(jobjResultBody.has("PRE_PORT"))
                            prePort = jobjResultBody.get("PRE_PORT").getAsString();

                        PushLog.i("UPNS IP", "upnServerUrl tcp://" + upnsIP + ":" + upnsPort);

                        if (upnsIP != null && upnsPort != null) {
                            upnsIP = upnsIP.replaceAll("tcp://", "");
                            upnsIP = upnsIP.replaceAll("tcp//", "");

                            String currentUpns = PushUtils.getStringFromStorage("UPNS_SERVER_URL", mContext, null);
                            String connectingUpns = "tcp://" + upnsIP + ":" + upnsPort;
                            PushUtils.setStringToStorage("UPNS_SERVER_URL", connectingUpns, mContext);

                            // UPNS 연결 시도
                            final String preUpnsUrl = "tcp://" + preUpnsIP + ":" + prePort;
                            if (TextUtils.isEmpty(currentUpns)) {
                                PushLog.e("UPNS IP", "#### call startPushService");
                                PushManager.getInstance().startPushService(mContext);
                            } else if (!TextUtils.isEmpty(oldPsid) && !oldPsid.equals(Psid)) {
                                PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");
                                UPNSJobService.getInstance().actionReconnect(mContext, "CHANGED_PSID", preUpnsUrl);
                            } else if (!currentUpns.equals(connectingUpns)) {
                                PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");
                                UPNSJobService.getInstance().actionReconnect(mContext, "CHANGED_UPNS_URL", preUpnsUrl);
                            } else {
                                PushLog.e("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");
                                // Only this same-URL case is posted to the main looper with a 100
                                // ms delay. The other branches call startPushService or
                                // actionReconnect directly on the worker thread.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UPNSJobService.getInstance().actionReconnect(mContext, "RECONNECT_IF_NECESSARY", preUpnsUrl);
                                    }
                                }, 100);
                            }
                        }
                    }

                    // With push type ALL, only a non-GCM registration saves the CUID. Any other
                    // push type always saves it.
                    if(PushManager.getInstance().getPushConfigInfo(mContext).getPropertyPushType().equals("ALL")) {
                        if(!pushServiceInfo.getPnsid().equals("GCM")) {
                            PushUtils.setStringToStorage("CUID", pushServiceInfo.getCuid(), mContext.getApplicationContext());
                        }
                    }else{
                        PushUtils.setStringToStorage("CUID", pushServiceInfo.getCuid(), mContext.getApplicationContext());
                    }
                    PushLog.d(TAG, "#### regServiceAndUser: 정상등록 등록아이디:" + pushServiceInfo.getCuid());

                    result.put("RESULT_CODE", "200");
                    result.put("RESULT_MSG", "SUCCESS");

                    // AUTHKEY is added to the result only when the server returned a non-empty
                    // one.
                    if (!TextUtils.isEmpty(authKey)) {
                        result.put("AUTHKEY", authKey);
                    }
                } else {
                    PushLog.d(TAG, "#### regServiceAndUser: 등록 실패 등록아이디:" + pushServiceInfo.getCuid());
                    result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString());
                    result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
                }

                break; // 여기서 끝

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                result.put("RESULT_CODE", "600");
                result.put("RESULT_MSG", "사용자 등록 내부 오류 발생: " + e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // retrying on any error
                if (i == maxCount) {
                    result.put("RESULT_CODE", "600");
                    result.put("RESULT_MSG", "사용자 등록 내부 오류 발생: " + e.getMessage());
                    break;
                }

                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // An interrupted sleep writes 600 and restores the interrupt flag, but the
                    // loop goes on to its next attempt, which replaces that result.
                    Thread.currentThread().interrupt();
                    result.put("RESULT_CODE", "600");
                    result.put("RESULT_MSG", "사용자 등록 내부 오류 발생");
                }
                // increase backoff exponentially
                backoff *= 2;

                // Max limit check
                if (backoff >= MAX_BACKOFF_MILLI_SECONDS)
                    backoff = MAX_BACKOFF_MILLI_SECONDS;
            }
        }

        return result;
    }


    /**
     * 디바이스 해지
     *
     * @param mContext
     * @return 200 : 성공(0000) / 300 : 실패 / 400 : 인증 오류 / 600 : 내부 오류
     */
    private Map<String, String> unregPushService(Context mContext, Object obj) {
        // Deletes the device registration. PSID comes from obj or, when that is empty, from
        // storage for obj's network. With no PSID at all, the method returns 200 without any
        // request.
        Map<String, String> result = new HashMap<String, String>();
        String response = "";
        PushServiceInfo pushServiceInfo = (PushServiceInfo) obj;

        String psid = pushServiceInfo.getPsid();
        if (TextUtils.isEmpty(psid))
        {
            String stored_psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
            if(pushServiceInfo.getPnsid().equals("GCM"))
                stored_psid = PushUtils.getStringFromStorage("GCM_PSID", mContext);
            psid = stored_psid;
        }

        String receiverServerUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, pushServiceInfo.getReceivertServerUrl());
        String url = receiverServerUrl + "rcv_delete_service.ctl";
        // 기본 응답 세팅
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // psid가 없으므로 해제할 필요가 없음...바로리턴
        if (TextUtils.isEmpty(psid))
            return result;

        // AUTHKEY 가져오기(없으면 생성) 중단되면 해당 스레드 종료 및 통신 중단
        try {
            // The key is fetched with the resolved PSID, so a stored PSID also makes getAuthKey
            // apply its non-TMP0 CUID rule.
            mAuthKey = getAuthKey(mContext, pushServiceInfo.getCuid(), psid, receiverServerUrl, pushServiceInfo.getPnsid());
        } catch (Exception e) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return result;
        }

        try {
            // 파라미터 설정
            Map<String, String> param = new HashMap<String, String>();
            param.put("AUTHKEY", mAuthKey);
            param.put("PSID", psid);
            param.put("APP_ID", pushServiceInfo.getAppId());
            param.put("CUID", pushServiceInfo.getCuid());
            param.put("DEVICE_ID", pushServiceInfo.getDeviceId());
            // DEVICE_TYPE is always sent as A here, not obj's device type.
            param.put("DEVICE_TYPE", "A");
            param.put("PNSID", pushServiceInfo.getPnsid());
            param.put("PHONENUM", pushServiceInfo.getPhoneNum());

            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
            response = pushNetworkManager.post(url, param, mContext);
            checkHeader(response, result);

            JsonParser parser = new JsonParser();
            JsonObject jObjList = parser.parse(response).getAsJsonObject();
            JsonObject jobjResultHeader = jObjList.getAsJsonObject("HEADER");
            String strResultCode = jobjResultHeader.get("RESULT_CODE").getAsString();
            // 저장값 삭제

            if (strResultCode.trim().equals("0000")) { // 0000일 경우에만 제거. 0000 외 나머지는 오류유형별로 처리

                if (pushServiceInfo.getPnsid().equals("GCM")) {
                    PushUtils.setStringToStorage("0", "0", mContext);
                    PushUtils.setStringToStorage("GCM_PSID", "", mContext);
                    String storedPsid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
                    if(storedPsid.equals("")) {
                        PushUtils.setStringToStorage("CUID", "", mContext);
                    }
                } else {
                    PushUtils.setStringToStorage("0", "0", mContext);
                    PushUtils.setStringToStorage("UPNS_PSID", "", mContext);
                    String storedPsid = PushUtils.getStringFromStorage("GCM_PSID", mContext);
                    if(storedPsid.equals("")) {
                        PushUtils.setStringToStorage("CUID", "", mContext);
                    }
                }
            } else {
                result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString());
                result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
            }
        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception e) {
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", e.getMessage());
        }

        return result;
    }

    /**
     * 사용자 등록
     *
     * @param mContext
     * @param obj      푸시 서비스 정보
     * @return
     */
    private Map<String, String> regPushUser(Context mContext, Object obj) {
        // Registers the user (CUID) for the device at rcv_register_user.ctl. PSID falls back to
        // the stored value for obj's network when obj has none.
        PushServiceInfo pushServiceInfo = (PushServiceInfo) obj;

        String psid = pushServiceInfo.getPsid();
        if (TextUtils.isEmpty(psid))
        {
            String stored_psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext.getApplicationContext());
            if(pushServiceInfo.getPnsid().equals("GCM"))
                stored_psid = PushUtils.getStringFromStorage("GCM_PSID", mContext.getApplicationContext());
            psid = stored_psid;
        }

        String receiverIp = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, pushServiceInfo.getReceivertServerUrl());
        String url = receiverIp + "rcv_register_user.ctl";

        Map<String, String> result = new HashMap<String, String>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        // A failed key fetch is only printed. The request is still sent, with mAuthKey as the
        // previous request left it.
        try {
            mAuthKey = getAuthKey(mContext, pushServiceInfo.getCuid(), psid, receiverIp, pushServiceInfo.getPnsid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("AUTHKEY", mAuthKey);
        param.put("PSID", psid);//공통
        param.put("APP_ID", pushServiceInfo.getAppId());
        param.put("DEVICE_ID", pushServiceInfo.getDeviceId());//공통
        param.put("DEVICE_TYPE", pushServiceInfo.getDeviceType());
        param.put("PNSID", pushServiceInfo.getPnsid());
        param.put("PHONENUM", pushServiceInfo.getPhoneNum());

        try {
            param.put("CNAME", URLEncoder.encode(pushServiceInfo.getCname(), "utf-8"));
            param.put("CUID", URLEncoder.encode(pushServiceInfo.getCuid(), "utf-8"));
        } catch (Exception e) {
            param.put("CNAME", pushServiceInfo.getCname());
            param.put("CUID", pushServiceInfo.getCuid());
        }

        try {
            PushNetworkManager pushNetworkManager = new PushNetworkManager();
            pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
            String response = pushNetworkManager.post(url, param, mContext);
            checkHeader(response, result);
            PushLog.d(TAG, "#### 사용자 등록:" + response);

			JsonParser parser = new JsonParser();
			JsonObject jObjList = parser.parse(response).getAsJsonObject();
			JsonObject jobjResultHeader = jObjList.getAsJsonObject("HEADER");
			// On 0000 the CUID is saved under the same push-type rule as in regServiceAndUser, and
			// the date stamp is written under storage key "0". A server error code writes "0"
			// there instead and is copied into the result.
			if (jobjResultHeader.get("RESULT_CODE").getAsString().trim().equals("0000")) {
				DateUtils mDateUtils = new DateUtils();
				if (PushManager.getInstance().getPushConfigInfo(mContext).getPropertyPushType().equals("ALL")) {
					if (!pushServiceInfo.getPnsid().equals("GCM")) {
						PushUtils.setStringToStorage("CUID", pushServiceInfo.getCuid(), mContext);
					}
				} else {
					PushUtils.setStringToStorage("CUID", pushServiceInfo.getCuid(), mContext);
				}
				PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8),mContext);
				PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8),mContext);
			} else {
				result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString());
				result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
				PushUtils.setStringToStorage("0", "0",mContext);
				PushUtils.setStringToStorage("0", "0",mContext);
			}
		} catch (IOException e) {
			// IOException returns 300 at once. Other failures return 600 through the final return;
			// the map is the same either way.
			result.put("RESULT_CODE", "300");
			result.put("RESULT_MSG", e.getMessage());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
		}

		return result;
	}

	/**
	 * 사용자 해지
	 *
	 * @param mContext
	 * @return 200 : 성공(0000) / 300 : 실패 / 400 : 인증 오류 / 500 : 사용자 등록 필요 / 600 : 내부 오류
	 */
	private Map<String, String> unregPushUser(Context mContext, Object obj) {

		// Detaches the user by posting to rcv_register_user.ctl with CUID GUEST, an empty PHONENUM
		// and an empty GROUPSEQ. The URL and the key request use obj's receiver URL, not the
		// stored one.
		PushServiceInfo pushServiceInfo = (PushServiceInfo) obj;
		String psid = pushServiceInfo.getPsid();
		if (TextUtils.isEmpty(psid)) {
			String stored_psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
			if(pushServiceInfo.getPnsid().equals("GCM")){
				stored_psid = PushUtils.getStringFromStorage("GCM_PSID", mContext);
			}
			psid = stored_psid;
		}

		String url = pushServiceInfo.getReceivertServerUrl() + "rcv_register_user.ctl";

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");

		try {
			// A failed key fetch is only printed, and the request still goes out with the current
			// mAuthKey.
			mAuthKey = getAuthKey(mContext, pushServiceInfo.getCuid(), psid, pushServiceInfo.getReceivertServerUrl(), pushServiceInfo.getPnsid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("AUTHKEY", mAuthKey);
			param.put("PSID", psid);//공통
			param.put("APP_ID", pushServiceInfo.getAppId());
			param.put("CUID", "GUEST");
			param.put("DEVICE_ID", pushServiceInfo.getDeviceId());//공통
			param.put("DEVICE_TYPE", pushServiceInfo.getDeviceType());
			param.put("PNSID", pushServiceInfo.getPnsid());
			param.put("PHONENUM", "");
			param.put("GROUPSEQ", "");

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			response = pushNetworkManager.post(url, param, mContext);
			checkHeader(response, result);

			JsonParser parser = new JsonParser();
			JsonObject jObjList = parser.parse(response).getAsJsonObject();
			JsonObject jobjResultHeader = jObjList.getAsJsonObject("HEADER");
			String strResultCode = jobjResultHeader.get("RESULT_CODE").getAsString().trim();

			// On 0000 the stored CUID becomes GUEST and the date stamp is written under storage
			// key "0". Other codes are returned raw, together with the RESULT_BODY text.
			if (strResultCode.equals("0000")) { // 0000일 경우에만 제거. 0000 외 나머지는 오류유형별로 처리
				DateUtils mDateUtils = new DateUtils();

				PushUtils.setStringToStorage("CUID", "GUEST", mContext);
				PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8),mContext);
				PushUtils.setStringToStorage("0", mDateUtils.getCurrentDateTime().substring(0, 8),mContext);

			} else {
				result.put("RESULT_CODE", strResultCode);
				result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
			}
			PushLog.d(TAG, "########## unreg user success.");
		} catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
		}

		return result;
	}

	/**
	 * 수신 확인
	 *
	 * @param mContext
	 * @return 200 : 성공 / 300 : 실패 / 400 : 인증 오류 / 600 : 내부 오류
	 */
	private Map<String, String> sentMsgAck(Context mContext, Object obj) {
		// Reports delivery of a message to rcv_register_sent_ack.ctl. No auth key is sent and
		// setTimeout is not called, so the request uses whatever timeout PushNetworkManager starts
		// with.
		ReadMessageInfo readMessageInfo = (ReadMessageInfo) obj;

		String receiverIp = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, readMessageInfo.getReceivertServerUrl());
		String url = receiverIp + "rcv_register_sent_ack.ctl";

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");
		Map<String, String> param = new HashMap<String, String>();

		try {
			param.put("SEQNO", readMessageInfo.getSeqNo());
			param.put("CUID", readMessageInfo.getCuid());
			param.put("APP_ID", readMessageInfo.getAppId());
			param.put("PSID", readMessageInfo.getPsid());
			param.put("PNSID", readMessageInfo.getPnsid());
			param.put("SENDDATE", readMessageInfo.getSendDate());
			param.put("SENDERCODE", readMessageInfo.getSenderCode());
			param.put("STATUS_KIND", readMessageInfo.getStatus());
			param.put("DB_IN", readMessageInfo.getDbIn());
			// DEVICE_ID comes from PushUtils for this device, not from the message info.
			param.put("DEVICE_ID", PushUtils.getDeviceId(mContext));

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			response = pushNetworkManager.post(url, param, mContext);
			// checkHeader updates only RESULT_CODE, so RESULT_MSG stays SUCCESS even when the
			// server returns an error code.
			checkHeader(response, result);
			PushLog.d(TAG, "###수신확인 응답: "+response);
		} catch (IOException e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "300");
			result.put("RESULT_MSG", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", "수신 확인 오류 발생");
		}

		return result;
	}

	/**
	 * 읽음 확인
	 *
	 * @param mContext
	 * @return 200 : 성공 / 300 : 실패 / 400 : 인증 오류 / 500 : 사용자 등록 필요 / 600 : 내부 오류
	 */
	private Map<String, String> readMsgAck(Context mContext, Object obj) {
		// Reports that a message was read, to rcv_register_send_result.ctl. Compared with
		// sentMsgAck, it also sends MESSAGEUNIQUEKEY, BADGENO and KEY_PUSH_KEY and applies the
		// stored receiver timeout. No auth key is sent here either.
		ReadMessageInfo readMessageInfo = (ReadMessageInfo) obj;

		String receiverIp = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, readMessageInfo.getReceivertServerUrl());
		String url = receiverIp + "rcv_register_send_result.ctl";

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");
		Map<String, String> param = new HashMap<String, String>();

		try {
			param.put("SEQNO", readMessageInfo.getSeqNo());
			param.put("CUID", readMessageInfo.getCuid());
			param.put("APP_ID", readMessageInfo.getAppId());
			param.put("PSID", readMessageInfo.getPsid());
			param.put("PNSID", readMessageInfo.getPnsid());
			param.put("SENDDATE", readMessageInfo.getSendDate());
			param.put("SENDERCODE", readMessageInfo.getSenderCode());
			param.put("MESSAGEUNIQUEKEY", readMessageInfo.getMsgUniqueKey());
			param.put("STATUS_KIND", readMessageInfo.getStatus());
			param.put("DB_IN", readMessageInfo.getDbIn());
			param.put("DEVICE_ID", PushUtils.getDeviceId(mContext));
			param.put("BADGENO", readMessageInfo.getBadgeNo());
			param.put("KEY_PUSH_KEY", readMessageInfo.getPushKey());

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			response = pushNetworkManager.post(url, param, mContext);
			checkHeader(response, result);
		} catch (IOException e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "300");
			result.put("RESULT_MSG", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", "읽음 확인 오류 발생");
		}

		return result;
	}

	/**
	 * 메세지 보내기
	 *
	 * @param mContext
	 * @return 200 : 성공 / 300 : 실패 / 400 : 인증 오류 / 500 : 사용자 등록 필요 / 600 : 내부 오류
	 */
	private Map<String, String> sendMsg(Context mContext, Object obj) {
		// Sends a message through rcv_register_message.ctl, using obj's receiver URL. A key
		// failure returns 600 here, not 400, so pushServiceTask does not rerun it.
		SendMessageInfo sendMessageInfo = (SendMessageInfo) obj;
		String url = sendMessageInfo.getReceivertServerUrl() + "rcv_register_message.ctl";

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");

		// The stored-PSID fallback only feeds the key request. The PSID parameter below uses obj's
		// own value.
		String psid = sendMessageInfo.getPsid();

		if (TextUtils.isEmpty(psid))
		{
			String stored_psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
			if(sendMessageInfo.getPnsid().equals("GCM"))
				stored_psid = PushUtils.getStringFromStorage("GCM_PSID", mContext);
			psid = stored_psid;
		}

		// AUTHKEY 가져오기(없으면 생성) 중단되면 해당 스레드 종료 및 통신 중단
		try {
			mAuthKey = getAuthKey(mContext, sendMessageInfo.getCuid(), psid, sendMessageInfo.getReceivertServerUrl(), sendMessageInfo.getPnsid());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
			return result;
		}

		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("AUTHKEY", mAuthKey);
			param.put("CUID", sendMessageInfo.getCuid());
			param.put("PSID", sendMessageInfo.getPsid());
			param.put("APP_ID", sendMessageInfo.getAppId());
			// MESSAGE is URL-encoded as UTF-8, so a null message makes encode throw and the method
			// returns 600. DB_IN and TARGET are fixed values.
			param.put("MESSAGE", URLEncoder.encode(sendMessageInfo.getMessage(), "UTF-8"));
			param.put("SOUNDFILE", sendMessageInfo.getSound());
			param.put("BADGENO", sendMessageInfo.getUseBadgeNo());
			param.put("PRIORITY", sendMessageInfo.getPriority());
			param.put("RESERVEDATE", sendMessageInfo.getSendDate());
			param.put("TYPE", sendMessageInfo.getType());
			param.put("EXT", sendMessageInfo.getExt());
			param.put("SENDERCODE", sendMessageInfo.getSender());
			param.put("ISPUBLICPUSH", sendMessageInfo.getIsPublicPush());
			param.put("SERVICECODE", sendMessageInfo.getServiceCode());
			param.put("DB_IN", "Y");
			param.put("TARGET", "CUID");

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			response = pushNetworkManager.post(url, param, mContext);
			// RESULT_BODY gets the raw BODY text through org.json before checkHeader sets the
			// code. It is an empty string when BODY is absent. A response that is not a JSON
			// object fails here with 600.
			JSONObject json = new JSONObject(response);
			String error_list=json.optString("BODY");
			result.put("RESULT_BODY", error_list);
			checkHeader(response, result);
			PushLog.d(TAG, "###메세지 보내기: "+response);

		} catch (IOException e) {
			result.put("RESULT_CODE", "300");
			result.put("RESULT_MSG", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
		}

		return result;
	}

	/**
	 * 서버에서 환경설정 값 받아오기
	 *
	 * @param
	 * @return 200 : 성공 / 300 : 실패 / 400 : 인증 오류 / 500 : 사용자 등록 필요 / 600 : 내부 오류
	 */
	private Map<String, String> getConfigFromServer(Context mContext) {
		// Fetches server settings and applies them to the UPNS connection. Until the service for
		// the stored API_TYPE counts as registered, it returns null, which pushServiceTask reports
		// as code 200 with an empty map.
		String url = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext) + "rcv_comm_configuration.ctl";
		String stored_pnsid = PushUtils.getStringFromStorage("API_TYPE", mContext);

		if(!PushUtils.isDoneRegisterService(mContext, stored_pnsid))
			return null;

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");

		String cuid = PushUtils.getStringFromStorage("CUID", mContext);
		if(TextUtils.isEmpty(cuid)){
			cuid = "GUEST";
		}

		try {
			String psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
			if(stored_pnsid.equals("GCM"))
				psid = PushUtils.getStringFromStorage("GCM_PSID", mContext);

			// Key failures are only printed. An empty API_TYPE selects the UPNS key here, because
			// any non-GCM value does, and after the next step it also becomes the PNSID sent.
			mAuthKey = getAuthKey(mContext, cuid, psid, PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext), stored_pnsid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(stored_pnsid))
			stored_pnsid = "UPNS";

		Map<String, String> param = new HashMap<String, String>();
		param.put("AUTHKEY", mAuthKey);
		param.put("PNSID", stored_pnsid);
		// PSID is always the stored UPNS_PSID, whatever the network.
		param.put("PSID", PushUtils.getStringFromStorage("UPNS_PSID", mContext));
		param.put("DEVICE_ID", PushUtils.getDeviceId(mContext));
		param.put("APP_ID", PushUtils.getAppId(mContext));

		try {

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			response = pushNetworkManager.post(url, param, mContext);

			checkHeader(response, result);

			JsonParser parser = new JsonParser();
			JsonObject jObjList = parser.parse(response).getAsJsonObject();
			JsonObject jobjResultHeader = jObjList.getAsJsonObject("HEADER");
			// BODY is a single object here, not an array as in the registration answers.
			JsonObject jboyResultBody = jObjList.getAsJsonObject("BODY");
			String strResultCode = jobjResultHeader.get("RESULT_CODE").getAsString().trim();

			if (strResultCode.equals("0000")) {
				// VERSION defaults to the app's versionName and is replaced by the server's
				// VERSION when present. It is saved further down.
				String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
				// Periods arrive in minutes, and keep-alive is capped at 3. Example:
				// RECONNECT_PERIOD 10 and KEEPALIVE_PERIOD 5 give a reconnect interval of 600000
				// ms and a keep-alive of 3 × 60 = 180 seconds.
				long reconnectPeriodInfo = jboyResultBody.get("RECONNECT_PERIOD").getAsLong();// minutes
				long jvip_keep_alive_time_info = jboyResultBody.get("KEEPALIVE_PERIOD").getAsLong();// minutes, jvip_keep_alive_time
				if(jvip_keep_alive_time_info>=3)jvip_keep_alive_time_info=3;//최대 3분
				String serviceStop = jboyResultBody.get("SERVICE_STOP").getAsString();

				if (jboyResultBody.has("VERSION")) version = jboyResultBody.get("VERSION").getAsString();

				String upnsIP = null;
				String upnsPort = null;
				if (jboyResultBody.has("CONNECT_IP"))
					upnsIP = jboyResultBody.get("CONNECT_IP").getAsString();
				if (jboyResultBody.has("CONNECT_PORT"))
					upnsPort = jboyResultBody.get("CONNECT_PORT").getAsString();
				PushLog.i("UPNS IP","tcp://"+upnsIP+":"+upnsPort);
				if (upnsIP != null && upnsPort != null) {
					PushUtils.setStringToStorage("UPNS_SERVER_URL", "tcp://" + upnsIP + ":" + upnsPort, mContext);
				}

				// 서버 설정 값에서 Push State Check/Reconnect time 설정
				// Connection 시점을 조절한다.
				int isReconnect = 0;
				long lastinterval = jvip_keep_alive_time_info * 60;// seconds
				long before_lastinterval = PushUtils.getMqttKeepAliveTime(mContext);
				long reconnectPeriod = reconnectPeriodInfo * 60000;// millis
				PushUtils.setLastConnInterval(reconnectPeriod, mContext);

				if (lastinterval > 60000L) lastinterval = 60000L;
				PushUtils.setMqttKeepAliveTime( lastinterval, mContext);
				// When the new keep-alive differs from the saved one, a reconnect is requested
				// unless a connect task is running. isReconnect is set in both cases, so the
				// first-config reconnect below is skipped.
				if (lastinterval != before_lastinterval) {
					if (UPNSJobService.getInstance().mConnectTask == null
							|| UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING)
					{
						PushLog.d(TAG, "########## 이곳이 실행됨 다시 Reconnect");
						UPNSJobService.getInstance().actionReconnect(mContext);// 설정값과 차이가 있을때는 Connection disconnect 하고 다시 reconnect
						// 필요하다.
					}
					isReconnect = 1; // reconnect가 필요하다.
				}

				PushUtils.setStringToStorage("VERSION", version, mContext);

				// SERVICE_STOP Y saves UPNS_STOP and stops the job service unless a connect task
				// is running. Any other value clears UPNS_STOP.
				if (TextUtils.equals(serviceStop, "Y")) {
					PushUtils.setBoolToStorage("UPNS_STOP", true, mContext);
					if (UPNSJobService.getInstance().mConnectTask == null
							|| UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING)
					{
						PushLog.d(TAG, "########## 이곳이 실행됨 다시 STOP");
						UPNSJobService.stop();
					}
				} else{
					PushUtils.setBoolToStorage("UPNS_STOP", false, mContext);
				}

				// On the first successful config (UPNS_CONFIG not yet set), a reconnect is forced
				// if none was requested above. UPNS_CONFIG is then set, so later configs reconnect
				// only on a keep-alive change.
				if(isReconnect == 0 && !PushUtils.getBoolFromStorage("UPNS_CONFIG", mContext)) {
					if (UPNSJobService.getInstance().mConnectTask == null
							|| UPNSJobService.getInstance().mConnectTask.getStatus() != AsyncTask.Status.RUNNING)
					{
						PushLog.d(TAG, "########## 이곳이 실행됨 다시 Reconnect");
						UPNSJobService.getInstance().actionReconnect(mContext);
					}
				}
				PushUtils.setBoolToStorage("UPNS_CONFIG", true, mContext);
			} else {
				result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString().trim());
				result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
			}
			PushLog.d(TAG, "########## get server config!");
		} catch (IOException e) {
			result.put("RESULT_CODE", "300");
			result.put("RESULT_MSG", e.getMessage());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
		}

		return result;
	}

	/**
	 * 서버 재할당 요청
	 *
	 * @param mContext
	 * @return 200 : 성공 / 300 : 실패 / 400 : 인증 오류 / 500 : 사용자 등록 필요 / 600 : 내부 오류
	 */
	private Map<String, String> reAllocateUpns(Context mContext) {
		// Asks reAllocateUpns.ctl for a UPNS server and sends the current one. A key failure
		// writes 400 but the request is still sent. A later answer then overwrites the code, while
		// the key-error message remains.
		String url = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext) + "reAllocateUpns.ctl";

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		String stored_pnsid = PushUtils.getStringFromStorage("API_TYPE", mContext);
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");

		String cuid = PushUtils.getStringFromStorage("CUID", mContext);
		if (TextUtils.isEmpty(cuid)) {
			cuid = "GUEST";
		}

		if (TextUtils.isEmpty(stored_pnsid))
			stored_pnsid = "UPNS";

		try {
			String psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
			if (stored_pnsid.equals("GCM"))
				psid = PushUtils.getStringFromStorage("GCM_PSID", mContext);

			mAuthKey = getAuthKey(mContext, cuid, psid, PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext), stored_pnsid);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "400");
			result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("AUTHKEY", mAuthKey);
		param.put("APP_ID", PushUtils.getAppId(mContext));
		param.put("DEVICE_ID", PushUtils.getDeviceId(mContext));
		param.put("PNSID", stored_pnsid);
		// 현재 연결된 서버 IP, Port 를 서버에 전달
		param.put("UPNSIP", "");
		param.put("PORT", "");
		try {
			String upnServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", mContext);
			if (!TextUtils.isEmpty(upnServerUrl)) {
				upnServerUrl = upnServerUrl.replaceAll("tcp://", "");
				upnServerUrl = upnServerUrl.replaceAll("tcp//", "");

				String[] urls = upnServerUrl.split(":");
				param.put("UPNSIP", urls[0]);
				if (urls.length > 1)
					param.put("PORT", urls[1]);
			}
		} catch (Exception e) {
			PushLog.e(TAG, e.getMessage());
			param.put("UPNSIP", "");
			param.put("PORT", "");
		}

		try {
			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			response = pushNetworkManager.post(url, param, mContext);

			checkHeader(response, result);

			JsonParser parser = new JsonParser();
			JsonObject jObjList = parser.parse(response).getAsJsonObject();
			JsonObject jobjResultHeader = jObjList.getAsJsonObject("HEADER");
			JsonObject jboyResultBody = jObjList.getAsJsonObject("BODY");
			String strResultCode = jobjResultHeader.get("RESULT_CODE").getAsString().trim();

			if (strResultCode.equals("0000")) {
				String upnsIP = null;
				String upnsPort = null;

				if (jboyResultBody.has("UPNSIP"))
					upnsIP = jboyResultBody.get("UPNSIP").getAsString();

				if (jboyResultBody.has("PORT"))
					upnsPort = jboyResultBody.get("PORT").getAsString();

				PushLog.i("UPNS IP", "tcp://" + upnsIP + ":" + upnsPort);

				// The new URL is saved only when both values are non-empty. This method starts no
				// reconnect itself.
				if (!TextUtils.isEmpty(upnsIP) && !TextUtils.isEmpty(upnsPort)) {
					PushUtils.setStringToStorage("UPNS_SERVER_URL", "tcp://" + upnsIP + ":" + upnsPort, mContext);
				}

			}else {
				result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString().trim());
				result.put("RESULT_MSG", jobjResultHeader.get("RESULT_BODY").toString());
			}
		} catch (Exception e) {
			// Every failure, network errors included, maps to 600 here.
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", "서버 재할당 요청 오류");
		}
		return result;
	}

	private Map<String, String> regGroup(Context mContext, Object obj) {
		// obj is the group sequence string. PSID and CUID come only from storage: API_TYPE GCM
		// selects GCM_PSID, and anything else selects UPNS_PSID.
		String groupSeq = (String) obj;

		// With no stored receiver URL the base is empty, so the URL is just the endpoint name.
		String receiverIp = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, "");
		String url = receiverIp + "rcv_register_usergroup_user.ctl";

		String psid = null;
		String cuid = null;

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");

		String pnsid = PushUtils.getStringFromStorage("API_TYPE", mContext);
		if(pnsid.equals("GCM")){
			psid = PushUtils.getStringFromStorage("GCM_PSID", mContext);
		}else{
			psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
		}
		cuid = PushUtils.getStringFromStorage("CUID", mContext);

		try {
			mAuthKey = getAuthKey(mContext, cuid, psid, receiverIp, pnsid);
		} catch (Exception e) {
			result.put("RESULT_CODE", "400");
			result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
			return result;
		}

		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("AUTHKEY", mAuthKey);
			param.put("CUID", cuid);
			param.put("PSID", psid);
			param.put("GROUPSEQ", groupSeq);

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			response = pushNetworkManager.post(url, param, mContext);

			// Only the code is taken from the answer, so RESULT_MSG stays SUCCESS.
			checkHeader(response, result);
		} catch (IOException e) {
			result.put("RESULT_CODE", "300");
			result.put("RESULT_MSG", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", "그룹 등록 오류가 발생");
		}

		return result;
	}

	private Map<String, String> unregGroup(Context mContext, Object obj) {
		// Same flow as regGroup, posting the same parameters to rcv_delete_usergroup_user.ctl.
		String groupSeq = (String) obj;

		String receiverIp = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, "");
		String url = receiverIp + "rcv_delete_usergroup_user.ctl";

		String psid = null;
		String cuid = null;

		String response = "";
		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");

		String pnsid = PushUtils.getStringFromStorage("API_TYPE", mContext);
		if(pnsid.equals("GCM")){
			psid = PushUtils.getStringFromStorage("GCM_PSID", mContext);
		}else{
			psid = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
		}
		cuid = PushUtils.getStringFromStorage("CUID", mContext);

		try {
			mAuthKey = getAuthKey(mContext, cuid, psid, receiverIp, pnsid);
		} catch (Exception e) {
			result.put("RESULT_CODE", "400");
			result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
			return result;
		}

		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("AUTHKEY", mAuthKey);
			param.put("CUID", cuid);
			param.put("PSID", psid);
			param.put("GROUPSEQ", groupSeq);

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			response = pushNetworkManager.post(url, param, mContext);

			checkHeader(response, result);
		} catch (IOException e) {
			result.put("RESULT_CODE", "300");
			result.put("RESULT_MSG", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", "사용자 그룹 해제 오류 발생");
		}

		return result;
	}

	/**
	 * 푸시콜백으로 뱃지를 initialize할 때 호출
	 *
	 * @param mContext
	 * @return 200 : 성공 / 600 : 내부 오류
	 */
	private Map<String, String> initBadgeNo(Context mContext, Object obj) {
		// obj is a JSONObject carrying PNSID (default empty) and BADGENO (default 0). An empty or
		// non-GCM PNSID reads UPNS_PSID and uses the UPNS key. If a read throws JSONException,
		// fields not yet read keep their empty initial values.
		JSONObject body = (JSONObject)obj;
		String deviceID = PushUtils.getDeviceId(mContext);
		String pnsID = "";
		String BadgeNo = "";

		try {
			pnsID = body.has("PNSID") ? body.getString("PNSID") : "";
			BadgeNo = body.has("BADGENO") ? body.getString("BADGENO") : "0";
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, "");
		String psid = PushUtils.getStringFromStorage(pnsID.equals("GCM") ? "GCM_PSID" : "UPNS_PSID", mContext);
		String cuid = PushUtils.getStringFromStorage("CUID", mContext);

		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");

		try{
			// A key failure returns 600, so pushServiceTask does not rerun it.
			mAuthKey = getAuthKey(mContext, cuid, psid, url, pnsID);
		}catch(Exception e){
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
			return result;
		}

		try{
			// The endpoint is appended only after the key fetch, because getAuthKey needs the bare
			// base URL.
			url = url + "rcv_init_badgeNo.ctl";

			Map<String, String> param = new HashMap<String, String>();
			param.put("AUTHKEY", mAuthKey);
			param.put("DEVICE_ID", deviceID);
			param.put("PNSID", pnsID);
			param.put("APP_ID", PushUtils.getAppId(mContext));
			param.put("BADGENO", BadgeNo);
			param.put("PSID", psid);
			param.put("CUID", cuid);

			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			String response = pushNetworkManager.post(url, param, mContext);
			checkHeader(response, result);

			PushLog.d(TAG, "###badge count 초기화 : "+response);
		}catch(Exception e){
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
			return result;
		}

		return result;
	}

	private Map<String, String> reqAppAlive(Context mContext, Object obj) {
		// Sends an app-alive signal to rcv_appAlive.ctl for the stored device, user and PSID. Only
		// PNSID is read from obj: GCM selects GCM_PSID, and anything else selects UPNS_PSID.
		JSONObject body = (JSONObject)obj;
		String deviceID = PushUtils.getDeviceId(mContext);
		String pnsID = "";

		try {
			pnsID = body.has("PNSID") ? body.getString("PNSID") : "";
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", mContext, "");
		String cuid = PushUtils.getStringFromStorage("CUID", mContext);

		Map<String, String> result = new HashMap<String, String>();
		result.put("RESULT_CODE", "200");
		result.put("RESULT_MSG", "SUCCESS");
		String psid = pnsID.equals("GCM") ? PushUtils.getStringFromStorage("GCM_PSID", mContext) : PushUtils.getStringFromStorage("UPNS_PSID", mContext);
		try{
			mAuthKey = getAuthKey(mContext, cuid, psid, url, pnsID);
		}catch(Exception e){
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
			return result;
		}

		try{
			url = url + "rcv_appAlive.ctl";

			Map<String, String> param = new HashMap<String, String>();
			param.put("AUTHKEY", mAuthKey);
			param.put("APP_ID", PushUtils.getAppId(mContext));
			param.put("PSID", psid);
			param.put("CUID", cuid);
			param.put("DEVICE_ID", deviceID);
			param.put("PNSID", pnsID);


			PushNetworkManager pushNetworkManager = new PushNetworkManager();
			pushNetworkManager.setTimeout(PushUtils.getIntFromStorage("KEY_RECEIVER_SERVER_TIMEOUT", mContext, 10000));
			String response = pushNetworkManager.post(url, param, mContext);
			checkHeader(response, result);

			PushLog.d(TAG, "### appalive result : "+response);
		}catch(Exception e){
			e.printStackTrace();
			result.put("RESULT_CODE", "600");
			result.put("RESULT_MSG", e.getMessage());
			return result;
		}

		return result;
	}

	/**
	 * Sets RESULT_CODE from the trimmed HEADER.RESULT_CODE. 0000 becomes 200 and other codes stay
	 * raw, so 40100 stays 40100. RESULT_MSG is never touched. Invalid JSON or a missing HEADER
	 * throws a runtime exception, which callers turn into 600.
	 */
	private void checkHeader(String response, Map<String, String> result) {
		String strResultCode = null;
		JsonParser parser = new JsonParser();
		JsonObject jObjList = parser.parse(response).getAsJsonObject();
		JsonObject jobjResultHeader = jObjList.getAsJsonObject("HEADER");
		strResultCode = jobjResultHeader.get("RESULT_CODE").getAsString().trim();
		result.put("RESULT_CODE", jobjResultHeader.get("RESULT_CODE").getAsString().trim());

		if(strResultCode.equals("0000")) {
			result.put("RESULT_CODE", "200");
		}
	}

	/**
	 * task가 완료된 이후에만 호출된다.
	 *
	 * @param resultMap
	 */
	public abstract void taskCompleted(Map<String, String> resultMap);

	/**
	 * Public entry points for subclasses to implement. Nothing in this class calls them;
	 * pushServiceTask with the task numbers above is what runs the matching request.
	 */
	public abstract void registService(Context mContext, PushServiceInfo pushServiceInfo);

	public abstract void updatePushServiceDate(Context mContext, PushServiceInfo pushServicseInfo);

	public abstract void registPushUser(Context mContext, PushServiceInfo pushServiceInfo);

	public abstract void unregistPushUser(Context mContext, PushServiceInfo pushServiceInfo);

	public abstract void sendSentAck(Context mContext, ReadMessageInfo readMessageInfo);

	public abstract void sendReadAck(Context mContext, ReadMessageInfo readMessageInfo);

	public abstract void sendMessage(Context mContext, SendMessageInfo sendMessageInfo);

	public abstract void getServerConfig(Context mContext);

	public abstract void getReconnectInfo(Context mContext);

	public abstract void unRegistService(Context mContext);

	public abstract void checkOnService(Context mContext, PushServiceInfo pushServiceInfo);

	public abstract void reqAppAvlie(Context mContext, JSONObject body);

	public abstract void initBadgeNo(Context mContext, JSONObject body);

	public abstract void registServiceAndUser(Context mContext,PushServiceInfo pushServiceInfo);

	public abstract void regGroup(Context mContext, String groupSeq);

	public abstract void unregGroup(Context mContext, String groupSeq);

	/**
	 * Overwrites the shared key. The next request method that fetches a key replaces it again. It
	 * does not touch the cached GCM_AUTHKEY or UPNS_AUTHKEY variables that the private getAuthKey
	 * reads.
	 */
	public void setAuthKey(String authKey) {
		this.mAuthKey = authKey;
	}

	/**
	 * Returns the key left by the last request method, which may belong to a different network
	 * than the next request.
	 */
	public String getAuthKey() {
		return mAuthKey;
	}
}
