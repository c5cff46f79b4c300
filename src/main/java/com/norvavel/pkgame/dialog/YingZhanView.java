/*
 * Builds a white column in code: the title, then the score line, then a row with the game and
 * details buttons. The buttons do nothing until their setters give them listeners. The title can
 * be replaced after construction.
 */
package com.norvavel.pkgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown after accepting challenges: a title, the player's score, and the buttons to go on with
 * the game or to see the details in the PK community.
 */
public class YingZhanView extends LinearLayout {
	private TextView title;
	private Button gameBtn;
	private Button detailBtn;

	public YingZhanView(Context context, String score) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		setPadding(32, 32, 32, 32);
		// A reference to the title is kept so that setTitle can later replace the success text;
		// the score line is not kept and cannot change.
		title = addText("应战成功");
		addText("您的成绩：" + score);
		LinearLayout buttons = new LinearLayout(context);
		gameBtn = new Button(context);
		gameBtn.setText("继续游戏");
		detailBtn = new Button(context);
		detailBtn.setText("查看详细");
		buttons.addView(gameBtn);
		buttons.addView(detailBtn);
		addView(buttons);
	}

	/**
	 * Each call appends to this column, so the order of the calls in the constructor is the order
	 * on screen.
	 */
	private TextView addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.BLACK);
		addView(view);
		return view;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setGameBtnOnClickListener(OnClickListener listener) {
		gameBtn.setOnClickListener(listener);
	}

	public void setDetailBtnClickListener(OnClickListener listener) {
		detailBtn.setOnClickListener(listener);
	}
}
