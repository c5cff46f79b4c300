/*
 * Looks up installed apps by package name through a PackageManager taken once from the Context in
 * the constructor: icon, version name, label, requested permissions, first signature and first
 * activity. Each lookup catches NameNotFoundException, prints the stack trace and returns null.
 * Two static helpers resolve resource IDs by name and type within the context's own package.
 */
package com.braleria.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 功能描述： 应用程序的相关信息类
 */
public  class PackageInfos {
	Context context;
	PackageManager pm;

	public PackageInfos(Context context) { //传进来一个Context
		this.context = context;
		// Cached so every lookup method reuses it; a null Context makes this line throw.
		this.pm = context.getPackageManager();  //获取到PackageManager管理器
	}

    /**
     * 获取res下的类型和对应的名称的ID
     * @param context
     * @param resDrawable
     * @param masterCode
     * @return
     */
    public static int getResIdNew(Context context,String resDrawable,String masterCode)
    {
        // Swaps argument order: masterCode becomes the resource name and resDrawable the type, so
        // getResIdNew(ctx, "drawable", "logo") looks up drawable/logo.
        return getResId(context, masterCode, resDrawable);
    }

	public static int getResId(Context cpContext, String name,
			String type) {
		// A null Context yields 0, the same value getIdentifier returns when nothing matches, so
		// callers test for 0 in both cases.
		if (cpContext!=null)
		{
			return cpContext.getResources().getIdentifier(name, type,
					cpContext.getPackageName());
		}
		else
		{
			return 0;
		}
	}


	/*
	 * 获取相应的应用的图标
	 */
	public Drawable getAppIcon(String packageName){
		Drawable icon = null;
		try {
			// Flag 0 asks only for base ApplicationInfo; an unknown package throws here and icon
			// stays null.
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0); //根据包名获取应用程序信息
			icon = ai.loadIcon(pm); //加载图标
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	/*
	 * 获取相应应用的版本号
	 */
	public String getAppVersion (String packageName){
		String version = null ;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			// versionName is the display string, not the integer versionCode.
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/*
	 * 获取应用的名称
	 */
	public String getAppName (String packageName){
		String appname = null ;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			// loadLabel returns a CharSequence, turned into a plain String here.
			appname = ai.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appname;
	}
	/*
	 * 获取相应应用的权限
	 */
	public String [] getAppPremission (String packageName){
		String [] premission = null ;
		try {
			// GET_PERMISSIONS is what fills requestedPermissions; without the flag the array stays
			// null.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			premission = packageInfo.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return premission;
	}

	/*
	 * 获取应用的数字指纹
	 */
	public String getAppSignature (String packageName){
		String signature = null ;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// GET_SIGNATURES fills the signatures array; only element 0 is read and converted to
			// its hex character string.
			signature = packageInfo.signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signature;
	}

	/*
	 * 获取应用的第一个Activity
	 */
	public String getFirstActivity (String packageName){
		String firstactivity = null ;
		try {
			// The activities array is filled only when GET_ACTIVITIES is passed, and stays null for
			// a package that declares no activities.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			firstactivity = packageInfo.activities == null ? null : packageInfo.activities[0].name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fully qualified class name of the first declared activity, or null when the lookup fails
		// or there are none.
		return firstactivity;
	}
}
