/*
 * Decides whether dates fall inside the calendar sync window, deriving both bounds at each call
 * from today and the stored backward and forward month counts. The window starts at the first of
 * the current month, moved back by the backward count and then 14 more days. It ends at the last
 * day of the month that is the forward count ahead, plus 14 days. Both ends are inclusive.
 */
package com.wellevel.ems.calendar;

import android.content.Context;

import java.text.ParseException;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * 캘린더 연동범위 체크
 */
public class CalendarRangeChecker {

  private CalendarPreferences calendarPreferences;

  /**
   * Instantiates a new CalendarRangeChecker with Context argument.
   * @param context argument.
   */
  public CalendarRangeChecker(Context context) {
    calendarPreferences = new CalendarPreferences(context);
  }

  /**
   * Instantiates a new CalendarRangeChecker with no argument.
   */
  public CalendarRangeChecker() {
    // With no preferences only the isInRange methods work. Anything that needs the window bounds
    // throws IllegalStateException from checkPreferences.
    calendarPreferences = null;
  }

  private void checkPreferences() {
    if (calendarPreferences == null) {
      throw new IllegalStateException("CalendarPreferences is null. Use a constructor CalendarRangeChecker(Context).");
    }
  }

  /**
   * 지정된 범위 내 기간여부 체크.
   *
   * @return 해당기간의 기간 여부
   */
  public boolean isInSyncRange(LocalDate start, LocalDate end) {
    LocalDate rangeMin = getMaxBackward();
    LocalDate rangeMax = getMaxForward();

    // Tests only the two endpoints: a span that starts before the window start counts as outside,
    // even if it ends inside.
    return isInRange(rangeMin, rangeMax, start) && isInRange(rangeMin, rangeMax, end);
  }

  public boolean isInSyncRange(LocalDate date) {
    return isInRange(getMaxBackward(), getMaxForward(), date);
  }

  public LocalDate getMaxBackward() {
    checkPreferences();

    int preferBackward = calendarPreferences.getSyncRangeBackward();
    // Example: with a backward count of 1 on the 20th of month M, this is the 1st of M-1 minus 14
    // days, which lands in the second half of M-2.
    return LocalDate.now().withDayOfMonth(1).minusMonths(preferBackward).minusDays(14);
  }

  public LocalDate getMaxForward() {
    checkPreferences();

    int preferForward = calendarPreferences.getSyncRangeForward();
    LocalDate forward = LocalDate.now().plusMonths(preferForward);
    // Example: with a forward count of 1, today on the 31st and a 30-day next month, plusMonths
    // clamps to the 30th. withDayOfMonth keeps that month's last day, and the 14 extra days reach
    // into the month after.
    return forward.withDayOfMonth(forward.lengthOfMonth()).plusDays(14);
  }

  private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

  public boolean isInRange(String rangeMin, String rangeMax, String target) throws ParseException {
    LocalDate start = LocalDate.parse(rangeMin, FORMATTER);
    LocalDate end = LocalDate.parse(rangeMax, FORMATTER);
    LocalDate date = LocalDate.parse(target, FORMATTER);

    return isInRange(start, end, date);
  }

  public boolean isInRange(LocalDate rangeMin, LocalDate rangeMax, LocalDate target) {
    // Written as "equal or after" and "equal or before", so dates on either bound count as inside.
    boolean greaterOrEqual = target.isEqual(rangeMin) || target.isAfter(rangeMin);
    boolean lesserOrEqual = target.isEqual(rangeMax) || target.isBefore(rangeMax);

    return greaterOrEqual && lesserOrEqual;
  }
}
