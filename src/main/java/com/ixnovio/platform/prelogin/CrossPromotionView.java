/*
 * Builds the pre-login promotion pager as a RelativeLayout, using one JSON string per promotion
 * with "image" and an optional "url". Each page shows a full-size image loaded through a Volley
 * ImageLoader and a close button at the top right. Unless bManual is set, it also shows a "no
 * prompt today" checkbox at the bottom. Pressing close moves to the next promotion and rebuilds
 * the views. After the last one it sends a dismiss message to the handler; in async mode, and
 * unless manual, it also asks PreLoginController for the next announcement. Callers run
 * createView, then add getFrameBound() using getParams().
 */
package com.ixnovio.platform.prelogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixnovio.platform.KNPlatform;
import com.android.volley.toolbox.ImageLoader;
import com.ixnovio.platform.helper.AppHelper;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.helper.TextChecker;
import com.ixnovio.platform.helper.ui.CustomImageListener;
import com.ixnovio.platform.helper.ui.LruImageCache;
import com.ixnovio.platform.helper.ui.UIUtils;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to show cross promotion rotation view before user login.
 */
public class CrossPromotionView {

	/**
	 * Size in pixels of both the frame and the promotion image.
	 */
	private int width, height;
	private Activity context;
	private ImageLoader loader;
	private CheckBox bottomCb;
	private boolean isAsyncLogin, bManual;

	private RelativeLayout frameBound;
	private LayoutParams frameBoundParams;
	
	private Handler handler;
	
	private ArrayList<String> proList;
	
	private String url;
	
	private boolean isLandscape;
	private int screenWidth;
	private int screenHeight;
	private float scale_w;
	private float scale_h;
	
	private static final String TAG = "CrossPromotionView";

	public CrossPromotionView(Activity activity, Handler handler,
			ArrayList<String> proLists, int width, int height,
			boolean isAsyncLogin, boolean bManual) {
		KLog.d(TAG, "isAsyncLogin=" + isAsyncLogin + ",bManual=" + bManual);
		context = activity;
		this.handler = handler;
		this.width = width;
		this.height = height;
		this.isAsyncLogin = isAsyncLogin;
		this.bManual = bManual;
		calculateSize();
		this.proList = proLists;

		loader = new ImageLoader(KNPlatform.getInstance().getRequestQueue(), LruImageCache.getInstance());
	}

	/**
	 * Runs only while screenWidth is 0, so the metrics are read once. The scale factors compare
	 * against a 1334x750 design in landscape. For example, a 1920x1080 screen gives scale_w ≈
	 * 1.439 and scale_h = 1.44.
	 */
	public void calculateSize(){
		if (screenWidth == 0){
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			isLandscape = dm.heightPixels < dm.widthPixels;
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			scale_w = isLandscape ? screenWidth/1334.f : screenWidth/750.f;
			scale_h = isLandscape ? screenHeight/750.f : screenHeight/1334.f;
		}
	}
	
	public RelativeLayout getFrameBound() {
		return frameBound;
	}

	public LayoutParams getParams() {
		return frameBoundParams;
	}
	
	/**
	 * Position of the promotion being shown; addContent reads it and the close handler advances
	 * it.
	 */
	private int index = 0;

	public void createView(boolean isAsyncLogin) {
		KLog.d(TAG, "createView");

		frameBound = new RelativeLayout(context);
		frameBoundParams = new RelativeLayout.LayoutParams(width, height);
		int bgId = isLandscape ?KNPlatformResource.getInstance()
				.getDrawableResourceId(context, "new_k9_dashboard_cp_landscape_bg"):KNPlatformResource.getInstance()
				.getDrawableResourceId(context, "new_k9_dashboard_cp_portrait_bg");
		frameBound.setBackgroundResource(bgId);

		frameBoundParams.leftMargin = 0;
		frameBoundParams.topMargin = 0;

		// RelativeLayout draws children in the order they are added. Adding the image first keeps
		// the close button and checkbox on top of it.
		addContent();
		addTop();

		if (!bManual)
			addBottom();
	}

