/*
 * Listener for Volley's ImageLoader. onResponse may run once with no bitmap while the load is
 * pending and again when the bitmap arrives. A zero resource id means the view is left unchanged.
 */
package com.ixnovio.platform.helper.ui;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/** Puts the loaded bitmap into its view; the default image while loading, the error image on failure. */
public class CustomImageListener implements ImageLoader.ImageListener {
	private final ImageView imageView;
	private final int defaultImage;
	private final int errorImage;

	public CustomImageListener(ImageView imageView, int defaultImage, int errorImage, int type) {
		this.imageView = imageView;
		this.defaultImage = defaultImage;
		this.errorImage = errorImage;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (response.getBitmap() != null) {
			imageView.setImageBitmap(response.getBitmap());
		} else if (defaultImage != 0) {
			imageView.setImageResource(defaultImage);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (errorImage != 0) {
			imageView.setImageResource(errorImage);
		}
	}
}
