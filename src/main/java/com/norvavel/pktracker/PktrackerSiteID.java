/*
 * Resolves a site name to a numeric site id, and stores a user token in SharedPreferences. The
 * lookup checks a cached id in preferences first, otherwise posts a request whose callback saves
 * any matching id, and falls back to the built-in Siteid list. The request method always returns
 * 0, so an uncached name gets its built-in id or 0, and a later lookup uses whatever the callback
 * saved. Tokens use a separate preference file from site ids.
 */
package com.norvavel.pktracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.norvavel.network.HttpConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.piwik.sdk.tools.LogUtil;

public class PktrackerSiteID {
	protected static final int GUIUPDATEIDENTIFIER = 1000;
	private static final int braleria = 9;
	private static final int pkgamezuan = 4;
	private static String url = "http://stats.example/PushImplement/SitesManager.php";
	private static final String preferencesiteid = "getpktrackersiteid";// 本地存放sitesid
	private static final String preferencetoken = "getpktrackertoken";// 本地存放AuthToken
	private static HttpClient mHttpClient = null;
	public static PktrackerSiteID pktrackerSiteID;
	private ProgressDialog dialog;
	private Handler handler;

	/**
	 * 返回tracker名称对应的siteid<p>
	 * 先查询本地存储/云端，没有查询到时查找内置站点列表<br>
	 * 
	 * @param name
	 * @param mcontext
	 * @return 返回的id 其中返回0的时候，说明没有在网络和现有数据中找到设置的站点的siteid
	 */
	public static int getPktrackerSiteID(String name, Context mcontext) {
		int siteid = 0;
		// This returns a cached id or 0, never an id from the network response itself.
		siteid = getNetSiteID(name, mcontext);

		if (siteid == 0) {
			siteid = getSiteID(name);
		}

		return siteid;
	}
	/**
	 * look up the siteid of the tracker name in the built-in site list
	 * @param name
	 * @return siteid, 0 when the name is not in the list
	 */

	public static int getSiteID(String name){
		// Returns the id of the first case-insensitive match, or 0; a null name matches nothing
		// because equalsIgnoreCase(null) is false.
		int i = 0;
		for (Siteid s : Siteid.values()) {
			if (s.getName().equalsIgnoreCase(name)) {
				i=s.getId();
				break;
			}
		}
		return i;
	}
	
	/**
	 * 从本地存储读取siteid，没有时联网获取
	 * @param name
	 * @param mcontext
	 * @return siteid，找不到时返回0
	 */
	private static int getNetSiteID(String name, Context mcontext) {
		int id = 0;
		try {
			SharedPreferences sp = mcontext.getSharedPreferences(
					preferencesiteid, Context.MODE_PRIVATE);
			 if (sp.contains(name)) {
				 id = sp.getInt(name, 0);
				 // A stored 0 is treated like a missing entry and sends the request again.
				 if(id==0){	   
				 	// 存在key，但查找不存在这个siteid,重新联网获取siteid
				 	id = GetAllSitesDate(name, mcontext);   
				 }
			 }else{	 	
				 id = GetAllSitesDate(name, mcontext);
			  }
		} catch (Exception e) {
			// Any exception here, such as a null context, leaves id at 0.
			e.printStackTrace();
		}
		return id;
	}
	
	public static String getToken(String key, Context mcontext) {
		String token = "";
		try {
			SharedPreferences sp = mcontext.getSharedPreferences(
					preferencetoken, Context.MODE_PRIVATE);
			if (sp.contains(key)) {
				token = sp.getString(key, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	public static void saveToken(String key, String token, Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences(preferencetoken,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, token);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	private static void saveDate(String name, int siteid, Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences(preferencesiteid,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(name, siteid);
		editor.commit();
	}

	/**
	 * 联网获取全部站点，异步保存siteName与name匹配的siteid；本次调用总是返回0
	 * 
	 * @param name
	 * @param mcontext
	 * @return
	 */
	private static int GetAllSitesDate(final String name,
			final Context mcontext) {
		LogUtil.w("PkTracker getTracker", "\u8054\u7f51\u83b7\u53d6siteid");
		// Final and never changed; the siteid declared inside the callback is a separate local.
		final int siteid = 0;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("act", "getAllSites"));
		HttpConnection connection = new HttpConnection();
		// The callback only writes to preferences, so whatever it finds affects later lookups,
		// never this call's return value.
		connection.post(url, params, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				try {
					LogUtil.v("PktrackerSiteID", "\u8fd4\u56deJson:" + result);
					if (result != null) {
						// Expects an object of objects that each carry "idsite" and "name"; for
						// example {"a":{"idsite":"7","name":"shop"}} with name "shop" saves 7.
						// When several entries match, the last one written stays.
						JSONObject sites = new JSONObject(result);
						for (@SuppressWarnings("unchecked")
						Iterator<String> it = sites.keys(); it.hasNext();) {
							String key = it.next();
							JSONObject site = sites.getJSONObject(key);
							String id = site.getString("idsite");
							String siteName = site.getString("name");
							if (siteName.equalsIgnoreCase(name)) {
								// A non-numeric idsite throws here, which ends the loop through
								// the catch below, so later entries are skipped.
								int siteid = Integer.parseInt(id);
								saveDate(name, siteid, mcontext);
								LogUtil.v("PktrackerSiteID", siteid + "/" + name);
							}

						}

						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return siteid;
	}
}
