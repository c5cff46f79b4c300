package com.norvavel.pkgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.norvavel.pkgame.activity.GameResultActivity;
import com.norvavel.pkgame.activity.PKHomeActivity;
import com.norvavel.pkgame.network.NetWorkTools;
import com.norvavel.pkgame.seckill.SeckillDetailInfo;
import com.norvavel.pkgame.seckill.SeckillManage;
import com.norvavel.pkgame.service.vo.GameResult;
import com.norvavel.pkgame.service.vo.NewLoginInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import com.norvavel.statistic.Statistic;

import java.util.UUID;

/**
 * The PK game SDK as the game sees it: its settings, the player's login, the game server's
 * address, the listeners the game registers and the statistics it forwards.
 */
public class Apis {

	/** The game server: every command is posted here (login and the score board to a path of it). */
	public static String BASE_URL = "http://game.pkgame.example/pkgame/";
	/** The game server's v06 commands. */
	public static String BASE_URL_V06 = "http://game.pkgame.example/pkgame/v06/";

	public static final String PKGAME_VERSION = "7.0";
	public static final String LOGIN_ACTION = "login";
	public static final String TOPBOARD_ACTION = "topboard";

	/** The player's id on the game server, "" until logged in. */
	public static String Uid = "";
	/** The player's community id, kept on the device; sent with every request. */
	public static String deviceId = "";
	/** The screen-size class sent to the server. */
	public static String size = "h";
	/** The size in KB that a picture to post is scaled down towards. */
	public static int imagesize = 100;
	public static String cpid = "";
	public static String gid = "";
	public static String qid = "";
	public static Context cpContext;
	/** The player as the login gave them; empty until then. */
	public static UserInfo userInfo = new UserInfo();
	/** The imei, imsi and sdkvsn elements of a request. */
	public static String configStr = "<imei></imei><imsi></imsi><sdkvsn>" + PKGAME_VERSION + "</sdkvsn>";

	private static Apis mApis;

	private boolean logining;
	private OnSeckillListening mOnSeckillListening;
	private OnGameResultListener mOnGameResultListener;
	private GameResult mGameResult;
	private boolean goGameHome;
	private String gameResultBattleID;
	private boolean goSeck;
	private boolean showGameResult;

	/** Told what the player's score brought: whether there is something to show, and how it closed. */
	public interface OnGameResultListener {
		void onShow(boolean isHasResource);

		void onClose(int action);
	}

	/** Told about the flash sale; status is "paycode=0000N&gold=G". */
	public interface OnSeckillListening {
		void showSeckillInfo(boolean isShow, String channel);

		void seckillSucceeded(String status);

		void seckillFreeSucceeded(String status);
	}

	public static synchronized Apis getInstance() {
		if (mApis == null)
			mApis = new Apis();
		return mApis;
	}

