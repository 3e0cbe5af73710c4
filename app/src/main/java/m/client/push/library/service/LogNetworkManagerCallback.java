/*
 * Reports a log network request's outcome as a flag or a returned string.
 */
package m.client.push.library.service;

/**
 * LogNetworkManager 요청 결과
 */
public interface LogNetworkManagerCallback {
    void onResult(boolean success);

    void onResultObject(String object);
}
