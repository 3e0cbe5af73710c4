package com.wellevel.ems.calendar;

/**
 * Data source a client uses. manipulateProcessType forces NETWORK outside the sync range.
 */
public enum  ClientProcessType {
    /** 네트워크 통신 */
    NETWORK,
    /** 데이터베이스 접근 */
    DATABASE,
    ;
}
