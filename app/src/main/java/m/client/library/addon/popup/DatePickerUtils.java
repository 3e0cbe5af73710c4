/*
 * Shows year, month, day, full-date and time pickers for a WebView page and sends the choice back
 * by loading a javascript: URL that calls WNResponseDatePicker with the caller's callback name and
 * a quoted JSON string. showPicker hosts the picker as a DialogFragment through a fragment
 * transaction, while showPickerOld builds an AlertDialog and shows it directly; both choose a
 * builder from the numeric picker type and pass it the initial value, optional bounds and a minute
 * interval. The builders parse fixed-width digit strings into the initial value and bounds, map
 * the caller's type to the internal type the picker classes take, and attach listeners that report
 * the result as zero-padded fields. A static flag, duplicateEventCheck, is set when a builder
 * hands out a picker and cleared on selection, cancel, dismiss or a failed commit; while it is set
 * every builder returns null, so overlapping requests are dropped. Every picker is themed from a
 * style id stored under KEY_THEME.
 */
package m.client.library.addon.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TimePicker;

import com.dynatrace.android.agent.Dynatrace;

import java.util.Calendar;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, so the duplicate flag below is shared by all
 * activities and WebViews in the process.
 */
public class DatePickerUtils {

    /**
     * Set to true by each builder just before it returns a picker and cleared by
     * datePickerDuplicateInit; while true, all four builders return null. The two date builders
     * read and set it under the class lock, while the time builders and the listeners access it
     * without that lock.
     */
    static boolean duplicateEventCheck = false;

    /**
     * Builds the picker that matches pickerTypeInput and adds it as a DialogFragment tagged
     * "dialog"; the result reaches the page later through the picker's listeners, not through a
     * return value. Type 1 gives a 12-hour time picker, type 2 a 24-hour one, and every other
     * value a date picker.
     */
    public static void showPicker(AbstractActivity activity, final String callBackFuncName, final int pickerTypeInput,
            String str, String minDate, String maxDate, final WebView web, final boolean cancelEvent, final int focusType,
            final int interval, String langSet) {

        // A positive interval is kept only if it divides 60 evenly: 15 stays 15 because 60 % 15 ==
        // 0, while 7 gives 60 % 7 == 4 and becomes 0. Zero and negative values pass through
        // unchanged, and the time builders round minutes only when the interval is above zero.
        int intervalValue = interval;
        if (intervalValue > 0) {
            if (60 % intervalValue != 0)
                intervalValue = 0;
        }

        DialogFragment dialogFrag = null;
        // The date builders call length() on minDate and maxDate without a null check, so those
        // two must be non-null for date types whenever str is non-null.
        if (str != null) {
            switch (pickerTypeInput) {
            case 1:
                dialogFrag = getTimePicker(callBackFuncName, activity, str, false, web, cancelEvent, intervalValue);
                break;

            case 2:
                dialogFrag = getTimePicker(callBackFuncName, activity, str, true, web, cancelEvent, intervalValue);
                break;

            // Types 4 to 9 share the default branch, so any other number also becomes a date
            // picker; its exact form is chosen inside getDatePicker.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            default:
                dialogFrag = getDatePicker(callBackFuncName, activity, str, minDate, maxDate, pickerTypeInput, web,
                        cancelEvent, focusType, langSet);
                break;
            }
        } else {
            // With a null str the time cases are skipped entirely, so types 1 and 2 also produce a
            // date picker; the empty strings match no format length, so today's date and the
            // default bounds are used.
            dialogFrag = getDatePicker(callBackFuncName, activity, "", "", "", pickerTypeInput, web, cancelEvent,
                    focusType, langSet);
        }

        // Null means a picker is already pending because duplicateEventCheck was set, so this
        // request is dropped and the page gets no callback for it.
        if (dialogFrag == null) {
            Logger.e("Duplicate picker!");
            return;
        }

        final DialogFragment dialogFrg = dialogFrag;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Lets the catch block tell a failure before the first commit returned from one after it.
        boolean committed = false;
        try {
            final FragmentManager fm = activity.getFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            // The fragment the manager finds under the same tag is removed in this transaction
            // before the new picker is added.
            Fragment prev = fm.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Putting the transaction on the back stack lets the Back key pop it, which takes the
            // picker fragment away again.
            ft.addToBackStack(null);
            // commit schedules the transaction rather than running it at once; committed is set
            // only after it returns.
            ft.add(dialogFrg, "dialog").commit();
            committed = true;
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Only a failure before the first commit returned resets the flag. The builder had
            // already set it, and with no picker on screen nothing else would clear it, so every
            // later request would get null. An exception raised after committed became true leaves
            // the flag as it is, because the transaction was already scheduled.
            if (!committed) {
                PLog.printTrace(e);
                datePickerDuplicateInit();
            }
        }
    }

    /**
     * Older path: builds a plain AlertDialog with the same type mapping and interval rule as
     * showPicker, shows it without a FragmentManager, and returns it so the caller can keep or
     * dismiss it.
     */
    public static AlertDialog showPickerOld(Activity activity, final String callBackFuncName, final int pickerTypeInput,
            String str, String minDate, String maxDate, final WebView web, final boolean cancelEvent, final int focusType,
            final int interval, String langSet) {
        // Same rule as in showPicker: for example, a positive interval of 25 does not divide 60,
        // so it becomes 0.
        int intervalValue = interval;
        if (intervalValue > 0) {
            if (60 % intervalValue != 0)
                intervalValue = 0;
        }

        AlertDialog alertDialog = null;
        if (str != null) {
            switch (pickerTypeInput) {
            case 1:
                alertDialog = getTimePickerOld(callBackFuncName, activity, str, false, web, cancelEvent, intervalValue);
                break;

            case 2:
                alertDialog = getTimePickerOld(callBackFuncName, activity, str, true, web, cancelEvent, intervalValue);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            default:
                alertDialog = getDatePickerOld(callBackFuncName, activity, str, minDate, maxDate, pickerTypeInput, web,
                        cancelEvent, focusType, langSet);
                break;
            }
        } else {
            // As in showPicker, a null str sends every type, including 1 and 2, to the date
            // builder with empty strings.
            alertDialog = getDatePickerOld(callBackFuncName, activity, "", "", "", pickerTypeInput, web, cancelEvent,
                    focusType, langSet);
        }

        // 중복 이벤트 발생시 showPickerOld가 null을 return하는 경우가 존재함.
        // 중복상황에서 NULL pointer Exception이 발생하지 않도록 예외처리
        if (alertDialog != null) {
            // Shown at once; the listeners attached by the builder send the callback and clear the
            // flag.
            alertDialog.show();
        }

        // Null when another picker is pending, so callers must check the result before using it.
        return alertDialog;
    }

