/*
 * Static helpers for month-grid bounds and colour math. The grid functions widen a month to whole
 * weeks using indexOf, which gives a weekday's column for a Monday or Sunday week start.
 */
package com.wellevel.ems.calendar.widget;

import android.graphics.Color;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

public class Utils {

    /**
     * Example: if the 1st is a Wednesday and weeks start on Monday, indexOf gives 2, so the range
     * starts two days earlier, on Monday. Without the flag, the 1st is returned.
     */
    public static LocalDate getRangeStartOfGrid(int year, int monthOfYear, DayOfWeek startOfWeek, boolean forceSixRows) {
        LocalDate day = LocalDate.of(year, monthOfYear, /*day of month*/1);

        if (forceSixRows) {
            int dayIndex = indexOf(day.getDayOfWeek(), startOfWeek);
            if (dayIndex > 0) {
                day = day.minusDays(dayIndex);
            }
        }

        return day;
    }

    /**
     * Example: if the last day is a Thursday and weeks start on Sunday, indexOf gives 4, so 2 days
     * are added to end on Saturday, column 6.
     */
    public static LocalDate getRangeEndOfGrid(int year, int monthOfYear, DayOfWeek startOfWeek, boolean useMaxRow) {
        LocalDate firstDay = LocalDate.of(year, monthOfYear, /*day of month*/1);
        LocalDate day = firstDay.withDayOfMonth(firstDay.lengthOfMonth());

        if (useMaxRow) {
            int dayIndex = indexOf(day.getDayOfWeek(), startOfWeek);
            if (dayIndex < 6) {
                day = day.plusDays(6 - dayIndex);
            }
        }

        return day;
    }

    public static int indexOf(DayOfWeek dayOfWeek, DayOfWeek given) {
        switch (given) {
            case MONDAY:
                return dayOfWeek.getValue() - 1;

            case SUNDAY:
                // Sunday has value 7 and must map to index 0
                return dayOfWeek.getValue() % 7;

            default:
                // Any start other than MONDAY or SUNDAY is rejected.
                throw new IllegalArgumentException(given + " can not be a start of day.");
        }
    }

    /**
     * Weights the channels 0.299, 0.587 and 0.114 and inverts the result, so black gives 1.0 and
     * white gives 0.0; higher values mean darker colours.
     */
    public static double getColorBrightness(int color) {
        double R = Color.red(color) * 0.299;
        double G = Color.green(color) * 0.587;
        double B = Color.blue(color) * 0.114;

        return 1 - ((R + G + B) / 255);
    }

    /**
     * Scales 0–100 to 0–255 and rounds, so 50 gives 127.5, which becomes 128. Inputs are not
     * clamped, so 200 gives 510.
     */
    public static int convertAlphaPercentToHex(int percents) {
        return (int) Math.round(percents * 2.55);
    }
}
