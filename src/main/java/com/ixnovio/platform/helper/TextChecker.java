/*
 * Returns true only when the whole non-null text is a case-insensitive http or https address with
 * no whitespace.
 */
package com.ixnovio.platform.helper;

public class TextChecker {
	public static boolean isUrl(String text) {
		return text != null && text.matches("(?i)https?://\\S+");
	}
}