	/**
	 * Sets the SDK going for the app: its context, the player's community id (made once and kept),
	 * then logs in and fetches today's flash sale in the background.
	 */
	public void init(Context context) {
		cpContext = context.getApplicationContext();
		SharedPreferences sp = cpContext.getSharedPreferences("pkgame", Context.MODE_PRIVATE);
		deviceId = sp.getString("communityid", "");
		if (deviceId.length() == 0) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("communityid", deviceId).commit();
		}
		configStr = "<imei>" + getIMEI() + "</imei><imsi>" + getIMSI() + "</imsi><sdkvsn>" + PKGAME_VERSION + "</sdkvsn>";
		new Thread() {
			@Override
			public void run() {
				if (login()) {
					SeckillManage.getInstence().loadSeckillDetailInfo();
					showSeckillInfo();
				}
			}
		}.start();
	}

	/** Logs in on the game server (blocking) and fills Uid and userInfo; true when logged in. */
	public synchronized boolean login() {
		NewLoginInfo info = NetWorkTools.getInstance().doLogin();
		if (info == null || !info.getSt().equals("0")) {
			return false;
		}
		Uid = info.getUid();
		userInfo = info.getUserInfo();
		return true;
	}

	public boolean isLogin() {
		return Uid.length() > 0;
	}

	public void setLogining(boolean logining) {
		this.logining = logining;
	}

	public static int getResId(String name, String type) {
		return cpContext.getResources().getIdentifier(name, type, cpContext.getPackageName());
	}

	public static int getResIdNew(String type, String name) {
		return getResId(name, type);
	}

	public static int getScreenWidth() {
		return cpContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return cpContext.getResources().getDisplayMetrics().heightPixels;
	}

	/** The device's IMEI, or "" when it cannot be read (no permission, no phone). */
	public String getIMEI() {
		try {
			String imei = ((TelephonyManager) cpContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's IMSI, or "" when it cannot be read. */
	public String getIMSI() {
		try {
			String imsi = ((TelephonyManager) cpContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public String getRequestUrl(String cmd) {
		return BASE_URL + cmd;
	}

	public String getpkquanRequestUrlV06(String cmd) {
		return BASE_URL_V06 + cmd;
	}

	/** Submits the round's score (in the background) and keeps what the game server answers. */
	public void upLoadScore(String gamecategory, final String gamelevel, final String gameleveldesc, final int score) {
		new Thread() {
			@Override
			public void run() {
				mGameResult = NetWorkTools.getInstance().getGameResult(gamelevel, gameleveldesc, score);
				showGameResult();
			}
		}.start();
	}

	/**
	 * Opens the end-of-game popup for an answer with status "0" (unless one is showing), and tells
	 * the listener whether it opened.
	 */
	private void showGameResult() {
		boolean show = mOnGameResultListener != null && mGameResult != null && mGameResult.getSt().equals("0");
		if (show && !showGameResult) {
			showGameResult = true;
			cpContext.startActivity(new Intent(cpContext, GameResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		if (mOnGameResultListener != null) {
			mOnGameResultListener.onShow(show);
		}
	}

	/** A new round starts: the popup of the next score shows again. */
	public void startPlayGame() {
		goGameHome = false;
	}

	/** Opens the PK home from the game. */
	public void goPKBattlefieldReport(Activity activity) {
		activity.startActivity(new Intent(activity, PKHomeActivity.class));
	}

	/** Opens the PK home from the end-of-game popup (on the flash-sale offer after setGoSeck(true)). */
	public void goJieShuBattlefieldReport(Activity activity) {
		goPKBattlefieldReport(activity);
	}

	/** The answer to the last score submitted, or null. */
	public GameResult getGameResult() {
		return mGameResult;
	}

	public void setOnGameResultListener(OnGameResultListener listener) {
		mOnGameResultListener = listener;
	}

	public OnGameResultListener getGameLisener() {
		return mOnGameResultListener;
	}

	public void setOnSeckillListening(OnSeckillListening listener) {
		mOnSeckillListening = listener;
		showSeckillInfo();
	}

	/** Tells the listener whether today's flash sale is on, once both are known. */
	private void showSeckillInfo() {
		SeckillDetailInfo info = SeckillManage.getInstence().getSeckillDetailInfo();
		if (mOnSeckillListening != null && info != null) {
			mOnSeckillListening.showSeckillInfo(info.getSt().equals("0"), cpid);
		}
	}

	/** A flash-sale offer was won: the game sells the item of code ("paycode=0000N&gold=G"). */
	public void seckillSucceeded(String code) {
		if (mOnSeckillListening != null) {
			mOnSeckillListening.seckillSucceeded(code);
		}
	}

	public void setGoGameHome(boolean goGameHome) {
		this.goGameHome = goGameHome;
	}

	public boolean isGoGameHome() {
		return goGameHome;
	}

	public void setGameResultBattleID(String gameResultBattleID) {
		this.gameResultBattleID = gameResultBattleID;
	}

	public void setGoSeck(boolean goSeck) {
		this.goSeck = goSeck;
	}

	public boolean isGoSeck() {
		return goSeck;
	}

	public void setShowGameResult(boolean showGameResult) {
		this.showGameResult = showGameResult;
	}

	public void statisticEvent(Context context, String cd, String name, String comment, String tl, String uid) {
		Statistic.getInstance(context).event(cd, name, comment, tl, uid);
	}

	public void statisticStartPage(Context context, Activity activity, String cd, String name, String comment, String tl, String uid) {
		Statistic.getInstance(context).startPage(activity, cd, name, comment, tl, uid);
	}

	/** The game ends: the statistics close the page it was on. */
	public void statisticQuit(Activity activity) {
		Statistic.getInstance(activity).endPage(activity);
	}
}
