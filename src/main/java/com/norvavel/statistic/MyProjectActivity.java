package com.norvavel.statistic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.ant.liao.R;

public class MyProjectActivity extends Activity{
	Button btnCreateEVENT;
	Button btnNextPage;
	CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.string.hello);
		
		btnCreateEVENT = (Button) findViewById(com.example.newsdk.R.string.app_name);
		btnNextPage = (Button) findViewById(com.example.newsdk.R.string.action_settings);
		
		btnCreateEVENT.setOnClickListener(onCreateEventListener);
		btnNextPage.setOnClickListener(onNextPageListener);
		//Init Start With The FirstActivity,Add null to the method
		 Statistic.getInstance(this).init(null);

	}

	@Override
	protected void onPause() {
		super.onPause();
		//end Activity needs to add in all Activity onPause() Methods
		Statistic.getInstance(getApplicationContext()).endPage(this);
	}

	@Override
	protected void onResume() {
		//start Activity needs to add in all Activity onResume() Methods
		Statistic.getInstance(getApplicationContext()).startPage(this,
				"cd0001", "helloPageName1", "uid=1&pid=2", "tl", "uids");
		Statistic.getInstance(getApplicationContext()).startPage(this,
				"cd0001", "helloPageName2", "fasfa=3", "tl", "uids");
		Statistic.getInstance(getApplicationContext()).startPage(this,null,null,null,null,null);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	View.OnClickListener onNextPageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyProjectActivity.this, NextActivity.class);
			MyProjectActivity.this.startActivity(i);
		}
	};
	View.OnClickListener onCreateEventListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Statistic.getInstance(getApplicationContext()).event("cd0001",
					"helleoEvent1", "fdsfasf", "fdsfas", null);
		}
	};
	
}
