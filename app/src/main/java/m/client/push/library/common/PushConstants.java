package m.client.push.library.common;

/**
 * 푸시 라이브러리 설정 값 (res/Manifest.xml 의 값으로 PushHandler 가 바꾼다)
 */
public class PushConstants {
    /** FCM sender id (fcm-sender-id / gcm-sender-id) */
    public static String GCM_SENDER_ID = "";
    /** registration attempts (retry-regist-count): a number or "auto" */
    public static String MAX_ATTEMPTS = "2";
    /** UPNS keep-alive / restart interval (ms) */
    public static int KEEP_ALIVE_INTERVAL = 60000;
    /** reconnect intervals (ms) */
    public static int RETRY_INTERVAL_CNT1 = 10000;
    public static int RETRY_INTERVAL_CNT2 = 30000;
    public static int RETRY_INTERVAL_CNT3 = 60000;
    /** reallocate intervals (ms) */
    public static int REALLOCATE_INTERVAL_CNT1 = 10000;
    public static int REALLOCATE_INTERVAL_CNT2 = 30000;
    public static int REALLOCATE_INTERVAL_CNT3 = 60000;
}
