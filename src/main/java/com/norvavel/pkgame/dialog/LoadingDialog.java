/*
 * Keeps at most one ProgressDialog per instance, building a new one on each show or showHorizontal
 * call and releasing it on hide.
 */
package com.norvavel.pkgame.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.norvavel.pkgame.util.LogUtil;

public class LoadingDialog {

	public static final int STYLE_SPINNER = ProgressDialog.STYLE_SPINNER;
	public static final int STYLE_HORIZONTAL = ProgressDialog.STYLE_HORIZONTAL;
	private ProgressDialog mProgressDialog;
	private Context context;
	
	private String message;
	
	public LoadingDialog(Context context)
	{
		this.context = context;
		// A missing progress_text_message string makes getIdentifier return 0, so getString throws
		// here; show reads this message when it builds the spinner, so setMessage only affects
		// dialogs shown later.
		message = context.getResources().getString(getResIdNew("string","progress_text_message"));
	}
	
	public int getResIdNew(String type,String name){
		return getResId(name,type);
	}
	
	public int getResId(String name,String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public void show(){
		// Dismiss the old dialog first, or it would stay on screen with no reference left to close
		// it.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
			
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(STYLE_SPINNER);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	public void hide(){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			LogUtil.Verbose("1201", "hide");
			mProgressDialog = null;
		}
	};
	
	public boolean isShow(){
		return mProgressDialog != null ? mProgressDialog.isShowing() : false;
	}
	
	public void showHorizontal()	{
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// This bar has no message, runs from 0 to 100 and ignores the back key, so only hide
		// removes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	public void setMessage(String msg){
		message = msg;
	}
	
	
	
}
