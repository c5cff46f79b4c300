/*
 * Shows two leaderboards, a score ranking and a level ranking, with tab TextViews to switch
 * between them. updateCheck shows the chosen list and, when that list has no data yet, starts an
 * AsyncTask for it. Each task first parses a cached XML response from CacheManager on the UI
 * thread and shows it, or shows the loading dialog if there is none. It then fetches fresh data in
 * the background and shows it in onPostExecute. Rank data lives in mBaseInfo and showList, and
 * level data in mGuankaList.
 */
package com.norvavel.pkgame.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.adapter.TopPlayerAdapter;
import com.norvavel.pkgame.cache.CacheManager;
import com.norvavel.pkgame.cache.CachePO;
import com.norvavel.pkgame.network.NetWorkTools;
import com.norvavel.pkgame.network.NetWorkToolsXmlParsers;
import com.norvavel.pkgame.network.RequestInfo;
import com.norvavel.pkgame.network.RequestManage;
import com.norvavel.pkgame.service.info.HttpGetPush;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import com.norvavel.pkgame.util.LogUtil;
import com.norvavel.pkgame.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ActivityTopBoard extends BaseActivity {
	/**
	 * Last accepted rank result, set from the cache in getTopBoardData.onPreExecute or by
	 * initTopBoard when a result has status "0".
	 */
	private TopBoardListInfo mBaseInfo;
	private ImageView imageGame;
	private TextView name;
	private ListView player_rank_game,player_level_game;
	private TextView tvRank, tvlevel,tvTopBroad;
	/**
	 * Tab index, 0 for the score ranking and 1 for the level ranking; the tab clicks set it before
	 * calling updateCheck.
	 */
	private int position = 0;
	public static final String TYPE_RANK = "type_rank";
	public static final String TYPE_LEVEL = "type_level";
	private String from;
	private List<UserInfo> mGuankaList;
	/**
	 * Starts as an empty list so the first updateCheck(0) starts a fetch; initTopBoard replaces it
	 * with the result's list, which may be null.
	 */
	private List<UserInfo> showList = new ArrayList<UserInfo>();
	private int screenWidth;
	private int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Apis.getResIdNew("layout", "activity_top_board"));
		// Avatar display options: the friend_moren drawable is shown while loading, for an empty
		// URI and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(Apis.getResIdNew("drawable", "friend_moren"))
				.showImageForEmptyUri(Apis.getResIdNew("drawable", "friend_moren"))
				.showImageOnFail(Apis.getResIdNew("drawable", "friend_moren"))
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Read before initView, because initView sizes the avatar from screenHeight.
		screenWidth = Apis.getScreenWidth();
		screenHeight = Apis.getScreenHeight();
		initView();
		addListener();
		topbroadset();
		addActivityFromList(this);
	}
	
	/**
	 * The switch TextView starts hidden, with only top_bar_now visible; its click listener swaps
	 * the two top-bar layouts.
	 */
	private void topbroadset() {
		final RelativeLayout rl_background=(RelativeLayout)this.findViewById(Apis.getResIdNew("id","rl_backbroud"));
		final RelativeLayout top_bar_yuan=(RelativeLayout)this.findViewById(Apis.getResIdNew("id","top_bar_yuan"));
		final RelativeLayout top_bar_now=(RelativeLayout)this.findViewById(Apis.getResIdNew("id","top_bar_now"));
		final TextView swichtv=(TextView)this.findViewById(Apis.getResIdNew("id","tv_swichtop"));
		swichtv.setVisibility(View.GONE);
		rl_background.setVisibility(View.GONE);
		top_bar_yuan.setVisibility(View.GONE);
		top_bar_now.setVisibility(View.VISIBLE);
		
		swichtv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the background is hidden, show it with top_bar_yuan and hide top_bar_now;
				// otherwise restore the starting state.
				if (rl_background.getVisibility()==View.GONE) {
					rl_background.setVisibility(View.VISIBLE);
					top_bar_yuan.setVisibility(View.VISIBLE);
					top_bar_now.setVisibility(View.GONE);
				} else {
					rl_background.setVisibility(View.GONE);
					top_bar_yuan.setVisibility(View.GONE);
					top_bar_now.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	private void addListener() {
	}

	public void initView() {
		player_rank_game = (ListView) findViewById(Apis.getResIdNew("id", "listView_game"));
		player_level_game = (ListView) findViewById(Apis.getResIdNew("id", "listView_level_game"));
		tvRank = (TextView) findViewById(Apis.getResIdNew("id", "tv_check_rank"));
		tvlevel = (TextView) findViewById(Apis.getResIdNew("id", "tv_check_level"));
		imageGame = (ImageView) findViewById(Apis.getResIdNew("id","game_imageview"));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageGame.getLayoutParams();
		// The avatar is a square scaled to 146/720 of the screen height, with integer division;
		// e.g. for a 1280 px screen, 146*1280/720 = 259 px.
		int gameHW = (146 * screenHeight) / 720;
		lp.height = gameHW;
		lp.width = gameHW;
		imageGame.setLayoutParams(lp);
		name = (TextView) findViewById(Apis.getResIdNew("id", "tv_name"));
		tvTopBroad = (TextView) findViewById(Apis.getResIdNew("id", "tv_topbroad_month"));
		tvRank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stores the tab and then calls updateCheck, which may start a load for the score
				// list.
				position = 0;
				updateCheck(position);
				statisticEvent("smzj", "fenShuPaiHangClick", "","排行点击-综合分数版");
				eventTrackingListeners("smzj", "fenShuPaiHangClick", "","排行点击-综合分数版");
			}
		});
		
		tvlevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				position = 1;
				updateCheck(position);
				statisticEvent("smzj", "guanKaPaiHangClick", "","排行点击-关卡排行榜");
				eventTrackingListeners("smzj", "guanKaPaiHangClick", "","排行点击-关卡排行榜");
			}
		});
		
	}

	@Override
	protected void onResume() {
		// Runs on each resume, so the avatar and nickname pick up changes to Apis.userInfo.
		if (!TextUtils.isEmpty(Apis.userInfo.getImgUrl())) {
			imageLoader.displayImage(Apis.userInfo.getImgUrl(), imageGame,
					options);
		}
		if (!TextUtils.isEmpty(Apis.userInfo.getNickName())) {
			name.setText(Apis.userInfo.getNickName());
		}
		// Always shows the score tab on resume; a network load happens only while showList is null
		// or empty.
		updateCheck(0);
		statisticStartPage("smzj", "ActivityTopBoard", "", "排行榜页面");
		pageTrackViewListeners("smzj", "ActivityTopBoard", "", "排行榜页面");
		super.onResume();
	}
	
	
	/**
	 * Applies only a non-null result whose getSt() is "0"; any other result leaves the views as
	 * they are, so cached data stays on screen.
	 */
	private void initTopBoard(TopBoardListInfo result) {
		if (result != null
				&& !TextUtils.isEmpty(result.getSt())
				&& result.getSt().equals("0")) {
			mBaseInfo = result;
			if (!TextUtils.isEmpty(Apis.userInfo.getNickName())) {
				name.setText(Apis.userInfo.getNickName());
			}
			String topName = mBaseInfo.getTopName();
			if (!StringUtil.isEmpty(topName)) {//排行名称
				tvTopBroad.setText(topName);
			}
			String imageUrl = Apis.userInfo.getImgUrl();
			imageLoader.displayImage(imageUrl, imageGame, options);
			// Once this list is non-empty, later updateCheck(0) calls skip the fetch.
			showList = mBaseInfo.getTopBoardlist();
			TopPlayerAdapter adapter = new TopPlayerAdapter(getBaseContext(),
					showList, TYPE_RANK);
			player_rank_game.setAdapter(adapter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (baseInfo != null) {
			if (baseInfo != null) {
				if (baseInfo.getRequestKey().equals("903000") ) {
				}
			}
		}
	}

	/**
	 * Sets visibility and tab backgrounds for the chosen tab; any value other than 0 selects the
	 * level tab.
	 */
	private void updateCheck(int position) {
		if (position == 0) {
			player_rank_game.setVisibility(View.VISIBLE);
			player_level_game.setVisibility(View.GONE);
			tvRank.setBackgroundResource(Apis.getResIdNew("drawable", "btn_check_down"));
			tvlevel.setBackgroundResource(Apis.getResIdNew("drawable", "btn_check_up"));
			// Each tab loads at most until it holds a non-empty list, and each load runs on a new
			// cached thread pool.
			if(showList==null||showList.size()==0)
			{
				new getTopBoardData().executeOnExecutor(Executors.newCachedThreadPool());
			}
			
		} else {
			player_rank_game.setVisibility(View.GONE);
			player_level_game.setVisibility(View.VISIBLE);
			tvRank.setBackgroundResource(Apis.getResIdNew("drawable", "btn_check_up"));
			tvlevel.setBackgroundResource(Apis.getResIdNew("drawable", "btn_check_down"));
			// The level list is fetched only while mGuankaList is null or empty, as for the score
			// list.
			if(mGuankaList==null||mGuankaList.size()==0){
				new GetGuanKaData().executeOnExecutor(Executors.newCachedThreadPool());
				
			}
			
		}
		
	}

	/**
	 * Loads the level ranking; its results reach the UI through the shared mGuankaList field, not
	 * the task's return value.
	 */
	class GetGuanKaData extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and reads the cached response by the
			// request's cache key.
			RequestInfo requestInfo = RequestManage.getGuanKaTopBoard();
			CacheManager cacheManager = CacheManager
					.getInstance(Apis.cpContext);
			CachePO cachePO = cacheManager.getCacheInDB(requestInfo
					.getCacheKey());
			TopBoardListInfo topBoardListInfo = null;
			// A parse exception is printed and leaves topBoardListInfo null, so the loading dialog
			// is shown.
			if (!TextUtils.isEmpty(cachePO.getContent())) {
				try {
					LogUtil.Verbose("tag", "newinfo cache not null");
					topBoardListInfo = NetWorkToolsXmlParsers
							.getGuanKaInfo(new HttpGetPush().getInputStream(cachePO
									.getContent()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (topBoardListInfo != null) {
				// Cached rows are shown at once while the network refresh still runs.
				mGuankaList = topBoardListInfo.getTopBoardlist();
				TopPlayerAdapter adapter = new TopPlayerAdapter(getBaseContext(),
						mGuankaList, TYPE_LEVEL);
				player_level_game.setAdapter(adapter);
			}else{
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// If the fetch throws, or returns null so that getTopBoardlist throws, the
				// exception is caught and mGuankaList keeps its cached value.
				TopBoardListInfo topBoardListInfo = NetWorkTools.getInstance().getGuanKaTopBoard();
				mGuankaList = topBoardListInfo.getTopBoardlist();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hides the dialog whether or not it was shown.
			if (loadingDialog != null) {
				loadingDialog.hide();
			}
			// Rebuilds the adapter from mGuankaList, which holds fresh data or else the cached
			// list.
			if(mGuankaList!=null){
				TopPlayerAdapter adapter = new TopPlayerAdapter(getBaseContext(),
						mGuankaList, TYPE_LEVEL);
				player_level_game.setAdapter(adapter);
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	/**
	 * Loads the score ranking; unlike GetGuanKaData, it passes the network result to
	 * onPostExecute.
	 */
	class getTopBoardData extends
			AsyncTask<Void, Void, TopBoardListInfo> {

		@Override
		protected void onPreExecute() {
			RequestInfo requestInfo = RequestManage.getTopBoard();
			CacheManager cacheManager = CacheManager
					.getInstance(Apis.cpContext);
			CachePO cachePO = cacheManager.getCacheInDB(requestInfo
					.getCacheKey());
			if (!TextUtils.isEmpty(cachePO.getContent())) {
				try {
					LogUtil.Verbose("tag", "newinfo cache not null");
					// The parsed cache goes straight into mBaseInfo; if parsing fails, any earlier
					// mBaseInfo stays and is shown again.
					mBaseInfo = NetWorkToolsXmlParsers
							.getTopBoard(new HttpGetPush().getInputStream(cachePO
									.getContent()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mBaseInfo != null) {
				initTopBoard(mBaseInfo);
			} else {
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}
			super.onPreExecute();
		}

		@Override
		protected TopBoardListInfo doInBackground(Void... arg0) {
			// Unlike the level task, there is no try here, so the fetch's result, null or not,
			// goes to onPostExecute.
			return NetWorkTools.getInstance().queryTopBoard();
		}

		@Override
		protected void onPostExecute(TopBoardListInfo result) {
			// A null or non-"0" result is ignored by initTopBoard, so the cached view remains.
			initTopBoard(result);
			// Hides the dialog only if it is showing.
			if (loadingDialog != null && loadingDialog.isShow()) {
				loadingDialog.hide();
			}
			super.onPostExecute(result);
		}
	}

}
