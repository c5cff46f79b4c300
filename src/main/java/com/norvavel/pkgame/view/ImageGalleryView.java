package com.norvavel.pkgame.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the image gallery: a local file decoded, or a remote image loaded, over the whole
 * page.
 */
public class ImageGalleryView extends ImageView {

	public ImageGalleryView(Context context, String path, boolean islocal) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		if (islocal) {
			setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			ImageLoader.getInstance().displayImage(path, this);
		}
	}
}
