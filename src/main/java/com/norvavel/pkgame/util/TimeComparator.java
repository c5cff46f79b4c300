package com.norvavel.pkgame.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeComparator {

	/**
	 * A post's time "yyyy-MM-dd HH:mm:ss" as it shows: "刚刚" under a minute, then minutes, then
	 * hours ago, and the day from 24 hours on. Text in another form comes back as it is.
	 */
	public static String timeToString(String tracetime) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(tracetime);
		} catch (ParseException e) {
			return tracetime;
		}
		long minutes = (System.currentTimeMillis() - time.getTime()) / DateUtils.MINUTE_IN_MILLIS;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return tracetime.substring(0, 10);
	}
}
