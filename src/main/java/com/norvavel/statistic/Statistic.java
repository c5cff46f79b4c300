/*
 * Collects analytics. init finds or creates this app's row by product id and version, and then
 * startPage and event write rows that point to it, through StatisticDBOperator. Page rows carry
 * the previous page's name, which endPage passes along. The getters read device, screen, network
 * and install details. init must run before startPage or event, since both read currentApp.
 */
package com.norvavel.statistic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvavel.statistic.statistic.po.AppPO;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 统计入口：页面、事件记入数据库，由 StatisticService 上传
 */
public class Statistic {
	private static Statistic instance;
	/**
	 * Always the application context, so the singleton does not hold on to an activity;
	 * getInstance rebuilds the instance when a different one arrives.
	 */
	private Context context;
	/**
	 * Set by init; it is null until then.
	 */
	private AppPO currentApp;
	// the page started last, and the page ended last (the next page's referrer)
	private String curPage;
	private String prevPage;

	private Statistic(Context context) {
		this.context = context;
	}

	public static synchronized Statistic getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new Statistic(app);
		}
		return instance;
	}

	/**
	 * Finds or adds the record of this app and starts the upload service.
	 * @param productId the product id, the package name when null
	 */
	public void init(String productId) {
		if (productId == null) {
			productId = context.getPackageName();
		}
		String pdvr = "";
		try {
			// A null versionName becomes the text "null" through + ""; if the lookup throws, pdvr
			// stays "".
			pdvr = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatisticDBOperator operator = StatisticDBOperator.getInstance(context);
		String selection = "productId=? AND pdvr=?";
		String[] args = new String[] { productId, pdvr };
		List<AppPO> apps = operator.getAppList(context, selection, args);
		// When there is no row for this product and version yet, one is inserted with the current
		// network type, and then the table is queried again so currentApp carries the id the
		// provider gave it.
		if (apps.isEmpty()) {
			ContentValues values = new ContentValues();
			values.put("productId", productId);
			values.put("pdvr", pdvr);
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			values.put("netState", info == null ? "none" : info.getTypeName());
			operator.insert("t_app", values);
			apps = operator.getAppList(context, selection, args);
		}
		// getAppList sorts by id, so when there are duplicates the oldest row wins.
		currentApp = apps.get(0);
		context.startService(new Intent(context, StatisticService.class));
	}

	public AppPO getCurrentApp() {
		return currentApp;
	}

	public void startPage(Activity activity, String cd, String name, String comment, String tl, String uid) {
		// When no name is given, the activity's simple class name is used, for example
		// "NextActivity".
		if (name == null && activity != null) {
			name = activity.getClass().getSimpleName();
		}
		ContentValues values = new ContentValues();
		values.put("app_id", currentApp.getId());
		values.put("cd", cd);
		values.put("name", name);
		values.put("comment", comment);
		values.put("tl", tl);
		values.put("startTime", System.currentTimeMillis());
		// prevPage is whatever the last endPage saved: after startPage on A, then endPage, then
		// startPage on B, B's row gets prevPage A.
		values.put("prevPage", prevPage);
		values.put("uid", uid);
		StatisticDBOperator.getInstance(context).insert("t_page", values);
		curPage = name;
	}

	public void endPage(Activity activity) {
		// This writes no row; it only hands curPage on as the referrer for the next startPage.
		prevPage = curPage;
	}

	public void event(String cd, String name, String comment, String tl, String uid) {
		ContentValues values = new ContentValues();
		values.put("app_id", currentApp.getId());
		values.put("cd", cd);
		values.put("name", name);
		values.put("comment", comment);
		values.put("tl", tl);
		values.put("startTime", System.currentTimeMillis());
		values.put("uid", uid);
		StatisticDBOperator.getInstance(context).insert("t_event", values);
	}

	public String getTz() {
		return TimeZone.getDefault().getID();
	}

	/** A key made once for this install. */
	public String getCk() {
		SharedPreferences sp = context.getSharedPreferences("Statistic", Context.MODE_PRIVATE);
		String ck = sp.getString("ck", null);
		if (ck == null) {
			ck = UUID.randomUUID().toString();
			// commit writes synchronously, so the key is stored before it is returned and later
			// calls read the same value.
			sp.edit().putString("ck", ck).commit();
		}
		return ck;
	}

	public int getSw() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getSh() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public String getMacAddress() {
		try {
			return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	private TelephonyManager phone() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// the phone's ids need READ_PHONE_STATE; without it they are left empty
	public String getDevice() {
		try {
			return phone().getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public String getSubscriber() {
		try {
			return phone().getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public String getLineNumber() {
		try {
			return phone().getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	public String getNetworkOperatorName() {
		return phone().getNetworkOperatorName();
	}

	public String getNetworkOperator() {
		return phone().getNetworkOperator();
	}

	public String getCpu_abi() {
		return Build.CPU_ABI;
	}

	public String getManufacture() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getVersion_release() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * This reads through the context passed in, not the stored one.
	 */
	public String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
