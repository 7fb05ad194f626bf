/*
 * Shared UI constants; dialog titles use plain white.
 */
package com.ixnovio.platform.helper.ui;

import android.graphics.Color;

public class UIUtils {
	public static final int DIALOG_TITLE_COLOR = Color.WHITE;
}
