package com.zenbefen.android.factory.constants;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

/**
 * 路况模块的公用方法
 */
public class RoadApi {

	/**
	 * Loads the picture at the given size, the default picture showing meanwhile; without a
	 * picture address the default picture stays.
	 */
	public static void loadImage(Context context, ImageData imageData, ImageView imageView, int width, int height,
			int defaultRes) {
		if (imageData == null || TextUtils.isEmpty(imageData.getUrl())) {
			ThemeUtil.setImageResource(context, imageView, defaultRes);
			return;
		}
		ImageLoaderUtil.loadingImg(context, imageData.getUrl(), imageView, defaultRes, width, height);
	}
}
