/*
 * Keeps a cache of SDK trackers keyed by site name, plus one default tracker, and offers methods
 * that format screen views, events, custom variables, exceptions and goals before passing them to
 * a tracker. init must run first, because it stores the application and context in static fields
 * that getTracker(String) and setAuthToken read. createTracker resolves a site id through
 * PktrackerSiteID, builds a tracker against the static tracker URL, configures it in piwikInit and
 * caches it. The instance methods log any exception and rethrow it, including the
 * NullPointerException raised when no tracker could be created.
 */
package com.norvavel.pktracker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.tools.LogUtil;

public class PkTracker extends Application {
	/**
	 * Default tracker used by the overloads without an appname; it is set by init, or by
	 * createTracker while it is still null.
	 */
	private static Tracker tracker;
	private static String TrackerUrl = "http://stats.example/piwik.php";
	private static String AuthToken = "";
	private static String userToken = "";
	private static int SiteId = 4;

	private static Context context;
	private static Application application;
	private static String TrackerUrl2 = "http://tongji.example/piwik.php";

	public static Tracker getTracker() {
		return tracker;
	}
	
    public static void setTracker(Tracker tracker) {
		PkTracker.tracker = tracker;
	}

	public static String getTrackerUrl() {
		return TrackerUrl;
	}

	public static void setTrackerUrl(String trackerUrl) {
		TrackerUrl = trackerUrl;
	}

	public static String getAuthToken() {
		return AuthToken;
	}

