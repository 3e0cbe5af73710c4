package m.client.push.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

	/**
	 * @param days 오늘로부터 더할 날 수
	 * @param separator 년월일 구분자
	 * @return yyyy{sep}MM{sep}dd
	 */
	public String getDate(int days, String separator) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		String sep = separator == null ? "" : separator;
		// The separator is quoted so SimpleDateFormat prints it literally instead of reading its
		// letters as pattern fields. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy'" + sep + "'MM'" + sep + "'dd", Locale.US).format(cal.getTime());
	}

	/**
	 * @return 현재 시각 yyyyMMddHHmmss
	 */
	public String getCurrentDateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
	}
}
