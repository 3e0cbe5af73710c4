package com.wellevel.ems.calendar;

import android.content.Context;

import org.threeten.bp.LocalDate;

/**
 * Base for calendar clients. Every instance shares the CalendarManager singleton and its sync
 * range.
 */
public abstract class CalendarClient {
    
    private Context context;
    
    private CalendarManager calendarManager;
    
    
    public CalendarClient(Context context) {
        this.context = context;
        this.calendarManager = CalendarManager.getInstance(context);
    }
    
    /**
     * 연동범위를 고려한 Client 실행타입 결정.
     *
     * @param processType 타입을 결정할 실행타입
     * @param start       요청 시작일
     * @param end         요청 종료일
     * @return 범위를 고려한 실행타입
     */
    protected ClientProcessType manipulateProcessType(ClientProcessType processType, LocalDate start, LocalDate end) {
        // If either date falls outside the sync range, the request always goes to the network. A
        // null start or end leaves the requested type unchanged.
        if (start != null && end != null && !calendarManager.isInSyncRange(start, end)) {
            return ClientProcessType.NETWORK;
        }
        
        return processType;
    }
    
    public CalendarManager getCalendarManager() {
        return calendarManager;
    }
    
    public Context getContext() {
        return context;
    }
}
