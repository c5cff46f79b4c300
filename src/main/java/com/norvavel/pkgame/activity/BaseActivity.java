package com.norvavel.pkgame.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.dialog.LoadingDialog;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pktracker.PkTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the PK game screens: image loading, the loading dialog, statistics and tracking, the
 * list of open SDK screens, the periodic refresh and the login check.
 */
public class BaseActivity extends Activity {

	public static final String APP_NAME = "PkGameArcaneSoul";
	/** Interval of getAutoRefreshData, in milliseconds. */
	public static final long AUTO_REFRESH_TIME = 60 * 1000;

	private static List<Activity> activityList = new ArrayList<Activity>();

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options = DisplayImageOptions.createSimple();
	protected LoadingDialog loadingDialog;

	private Handler refreshHandler = new Handler();
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			getAutoRefreshData();
		}
	};

	public interface OnLoginCallBack {
		void loginFinish(boolean isLogin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		refreshHandler.removeCallbacks(refreshRunnable);
		activityList.remove(this);
		super.onDestroy();
	}

	/** Parsed replies keyed by their request key; screens that wait for one override it. */
	public void handlerDisplay(BaseInfo baseInfo) {
	}

	public void statisticEvent(String category, String action, String params, String title) {
		Apis.getInstance().statisticEvent(this, category, action, params, title, Apis.Uid);
	}

	public void eventTrackingListeners(String category, String action, String params, String title) {
		try {
			PkTracker.getInstance().eventTrackingListeners(APP_NAME, category, action, params, title,
					Apis.PKGAME_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void statisticStartPage(String category, String pageId, String params, String title) {
		Apis.getInstance().statisticStartPage(this, this, category, pageId, params, title, Apis.Uid);
	}

	public void pageTrackViewListeners(String category, String pageId, String params, String title) {
		try {
			PkTracker.getInstance().pageTrackingListeners(APP_NAME, category, pageId, params, title,
					Apis.PKGAME_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addActivityFromList(Activity activity) {
		activityList.add(activity);
	}

	/** Closes every open SDK screen, which returns to the game. */
	public void finishActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		finish();
	}

	/** Calls getAutoRefreshData every AUTO_REFRESH_TIME until the screen is destroyed. */
	public void startAutoRefresh() {
		refreshHandler.removeCallbacks(refreshRunnable);
		refreshHandler.postDelayed(refreshRunnable, AUTO_REFRESH_TIME);
	}

	protected void getAutoRefreshData() {
		refreshHandler.postDelayed(refreshRunnable, AUTO_REFRESH_TIME);
	}

	/**
	 * Reports on the UI thread whether the user is logged in, logging in first when no user id is
	 * known yet.
	 */
	public void loadData(final OnLoginCallBack callBack) {
		if (Apis.getInstance().isLogin()) {
			callBack.loginFinish(true);
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return Apis.getInstance().login();
			}

			@Override
			protected void onPostExecute(Boolean isLogin) {
				callBack.loginFinish(isLogin);
			}
		}.execute();
	}
}
