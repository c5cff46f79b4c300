/*
 * Replacement of the Piwik SDK's Tracker (org.piwik.sdk), written from the tracker's calls: it
 * builds Piwik tracking requests (idsite, rec=1, url, action_name, e_c/e_a/e_n/e_v, cvar,
 * idgoal/revenue, uid, _id, new_visit) and a background thread sends them as GET requests to
 * the tracker URL every dispatch interval; a request that fails waits for the next round.
 */
package org.piwik.sdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.piwik.sdk.tools.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Tracker {
	private static final Random random = new Random();
	private final Piwik piwik;
	private final String trackerUrl;
	private final int siteId;
	private final String appUrl;
	private final Queue<String> queue = new ConcurrentLinkedQueue<String>();
	private final Map<Integer, String[]> screenVars = new TreeMap<Integer, String[]>();
	private volatile int dispatchInterval = 120;
	private volatile String userId;
	private volatile String visitorId = String.format("%016x", random.nextLong());
	private long sessionTimeout = 30 * 60 * 1000L;
	private long lastRequest;
	private String lastUrl;
	private boolean reportExceptions;
	private boolean handlerInstalled;

	Tracker(Piwik piwik, String trackerUrl, int siteId, String packageName) {
		this.piwik = piwik;
		this.trackerUrl = trackerUrl;
		this.siteId = siteId;
		this.appUrl = "http://" + packageName;
		lastUrl = appUrl + "/";
		Thread dispatcher = new Thread("Piwik dispatch " + siteId) {
			public void run() {
				long sent = System.currentTimeMillis();
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					if (System.currentTimeMillis() - sent >= dispatchInterval * 1000L) {
						dispatch();
						sent = System.currentTimeMillis();
					}
				}
			}
		};
		dispatcher.setDaemon(true);
		dispatcher.start();
	}

	public void setDispatchInterval(int seconds) {
		dispatchInterval = seconds;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		if (userId != null) {
			visitorId = String.format("%016x", userId.hashCode() * 0x9E3779B97F4A7C15L);
		}
	}

	public synchronized void setSessionTimeout(int seconds) {
		sessionTimeout = seconds * 1000L;
	}

	public synchronized void reportUncaughtExceptions(boolean report) {
		reportExceptions = report;
		if (report && !handlerInstalled) {
			handlerInstalled = true;
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread thread, Throwable e) {
					if (reportExceptions) {
						trackException(e.getClass().getName(), String.valueOf(e.getMessage()), true);
						dispatch();
					}
					if (previous != null) {
						previous.uncaughtException(thread, e);
					}
				}
			});
		}
	}

	public void setScreenCustomVariable(int index, String name, String value) {
		synchronized (screenVars) {
			screenVars.put(index, new String[] { name, value });
		}
	}

	public void trackScreenView(String path, String title) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("url", appUrl + (path.startsWith("/") ? "" : "/") + path);
		p.put("action_name", title);
		synchronized (screenVars) {
			if (!screenVars.isEmpty()) {
				JSONObject cvar = new JSONObject();
				try {
					for (Map.Entry<Integer, String[]> var : screenVars.entrySet()) {
						cvar.put(var.getKey().toString(), new JSONArray().put(var.getValue()[0]).put(var.getValue()[1]));
					}
				} catch (org.json.JSONException e) {
					LogUtil.e("Tracker", "custom variable", e);
				}
				p.put("cvar", cvar.toString());
				screenVars.clear();
			}
		}
		queue(p);
	}

	public void trackEvent(String category, String action, String label) {
		trackEvent(category, action, label, null);
	}

	public void trackEvent(String category, String action, String label, Integer value) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("e_c", category);
		p.put("e_a", action);
		p.put("e_n", label);
		p.put("e_v", value == null ? null : value.toString());
		queue(p);
	}

	public void trackException(String className, String description, boolean isFatal) {
		trackEvent("Exception", className, description, isFatal ? 1 : null);
	}

	public void trackGoal(int idGoal, int revenue) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("idgoal", Integer.toString(idGoal));
		p.put("revenue", Integer.toString(revenue));
		queue(p);
	}

	private synchronized void queue(Map<String, String> p) {
		long now = System.currentTimeMillis();
		if (p.containsKey("url")) {
			lastUrl = p.get("url");
		} else {
			p.put("url", lastUrl);
		}
		p.put("idsite", Integer.toString(siteId));
		p.put("rec", "1");
		p.put("apiv", "1");
		p.put("rand", Integer.toString(random.nextInt(Integer.MAX_VALUE)));
		p.put("_id", visitorId);
		p.put("uid", userId);
		if (now - lastRequest > sessionTimeout) {
			p.put("new_visit", "1");
		}
		lastRequest = now;
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getValue() != null) {
					query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		queue.add(query.toString());
	}

	private void dispatch() {
		synchronized (queue) {
			while (!piwik.isDryRun() && queue.peek() != null) {
				if (!send(queue.peek())) {
					return;
				}
				queue.poll();
			}
		}
	}

	private boolean send(String query) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(trackerUrl + "?" + query).openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			int code = connection.getResponseCode();
			connection.disconnect();
			return code > 199 && code < 300;
		} catch (IOException e) {
			LogUtil.w("Tracker", "tracking request failed: " + e);
			return false;
		}
	}
}