	public void addTop() {
		// The close button is a square 41 design units wide. For example, landscape with scale_h
		// 1.44 gives 41 × 1.44 ≈ 59 px.
		int title_w = isLandscape ? (int)(scale_h*41) : (int)(scale_w*41);
		ImageView closeImage = new ImageView(context);
		closeImage.setImageResource(KNPlatformResource.getInstance()
				.getDrawableResourceId(context, "new_k9_dashboard_cp_close"));
		LayoutParams closeImageParams = new LayoutParams(title_w, title_w);
		closeImageParams.rightMargin = isLandscape ? (int)(scale_w*10) : (int)(scale_h*10);
		closeImageParams.topMargin = isLandscape ? (int)(scale_h*10) : (int)(scale_w*10);
		closeImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		frameBound.addView(closeImage, closeImageParams);

		closeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bottomCb stays null when bManual is set. When the box is ticked, the current
				// promotion's image URL is saved as a preference key with today's date from
				// AppHelper.formatDate as its value.
				if (bottomCb != null && bottomCb.isChecked()) // check current cp is select
				{
                    KLog.d(TAG, "isChecked");
					//should write preferences ,when user want to exclude and click close button
					try {
						JSONObject promotion = new JSONObject(proList.get(index));
						PreferenceUtils.saveString(context, promotion.getString("image"), AppHelper.formatDate());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// addBottom creates a new checkbox for each page, so the tick does not carry over
				// to the next promotion.
				index++;
				if (index < proList.size()) {
					frameBound.removeAllViews();
					addContent();
					addTop();
					if (!bManual) {
						addBottom();
					}
				} else {
					if (!isAsyncLogin)
						handler.sendEmptyMessage(CrossPromotionDialog.DISMISS_DIALOG_AND_NEXT);
					else {
						// dismiss this dialog
						handler.sendEmptyMessage(CrossPromotionDialog.DISMISS_DIALOG);
						// next cp
						if (!bManual)
							PreLoginController
									.getInstance()
									.getPreLoginAnnounce(
											KNPlatform.getInstance()
													.getRootActivity(), null,
											true);
					}
				}
			}
		});
	}

	public void addContent() {
		ImageView contentImage = new ImageView(context);
		LayoutParams contentImageParams = new LayoutParams(width, height);
		contentImageParams.leftMargin = 0;
		contentImageParams.topMargin = 0;
		contentImage.setScaleType(ScaleType.CENTER_CROP);
		frameBound.addView(contentImage, contentImageParams);

		try {
			// If the JSON cannot be parsed, the page stays an empty image with no click handler.
			JSONObject promotion = new JSONObject(proList.get(index));

			CustomImageListener listener = new CustomImageListener(
					contentImage, 0, 0, 2);
			loader.get(promotion.getString("image"), listener);
			// url is a field, and the listener reads it at click time, so it always opens the link
			// of the page now showing. A missing "url" gives optString's default, which must pass
			// TextChecker.isUrl before anything is opened.
			url = promotion.optString("url");

			contentImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextChecker.isUrl(url)) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						context.startActivity(intent);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 单选框
	public void addBottom() {
		// The row is 25 design units tall. For example, landscape with scale_h 1.44 gives a 36 px
		// row, and the text below is 36*6/8 = 27 px.
		int bottom_h = isLandscape ? (int)(scale_h*25) : (int)(scale_w*25);
		LayoutParams bottomCbParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, bottom_h);
		bottomCbParams.leftMargin =  isLandscape ? (int)(scale_w*20) : (int)(scale_h*20);
		bottomCbParams.bottomMargin = isLandscape ? (int)(scale_w*20) : (int)(scale_h*20);
		bottomCbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bottomCb = new CheckBox(context);
		// A transparent ColorDrawable hides the standard box, and the selector drawn on the left
		// shows the checked state instead.
		bottomCb.setButtonDrawable(new ColorDrawable(0));
		bottomCb.setCompoundDrawablePadding(isLandscape ? (int)(scale_w*10) : (int)(scale_h*10));
		bottomCb.setCompoundDrawablesWithIntrinsicBounds(KNPlatformResource.getInstance()
				.getDrawableResourceId(context, "new_k9_dashboard_cp_pot_selector"), 0, 0, 0);
		bottomCb.setText(KNPlatformResource.getInstance().getStringResourceId(
				context, "k9_no_prompt_today"));
		bottomCb.setTextSize(TypedValue.COMPLEX_UNIT_PX,bottom_h*6/8);
		bottomCb.setTextColor(UIUtils.DIALOG_TITLE_COLOR);

		frameBound.addView(bottomCb, bottomCbParams);

	}
}
