/*
 * Builds, on demand, a fixed-size panel with a centered message and a bottom row of Retry and
 * Close buttons. The caller calls createView, then adds getFrameBound with getParams to its own
 * layout. The buttons act only by sending an empty message to the given Handler, DO_RETRY or
 * DISMISS_DIALOG as defined on CrossPromotionDialog. What retry and dismissal do is up to whoever
 * owns that handler.
 */
package com.ixnovio.platform.prelogin;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixnovio.platform.helper.ui.UIUtils;
import com.ixnovio.platform.resource.KNPlatformResource;

/** Tells that loading failed, with Retry and Close. */
public class RetryView {
	private Activity context;
	private Handler handler;
	private int width, height;
	/**
	 * 0 unless given to the constructor; only 401 changes which message is shown.
	 */
	private int statusCode;

	private RelativeLayout frameBound;
	private LayoutParams frameBoundParams;

	public RetryView(int from, Activity activity, Handler handler, int width, int height) {
		this(from, activity, handler, width, height, 0);
	}

	public RetryView(int from, Activity activity, Handler handler, int width, int height, int statusCode) {
		this.context = activity;
		this.handler = handler;
		this.width = width;
		this.height = height;
		this.statusCode = statusCode;
	}

	/**
	 * Null until createView has run; the same holds for getParams.
	 */
	public RelativeLayout getFrameBound() {
		return frameBound;
	}

	public LayoutParams getParams() {
		return frameBoundParams;
	}

	public void createView() {
		KNPlatformResource resource = KNPlatformResource.getInstance();
		frameBound = new RelativeLayout(context);
		// width and height go straight into the layout params, so pixel sizes and the MATCH_PARENT
		// or WRAP_CONTENT constants both work.
		frameBoundParams = new LayoutParams(width, height);
		frameBound.setBackgroundResource(resource.getDrawableResourceId(context, "new_k9_dashboard_cp_landscape_bg"));

		TextView message = new TextView(context);
		message.setText(resource.getStringResourceId(context,
				statusCode == 401 ? "k9_retry_message_401" : "k9_retry_message"));
		message.setTextColor(UIUtils.DIALOG_TITLE_COLOR);
		LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		frameBound.addView(message, messageParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		// The row is horizontal by default, so Retry sits to the left of Close.
		buttons.addView(button(resource.getStringResourceId(context, "k9_retry"), CrossPromotionDialog.DO_RETRY));
		buttons.addView(button(resource.getStringResourceId(context, "k9_close"), CrossPromotionDialog.DISMISS_DIALOG));
		LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		frameBound.addView(buttons, buttonsParams);
	}

	private Button button(int text, final int what) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the what code is sent, so the handler cannot tell which panel the click
				// came from.
				handler.sendEmptyMessage(what);
			}
		});
		return button;
	}
}
