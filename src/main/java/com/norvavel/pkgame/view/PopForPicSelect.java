/*
 * Builds a full-width popup in code with three stacked buttons on white. The host calls
 * setCallBack and then shows the window, and each button closes it before any callback runs.
 */
package com.norvavel.pkgame.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Bottom sheet to pick where a picture comes from: the album, the camera, or cancel. A choice
 * dismisses the sheet and then calls the callback.
 */
public class PopForPicSelect extends PopupWindow {
	private CallBack callBack;

	public interface CallBack {
		void toGallery();

		void toCamera();
	}

	public PopForPicSelect(Activity activity) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		Button gallery = addButton(layout, "相册");
		Button camera = addButton(layout, "拍照");
		addButton(layout, "取消");
		// This listener replaces the dismiss-only one set in addButton, because a view keeps a
		// single click listener, so it has to call dismiss itself before handing the choice on.
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// callBack has to be set before a choice is made; it is only read when the button
				// is clicked.
				callBack.toGallery();
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callBack.toCamera();
			}
		});
		setContentView(layout);
		// Being focusable with outside touch on, together with a non-null background, lets a tap
		// outside the popup or the back key close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private Button addButton(LinearLayout layout, String text) {
		Button button = new Button(layout.getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
}
