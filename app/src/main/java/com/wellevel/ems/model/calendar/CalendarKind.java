/*
 * Maps calendar kind codes onto enum constants; each constant carries its own code string, which
 * differs from the constant's name.
 */
package com.wellevel.ems.model.calendar;

public enum CalendarKind {
    GENENRAL("GENEARL"),    //일반 캘린더
    PRIRALIO_SHARE_GROUP("LGU_SHARE_GROUP"),     //U+ 공유그룹, 그룹 전용 캘린더
    PRIRALIO_FAVORITE("LGU_FAVORITE"),   //U+ 즐겨찾기
    GOOGLE("GOOGLE"),
    ;

    private String code;

    CalendarKind(String code) {
        this.code = code;
    }

    /**
     * Matches codes with case-sensitive equals, so "LGU_FAVORITE" gives PRIRALIO_FAVORITE; a null,
     * unknown or differently cased code falls back to GENENRAL rather than throwing.
     */
    public static CalendarKind from(String code) {
        for (CalendarKind kind : CalendarKind.values()) {
            if (kind.code.equals(code)) {
                return kind;
            }
        }
        return GENENRAL;
    }
}
