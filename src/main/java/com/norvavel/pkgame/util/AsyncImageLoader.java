package com.norvavel.pkgame.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AsyncImageLoader {

	/** dp to pixels on this screen. */
	public static int getPixels(Context context, int dip) {
		return Tools.dip2px(context, dip);
	}

	/** Loads the picture at url into the view in the background. */
	public static void addShadow(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
