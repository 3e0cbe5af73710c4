package com.wellevel.ems.model.calendar;

/**
 * Where a calendar comes from, tracked apart from its CalendarProvider.
 */
public enum  CalendarSource {
    LGU_CALENDAR,   // 직접 가진 LGU 캘린더
    LGU_FAVORITE_USER,  // 즐겨찾기 유저의 개인 캘린더
    GOOGLE_CALENDAR, // 구글 개인 캘린더
}
