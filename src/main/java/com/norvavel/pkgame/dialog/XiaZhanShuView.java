/*
 * Builds its layout in code: a white, padded column holding one row of two buttons. The buttons do
 * nothing until the caller gives them listeners through the two setters.
 */
package com.norvavel.pkgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shown once a challenge is issued: the buttons to see its details or to go on with the game.
 */
public class XiaZhanShuView extends LinearLayout {
	private Button detailBtn;
	private Button gameBtn;

	public XiaZhanShuView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		setPadding(32, 32, 32, 32);
		LinearLayout buttons = new LinearLayout(context);
		detailBtn = new Button(context);
		detailBtn.setText("查看详细");
		gameBtn = new Button(context);
		gameBtn.setText("继续游戏");
		// The row uses LinearLayout's default horizontal orientation, and the game button is added
		// first, so it sits to the left of the details button.
		buttons.addView(gameBtn);
		buttons.addView(detailBtn);
		addView(buttons);
	}

	public void setDeatilBtnOnClickListener(OnClickListener listener) {
		detailBtn.setOnClickListener(listener);
	}

	public void setGameBtnOnClickListener(OnClickListener listener) {
		gameBtn.setOnClickListener(listener);
	}
}
