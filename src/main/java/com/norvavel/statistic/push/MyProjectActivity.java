/*
 * Demo screen for the Statistic library. onCreate wires one button that records a fixed event and
 * one that opens NextActivity, then initialises Statistic with null. Each onResume opens three
 * page records, the last with all-null arguments, and onPause ends the page, so page timing
 * follows the time the activity is visible. Statistic is fetched through getInstance at each use
 * rather than kept in a field.
 */
package com.norvavel.statistic.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.ant.liao.R;
import com.norvavel.statistic.NextActivity;
import com.norvavel.statistic.Statistic;

public class MyProjectActivity extends Activity {
    Button btnCreateEVENT;
    Button btnNextPage;
    CountDownTimer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.string.hello);
        btnCreateEVENT = findViewById(com.example.newsdk.R.string.app_name);
        btnNextPage = findViewById(com.example.newsdk.R.string.action_settings);
        btnCreateEVENT.setOnClickListener(onCreateEventListener);
        btnNextPage.setOnClickListener(onNextPageListener);
        Statistic.getInstance(this).init(null);
    }

    View.OnClickListener onNextPageListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        	startActivity(new Intent(MyProjectActivity.this, NextActivity.class));
        }
    };
    
    View.OnClickListener onCreateEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Records event "cd0001" with fixed strings and a null final argument on each click.
            Statistic.getInstance(MyProjectActivity.this.getApplicationContext()).event("cd0001", "helleoEvent1", "fdsfasf", "fdsfas",null);
        }
    };
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
        // Closes the page records opened in onResume each time the activity leaves the foreground.
        Statistic.getInstance(MyProjectActivity.this.getApplicationContext()).endPage(this);
    }
    
    @Override
    protected void onResume() {
        // The three startPage calls run before super.onResume, so they repeat on every return to
        // the activity, not only on first launch.
        Statistic.getInstance(MyProjectActivity.this.getApplicationContext()).startPage(this, "cd0001", "helloPageName1", "uid=1&pid=2","tl","uids");
        Statistic.getInstance(MyProjectActivity.this.getApplicationContext()).startPage(this, "cd0001", "helloPageName2", "fasfa=3","tl","uids");
        Statistic.getInstance(MyProjectActivity.this.getApplicationContext()).startPage(this, null, null, null,null,null);
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
