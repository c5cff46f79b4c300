package com.norvavel.pkgame.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * In-row bar of a post; the adapter keeps it hidden, so it holds no items.
 */
public class DynamicMarkView extends LinearLayout {
	private int position;
	private EventCallBack callBack;

	public interface EventCallBack {
		void onMark(int position);

		void onSupport(int position);

		void onShear(int position);
	}

	public DynamicMarkView(Context context) {
		super(context);
		dissmiss();
	}

	public void setPostion(int position) {
		this.position = position;
	}

	public void setCallBack(EventCallBack callBack) {
		this.callBack = callBack;
	}

	public void dissmiss() {
		setVisibility(View.GONE);
	}
}
