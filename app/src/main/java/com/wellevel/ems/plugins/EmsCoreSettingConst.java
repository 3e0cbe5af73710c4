/*
 * Collects default values and key names for app settings as interface constants, which are
 * implicitly public static final, so every class that references them shares one set of
 * compile-time values.
 */
package com.wellevel.ems.plugins;

public interface EmsCoreSettingConst {

    // Polling 간격(밀리초)
    int POLLING_INTERVAL_IN_MILLIS = 1800000;

    // Polling / 동기화 관련 기본값
    String DEFAULT_DEVICE_KEY = "";
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is thirty minutes and the same figure as
     * POLLING_INTERVAL_IN_MILLIS; the int product fits before it widens to long.
     */
    long DEFAULT_POLLING_INTERVAL = 1000 * 60 * 30; // default, Polling Time
    boolean DEFAULT_ON_POLLING = false;
    long DEFAULT_SESSION_TIME = 0;

    // Setting Screen 들어가면서 설정되는 Config값들(사용자 설정)
    boolean DEFAULT_ALARM_RING = false;
    boolean DEFAULT_ALARM_VIBRATE = true;
    boolean DEFAULT_ALARM_EMAIL = true;
    boolean DEFAULT_ALARM_SCHEDULE = true;
    boolean DEFAULT_ALARM_APPROVAL = true;
    /**
     * Declared as boxed Boolean, like DEFAULT_ALARM_LEGACY_SYSTEM and DEFAULT_USER_PASSWORD_VALID,
     * while the other alarm flags are primitive boolean.
     */
    Boolean DEFAULT_ALARM_SALES_PORTAL = true;
    Boolean DEFAULT_ALARM_LEGACY_SYSTEM = true;
    String DEFAULT_ALARM_SHOW_TYPE = "S"; //F(Full), S(Short)
    int DEFAULT_ALARM_REMINDER_MINUTES = 20;
    int DEFAULT_NEW_APPR_COUNT = 0;
    int DEFAULT_PREV_APPR_COUNT = 0;
    int DEFAULT_NEW_BPM_APPR_COUNT = 0;
    int DEFAULT_PREV_BPM_COUNT = 0;
    int DEFAULT_EXCHANGE_SYNC_ERROR_COUNT = 0;
    Boolean DEFAULT_USER_PASSWORD_VALID = true;

    // 알람 설정 값
    String DEFAULT_ALARM_ALLDAY = "N"; // 종일 알람 여부
    String DEFAULT_ALARM_START_TIME = "09:00"; // 업무 시작 시간
    String DEFAULT_ALARM_END_TIME = "18:00"; // 업무 종료 시간
    String DEFAULT_ALARM_DATES = "1,2,3,4,5"; // 월~금요일

    /**
     * The suffixed variants sit beside the plain default of 7 with values 5, 15, 5, 1 and 7;
     * nothing in this interface picks between them.
     */
    int DEFAULT_EMAIL_KEEP_PERIOD = 7;
    int DEFAULT_EMAIL_KEEP_PERIOD_LGDISPLAY = 5;
    int DEFAULT_EMAIL_KEEP_PERIOD_WELLEVEL = 15;
    int DEFAULT_EMAIL_KEEP_PERIOD_LGCHEM = 5;
    int DEFAULT_EMAIL_KEEP_PERIOD_LGICORP = 1;
    int DEFAULT_EMAIL_KEEP_PERIOD_LGIT = 7;
    int DEFAULT_CALENDAR_KEEP_PERIOD = 31;
    boolean DEFAULT_FIRST_SYNC = true;
    String DEFAULT_SYNC_MAIL_MODE = "Y";
    String DEFAULT_SYNC_PLANNER_MODE = "Y";
    boolean DEFAULT_ROAMING_CHECK = false;
    /**
     * An IANA time-zone ID in Region/City form, the format java.util.TimeZone.getTimeZone accepts.
     */
    String DEFAULT_PLANNER_STANDARD_TIME = "Asia/Seoul";
    boolean DEFAULT_PERMISSON_RESULT = false;

    /**
     * Each constant's name() string follows the exact spelling here, including the lower-case
     * isFirstTaskSync and PermissonResult, and ordinal() follows declaration order, so renaming or
     * reordering entries changes both.
     */
    enum SettingKey {
        PollingInterval,
        OnPolling,
        LastSessionTime,
        AlarmRing,
        AlarmVibrate,
        AlarmEmail,
        AlarmSchedule,
        AlarmApproval,
        AlarmShowType,
        NewApprovalCount,
        PrevApprovalCount,
        NewBpmApprovalCount,
        PrevBpmApprovalCount,
        EmailKeepPeriod,
        CalendarKeepPeriod,
        ExchangeSyncErrorCount,
        PermissonResult,
        IsFirstSync,
        SyncMode,
        SyncMailMode,
        SyncPlannerMode,
        IsRoamingCheck,
        DeviceKey,
        PlannerStandardTime,
        PasswordEncSeed,
        isFirstTaskSync,
        AlarmIsAllDay,
        AlarmStartTime,
        AlarmEndTime,
        AlarmDates,
        AlarmSalesPortal,  // 영업포탈 결재알람
        AlarmLegacySystem, // 레거시제도계 결재알람
        AlarmReminderMinutes, //일정 자동 알림시간 설정
        IsValidPassword, //계정 패스워드 만기여부
        ShaSaltValue     //SharedPreference 암호화용 Salt 값
    }

}