	/**
	 * The token is saved under key "token" before the field is updated, and piwikInit reads it
	 * back as the user id, so only trackers created after this call use it; context is null before
	 * init.
	 */
	public static void setAuthToken(String authToken) {
		PktrackerSiteID.saveToken("token", authToken, context);
		AuthToken = authToken;
	}
	
	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String userToken) {
		PkTracker.userToken = userToken;
	}

	/**
	 * Site-name cache; it is created lazily both here and in createTracker, so static calls work
	 * even if getInstance was never called.
	 */
	private static ConcurrentHashMap<String, Tracker> map;

	private PkTracker() {
		if (map == null) {
			map = new ConcurrentHashMap<String, Tracker>();
		}
	}

	/**
	 * 返回指定站点名称对应的tracker，不存在时创建
	 * 
	 * @return
	 */
	public static Tracker getTracker(String tackname) {
		// Uses the application stored by init; before init a name that is not cached yet hits a
		// null application and throws NullPointerException.
		return createTracker(application, tackname);
	}
	/**
	 * 第一步  初始化
	 * 必须初始化，否则无法统计
	 * @param myapplication 接入统计服务的应用
	 * @param sitename 统计的产品名称
	 */
	public static void init(Application myapplication,String sitename) {
		// application and context must be set before getTracker runs, because createTracker reads
		// the application for the site-id lookup and the tracker setup.
		application = myapplication;
		context = application.getApplicationContext();
		// Overwrites any default that createTracker set, and becomes null when no site id is found
		// for sitename.
		tracker = getTracker(sitename);
	}
	/**
	 * Look up the site id of the tracker name, from the preferences/network first, then from the built-in list
	 * @param name
	 * @param context
	 * @return siteid
	 * 初始化tracker name
	 */
	public static int initTrackName(String name, Context context) {
		// A result of 0 means neither the preferences nor the built-in list knew the name.
		int id = PktrackerSiteID.getPktrackerSiteID(name, context);
		if (id != 0) {
			LogUtil.i("initTrackName", name + "\u5bf9\u5e94\u7ad9\u70b9id:" + id);
			return id;
		} else {
			LogUtil.i("initTrackName", "\u627e\u4e0d\u5230\u5bf9\u5e94\u7ad9\u70b9:" + name);
			return 0;
		}

	}

	/**
	 * 单例
	 * @return
	 */
	public static PkTracker getInstance() {
		// The JVM initialises SingletonHolder once, on the first call here, so the private
		// constructor runs at most once.
		return SingletonHolder.INSTANCE;
	}

	/**
	 * provide each site with separate tracker create analysiser tracker
	 * @param application
	 * @param sitename
	 * @return
	 */
	public static synchronized Tracker createTracker(Application application,
			String sitename) {
		if (map == null) {
			map = new ConcurrentHashMap<String, Tracker>();
		}
		Tracker tracker = null;
		if (map.size() > 0)
			tracker = map.get(sitename);
		if (tracker == null) {

			// The lookup can also fire a network request whose result is only saved to
			// preferences, so a name unknown now may resolve on a later call.
			Integer siteid = initTrackName(sitename,
					application.getApplicationContext());
			// 0 is the not-found marker; returning null here leaves nothing cached, so every later
			// call tries the lookup again.
			if (siteid != 0) {
				try {
					tracker = Piwik.getInstance(application).newTracker(
							getTrackerUrl(), siteid);
					// 必须调用Init方法，设置userid，以及初始化一些配置
					piwikInit(tracker, application);
					// The first tracker created becomes the default only while no default exists.
					if (getTracker() == null) {
						setTracker(tracker);
					}
					// Trackers are cached only after creation and setup succeed, so a malformed
					// URL or an unknown site is retried on each call.
					map.put(sitename, tracker);
					LogUtil.i("PkTracker createTracker", "" + siteid);
				} catch (MalformedURLException e) {
					LogUtil
							.e("Tracker_Logger_Tag",
									"url is malformed", e);
					return null;
				}
			} else {
				LogUtil.w("PkTracker getTracker", "siteid\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u521d\u59cb\u5316tracker");
				return null;

			}
		}
		return tracker;
	}

	/**
	 * 取得用户id：优先使用wifi mac地址，取不到时由android.os.Build信息生成
	 * @param context
	 * @return
	 */
    @SuppressLint("NewApi")
    @TargetApi(8)
	private static String getUserId(Context context) {
    	String userId = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            userId = wm.getConnectionInfo().getMacAddress();
           	LogUtil.i("user_id", "wifi mac " + userId);
        } catch (Exception e) {
            // Any failure reading the Wi-Fi service falls through to the build-based id below.
            LogUtil.e("user_id", "wifi is not available",e);
            userId = null;
        }
        
        // Fallback if the wifi mac address is not available, or is the placeholder that newer devices give.
        if (userId == null || "02:00:00:00:00:00".equals(userId)) {
        	// The hash folds eleven Build fields as result = 31 * result + field.hashCode(); for
        	// example, with first two hashes 1 and 2 the value is 1 after one step and 33 after
        	// two. Long overflow wraps silently, hashes can be negative, and devices with
        	// identical build fields get the same id.
        	long result = 0;
        	result = 31 * result + Build.ID.hashCode();
        	result = 31 * result + Build.DISPLAY.hashCode();
        	result = 31 * result + Build.PRODUCT.hashCode();
        	result = 31 * result + Build.DEVICE.hashCode();
        	result = 31 * result + Build.BOARD.hashCode();
        	result = 31 * result + Build.CPU_ABI.hashCode();
        	result = 31 * result + Build.CPU_ABI2.hashCode();
        	result = 31 * result + Build.MANUFACTURER.hashCode();
        	result = 31 * result + Build.BRAND.hashCode();
        	result = 31 * result + Build.MODEL.hashCode();
        	result = 31 * result + Build.BOOTLOADER.hashCode();
        	userId = Long.toString(result);
            LogUtil.i("user_id", "android.os.Build used " + userId);
        }

        return userId;
	}
	
	/**
	 * 第二步：初始化(系统配置，包括用户唯一id，发送间隔，会话超时等)
	 * @param tracker
	 * @param application
	 */
	public static void piwikInit(Tracker tracker, Application application) {
		// Runs for every new tracker, so these settings are applied anew each time createTracker
		// builds one.
		Piwik.getInstance(application).setDryRun(false);
		tracker.setDispatchInterval(5);
		String usertokenid = PktrackerSiteID.getToken("token", application
				.getApplicationContext());
		// A stored token takes priority as the user id; getToken returns "" when no token was
		// saved, which selects the device-derived id.
		if (!TextUtils.isEmpty(usertokenid)) {
			tracker.setUserId(usertokenid);// 用户唯一id
		} else {
			tracker.setUserId(getUserId(application.getApplicationContext()));
		}
		tracker.reportUncaughtExceptions(true);// 上报未捕获的异常
		// 1800 seconds is 30 minutes.
		tracker.setSessionTimeout(1800);// 会话超时：半个小时
	}

	private static class SingletonHolder {
		static final PkTracker INSTANCE = new PkTracker();
	}

	/**
	 * 界面自动跟踪
	 * 产品名/版本号/页面id[/参数]
	 * 
	 * @throws Exception
	 */
	public void pageTrackingListeners(String category, String pageId,
			String parameters, String title, String app_VERSION)
			throws Exception {
		try {
			// isEmpty already covers null. Example: category "shop", app_VERSION "1.2", pageId
			// "home" and parameters "id=3" give the path "shop/1.2/home/id=3"; without parameters
			// it is "shop/1.2/home".
			if (!TextUtils.isEmpty(parameters) && parameters != null) {
				// getTracker() is null before init, so this throws NullPointerException, which is
				// logged and rethrown.
				getTracker().trackScreenView(
						category + "/" + app_VERSION + "/" + pageId + "/"
								+ parameters, title);
			} else {
				getTracker().trackScreenView(
						category + "/" + app_VERSION + "/" + pageId, title);
			}
		} catch (Exception e) {
			LogUtil.e("pageTrackingListeners", e.toString());
			throw e;
		}
	}

	public void pageTrackingListeners(String appname, String category,
			String pageId, String parameters, String title, String app_VERSION)
			throws Exception {
		try {
			if (!TextUtils.isEmpty(parameters) && parameters != null) {
				// The tracker for appname is looked up or created on each call; a null result when
				// the site id is unknown surfaces as NullPointerException.
				getTracker(appname)
						.trackScreenView(
								category + "/" + app_VERSION + "/" + pageId
										+ "/" + parameters, title);
			} else {
				getTracker(appname).trackScreenView(
						category + "/" + app_VERSION + "/" + pageId, title);
			}
		} catch (Exception e) {
			LogUtil.e("pageTrackingListeners", e.toString());
			throw e;
		}
	}

	/** 事件统计，具体到自定义事件统计，
	 * 
	 * @param category 产品名
	 * @param action 事件大类
	 * @param parameters 事件数值（纯数字时上报）
	 * @param title 事件附属名
	 * @param app_VERSION 产品版本号
	 * @throws Exception
	 */
	public void eventTrackingListeners(String category, String action,
			String parameters, String title, String app_VERSION)
			throws Exception {
		try {
			if (!TextUtils.isEmpty(parameters) && parameters != null) {
				if (isNumeric(parameters)) {
					//数字事件统计

					getTracker().trackEvent(
							category + "@" + app_VERSION,
							action,
							title,
							toEventValue(parameters));
				} else {
					//非数字事件统计
					getTracker().trackEvent(
							category + "@" + app_VERSION, action, title);
				}
			} else {
				getTracker().trackEvent(category + "@" + app_VERSION, action,
						title);
			}

		} catch (Exception e) {
			LogUtil.e("eventTrackingListeners", e.toString());
			throw e;
		}
	}

	public void eventTrackingListeners(String appname, String category,
			String action, String parameters, String title, String app_VERSION)
			throws Exception {
		try {
			if (!TextUtils.isEmpty(parameters) && parameters != null) {
				// Same branching as the overload above, but on the tracker for appname.
				if (isNumeric(parameters)) {

					getTracker(appname).trackEvent(
							category + "@" + app_VERSION,
							action,
							title,
							toEventValue(parameters));
				} else {
					getTracker(appname).trackEvent(category + "@" + app_VERSION,
							action, title);
				}
			} else {
				getTracker(appname).trackEvent(category + "@" + app_VERSION,
						action, title);
			}
		} catch (Exception e) {
			LogUtil.e("eventTrackingListeners", e.toString());
			throw e;
		}
	}

	/**
	 * 数字字符串转为事件数值，超出int范围时不带数值
	 */
	private static Integer toEventValue(String str) {
		try {
			// Digit strings above 2147483647, such as "99999999999", throw here and yield null, so
			// the event is passed a null value.
			return Integer.valueOf(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 简单页面统计
	 */
	public void simpleTrackingListeners(String appname, String pageid,
			String pagename) throws Exception {
		try {
			// Example: pageid "home" becomes the screen path "/home".
			getTracker(appname).trackScreenView("/"+pageid, pagename);
		} catch (Exception e) {
			LogUtil.e("simpleTrackingListeners", e.toString());
			throw e;
		}
	}

	/**
	 * 自定义变量统计（最多前5个）
	 */
	public void customVarsTrackingListeners(String appname,
			Map<String, String> mapvar) throws Exception {
		try {
			// 判断是否存在自定义变量
			if (!mapvar.isEmpty()) {
				int i = 1;
				// Slots 1 to 5 are filled in the map's iteration order, which for a HashMap is not
				// insertion order, and the method returns once five are set. A null value in the
				// map throws NullPointerException at the toString call.
				for (Object key : mapvar.keySet()) {
					if (i > 5) {
						return;
					} else {
						String keyvar = key.toString();
						String value = mapvar.get(key).toString();
						getTracker(appname).setScreenCustomVariable(i, keyvar,
								value);
						i++;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("customVarsTrackingListeners", e.toString());
			throw e;
		}
	}
	/**
	 * 异常错误收集
	 * @param className
	 * @param description
	 * @throws Exception
	 */
	public void exceptionTrackingListeners(String className,
			String description) throws Exception {
		try {
			getTracker().trackException(className, description, false);
		} catch (Exception e) {
			LogUtil.e("exceptionTrackingListeners", e.toString());
			throw e;
		}
	}

	public void exceptionTrackingListeners(String appname, String className,
			String description) throws Exception {
		try {
			getTracker(appname).trackException(className, description, false);
		} catch (Exception e) {
			LogUtil.e("exceptionTrackingListeners", e.toString());
			throw e;
		}
	}
	
	/**
	 * 转化（目标）统计
	 * @param appname
	 * @param idGoal
	 * @param revenue
	 * @throws Exception
	 */
	public void goalTrackingListeners(String appname, Integer idGoal,
			int revenue) throws Exception {
		try {
			getTracker(appname).trackGoal(idGoal, revenue);
		} catch (Exception e) {
			LogUtil.e("goalTrackingListeners", e.toString());
			throw e;
		}
	}

	/**
	 * 判断一个字符串是否都为数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNumeric(String str) {
		// matches() needs the whole string to match, and "[0-9]*" also matches "", so an empty
		// string counts as numeric; the pattern is compiled again on every call.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
}
