/*
 * Request to /prelogin/crosspromotion whose only extra param is the package name.
 */
package com.ixnovio.platform.prelogin;

import com.ixnovio.platform.helper.http.BaseRequestModel;

public class CrossPromotionModel extends BaseRequestModel {
	public CrossPromotionModel() {
		super("/prelogin/crosspromotion");
	}

	public void setPackageName(String packageName) {
		params.put("package_name", packageName);
	}
}
