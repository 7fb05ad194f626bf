/*
 * Full-screen, non-cancelable dialog that hosts either a CrossPromotionView or a RetryView inside
 * a frame sized from the screen. The constructor measures the screen once and creates
 * innerHandler, which the hosted views use to close the dialog or forward messages 14 and 15 to
 * the outer handler. onCreate derives the frame size and builds frameBound and content. The
 * overridden setContentView swaps each view into content while the window always shows frameBound.
 * show must therefore run before the show* methods, as CrossPromotionController does.
 */
package com.ixnovio.platform.prelogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.ArrayList;

public class CrossPromotionDialog extends Dialog{
	private static String TAG = "CrossPromotionDialog";
	public static final int DISMISS_DIALOG = 0;// 关闭对话框
	public static final int DO_RETRY = 1;// 重试
	public static final int DISMISS_DIALOG_AND_NEXT = 2;// 下一页
	private RelativeLayout frameBound;
	private RelativeLayout content;
	
	private Activity context;

	private int screenWidth;
	private int screenHeight;
	private int width;
	private int height;
	private float scale_w;
	private float scale_h;
	private RelativeLayout.LayoutParams frameBoundParams;
	
	private boolean isLandscape;
	private RetryView retryView;
	private CrossPromotionView crossPromotionView;
	
	@SuppressLint("HandlerLeak")
	public CrossPromotionDialog(Activity context, final Handler handler) {
		super(context, KNPlatformResource.getInstance().getStyleResourceId(context, "CommonDialog"));
		this.context = context;
		
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		calculateSize();
		this.setCancelable(false);
		
		// Translates view requests: 0 only dismisses, 2 dismisses and sends 14 to the outer
		// handler, and 1 sends 15 without dismissing; other codes are ignored.
		innerHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case DISMISS_DIALOG:
					CrossPromotionDialog.this.dismiss();
					break;
				case DISMISS_DIALOG_AND_NEXT:
					CrossPromotionDialog.this.dismiss();
					handler.sendEmptyMessage(14);
					break;
				case DO_RETRY:
					handler.sendEmptyMessage(15);
					break;
				}
			}
		};
	}
	
	/**
	 * Runs only while screenWidth is still 0, so the first measurement is kept. The scales compare
	 * the screen with 1334 by 750, swapped for portrait; a 2668 by 1500 landscape screen gives
	 * scale_w 2.0 and scale_h 2.0.
	 */
	public void calculateSize() {
		if (screenWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			if (dm.heightPixels < dm.widthPixels) {
				isLandscape = true;
			} else {
				isLandscape = false;
			}
			
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			
			if(isLandscape)
			{
				scale_w = screenWidth / 1334f;
				scale_h = screenHeight / 750f;
			}
			else 
			{
				scale_w = screenWidth / 750f;
				scale_h = screenHeight / 1334f;
			}
		}
	}
	
	private Handler innerHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With landscape scales of 2.0 the frame is 1600 by 1200; in portrait the width uses
		// scale_h times 600 and the height scale_w times 800.
		if(isLandscape)
		{
			width = (int) (scale_w * 800);
			height = (int) (scale_h * 600);
		}
		else 
		{
			width = (int) (scale_h * 600);
			height = (int) (scale_w * 800);
		}
		frameBound = new RelativeLayout(context);
		frameBoundParams = new RelativeLayout.LayoutParams(width, height);
		
		boolean withTitleBar = true;
		
		// When the host activity is not full screen, the status bar height, taken as the top of
		// the visible frame, is subtracted before centering vertically.
		int cur_flag = context.getWindow().getAttributes().flags;
		if ((cur_flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
			withTitleBar = false;
		}

		Rect frame = new Rect();
		context.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int titleBarHeight = 0;
		if (withTitleBar) {
			titleBarHeight = statusBarHeight;
		}

		// For a 2668 pixel screen and a 1600 pixel frame, x is (2668 - 1600) / 2 = 534.
		int x = (int) ((screenWidth - width) / 2f);
		int y = (int) ((context.getWindow().getDecorView()
				.getMeasuredHeight() - titleBarHeight - height) / 2f);
		
		frameBoundParams.leftMargin = x;
		frameBoundParams.topMargin = y;
		
		// content is the inner container that setContentView refills, centered inside frameBound
		// at the frame size.
		content = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		frameBound.addView(content, params);
	}
	
	public void showCrossPromotionView(ArrayList<String> proList, boolean isAsyncLogin, boolean bManual){
		KLog.d(TAG, "showCrossPromotionView");
		// A new view is built on every call, replacing any earlier one.
		crossPromotionView = new CrossPromotionView(context, innerHandler, proList, width, height, isAsyncLogin, bManual);
		crossPromotionView.createView(isAsyncLogin);
		setContentView(crossPromotionView.getFrameBound(), crossPromotionView.getParams());
	}
	public void showRetryViewFromCP(){
		// The retry view is created once and reused, so a later call with a different status code
		// keeps the first view.
		if(retryView == null){
			retryView = new RetryView(1, context, innerHandler, width, height);
			retryView.createView();
		}
		setContentView(retryView.getFrameBound(), retryView.getParams());
	}

	public void showTimeRetryViewFromCP(int status_code){
		if(retryView == null){
			retryView = new RetryView(1, context, innerHandler, width, height, status_code);
			retryView.createView();
		}
		setContentView(retryView.getFrameBound(), retryView.getParams());
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// A null view leaves the current content in place; either way the window content is
		// frameBound at full screen size.
		if (view != null) {
			content.removeAllViews();
			content.addView(view, params);
		}
		super.setContentView(frameBound, new RelativeLayout.LayoutParams(screenWidth, screenHeight));
	}
}
