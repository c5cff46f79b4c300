package com.norvavel.pkgame.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * In-row bar of a post with share, comment and like; each reports the post's position.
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
		addItem("分享", 0);
		addItem("评论", 1);
		addItem("赞", 2);
		dissmiss();
	}

	private void addItem(String text, final int which) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setPadding(16, 8, 16, 8);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmiss();
				if (callBack == null) {
					return;
				}
				if (which == 0) {
					callBack.onShear(position);
				} else if (which == 1) {
					callBack.onMark(position);
				} else {
					callBack.onSupport(position);
				}
			}
		});
		addView(item);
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
