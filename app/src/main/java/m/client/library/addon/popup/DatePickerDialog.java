/*
 * Shows a date picker inside an AlertDialog whose title spells out the chosen year, month and day,
 * and whose OK and Cancel buttons report the picker's date to an OnDateSetListener. Every
 * constructor ends in the themed one, which stores the initial date, the type bit mask, the
 * display order and the low and max limits, then inflates a layout found by resource name. It
 * registers this dialog as the picker's listener, so date changes arrive in onDateChanged, which
 * rebuilds the title and keeps mCalendar in step. The picker, limits, type and order flag are
 * static, so the static limit checks act on whichever dialog was constructed last.
 */
package m.client.library.addon.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import m.client.android.library.core.utils.CommonLibUtil;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";

	/**
	 * Static so that checklowlimit and checkmaxlimit can move it; each newly constructed dialog
	 * replaces it.
	 */
	private static DatePicker mDatePicker;
	private final OnDateSetListener mCallBack;
	private final Calendar mCalendar;

	private int mInitialYear;
	private int mInitialMonth;
	private int mInitialDay;
	private int LAYOUT_DATE_PICKER_DIALOG = 0;
	private int ID_PICKER = 0;

	/**
	 * Focus type applied when the dialog is shown
	 */
	private int mFocusType = 0;
	private String mLangSet = "";

	/**
	 * Lower and upper bounds, compared directly against the values passed to checklowlimit and
	 * checkmaxlimit, with no conversion of units.
	 */
	static int mlimitlowYear, mlimitlowMonth, mlimitlowDate;
	static int mlimitmaxYear, mlimitmaxMonth, mlimitmaxDate;
	static boolean reverseDisplay = false;// true, on the basis of y-m-d, reverse

	// Picker type bit mask (1 = year, 2 = month, 4 = day)
	private static int TYPE;
	private Context mContext;

	/**
	 * Looks the layout and picker id up by name at runtime; getIdentifier returns 0 when a name is
	 * not found, and inflation below depends on these values.
	 */
	private void initID(Context context) {
		Resources r = context.getResources();
		LAYOUT_DATE_PICKER_DIALOG = r.getIdentifier("addon_popup_date_picker_dialog", "layout", context.getPackageName());
		ID_PICKER = r.getIdentifier("picker", "id", context.getPackageName());
	}

	public interface OnDateSetListener {
		/**
		 * weekofDay is 0 to 6 (Sunday first) only when OK is pressed and the type includes the day
		 * bit, otherwise -1; which is false for OK and true for any other button.
		 */
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int weekofDay, boolean which);
	}

	/**
	 * Type 7 sets all three bits, so year, month and day are all shown.
	 */
	public DatePickerDialog(Context context, OnDateSetListener callBack, 
							int year, int monthOfYear, int dayOfMonth,
							int lowYear, int lowMonth, int lowDate, 
							int maxYear, int maxMonth, int maxDate, boolean flag) {
		this(context, DatePickerUtils.getContextStyle(context), callBack, 7, year, monthOfYear, dayOfMonth,
				lowYear, lowMonth, lowDate, maxYear, maxMonth, maxDate, flag);
	}

	public DatePickerDialog(Context context, OnDateSetListener callBack,
							int type, int year, int monthOfYear, int dayOfMonth,
							int lowYear, int lowMonth, int lowDate, 
							int maxYear, int maxMonth, int maxDate, boolean flag) {
		this(context, DatePickerUtils.getContextStyle(context), callBack, type, year, monthOfYear, dayOfMonth, lowYear, lowMonth, lowDate, maxYear, maxMonth,
				maxDate, flag);
	}

	public DatePickerDialog(Context context, OnDateSetListener callBack,
							int type, int year, int monthOfYear, int dayOfMonth,
							int lowYear, int lowMonth, int lowDate, 
							int maxYear, int maxMonth, int maxDate,
							boolean flag, int top, String setting) {
		this(context, DatePickerUtils.getContextStyle(context), callBack, type, year, monthOfYear, dayOfMonth, lowYear, lowMonth, lowDate, maxYear, maxMonth,
				maxDate, flag);
		// Assigned after delegation because the shared constructor does not take these; show reads
		// mFocusType.
		mFocusType = top;
		mLangSet = setting;
	}

	public DatePickerDialog(Context context, int theme, OnDateSetListener callBack,
							int year, int monthOfYear, int dayOfMonth,
							int lowYear, int lowMonth, int lowDate, 
							int maxYear, int maxMonth, int maxDate, boolean flag) {
		this(context, theme, callBack, 7, year, monthOfYear, dayOfMonth, lowYear, lowMonth, lowDate, maxYear, maxMonth, maxDate, flag);
	}

	public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, 
							int type, int year, int monthOfYear, int dayOfMonth,
							int lowYear, int lowMonth, int lowDate, 
							int maxYear, int maxMonth, int maxDate, boolean flag) {
		super(context, theme);
		initID(context);
		mContext = context;
		mCallBack = callBack;
		mInitialYear = year;
		mInitialMonth = monthOfYear;
		mInitialDay = dayOfMonth;

		reverseDisplay = flag;

		mlimitlowYear = lowYear;
		mlimitlowMonth = lowMonth;
		mlimitlowDate = lowDate;
		mlimitmaxYear = maxYear;
		mlimitmaxMonth = maxMonth;
		mlimitmaxDate = maxDate;

		// TYPE, reverseDisplay and mContext must all be assigned before updateTitle below, which
		// reads them to build the first title.
		TYPE = type;

		mCalendar = Calendar.getInstance();
		updateTitle(mInitialYear, mInitialMonth, mInitialDay);

		setButton(CommonLibUtil.getResourceString(mContext,"mp_ok"), this);
		setButton2(CommonLibUtil.getResourceString(mContext,"mp_cancel"), this);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LAYOUT_DATE_PICKER_DIALOG, null);
		setView(view);
		mDatePicker = (DatePicker) view.findViewById(ID_PICKER);
		mDatePicker.setType(type);
		// Passing this as the listener routes later picker changes to onDateChanged.
		mDatePicker.init(mInitialYear, mInitialMonth, mInitialDay, this);
	}

	public void show() {
		super.show();

		// Zero or negative leaves the default focus alone.
		if(mFocusType > 0){
			// Set the focus location
			mDatePicker.setFocus(mFocusType);
		}
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (mCallBack != null) {
			// BUTTON1 is the button registered by setButton with the OK label; any other button
			// falls to the cancel branch.
			if (which == BUTTON1) {
				mDatePicker.clearFocus();

				if ((TYPE & 4) != 0) {
					// If it is contained in the type day
					mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), mCalendar.getTime()
							.getDay(), false);
				} else {
					mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), -1, false);
				}
			} else {
				mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), -1, true);
			}
		}
	}

	public void onDateChanged(DatePicker view, int year, int month, int day) {
		updateTitle(year, month, day);
	}

	public void updateDate(int year, int month, int day) {
		mInitialYear = year;
		mInitialMonth = month;
		mInitialDay = day;
		mDatePicker.updateDate(year, month, day);
	}

	//display format is based on y-m-d and inverted if you want to.
	private void updateTitle(int year, int month, int day) {
		// Calendar.MONTH is zero-based, so a month value of 2 prints as "03" with the MM pattern.
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);

		StringBuffer date = new StringBuffer();

		// Reversed order is day, month, year; the normal branch is year, month, day.
		if (reverseDisplay) {
			if ((TYPE & 4) != 0) {
				date.append(new SimpleDateFormat("dd").format(mCalendar.getTime()) + " ");
				date.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_day"));
			}

			if ((TYPE & 2) != 0) {
				// A space goes in only when an earlier part was written, so a type with one bit
				// gets no leading space.
				if (date.length() != 0) {
					date.append(" ");
				}
				date.append(new SimpleDateFormat("MM").format(mCalendar.getTime()) + " ");
				date.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_month"));
			}

			if ((TYPE & 1) != 0) {
				if (date.length() != 0) {
					date.append(" ");
				}
				date.append(new SimpleDateFormat("yyyy").format(mCalendar.getTime()) + " ");
				date.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_year")+" ");
			}
		} else {
			if ((TYPE & 1) != 0) {
				date.append(new SimpleDateFormat("yyyy").format(mCalendar.getTime()) + " ");
				date.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_year")+" ");
			}

			if ((TYPE & 2) != 0) {
				if (date.length() != 0) {
					date.append(" ");
				}
				date.append(new SimpleDateFormat("MM").format(mCalendar.getTime()) + " ");
				date.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_month"));
			}

			if ((TYPE & 4) != 0) {
				if (date.length() != 0) {
					date.append(" ");
				}
				date.append(new SimpleDateFormat("dd").format(mCalendar.getTime()) + " ");
				date.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_day"));
			}
		}

		// The weekday is added only when both the day and month bits are set: type 7 or 6 shows
		// it, type 3 or 5 does not.
		if ((TYPE & 4) != 0 && (TYPE & 2) != 0) {
			// Type has the day and month, title displays week
			setTitle(date.toString() + " " + week_str(mCalendar.getTime().getDay()));
		} else {
			setTitle(date.toString());
		}
	}

	// Saves the selected date into the dialog state
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt(YEAR, mDatePicker.getYear());
		state.putInt(MONTH, mDatePicker.getMonth());
		state.putInt(DAY, mDatePicker.getDayOfMonth());
		return state;
	}

	// Restores the selected date from the dialog state
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 for a missing key.
		int year = savedInstanceState.getInt(YEAR);
		int month = savedInstanceState.getInt(MONTH);
		int day = savedInstanceState.getInt(DAY);
		// init reattaches this dialog as the listener; the title is then rebuilt directly rather
		// than waiting for a change event.
		mDatePicker.init(year, month, day, this);
		updateTitle(year, month, day);
	}
	
	/**
	 * Returns false if the date is before the lower bound. A lower year only returns false; in the
	 * same year, a lower month or day also moves the picker up to the bound. For example, with
	 * bound (Y, 3, 10) and input (Y, 3, 4), the picker is set to (Y, 3, 10) and false is returned.
	 */
	public static boolean checklowlimit(int yy, int mm, int dd) {
		if (mlimitlowYear > yy) {
			return false;
		} else if (mlimitlowYear == yy) {
			if (mlimitlowMonth > mm) {
				mDatePicker.updateDate(yy, mlimitlowMonth, mlimitlowDate);
				return false;
			} else if (mlimitlowMonth == mm) {
				if (mlimitlowDate > dd) {
					mDatePicker.updateDate(yy, mm, mlimitlowDate);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Mirror of checklowlimit: a later year only returns false, while a later month or day in the
	 * bound's year clamps the picker down to the bound.
	 */
	public static boolean checkmaxlimit(int yy, int mm, int dd) {
		if (mlimitmaxYear < yy) {
			return false;
		} else if (mlimitmaxYear == yy) {
			if (mlimitmaxMonth < mm) {
				mDatePicker.updateDate(yy, mlimitmaxMonth, mlimitmaxDate);
				return false;
			} else if (mlimitmaxMonth == mm) {
				if (mlimitmaxDate < dd) {
					mDatePicker.updateDate(yy, mm, mlimitmaxDate);
					return false;
				}
			}
		}

		return true;
	}

	// Get the week calendar
	public String week_str(int day) {
		String ymd = "";
		// Numbers follow Date.getDay, where 0 is Sunday; any other value returns an empty string.
		switch (day) {
			case 0:
				ymd = CommonLibUtil.getResourceString(mContext, "mp_addon_popup_sunday");
				break;
			case 1:
				ymd = CommonLibUtil.getResourceString(mContext, "mp_addon_popup_monday");
				break;
			case 2:
				ymd = CommonLibUtil.getResourceString(mContext, "mp_addon_popup_tuesday");
				break;
			case 3:
				ymd = CommonLibUtil.getResourceString(mContext, "mp_addon_popup_wednesday");
				break;
			case 4:
				ymd = CommonLibUtil.getResourceString(mContext, "mp_addon_popup_thursday");
				break;
			case 5:
				ymd = CommonLibUtil.getResourceString(mContext, "mp_addon_popup_friday");
				break;
			case 6:
				ymd = CommonLibUtil.getResourceString(mContext, "mp_addon_popup_saturday");
				break;
		}
		return ymd;
	}
}