    /**
     * Parses the input strings for the requested type, builds the matching listener and returns a
     * DatePickerDialog that has not been shown yet. Because it is static synchronized, it holds
     * the class lock from the flag check at the top to the flag set at the end, so concurrent
     * calls of this method and getDatePicker cannot both pass the check.
     */
    private static synchronized AlertDialog getDatePickerOld(final String callBackFuncName,
            final Activity callerActivity, String str, String minDate, String maxDate, int pickerType,
            final WebView web, final boolean cancelEvent, final int focusType, String langSet) {

        // A pending picker makes this return null before any parsing, leaving the flag and the
        // existing dialog untouched.
        if (duplicateEventCheck)
            return null;

        // Starts from today's date in the default time zone; each branch overrides only the fields
        // its format supplies. month is 0-based throughout, as Calendar.MONTH is.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Fallback year bounds of 1901 and 2037 remain for any bound string whose length does not
        // match the chosen format.
        int maxYear = 2037, minYear = 1901;
        int minMonth = 1, minDay = 1, maxMonth = 12, maxDay = 31;
        // Becomes true only for the day-first or month-first formats, types 5 and 9, and is also
        // handed to the dialog.
        boolean reverseFlag = false;

        // Assigned exactly once in each switch branch; because the switch has a default, it is
        // always set before the dialog is built.
        final DatePickerDialog.OnDateSetListener datePickerListener;

        // Maps the caller's type to the internal type the dialog takes: 6 to 1, 7 to 2, 4 and 5 to
        // 3, 8 to 4, and 9 or anything else to 7. Every value is parsed with Integer.parseInt, so
        // a string of the right length that contains a non-digit throws NumberFormatException out
        // of this method before the flag is set.
        switch (pickerType) {
        // Only a 4-character value is read, so "1999" sets year 1999; neither the year nor its
        // bounds are range-checked.
        case 6: // 연도 yyyy
            if (str.length() == 4)
                year = Integer.parseInt(str);
            if (minDate.length() == 4)
                minYear = Integer.parseInt(minDate);
            if (maxDate.length() == 4)
                maxYear = Integer.parseInt(maxDate);

            // Year-only listener: reports just the selected year, as a string.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    // The flag is cleared before the dismiss check, so both a selection and a
                    // dismissal let the next request through.
                    datePickerDuplicateInit();
                    // A dismiss notice becomes the same cancel callback that the cancel listener
                    // sends, which is skipped when cancelEvent is false.
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final String year = String.valueOf(selectedYear);

                    JSONObject jsonObj = new JSONObject();

                    try {
                        // cancelEvent also controls the status field: when it is false, a success
                        // carries no status and a cancel sends nothing at all.
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("yyyy", year);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    // The result is nested under dateInfo, unlike the cancel payload built in
                    // cancelEvent, which puts status and error at the top level.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback name is inserted as-is as the first argument, and the JSON text
                    // is passed as a quoted string literal, so the page receives a string to
                    // parse. For example, year 2024 with cancelEvent false gives
                    // WNResponseDatePicker(cb, "{\"dateInfo\":{\"yyyy\":\"2024\"}}").
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Dynatrace agent instruments the WebView before each load.
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });
                }

            };
            // Internal type 1 is the value passed to the dialog for the year-only format.
            pickerType = 1;
            break;

        // Type 5 sets reverseFlag and falls through into case 4, so both formats share the parsing
        // below and differ only in field order.
        case 5: // 월 MMyyyy
            reverseFlag = true;
        case 4: // 월 yyyyMM
            // A 6-character value is split according to reverseFlag: "032024" for type 5 and
            // "202403" for type 4 both give year 2024 and month 2, which is March in 0-based form.
            // A month outside 1 to 12 leaves both year and month at today's values.
            if (str.length() == 6) {
                if (reverseFlag) {
                    int tempYear = 0, tempMonth = 0;
                    tempMonth = Integer.parseInt(str.substring(0, 2));
                    tempYear = Integer.parseInt(str.substring(2, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        month = tempMonth - 1;
                        year = tempYear;
                    }
                } else {
                    int tempYear = 0, tempMonth = 0;
                    tempYear = Integer.parseInt(str.substring(0, 4));
                    tempMonth = Integer.parseInt(str.substring(4, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        month = tempMonth - 1;
                        year = tempYear;
                    }
                }
            }

            // The lower bound is parsed the same way; a valid bound sets minMonth and minYear,
            // while minDay keeps its default of 1.
            if (minDate.length() == 6) {
                if (reverseFlag) {
                    int tempYear = 0, tempMonth = 0;
                    tempMonth = Integer.parseInt(minDate.substring(0, 2));
                    tempYear = Integer.parseInt(minDate.substring(2, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        minMonth = tempMonth - 1;
                        minYear = tempYear;
                    }
                } else {
                    int tempYear = 0, tempMonth = 0;
                    tempYear = Integer.parseInt(minDate.substring(0, 4));
                    tempMonth = Integer.parseInt(minDate.substring(4, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        minMonth = tempMonth - 1;
                        minYear = tempYear;
                    }
                }
            }

            // The upper bound is parsed likewise; maxDay keeps its default of 31.
            if (maxDate.length() == 6) {
                if (reverseFlag) {
                    int tempYear = 0, tempMonth = 0;
                    tempMonth = Integer.parseInt(maxDate.substring(0, 2));
                    tempYear = Integer.parseInt(maxDate.substring(2, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        maxMonth = tempMonth - 1;
                        maxYear = tempYear;
                    }
                } else {
                    int tempYear = 0, tempMonth = 0;
                    tempYear = Integer.parseInt(maxDate.substring(0, 4));
                    tempMonth = Integer.parseInt(maxDate.substring(4, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        maxMonth = tempMonth - 1;
                        maxYear = tempYear;
                    }
                }
            }

            // Year-and-month listener: reports yyyy and a two-digit MM.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    // The picker reports a 0-based month, so 0 becomes 1 for January before
                    // formatting.
                    final int month = selectedMonth + 1;
                    final String year = String.valueOf(selectedYear);
                    String imonth;
                    // Pads single-digit months, so 3 becomes "03", while 10 to 12 stay as they
                    // are.
                    if (month > 9)
                        imonth = String.valueOf(month);
                    else
                        imonth = "0" + month;

                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("yyyy", year).put("MM", imonth);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });

                }

            };
            // Internal type 3 is passed for both month-year formats; reverseFlag, not the type,
            // carries the field order.
            pickerType = 3;
            break;

        // Day only: an initial day forces the month to January.
        case 8: // 일 dd

            if (str.length() == 2) {
                // Sets month to 0, January, whenever a 2-digit day is given; the day itself is not
                // range-checked, so "45" is passed on as 45.
                month = 0;
                day = Integer.parseInt(str);
            }
            // The bounds reuse the month already chosen above (January when str held a day,
            // otherwise today's month) together with today's year, so the order of these three
            // blocks matters.
            if (minDate.length() == 2) {
                minMonth = month;
                minYear = year;
                minDay = Integer.parseInt(minDate);
            }
            if (maxDate.length() == 2) {
                maxMonth = month;
                maxYear = year;
                maxDay = Integer.parseInt(maxDate);
            }

            // Day-only listener: reports just dd and ignores the year and month the picker
            // returns.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final int day = dayOfMonth;
                    String iday;

                    // Day 5 becomes "05"; days of 10 and above are unchanged.
                    if (day > 9)
                        iday = String.valueOf(day);
                    else
                        iday = "0" + day;

                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("dd", iday);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });

                }

            };
            // Internal type 4 is passed for the day-only format.
            pickerType = 4;
            break;

        // Type 9 sets reverseFlag and falls into default, so ddMMyyyy and yyyyMMdd share one
        // branch.
        case 9: // 일자 ddMMyyyy
            reverseFlag = true;
        // Besides 9, default catches every type without its own case, including 1 and 2 when str
        // was null.
        default: // 날짜 yyyyMMdd
            // yyyyMMdd is read by walking an index: "20240315" gives year 2024, month 3 and day
            // 15, and the month is stored as 2.
            if (reverseFlag == false && str.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpY = Integer.parseInt(str.substring(i, i + 4));
                i += 4;
                tmpM = Integer.parseInt(str.substring(i, i + 2));
                i += 2;
                tmpD = Integer.parseInt(str.substring(i, i + 2));
                // The check limits month to 1 to 12 and day to 1 to 31 without regard to month
                // length, so "20240231" passes; a value that fails keeps today's date.
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    year = tmpY;
                    month = tmpM - 1;
                    day = tmpD;
                }

            } else if (reverseFlag == true && str.length() == 8) {
                // Day-first order for type 9: "15032024" gives day 15, month 3 and year 2024.
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpD = Integer.parseInt(str.substring(i, i + 2));
                i += 2;
                tmpM = Integer.parseInt(str.substring(i, i + 2));
                i += 2;

                tmpY = Integer.parseInt(str.substring(i, i + 4));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    day = tmpD;
                    month = tmpM - 1;
                    year = tmpY;
                }
            }

            // The lower bound uses the same format as str; a failing value keeps minYear 1901 and
            // the default month and day.
            if (reverseFlag == false && minDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpY = Integer.parseInt(minDate.substring(i, i + 4));
                i += 4;
                tmpM = Integer.parseInt(minDate.substring(i, i + 2));
                i += 2;
                tmpD = Integer.parseInt(minDate.substring(i, i + 2));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    minMonth = tmpM - 1;
                    minYear = tmpY;
                    minDay = tmpD;
                }
            } else if (reverseFlag == true && minDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpD = Integer.parseInt(minDate.substring(i, i + 2));
                i += 2;
                tmpM = Integer.parseInt(minDate.substring(i, i + 2));
                i += 2;
                tmpY = Integer.parseInt(minDate.substring(i, i + 4));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    minMonth = tmpM - 1;
                    minYear = tmpY;
                    minDay = tmpD;
                }
            }

            // The upper bound likewise; a failing value keeps maxYear 2037 and the default month
            // and day.
            if (reverseFlag == false && maxDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpY = Integer.parseInt(maxDate.substring(i, i + 4));
                i += 4;
                tmpM = Integer.parseInt(maxDate.substring(i, i + 2));
                i += 2;
                tmpD = Integer.parseInt(maxDate.substring(i, i + 2));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    maxMonth = tmpM - 1;
                    maxYear = tmpY;
                    maxDay = tmpD;
                }
            } else if (reverseFlag == true && maxDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpD = Integer.parseInt(maxDate.substring(i, i + 2));
                i += 2;
                tmpM = Integer.parseInt(maxDate.substring(i, i + 2));
                i += 2;
                tmpY = Integer.parseInt(maxDate.substring(i, i + 4));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    maxMonth = tmpM - 1;
                    maxYear = tmpY;
                    maxDay = tmpD;
                }
            }

            // Full-date listener: reports yyyy, MM and dd, plus week when the picker supplies a
            // usable value.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    // Converts the 0-based month back to 1 to 12 before padding; for example, 11
                    // becomes "12".
                    final int month = selectedMonth + 1;
                    final String year = String.valueOf(selectedYear);
                    String imonth, iday;

                    if (month > 9)
                        imonth = String.valueOf(month);
                    else
                        imonth = "0" + month;

                    // Applies the same two-digit padding to the day, so 7 becomes "07".
                    if (dayOfMonth > 9)
                        iday = String.valueOf(dayOfMonth);
                    else
                        iday = "0" + dayOfMonth;
                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        // week is added only for a value from 0 to 6; any other dayOfWeek, such as
                        // a negative one, leaves the key out.
                        if (dayOfWeek >= 0 && dayOfWeek <= 6)
                            jsonObj.put("yyyy", year).put("MM", imonth).put("dd", iday).put("week", dayOfWeek);
                        else
                            jsonObj.put("yyyy", year).put("MM", imonth).put("dd", iday);

                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });
                }

            };
            // Internal type 7 is passed for both full-date formats.
            pickerType = 7;
            break;

        // Although it is written after default, case 7 is matched by its label, so type 7 never
        // reaches the default branch.
        case 7: // 월 MM

            // The month is taken as given minus one, with no range check, so "13" yields 12.
            if (str.length() == 2)
                month = Integer.parseInt(str) - 1;

            // Month bounds are fixed to the current year; day bounds keep 1 and 31.
            if (minDate.length() == 2) {
                minMonth = Integer.parseInt(minDate) - 1;
                minYear = year;
            }

            if (maxDate.length() == 2) {
                maxMonth = Integer.parseInt(maxDate) - 1;
                maxYear = year;
            }

            // Month-only listener: reports just MM.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final int month = selectedMonth + 1;
                    String imonth;
                    if (month > 9)
                        imonth = String.valueOf(month);
                    else
                        imonth = "0" + month;

                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("MM", imonth);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });
                }

            };
            // Internal type 2 is passed for the month-only format.
            pickerType = 2;
            break;
        }

        // date picker의 초기값 설정

        final DatePickerDialog dialog = new DatePickerDialog(getTheme(callerActivity), datePickerListener, pickerType,
                year, month, day, minYear, minMonth, minDay, maxYear, maxMonth, maxDay, reverseFlag, focusType,
                langSet);

        // When the dialog is cancelled, clears the flag so later requests work, and sends the
        // cancel callback when cancelEvent is true.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                datePickerDuplicateInit();
                cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
            }
        });

        // The flag is set only after construction succeeds, so an exception while parsing or
        // building leaves later requests unblocked.
        duplicateEventCheck = true;
        return dialog;
    }

    /**
     * Fragment counterpart of getDatePickerOld: the parsing and listeners are the same, but the
     * values reach a DatePickerFragment through an argument Bundle rather than a dialog
     * constructor. It shares the class lock and the duplicate flag with getDatePickerOld.
     */
    private static synchronized DatePickerFragment getDatePicker(final String callBackFuncName,
            final Activity callerActivity, String str, String minDate, String maxDate, int pickerType,
            final WebView web, final boolean cancelEvent, final int focusType, String langSet) {
        // Returns null while any picker is pending, whether old-style or fragment.
        if (duplicateEventCheck)
            return null;

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // These are the same fallback year bounds as in getDatePickerOld: 1901 and 2037.
        int maxYear = 2037, minYear = 1901;
        int minMonth = 1, minDay = 1, maxMonth = 12, maxDay = 31;
        boolean reverseFlag = false;

        final DatePickerDialog.OnDateSetListener datePickerListener;

        // Same mapping as getDatePickerOld: 6 to 1, 7 to 2, 4 and 5 to 3, 8 to 4, and 9 or
        // anything else to 7.
        switch (pickerType) {
        case 6: // 연도 yyyy
            if (str.length() == 4)
                year = Integer.parseInt(str);
            if (minDate.length() == 4)
                minYear = Integer.parseInt(minDate);
            if (maxDate.length() == 4)
                maxYear = Integer.parseInt(maxDate);

            // Year-only listener, identical in output to the one in getDatePickerOld.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    // Clearing first also covers the dismiss path below.
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final String year = String.valueOf(selectedYear);

                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("yyyy", year);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });
                }

            };
            // The internal type for the year-only format.
            pickerType = 1;
            break;

        case 5: // 월 MMyyyy
            reverseFlag = true;
        case 4: // 월 yyyyMM
            // A 6-digit value is read month-first for type 5 and year-first for type 4; "122023"
            // with type 5 gives December 2023, stored as month 11.
            if (str.length() == 6) {
                if (reverseFlag) {
                    int tempYear = 0, tempMonth = 0;
                    tempMonth = Integer.parseInt(str.substring(0, 2));
                    tempYear = Integer.parseInt(str.substring(2, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        month = tempMonth - 1;
                        year = tempYear;
                    }
                } else {
                    int tempYear = 0, tempMonth = 0;
                    tempYear = Integer.parseInt(str.substring(0, 4));
                    tempMonth = Integer.parseInt(str.substring(4, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        month = tempMonth - 1;
                        year = tempYear;
                    }
                }
            }

            // A valid lower bound sets minMonth and minYear; minDay stays 1.
            if (minDate.length() == 6) {
                if (reverseFlag) {
                    int tempYear = 0, tempMonth = 0;
                    tempMonth = Integer.parseInt(minDate.substring(0, 2));
                    tempYear = Integer.parseInt(minDate.substring(2, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        minMonth = tempMonth - 1;
                        minYear = tempYear;
                    }
                } else {
                    int tempYear = 0, tempMonth = 0;
                    tempYear = Integer.parseInt(minDate.substring(0, 4));
                    tempMonth = Integer.parseInt(minDate.substring(4, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        minMonth = tempMonth - 1;
                        minYear = tempYear;
                    }
                }
            }

            // A valid upper bound sets maxMonth and maxYear; maxDay stays 31.
            if (maxDate.length() == 6) {
                if (reverseFlag) {
                    int tempYear = 0, tempMonth = 0;
                    tempMonth = Integer.parseInt(maxDate.substring(0, 2));
                    tempYear = Integer.parseInt(maxDate.substring(2, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        maxMonth = tempMonth - 1;
                        maxYear = tempYear;
                    }
                } else {
                    int tempYear = 0, tempMonth = 0;
                    tempYear = Integer.parseInt(maxDate.substring(0, 4));
                    tempMonth = Integer.parseInt(maxDate.substring(4, 6));
                    if (tempMonth <= 12 && tempMonth >= 1) {
                        maxMonth = tempMonth - 1;
                        maxYear = tempYear;
                    }
                }
            }

            // Reports yyyy and a padded MM, as the old builder does.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final int month = selectedMonth + 1;
                    final String year = String.valueOf(selectedYear);
                    String imonth;
                    if (month > 9)
                        imonth = String.valueOf(month);
                    else
                        imonth = "0" + month;

                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("yyyy", year).put("MM", imonth);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });

                }

            };
            // The internal type for both month-year formats.
            pickerType = 3;
            break;

        case 8: // 일 dd
            if (str.length() == 2) {
                // Forces January when a 2-digit day is supplied, as the old builder does.
                month = 0;
                day = Integer.parseInt(str);
            }
            // Bounds take the month set just above and today's year.
            if (minDate.length() == 2) {
                minMonth = month;
                minYear = year;
                minDay = Integer.parseInt(minDate);
            }
            if (maxDate.length() == 2) {
                maxMonth = month;
                maxYear = year;
                maxDay = Integer.parseInt(maxDate);
            }

            // Day-only listener, reporting only dd.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final int day = dayOfMonth;
                    String iday;

                    if (day > 9)
                        iday = String.valueOf(day);
                    else
                        iday = "0" + day;

                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("dd", iday);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });

                }

            };
            // The internal type for the day-only format.
            pickerType = 4;
            break;

        // Falls through into default with reverseFlag set.
        case 9: // 일자 ddMMyyyy
            reverseFlag = true;
        default: // 날짜 yyyyMMdd
            // For example, "19991231" gives year 1999, month index 11 and day 31.
            if (reverseFlag == false && str.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpY = Integer.parseInt(str.substring(i, i + 4));
                i += 4;
                tmpM = Integer.parseInt(str.substring(i, i + 2));
                i += 2;
                tmpD = Integer.parseInt(str.substring(i, i + 2));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    year = tmpY;
                    month = tmpM - 1;
                    day = tmpD;
                }

            } else if (reverseFlag == true && str.length() == 8) {
                // Day-first order: "01022000" gives day 1, month index 1 and year 2000.
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpD = Integer.parseInt(str.substring(i, i + 2));
                i += 2;
                tmpM = Integer.parseInt(str.substring(i, i + 2));
                i += 2;

                tmpY = Integer.parseInt(str.substring(i, i + 4));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    day = tmpD;
                    month = tmpM - 1;
                    year = tmpY;
                }
            }

            // The lower bound uses the same field order as str.
            if (reverseFlag == false && minDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpY = Integer.parseInt(minDate.substring(i, i + 4));
                i += 4;
                tmpM = Integer.parseInt(minDate.substring(i, i + 2));
                i += 2;
                tmpD = Integer.parseInt(minDate.substring(i, i + 2));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    minMonth = tmpM - 1;
                    minYear = tmpY;
                    minDay = tmpD;
                }
            } else if (reverseFlag == true && minDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpD = Integer.parseInt(minDate.substring(i, i + 2));
                i += 2;
                tmpM = Integer.parseInt(minDate.substring(i, i + 2));
                i += 2;
                tmpY = Integer.parseInt(minDate.substring(i, i + 4));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    minMonth = tmpM - 1;
                    minYear = tmpY;
                    minDay = tmpD;
                }
            }

            // The upper bound likewise; a failing check keeps maxYear 2037.
            if (reverseFlag == false && maxDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpY = Integer.parseInt(maxDate.substring(i, i + 4));
                i += 4;
                tmpM = Integer.parseInt(maxDate.substring(i, i + 2));
                i += 2;
                tmpD = Integer.parseInt(maxDate.substring(i, i + 2));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    maxMonth = tmpM - 1;
                    maxYear = tmpY;
                    maxDay = tmpD;
                }
            } else if (reverseFlag == true && maxDate.length() == 8) {
                int i = 0;
                int tmpY = 0, tmpM = 0, tmpD = 0;
                tmpD = Integer.parseInt(maxDate.substring(i, i + 2));
                i += 2;
                tmpM = Integer.parseInt(maxDate.substring(i, i + 2));
                i += 2;
                tmpY = Integer.parseInt(maxDate.substring(i, i + 4));
                if (tmpM <= 12 && tmpM >= 1 && tmpD <= 31 && tmpD >= 1) {
                    maxMonth = tmpM - 1;
                    maxYear = tmpY;
                    maxDay = tmpD;
                }
            }

            // Full-date listener; like the old builder's, it adds week only for 0 to 6.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final int month = selectedMonth + 1;
                    final String year = String.valueOf(selectedYear);
                    String imonth, iday;

                    if (month > 9)
                        imonth = String.valueOf(month);
                    else
                        imonth = "0" + month;

                    if (dayOfMonth > 9)
                        iday = String.valueOf(dayOfMonth);
                    else
                        iday = "0" + dayOfMonth;
                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        // A dayOfWeek outside 0 to 6 omits the week key rather than sending that
                        // value.
                        if (dayOfWeek >= 0 && dayOfWeek <= 6)
                            jsonObj.put("yyyy", year).put("MM", imonth).put("dd", iday).put("week", dayOfWeek);
                        else
                            jsonObj.put("yyyy", year).put("MM", imonth).put("dd", iday);

                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });
                }

            };
            // The internal type for both full-date formats.
            pickerType = 7;
            break;

        // Matched by label even though it appears after default.
        case 7: // 월 MM

            if (str.length() == 2)
                month = Integer.parseInt(str) - 1;

            // The month bounds are pinned to the current year.
            if (minDate.length() == 2) {
                minMonth = Integer.parseInt(minDate) - 1;
                minYear = year;
            }

            if (maxDate.length() == 2) {
                maxMonth = Integer.parseInt(maxDate) - 1;
                maxYear = year;
            }

            // Month-only listener, reporting only MM.
            datePickerListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth,
                        int dayOfWeek, boolean dismiss) {
                    datePickerDuplicateInit();
                    if (dismiss) {
                        cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                        return;
                    }
                    final int month = selectedMonth + 1;
                    String imonth;
                    if (month > 9)
                        imonth = String.valueOf(month);
                    else
                        imonth = "0" + month;

                    JSONObject jsonObj = new JSONObject();

                    try {
                        if (cancelEvent) {
                            jsonObj.put("status", "SUCCESS");
                        }
                        jsonObj.put("MM", imonth);
                    } catch (JSONException e) {
                        PLog.printTrace(e);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("dateInfo", jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                    js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                    // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생 가능성 있음.
                    callerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dynatrace.instrumentWebView(web);
                            web.loadUrl(js.toString());
                        }

                    });
                }

            };
            // The internal type for the month-only format.
            pickerType = 2;
            break;
        }

        // date picker의 초기값 설정
        final ContextThemeWrapper thisContext;
        // The theme comes from getContextStyle, so the stored KEY_THEME value also decides the
        // fragment's appearance.
        thisContext = getTheme(callerActivity);
        // The context and listener are set through setters; only the values put in the Bundle
        // below are passed as arguments.
        final DatePickerFragment df = new DatePickerFragment();
        df.setContext(thisContext);
        df.setOnDateSetListener(datePickerListener);

        // The initial date goes under yy, mm and dd, with mm 0-based; the bounds go under low_ and
        // max_ keys; and pickerType holds the internal value set in the switch, not the caller's
        // type.
        Bundle bundle = new Bundle();
        bundle.putInt("yy", year);
        bundle.putInt("mm", month);
        bundle.putInt("dd", day);
        bundle.putInt("low_yy", minYear);
        bundle.putInt("low_mm", minMonth);
        bundle.putInt("low_dd", minDay);
        bundle.putInt("max_yy", maxYear);
        bundle.putInt("max_mm", maxMonth);
        bundle.putInt("max_dd", maxDay);
        bundle.putInt("pickerType", pickerType);
        bundle.putBoolean("reverseFlag", reverseFlag);
        bundle.putInt("focusType", focusType);
        bundle.putString("langSet", langSet);
        df.setArguments(bundle);

        // On cancel, clears the flag and sends the cancel callback when cancelEvent is true.
        df.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                datePickerDuplicateInit();
                cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
            }
        });

        // Set last, so any failure while building leaves the flag clear.
        duplicateEventCheck = true;
        return df;

    }

    // 취소 응답을 웹뷰 콜백으로 전달
    static void cancelEvent(final String callBackFuncName, final Activity activity, final WebView web,
            final boolean cancelEvent) {
        // click 이벤트가 없어야할 경우를 check
        if (!cancelEvent) {
            return;
        }

        // The cancel payload is {"status":"FAIL","error":"cancel."} at top level, quoted the same
        // way as a result, so a cancel differs from a result by having no dateInfo key.
        final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
        JSONObject json = new JSONObject();
        try {
            json.put("status", "FAIL");
            json.put("error", "cancel.");
        } catch (JSONException e) {
            PLog.printTrace(e);
        }
        js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

        // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생가능성 있음.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dynatrace.instrumentWebView(web);
                web.loadUrl(js.toString());
            }

        });
    }

    /**
     * 사용자가 보는 Time TimePicker Dialog
     */
    private static AlertDialog getTimePickerOld(final String callBackFuncName, final Activity callerActivity, String str,
            final boolean is24HourView, final WebView web, final boolean cancelEvent, final int interval) {

        // The time builders check the same flag, but unlike the date builders they are not
        // synchronized.
        if (duplicateEventCheck)
            return null;

        final Calendar c = Calendar.getInstance();
        // When str has the wrong length for the chosen mode, the dialog receives -1 for both
        // fields.
        int hour = -1;
        int minute = -1;
        if (is24HourView) {
            // 24-hour input is HHmm, so "0930" gives 9:30.
            if (str.length() == 4) {
                int temp_hour = 0, temp_minute = 0;
                temp_hour = Integer.parseInt(str.substring(0, 2));
                temp_minute = Integer.parseInt(str.substring(2, 4));
                // This older check accepts hours 1 to 24, so "0015" falls back to the current
                // time, whereas getTimePicker accepts hour 0.
                if (temp_hour <= 24 && temp_hour >= 1 && temp_minute <= 59 && temp_minute >= 0) {
                    hour = temp_hour;
                    minute = temp_minute;
                } else {
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);

                }
            }
        } else {
            // 12-hour input is hhmm followed by AM or PM, for example "0730PM".
            if (str.length() == 6) {
                int temp_hour = 0, temp_minute = 0;
                String temp_am_pm = str.substring(4, 6);
                temp_hour = Integer.parseInt(str.substring(0, 2));
                temp_minute = Integer.parseInt(str.substring(2, 4));

                // Converts to 24-hour form: "1200AM" gives hour 0, "0730PM" gives 19 and "1215PM"
                // stays 12. Any suffix other than AM or PM leaves the hour as typed, and it is
                // then accepted if it is between 0 and 23.
                if (temp_am_pm.equals("AM")) {
                    if (temp_hour == 12) {
                        temp_hour = 0;
                    }

                } else if (temp_am_pm.equals("PM")) {
                    if (temp_hour != 12) {
                        temp_hour += 12;
                    }
                }
                // Out-of-range values fall back to the current hour and minute from Calendar.
                if (temp_hour <= 23 && temp_hour >= 0 && temp_minute <= 59 && temp_minute >= 0) {
                    hour = temp_hour;
                    minute = temp_minute;
                } else {
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                }
            }
        }

        // Rounds the minute down to the interval: minute 37 with interval 15 gives 15 * (37 / 15)
        // = 30. With no parsed time, minute -1 gives -1 % 15 = -1, so it becomes 15 * 0 = 0, while
        // hour stays -1.
        if (interval > 0) {
            if (minute % interval != 0)
                minute = interval * (minute / interval);
        }

        final TimePickerDialog.OnTimeSetListener timePickerListener;

        timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                // Ignores a time report once the flag is already clear, so a report arriving after
                // a first report or after a dismiss sends no further callback.
                if (!duplicateEventCheck)
                    return;

                // Clearing the flag here also tells the dismiss listener below that a time was
                // chosen, so it skips the cancel callback if it runs afterwards.
                datePickerDuplicateInit();
                final String hours, minutes;
                String part = null;
                if (is24HourView) {
                    if (selectedHour > 9)
                        hours = String.valueOf(selectedHour);
                    else
                        hours = "0" + selectedHour;

                    if (selectedMinute > 9)
                        minutes = String.valueOf(selectedMinute);
                    else
                        minutes = "0" + selectedMinute;
                } else {
                    // Converts the 24-hour value back to 12-hour form with a part: 0 gives "12"
                    // AM, 9 gives "09" AM, 12 gives "12" PM and 13 gives "01" PM.
                    if (selectedHour / 12 > 0) {
                        if (selectedHour != 12) {
                            selectedHour = selectedHour % 12;
                        } else {
                            selectedHour = 12;
                        }

                        if (selectedHour > 9)
                            hours = String.valueOf(selectedHour);
                        else
                            hours = "0" + selectedHour;
                        part = "PM";

                    } else {
                        if (selectedHour != 0) {
                            selectedHour = selectedHour % 12;
                        } else {
                            selectedHour = 12;
                        }
                        if (selectedHour > 9)
                            hours = String.valueOf(selectedHour);
                        else
                            hours = "0" + selectedHour;
                        part = "AM";
                    }

                    if (selectedMinute > 9)
                        minutes = String.valueOf(selectedMinute);
                    else
                        minutes = "0" + selectedMinute;
                }

                // Same shape as the date results: status only when cancelEvent is true, then HH
                // and mm as zero-padded strings.
                JSONObject jsonObj = new JSONObject();

                try {
                    if (cancelEvent) {
                        jsonObj.put("status", "SUCCESS");
                    }
                    // The part key is sent only in 12-hour mode.
                    if (is24HourView) {
                        jsonObj.put("HH", hours).put("mm", minutes);
                    } else {
                        jsonObj.put("HH", hours).put("mm", minutes).put("part", part);
                    }

                } catch (JSONException e) {
                    PLog.printTrace(e);
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("dateInfo", jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The result is quoted and delivered through the same WNResponseDatePicker call
                // used by the date pickers.
                final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생가능성 있음.
                callerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dynatrace.instrumentWebView(web);
                        web.loadUrl(js.toString());
                    }

                });

            }

        };

        // Built with the themed context and the parsed, fallback or -1 hour and minute.
        TimePickerDialogNewEx dialog = new TimePickerDialogNewEx(getTheme(callerActivity), timePickerListener, hour,
                minute, is24HourView);
        // Receives the interval already normalized by showPickerOld, which is 0 when it did not
        // divide 60.
        dialog.setTimeInterval(interval);
        // picker dialog 바깥을 클릭해도 cancel되지 않도록 함.
        dialog.setCanceledOnTouchOutside(false);

        // Runs on every dismissal, including one that follows a selection.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // 선택 없이 닫힌 경우 취소 응답을 보냄
                if (duplicateEventCheck)
                    cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                // Clears the flag in every case, including after a cancel.
                datePickerDuplicateInit();
            }
        });

        // Set only once the dialog and listeners are in place.
        duplicateEventCheck = true;
        return dialog;

    }

    /**
     * Fragment counterpart of getTimePickerOld: the parsing, rounding and listener are the same,
     * and the values reach a TimePickerFragment through an argument Bundle.
     */
    private static TimePickerFragment getTimePicker(final String callBackFuncName, final Activity callerActivity,
            String str, final boolean is24HourView, final WebView web, final boolean cancelEvent, final int interval) {
        // Returns null while any picker, date or time, is pending.
        if (duplicateEventCheck)
            return null;

        final Calendar c = Calendar.getInstance();
        int hour = -1;
        int minute = -1;
        if (is24HourView) {
            if (str.length() == 4) {
                int temp_hour = 0, temp_minute = 0;
                temp_hour = Integer.parseInt(str.substring(0, 2));
                temp_minute = Integer.parseInt(str.substring(2, 4));
                // Accepts hours 0 to 24 here, so "0015" is kept as 0:15.
                if (temp_hour <= 24 && temp_hour >= 0 && temp_minute <= 59 && temp_minute >= 0) {
                    hour = temp_hour;
                    minute = temp_minute;
                } else {
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                }
            }
        } else {
            // 12-hour input is handled exactly as in getTimePickerOld.
            if (str.length() == 6) {
                int temp_hour = 0, temp_minute = 0;
                String temp_am_pm = str.substring(4, 6);
                temp_hour = Integer.parseInt(str.substring(0, 2));
                temp_minute = Integer.parseInt(str.substring(2, 4));

                if (temp_am_pm.equals("AM")) {
                    if (temp_hour == 12) {
                        temp_hour = 0;
                    }

                } else if (temp_am_pm.equals("PM")) {
                    if (temp_hour != 12) {
                        temp_hour += 12;
                    }
                }
                if (temp_hour <= 23 && temp_hour >= 0 && temp_minute <= 59 && temp_minute >= 0) {
                    hour = temp_hour;
                    minute = temp_minute;
                } else {
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                }
            }
        }

        // Same rounding as getTimePickerOld; for example, minute 50 with interval 20 gives 40.
        if (interval > 0) {
            if (minute % interval != 0)
                minute = interval * (minute / interval);
        }

        final ContextThemeWrapper thisContext;
        thisContext = getTheme(callerActivity);
        // Context and listener are set on the fragment before its arguments.
        final TimePickerFragment tf = new TimePickerFragment();
        tf.setContext(thisContext);
        tf.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                // A report that arrives after the flag was cleared is ignored.
                if (!duplicateEventCheck)
                    return;

                datePickerDuplicateInit();
                final String hours, minutes;
                String part = null;
                if (is24HourView) {
                    if (selectedHour > 9)
                        hours = String.valueOf(selectedHour);
                    else
                        hours = "0" + selectedHour;

                    if (selectedMinute > 9)
                        minutes = String.valueOf(selectedMinute);
                    else
                        minutes = "0" + selectedMinute;
                } else {
                    // Same 12-hour conversion as getTimePickerOld; for example, hour 23 gives "11"
                    // PM.
                    if (selectedHour / 12 > 0) {
                        if (selectedHour != 12) {
                            selectedHour = selectedHour % 12;
                        } else {
                            selectedHour = 12;
                        }

                        if (selectedHour > 9)
                            hours = String.valueOf(selectedHour);
                        else
                            hours = "0" + selectedHour;
                        part = "PM";

                    } else {
                        if (selectedHour != 0) {
                            selectedHour = selectedHour % 12;
                        } else {
                            selectedHour = 12;
                        }
                        if (selectedHour > 9)
                            hours = String.valueOf(selectedHour);
                        else
                            hours = "0" + selectedHour;
                        part = "AM";
                    }

                    if (selectedMinute > 9)
                        minutes = String.valueOf(selectedMinute);
                    else
                        minutes = "0" + selectedMinute;
                }

                // Holds status (only when cancelEvent is true), HH, mm and, in 12-hour mode, part.
                JSONObject jsonObj = new JSONObject();

                try {
                    if (cancelEvent) {
                        jsonObj.put("status", "SUCCESS");
                    }
                    if (is24HourView) {
                        jsonObj.put("HH", hours).put("mm", minutes);
                    } else {
                        jsonObj.put("HH", hours).put("mm", minutes).put("part", part);
                    }

                } catch (JSONException e) {
                    PLog.printTrace(e);
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("dateInfo", jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final StringBuffer js = new StringBuffer("javascript:WNResponseDatePicker(");
                js.append(callBackFuncName).append(", ").append(JSONObject.quote(json.toString())).append(")");

                // 여기서 UI Thread에 접근하지 않으면 Webview에서 오류발생가능성 있음.
                callerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dynatrace.instrumentWebView(web);
                        web.loadUrl(js.toString());
                    }

                });

            }

        });

        // The initial hour and minute go under hh and mm, the clock mode under is24Hour, and the
        // normalized interval under interval.
        Bundle bundle = new Bundle();
        bundle.putInt("hh", hour);
        bundle.putInt("mm", minute);
        bundle.putBoolean("is24Hour", is24HourView);
        bundle.putInt("interval", interval);
        bundle.putInt("mm", minute);
        // The fragment receives false for outside-touch cancelling, matching the
        // setCanceledOnTouchOutside(false) call in getTimePickerOld.
        bundle.putBoolean("isCanceledOnTouchOutside", false);

        tf.setArguments(bundle);

        // If the flag is still set, no time was reported, so a cancel callback is sent before the
        // flag is cleared.
        tf.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // 선택 없이 닫힌 경우 취소 응답을 보냄
                if (duplicateEventCheck)
                    cancelEvent(callBackFuncName, callerActivity, web, cancelEvent);
                datePickerDuplicateInit();
            }
        });

        // Set last, so a failure while building leaves later requests unblocked.
        duplicateEventCheck = true;
        return tf;

    }

    /**
     * Wraps the context in the dialog style chosen by getContextStyle; every picker here is built
     * on such a wrapper.
     */
    public static ContextThemeWrapper getTheme(final Context context) {
        return new ContextThemeWrapper(context, getContextStyle(context));
    }

    /**
     * Returns a style resource id: the stored KEY_THEME value parsed as an integer,
     * Theme_DeviceDefault_Light_Dialog when nothing is stored, and
     * Theme_DeviceDefault_Dialog_NoActionBar when the stored text is not a number.
     */
    public static int getContextStyle(Context context) {
        // Read through CommonLibUtil on every call, so a changed value applies to the next picker
        // built.
        String styleVal = CommonLibUtil.getVariableFromStorage("KEY_THEME", context);

        // This initial value survives only if parsing below throws, because both the empty case
        // and the numeric case overwrite it.
        int style = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
        try {
            if (TextUtils.isEmpty(styleVal)) {
                style = android.R.style.Theme_DeviceDefault_Light_Dialog;
            } else {
                // The stored text must be a decimal resource id; nothing here checks that it names
                // a style.
                style = Integer.parseInt(styleVal);
            }

        } catch (Exception e) {
        }
        // The catch above swallows the parse failure, so this method never throws for bad stored
        // text.
        return style;
    }

    /**
     * Called from every selection, cancel and dismiss path, and from showPicker's failure path, to
     * let the next request through.
     */
    static void datePickerDuplicateInit() {
        duplicateEventCheck = false;
    }

}
