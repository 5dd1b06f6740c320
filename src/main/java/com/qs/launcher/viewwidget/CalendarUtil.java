package com.qs.launcher.viewwidget;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Lunar date, lunar festival, solar term and weekday of one Gregorian day. The lunar calendar
 * and the solar terms are reckoned in China time (UTC+8), so a day keeps the same lunar date
 * wherever the device is.
 */
public class CalendarUtil {
	private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
			"十月", "冬月", "腊月" };
	private static final String[] DAYS = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };
	/** Solar terms by the sun's apparent longitude / 15 degrees, starting at 0 (spring equinox). */
	private static final String[] SOLAR_TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
			"大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春",
			"雨水", "惊蛰" };

	private int mGregorianYear;
	private int mGregorianMonth;
	private int mGregorianDate;
	private int mChineseMonth;
	private int mChineseDate;
	private int mCycleYear;
	private boolean mIsLastDayOfYear;
	private String mSolarTerm = "";
	private int mWeekDay;

	/** month runs 1 to 12. */
	public void setGregorian(int year, int month, int date) {
		mGregorianYear = year;
		mGregorianMonth = month;
		mGregorianDate = date;
	}

	private long noonInChina(int dayOffset) {
		GregorianCalendar g = new GregorianCalendar(CHINA);
		g.clear();
		g.set(mGregorianYear, mGregorianMonth - 1, mGregorianDate, 12, 0, 0);
		g.add(Calendar.DAY_OF_MONTH, dayOffset);
		return g.getTimeInMillis();
	}

	public void computeChineseFields() {
		ChineseCalendar cc = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+08:00"));
		cc.setTimeInMillis(noonInChina(0));
		mChineseMonth = cc.get(ChineseCalendar.MONTH) + 1;
		if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			mChineseMonth = -mChineseMonth;
		}
		mChineseDate = cc.get(ChineseCalendar.DAY_OF_MONTH);
		mCycleYear = cc.get(ChineseCalendar.YEAR);
		cc.setTimeInMillis(noonInChina(1));
		mIsLastDayOfYear = cc.get(ChineseCalendar.MONTH) == 0 && cc.get(ChineseCalendar.DAY_OF_MONTH) == 1
				&& cc.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
	}

	/** Finds the solar term whose moment falls on this day (China time), if any. */
	public void computeSolarTerms() {
		double start = sunLongitude(noonInChina(0) - 12 * 3600000L);
		double end = sunLongitude(noonInChina(0) + 12 * 3600000L);
		int termStart = (int) Math.floor(start / 15);
		int termEnd = (int) Math.floor(end / 15);
		mSolarTerm = termStart != termEnd ? SOLAR_TERMS[termEnd % 24] : "";
	}

	/** The sun's apparent longitude in degrees (low-precision solar formula, about 0.01 degree). */
	private static double sunLongitude(long millis) {
		double t = (millis / 86400000.0 + 2440587.5 - 2451545.0) / 36525.0;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lon = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
		lon %= 360;
		return lon < 0 ? lon + 360 : lon;
	}

	/** week runs 0 (Sunday) to 6. */
	public void setWeekDay(int week) {
		mWeekDay = week;
	}

	/** 1 to 12, negative for a leap month. */
	public int getChineseMonth() {
		return mChineseMonth;
	}

	public int getChineseDate() {
		return mChineseDate;
	}

	/** The lunar festival of the day, else its solar term, else "". */
	public String getHoliday() {
		if (mChineseMonth == 12 && mIsLastDayOfYear) {
			return "除夕";
		}
		if (mChineseMonth > 0) {
			switch (mChineseMonth * 100 + mChineseDate) {
			case 101: return "春节";
			case 115: return "元宵节";
			case 505: return "端午节";
			case 707: return "七夕";
			case 715: return "中元节";
			case 815: return "中秋节";
			case 909: return "重阳节";
			case 1208: return "腊八节";
			case 1223: return "小年";
			}
		}
		return mSolarTerm;
	}

	/** The sexagenary year with its animal, such as 丙午马年. */
	public String getYearForChinese() {
		return STEMS[(mCycleYear - 1) % 10] + BRANCHES[(mCycleYear - 1) % 12] + ANIMALS[(mCycleYear - 1) % 12] + "年";
	}

	public String getStrWeekDay() {
		return WEEKDAYS[mWeekDay];
	}

	public String[] getMonthOfAlmanac() {
		return MONTHS;
	}

	public String[] getDaysOfAlmanac() {
		return DAYS;
	}
}
