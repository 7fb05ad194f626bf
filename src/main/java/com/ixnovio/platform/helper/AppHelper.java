/*
 * Formats the current date, in the default time zone and with a fixed US locale, as yyyy-MM-dd.
 */
package com.ixnovio.platform.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppHelper {
	/** Today, as yyyy-MM-dd. */
	public static String formatDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
