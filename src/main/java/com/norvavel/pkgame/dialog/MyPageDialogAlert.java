/*
 * A dialog with no title bar that shows whatever view setView is given.
 */
package com.norvavel.pkgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialog whose whole content is one view.
 */
public class MyPageDialogAlert extends Dialog {

	public MyPageDialogAlert(Context context, boolean cancelable) {
		super(context);
		// The no-title feature has to be requested before any content is set, so it sits in the
		// constructor, ahead of every setView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
	}

	public void setView(View view) {
		setContentView(view);
	}
}
