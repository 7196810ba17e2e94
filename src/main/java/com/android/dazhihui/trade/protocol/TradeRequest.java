/*
 * Static helpers: create starts a request packet with its function field, and the currency methods
 * map between code and name by index in one array. The date methods give yyyyMMdd strings to use
 * as default query dates.
 */
package com.android.dazhihui.trade.protocol;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds trade requests and holds the codes and defaults the trade screens share.
 */
public class TradeRequest {
	/** Currency names by their code: "0" 人民币, "1" 美元, "2" 港币. */
	private static final String[] CURRENCY_NAMES = { "人民币", "美元", "港币" };

	public static TradePacket create(String function) {
		return new TradePacket().put("function", function);
	}

	/** The currency's name, or the code itself where it names no known currency. */
	public static String getCurrencyName(String code) {
		for (int i = 0; i < CURRENCY_NAMES.length; i++) {
			// The code is compared as text, so "0" maps but "00" or null falls through and is
			// returned unchanged.
			if (String.valueOf(i).equals(code)) {
				return CURRENCY_NAMES[i];
			}
		}
		return code;
	}

	/** The currency's code, or -1, every currency, for any other name such as 所有币种. */
	public static int getCurrencyCode(String name) {
		// indexOf gives -1 for any name not in the array, null included.
		return Arrays.asList(CURRENCY_NAMES).indexOf(name);
	}

	/** The first column's text stands out from the others. */
	public static int getColumnColor(int column) {
		return column == 0 ? 0xFFFFD24D : 0xFFE6E6E6;
	}

	/** A month before today, yyyyMMdd. */
	public static String getDefaultStartDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add clamps the day, so going back a month from the 31st into a 30-day month
		// lands on the 30th.
		calendar.add(Calendar.MONTH, -1);
		return format(calendar);
	}

	/** Today, yyyyMMdd. */
	public static String getCurrentDate() {
		return format(Calendar.getInstance());
	}

	private static String format(Calendar calendar) {
		// Locale.US keeps the digits ASCII whatever the device's locale.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
	}
}
