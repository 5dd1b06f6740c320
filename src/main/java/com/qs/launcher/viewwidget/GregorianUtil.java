/*
 * Reads month and day from a Calendar once, in the constructor, and maps that fixed pair to a
 * Gregorian festival name; later changes to the Calendar have no effect.
 */
package com.qs.launcher.viewwidget;

import java.util.Calendar;

/**
 * The Gregorian festival of a day, or "".
 */
public class GregorianUtil {
	private final int mMonth;
	private final int mDate;

	public GregorianUtil(Calendar calendar) {
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDate = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public String getGremessage() {
		// The key is month*100+day, so October 1 gives 1001 and 国庆节; days without an entry give
		// "".
		switch (mMonth * 100 + mDate) {
		case 101: return "元旦";
		case 214: return "情人节";
		case 308: return "妇女节";
		case 312: return "植树节";
		case 401: return "愚人节";
		case 501: return "劳动节";
		case 504: return "青年节";
		case 601: return "儿童节";
		case 701: return "建党节";
		case 801: return "建军节";
		case 910: return "教师节";
		case 1001: return "国庆节";
		case 1224: return "平安夜";
		case 1225: return "圣诞节";
		default: return "";
		}
	}
}
