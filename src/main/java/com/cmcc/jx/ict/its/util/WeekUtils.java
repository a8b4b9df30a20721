/*
 * Weekday helpers computed in the fixed GMT+8 zone, where DAY_OF_WEEK runs from Sunday = 1 to
 * Saturday = 7.
 */
package com.cmcc.jx.ict.its.util;

import java.util.Calendar;
import java.util.TimeZone;

public class WeekUtils {
	
	private static final String[] WEEK_NAMES = {"天", "一", "二", "三", "四", "五", "六"};
	
	public static int getWeekdayIndex(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		// The result does not wrap: Sunday with offset 0 gives 0, and Saturday with offset 2 gives
		// 8.
		return (i + dayOffset -1);
	}

	public static String appendWeekday(int offset, String src) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int i = calendar.get(Calendar.DAY_OF_WEEK)+offset;
		// Wraps once, which covers offsets 0 to 7. For example, Friday (6) + 3 = 9 becomes 2,
		// which is index 1, "一".
		if (i>7) {
			i = i-7;
		}

		String weekStr = WEEK_NAMES[i-1];
		return new StringBuilder(String.valueOf(src)).append(weekStr).toString();
	}	
}
