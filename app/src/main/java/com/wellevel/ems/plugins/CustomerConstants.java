package com.wellevel.ems.plugins;

public class CustomerConstants {

    public static final boolean MAIL_DB_YN = true;                        // DB에 메일정보를 저장할지 여부 설정
    public static final boolean USE_MULTI_ACCOUNT = true;                 // 다중 Account사용 설정 여부
    public static final boolean PLANNER_IS_EXCHANGE = false;              // 서버연동형인지의 여부를 설정(일정이 서버와 연동되는지)
    public static final boolean COUNT_SERVICE_ENABLE = false;             // 결재카운트 정보가 동기화시 갱신되도록 할지 여부를 설정

    public static final String MY_DOMAIN = "northwind.example";           // 회사 도메인 주소를 설정
    public static final String PROJECT_ID = "YOUR_SENDER_ID";             // GCM / FCM 발신자 ID 를 설정한다.
    public static final String APP_CUSTOMER = "PRIRALIO";                 // 고객사 구분명 설정
    public static final String APP_PACKAGE_NAME = "com.priralio.gmobile"; // 앱패키지명 설정
    public static final String APP_SCHEME = "lguplusgmobile";             // Deep Link Scheme 선언

    /**
     * These two are not final, unlike their neighbours, so they can be reassigned at runtime.
     */
    public static String SYSTEM_NAME = "G Portal";                        // System Name 표시
    public static String DB_NAME = "moffice.db";                        // DB 명칭 설정

    /**
     * Every flag below copies this value, directly or through DEV_MODE. Flipping it switches
     * development mode, error push, the debug check and download clearing together.
     */
    public static final Boolean LOG_VISIBLE = false;                       // Log 표시 설정
    public static final Boolean DEV_MODE = LOG_VISIBLE;                    // 개발 모드 사용 설정
    /**
     * Not final, so only its starting value follows DEV_MODE; it can be changed later.
     */
    public static Boolean ERROR_PUSH_YN = DEV_MODE;                     // Crash Error Push 사용 설정
    public static final Boolean DEBUG_MODE_CHECK_YN = DEV_MODE;            // Debug Mode Check 설정
    public static final Boolean CLEAR_DOWNLOAD_FILE = DEBUG_MODE_CHECK_YN; // 다운로드 파일 삭제 설정

    public static final Boolean ADJUST_WEBVIEW_VIEWPORT = true;            // Embedded webView의 viewport 값 보정 설정
}
