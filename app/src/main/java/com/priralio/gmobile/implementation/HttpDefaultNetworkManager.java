/*
 * Sends HTTP requests for a page and routes each answer back to the screen that asked for it.
 * requestData gives each call a new handler ID and stores {caller, trCode, callback name, options}
 * under it. It then turns the page data into request parameters, encrypting the values when
 * isEncrypt is set, and posts to the server address followed by trCode. The library later calls
 * getResponseData or handlingError with that ID. The shared requests map, guarded by its own lock,
 * lets exactly one of those callbacks take the entry and notify the AbstractActivity.
 */
package com.priralio.gmobile.implementation;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.http.AsyncHttpNetwork;
import m.client.android.library.core.networks.http.RequestParams;
import m.client.android.library.core.utils.AESUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 서버(Manifest.xml network/server 의 networkmanager)의 HTTP 요청 관리자
 * 페이지의 데이터(JSON 또는 a=1&b=2)를 서버주소 + trCode 로 보내고, 결과/오류를 요청한 화면(responseData, handlingError)에 돌려준다.
 * isEncrypt 이면 파라미터 값을 AES 로 암호화하여 보내고 응답을 복호화한다.
 */
public class HttpDefaultNetworkManager extends AsyncHttpNetwork {

    /** handlerID: {화면, trCode, 콜백명, 옵션} */
    private final HashMap<Integer, Object[]> requests = new HashMap<Integer, Object[]>();
    /**
     * Only read and incremented inside synchronized(requests), so two concurrent requests never
     * get the same ID.
     */
    private int lastHandlerID = 0;

    @Override
    public void requestData(String trCode, DataHandler requestDataHandler, String callBackName, Object callerObject, NetReqOptions options) {
        int handlerID;
        synchronized (requests) {
            // The entry is stored before connecting, so an error reported for this ID can still
            // find its caller.
            handlerID = ++lastHandlerID;
            requests.put(handlerID, new Object[]{callerObject, trCode, callBackName, options});
        }
        // On false nothing is sent; the entry stays in requests until a response or error callback
        // for this ID removes it.
        if (!connect(handlerID)) return;
        try {
            String body = setRequestData(null, requestDataHandler, options, handlerID);
            RequestParams params = null;
            if (!TextUtils.isEmpty(body)) {
                params = new RequestParams(_encoding);
                // A body beginning with "{" is read as a JSON object, and each key becomes one
                // parameter holding its value as a string. Any other body is parsed as a query
                // string such as "a=1&b=2".
                if (body.trim().startsWith("{")) {
                    JSONObject json = new JSONObject(body);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, json.getString(key));
                    }
                } else {
                    params.parseParamString(body);
                }
                if (options.isEncrypt) {
                    AESUtil aes = new AESUtil();
                    // The keys are copied into a list first, then each value is replaced by its
                    // AES-encrypted form while the keys stay in clear.
                    for (String key : Collections.list(params.getKeys())) params.put(key, aes.encrypt(params.get(key)));
                }
            }
            // The per-request targetServerURI overrides the server's configured address, and
            // trCode is appended to it directly. For example, a base ending in "/api/" and trCode
            // "login" gives ".../api/login".
            String url = (TextUtils.isEmpty(options.targetServerURI) ? getConnectionUrl() : options.targetServerURI) + trCode;
            requestAndReceiveData(url, setRequestHttpHeader(_encoding, options, handlerID), params, _encoding, options, handlerID);
        } catch (Exception e) {
            PLog.printTrace(e);
            // Any failure while building or sending is reported through handlingError with this
            // handlerID, so the page still gets its error callback and the entry is removed.
            handlingError(LibDefinitions.errstatus.ERROR_INTERNAL_NETWORK, String.valueOf(e.getMessage()), handlerID);
        }
    }

    /**
     * Removing under the lock makes each handlerID answerable once; a second callback for the same
     * ID gets null and is ignored.
     */
    private Object[] takeRequest(int handlerID) {
        synchronized (requests) {
            return requests.remove(handlerID);
        }
    }

    @Override
    public void getResponseData(Header[] headers, String message, int handlerID) {
        Object[] request = takeRequest(handlerID);
        if (request == null) return;
        NetReqOptions options = (NetReqOptions) request[3];
        try {
            // If decryption throws, the trace is logged and the message is passed on as received.
            if (options.isEncrypt) message = new AESUtil().decrypt(message);
        } catch (Exception e) {
            PLog.printTrace(e);
        }
        ((AbstractActivity) request[0]).responseData(0, (String) request[1], (String) request[2], message, options);
    }

    @Override
    public void handlingError(int statusCode, String errorMessage, int handlerID) {
        Object[] request = takeRequest(handlerID);
        if (request == null) return;
        NetReqOptions options = (NetReqOptions) request[3];
        ((AbstractActivity) request[0]).handlingError(options.targetServerName, (String) request[1], String.valueOf(statusCode), String.valueOf(errorMessage), options);
    }

    @Override
    public void handlingError(int statusCode, String errorMessage, String errorResponse, int handlerID) {
        // The raw error response body is dropped; only the status code and message reach the page.
        handlingError(statusCode, errorMessage, handlerID);
    }

    @Override
    public String setRequestData(JSONObject data, DataHandler requestDataHandler, NetReqOptions options, int handlerID) {
        // The data argument is ignored. The page's DataHandler text is the whole body, and null
        // here leaves params null in requestData.
        return requestDataHandler == null ? null : requestDataHandler.toString();
    }

    @Override
    public JSONObject setRequestHeader(String encodingType, int handlerID, NetReqOptions options) {
        // Every request gets an empty header object, and setRequestHttpHeader returns the same
        // thing by delegating here.
        return new JSONObject();
    }

    @Override
    public JSONObject setRequestHttpHeader(String encodingType, NetReqOptions options, int handlerID) {
        return setRequestHeader(encodingType, handlerID, options);
    }

    @Override
    public void disconnect() {
        netDisconnect();
    }
}
