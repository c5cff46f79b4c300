/*
 * Inflates a view holding a photo button and a camera button, sizes its background and both
 * buttons from the screen width, and passes click listeners through to the two buttons.
 */
package com.norvavel.pkgame.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.util.AsyncImageLoader;
import com.norvavel.pkgame.util.LogUtil;

public class SetIconViewaddImage extends LinearLayout {
	private ImageView llphoto;
	private ImageView llcamera;

	public SetIconViewaddImage(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(Apis.getResId("layout_add_image_view", "layout"), this);
		RelativeLayout rLayout = (RelativeLayout) findViewById(Apis.getResId("rl_bg", "id"));
		
		int screenwidth = Apis.getScreenWidth()*2/5;
		int imgWidthDp = 0;
		// Screens narrower than 512 use the full screen width; wider ones use the value getPixels
		// gives for 276.
		if(Apis.getScreenWidth()<512){
			imgWidthDp = Apis.getScreenWidth();
		}else{
			imgWidthDp = AsyncImageLoader.getPixels(context, 276);
		} 
		// Example: a width of 400 gives buttons 320 wide, a background 432 wide, and a button
		// height of 320*76/341 = 71 after integer division.
		int imgButtonWidthDp = imgWidthDp-80;
		LogUtil.Verbose("tag", "imgWidthDp:"+imgWidthDp);
		int rWidth = imgWidthDp+32;
		// The cast needs rl_bg's parent to be a RelativeLayout, or getLayoutParams returns another
		// type and this throws ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rLayout.getLayoutParams();
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.width = rWidth;
		rLayout.setLayoutParams(lp);
		
		int lightheight = imgButtonWidthDp *167/427;
		ImageView photoButton = (ImageView) findViewById(Apis.getResId("iv_photo", "id"));
		ImageView cameraButton = (ImageView) findViewById(Apis.getResId("iv_camera", "id"));
		RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) photoButton.getLayoutParams();
		RelativeLayout.LayoutParams cameraParams = (RelativeLayout.LayoutParams) cameraButton.getLayoutParams();
		int buttonHeight = imgButtonWidthDp *76/341;
		photoParams.height = buttonHeight;
		cameraParams.height = buttonHeight;
		photoParams.width = imgButtonWidthDp;
		cameraParams.width = imgButtonWidthDp;
		photoButton.setLayoutParams(photoParams);
		cameraButton.setLayoutParams(cameraParams);

		llphoto = photoButton;
		llcamera = cameraButton;
	}

	/**
	 * Both button fields are set in the constructor, so these setters work right after
	 * construction.
	 */
	public void setCameraBtnOnClickListener(View.OnClickListener listener) {
		llcamera.setOnClickListener(listener);
	}

	public void setPhotoBtnOnClickListener(View.OnClickListener listener) {
		llphoto.setOnClickListener(listener);
	}
}
