/*
 * Shows two switchable panes: a paged grid of friends inside a pull-to-refresh fragment, and an
 * expandable feed of posts that can be liked or commented on. Friend loads go through getfreid and
 * GetFriendList. That task reads the pn/ps paging fields, may draw a cached copy first, and passes
 * the response to onLoadZhanyouList. How that method merges the response depends on the
 * isPullToFresh/isPullToMore flags set by the pull callbacks. Feed loads go through GetNewData
 * into loadExpandListData. The comment bar rl_mark follows the soft keyboard, whose height a
 * global layout listener measures, while marlSocial and poistions hold the post a comment or like
 * targets.
 */
package com.norvavel.pkgame.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norvavel.fragement.PullToRefreshFragment;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.adapter.PKZhanYouAdapter;
import com.norvavel.pkgame.adapter.SocialAdapter;
import com.norvavel.pkgame.cache.CacheManager;
import com.norvavel.pkgame.cache.CachePO;
import com.norvavel.pkgame.network.NetWorkTools;
import com.norvavel.pkgame.network.NetWorkToolsXmlParsers;
import com.norvavel.pkgame.network.RequestInfo;
import com.norvavel.pkgame.network.RequestManage;
import com.norvavel.pkgame.service.info.HttpGetPush;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PKZhanYouInfo;
import com.norvavel.pkgame.service.vo.PKZhanYouItemInfo;
import com.norvavel.pkgame.service.vo.SocialChildInfo;
import com.norvavel.pkgame.service.vo.SocialGroupInfo;
import com.norvavel.pkgame.util.AsyncImageLoader;
import com.norvavel.pkgame.util.LogUtil;
import com.norvavel.pkgame.util.OnTabActivityResultListener;
import com.norvavel.pkgame.util.Tools;
import com.norvavel.pkgame.view.PopForPicSelect;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Hosts both panes and implements the tab result callback with an empty body, so results routed
 * through it are ignored.
 */
public class PKZhanYouActivity extends BaseActivity implements OnTabActivityResultListener {
	private PKZhanYouAdapter pkZhanYouAdapter;
	/**
	 * Friend items currently shown; onLoadZhanyouList replaces or appends to it, and onResume
	 * treats an empty list as "not loaded yet" and starts the first load.
	 */
	private List<PKZhanYouItemInfo> mPkZhanYouItemInfo = new ArrayList<PKZhanYouItemInfo>();
	/**
	 * A pull-down sets this flag alone, and a pull-up sets it together with isPullToMore. While it
	 * is true, GetFriendList skips the cache. onLoadZhanyouList and a failed GetFriendList
	 * response both clear the two flags.
	 */
	private boolean isPullToFresh = false;
	private boolean isPullToMore = false;
	/**
	 * Number of friend pages loaded so far, starting at 1; it grows only when a pull-up returns a
	 * non-empty page, and a pull-down or auto refresh re-requests this many pages at once.
	 */
	private int yzPageNums = 1;
	/**
	 * Friend items per page, sized in onCreate to fill the screen; also the feed's page size.
	 */
	private int NUMS = 0;
	private PullToRefreshFragment pullToRefreshFragment;
	private FragmentManager ft;
	private FrameLayout listFrameLayout;

	private int requestCodeForFriendInfo = 1;
	private RelativeLayout rlContentMyFriendActivity, rlContentMyFriend, rlMyFriendActivity, rlMyFriend;
	private TextView tv_frienddongtai, tv_myfriend;
	public TextView tvNotice;
	private String isHasMsg;
	private RelativeLayout rlYz;
	/**
	 * Page number and size of the next friend request. GetFriendList reads them in onPreExecute
	 * for the cache key and again in doInBackground, so they must be set before getfreid.
	 */
	private int pn = 1;
	private int ps = 0;
	
	private List<SocialGroupInfo>  socialGroupInfos = new ArrayList<SocialGroupInfo>();
	private SocialAdapter mSocialAdapter;
	
	private PopupWindow popupWindow;
	ExpandableListView expandableListView;
	private LinearLayout ll_shear,ll_mark,ll_support;
	RelativeLayout rl_mark;
	/**
	 * True until the keyboard has been measured once; while true, the post scroll is left to the
	 * layout listener.
	 */
	private boolean isfirstshowkeyboard = true;
	private RelativeLayout rl_main;
	/**
	 * Height difference from the previous layout pass, kept to detect the keyboard closing.
	 */
	private int keyboradheiht;
	/**
	 * Last keyboard height over 100 px; 0 until the keyboard has first opened. It is used to place
	 * the comment bar and the scrolled post.
	 */
	private int keyheiht = 0;
	private EditText ed_mark;
	private Button bt_sendmark;
	/**
	 * Post targeted by the comment bar and like action, set by the adapter's callbacks before the
	 * popup or keyboard opens.
	 */
	private SocialGroupInfo marlSocial;
	private int poistions;
	/**
	 * Set from outside this class to make the next onResume reload the feed; onResume clears it.
	 */
	public static boolean needrefresh = false;
	private int screenWidth;
	private int screenHeight;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before findView, and findView must run before getkeyheiht, which
		// attaches to rl_main.
		setContentView(Apis.getResIdNew("layout", "pk_group_activity_blue"));
		findView();
		getScreen();
		getkeyheiht();
		addActivityFromList(this);
		// The friend pane is the one shown first; the tab listeners swap these two visibilities.
		rlContentMyFriendActivity.setVisibility(View.INVISIBLE);
		rlContentMyFriend.setVisibility(View.VISIBLE);
		ft = getFragmentManager();

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(Apis.getResIdNew("drawable", "friend_moren"))
				.showImageForEmptyUri(Apis.getResIdNew("drawable", "friend_moren"))
				.showImageOnFail(Apis.getResIdNew("drawable", "friend_moren")).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		screenWidth = Apis.getScreenWidth();
		screenHeight = Apis.getScreenHeight();
		// Worked example of the cells per screen: if pic is 300 px and the 75 and 50 margins give
		// 225 and 150 px on a 1080×1920 screen, widthNum = 855/300 = 2 and heightNum = 1770/300 =
		// 5.
		int pic = AsyncImageLoader.getPixels(this,100);
		int widthNum = (screenWidth-AsyncImageLoader.getPixels(this,75))/pic;
		int heightNum = (screenHeight-AsyncImageLoader.getPixels(this,50))/pic;
		LogUtil.Verbose("tag", ("widthNum:"+widthNum+"..heightNum:"+heightNum));
		// A partial row counts as a row when the leftover height is over a third of a cell: in the
		// example the leftover is 1770 − 1500 = 270 > 100, so NUMS = 6 × 2 = 12.
		if((screenHeight-AsyncImageLoader.getPixels(this,50))-heightNum*pic>pic/3){
			NUMS = (heightNum+1)*widthNum;
		}else{
			NUMS = widthNum*heightNum;
		}
		// The first request asks for one page of NUMS items.
		ps = NUMS;
		LogUtil.Verbose("tag","onCreate NUMS:"+NUMS+"..ps:"+ps);
		
		isHasMsg = this.getIntent().getStringExtra("isHasMsg");
		initList();
		addListener();
		// Must follow initList and addListener, since the refresh ends in getfreid, which needs
		// the adapter, the fragment and NUMS.
		startAutoRefresh();
	}

	/**
	 * Each tab header highlights itself, shows its own pane and hides the comment bar with its
	 * keyboard, so an open comment never stays over the friend grid.
	 */
	private void addListener() {
		rlMyFriendActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Color.alpha(0) is 0, which as a color is fully transparent, so this clears the
				// other tab's highlight.
				rlMyFriend.setBackgroundColor(android.graphics.Color.alpha(0));
				rlMyFriendActivity.setBackgroundResource(Apis.getResIdNew("drawable", "bg_blue"));
				tv_frienddongtai.setTextColor(Color.parseColor("#FFFFFF"));
				tv_myfriend.setTextColor(Color.WHITE);

				rlContentMyFriendActivity.setVisibility(View.VISIBLE);
				rlContentMyFriend.setVisibility(View.INVISIBLE);
				if (rl_mark.getVisibility() == View.VISIBLE) {
					rl_mark.setVisibility(View.INVISIBLE);
					closeBoard(PKZhanYouActivity.this);
				}
			}
		});
		rlMyFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_myfriend.setTextColor(Color.parseColor("#FFFFFF"));
				tv_frienddongtai.setTextColor(Color.WHITE);
				rlMyFriend.setBackgroundResource(Apis.getResIdNew("drawable", "bg_blue"));
				rlMyFriendActivity.setBackgroundColor(android.graphics.Color.alpha(0));
				rlContentMyFriendActivity.setVisibility(View.INVISIBLE);
				rlContentMyFriend.setVisibility(View.VISIBLE);
				if (rl_mark.getVisibility() == View.VISIBLE) {
					rl_mark.setVisibility(View.INVISIBLE);
					closeBoard(PKZhanYouActivity.this);
				}
			}
		});

	}

	private void findView() {
		bt_sendmark = (Button) findViewById(Apis.getResIdNew("id", "bt_sendmark"));
		rl_main = (RelativeLayout) findViewById(Apis.getResIdNew("id","rl_main"));
		rlContentMyFriendActivity = (RelativeLayout) findViewById(Apis.getResIdNew("id", "rl_content_my_friend_activity"));
		rlContentMyFriend = (RelativeLayout) findViewById(Apis.getResIdNew("id", "rl_content_my_friend"));
		rlMyFriendActivity = (RelativeLayout) findViewById(Apis.getResIdNew("id", "rl_my_friend_activity"));
		rlMyFriend = (RelativeLayout) findViewById(Apis.getResIdNew("id", "rl_my_friend"));
		rlYz = (RelativeLayout) findViewById(Apis.getResIdNew("id", "layoutYz"));
		tvNotice = (TextView) findViewById(Apis.getResIdNew("id", "tv_notice"));
		tv_frienddongtai = (TextView) findViewById(Apis.getResIdNew("id", "tv_frienddongtai"));
		tv_myfriend = (TextView) findViewById(Apis.getResIdNew("id", "tv_myfriend"));
		rl_mark = (RelativeLayout) findViewById(Apis.getResIdNew("id", "rl_mark"));
		ed_mark = (EditText) findViewById(Apis.getResIdNew("id", "ed_mark"));
		listFrameLayout = (FrameLayout) findViewById(Apis.getResIdNew("id", "list_fl"));
		// Sends the comment typed for marlSocial. Empty text is rejected with a toast before the
		// throttle is checked.
		bt_sendmark.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View arg0) {
				String markstr = ed_mark.getText().toString();
				if (TextUtils.isEmpty(markstr) || markstr == null) {
					Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				}else {
					
					long curTime = new Date().getTime();
				
					// The timestamp is updated even when a tap is rejected, so steady fast tapping
					// stays blocked: a send at 0 ms, taps at 800 ms and 1500 ms are both refused
					// (800 and 700 ms gaps).
					if (curTime - prelongTim < 1000) {
						Toast.makeText(getApplicationContext(), "你点的太快了", Toast.LENGTH_SHORT).show();
					} else {
						new PostMark().execute();
					}
					prelongTim = curTime;
					
				}
			}
		});
		// Losing focus closes the comment bar and keyboard, so a half-written comment is hidden
		// when focus moves elsewhere.
		ed_mark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					LogUtil.Info("pkzhanyouactivity", "有焦点");
				}else {
					LogUtil.Info("pkzhanyouactivity", "无焦点");
					if (rl_mark.getVisibility() == View.VISIBLE ) {
						rl_mark.setVisibility(View.INVISIBLE);
						closeBoard(PKZhanYouActivity.this);
					} 
				}
			}
		});
		// Tapping the notice, which reads "你没有好友" when the list is empty, retries the friend load
		// with the current pn/ps.
		tvNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getfreid();
			}
		});
		expandableListView = (ExpandableListView) findViewById(Apis.getResIdNew("id", "elv"));
		// Any touch on the feed closes the comment bar; returning false lets the list still scroll
		// and handle clicks.
		expandableListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (rl_mark.getVisibility() == View.VISIBLE) {
					rl_mark.setVisibility(View.INVISIBLE);
					closeBoard(PKZhanYouActivity.this);
				}
				return false;
			}
		});
	    new SocialGroupInfo();
	    
	}
	/**
	 * Full display size from getScreen, used to place the comment bar and compute the post scroll
	 * offset.
	 */
	@SuppressWarnings("deprecation")
	private int width , height ;
	private void getScreen() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);    
		width = wm.getDefaultDisplay().getWidth();    
		height = wm.getDefaultDisplay().getHeight();
	}
	
	/**
	 * Detects the keyboard by comparing the root view height with the visible frame. A difference
	 * over 100 px counts as open and shows the bar. A change from over 100 to exactly 0 counts as
	 * closed and hides it. Example: root 1920 px, visible frame 0..1100 gives 820 px, which opens
	 * the bar. A later frame of 0..1920 gives 0, which closes it.
	 */
	private void getkeyheiht() {
		rl_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// r will be populated with the coordinates of your view that area still visible. 
				Rect r = new Rect();
				View rootview = getWindow().getDecorView();
				rootview.getWindowVisibleDisplayFrame(r);

				int screenHeight = rootview.getRootView().getHeight(); 

				int heightDifference = screenHeight - (r.bottom - r.top);
				LogUtil.Info("pkzhanyouactivity", "heightDifference"+heightDifference);
				if (keyboradheiht > 100 && heightDifference == 0) {
					rl_mark.setVisibility(View.INVISIBLE);
					closeBoard(PKZhanYouActivity.this);
					LogUtil.Info("closeBoard", "keyboradheiht > 100 && heightDifference == 0");
				}
				// Stored before the open check so the next layout pass compares against this pass.
				keyboradheiht = heightDifference;
				if (heightDifference > 100 ) {
					if (rl_mark.getVisibility() == View.INVISIBLE) {
						rl_mark.setVisibility(View.VISIBLE);
						ed_mark.setFocusable(true);
					}
					LogUtil.Info("Keyboard Size", "Size: " + heightDifference); 
					keyheiht = heightDifference;
					// Only the first measured opening runs this. showKeyBoard(true) re-places the
					// bar with the real keyheiht without toggling the keyboard, which is already
					// up. Then the post chosen by markOnClick is scrolled, a step markOnClick
					// skipped because keyheiht was still 0.
					if (isfirstshowkeyboard) {
						isfirstshowkeyboard = false;
						showKeyBoard(true);
						// h puts the post just above the bar. With height 1920, keyheiht 820 and
						// 90 dp giving 270 px, h = 830. flatpo + 1 is the row after the group
						// header, which is its first child because all groups start expanded.
						int h = (height - keyheiht - Tools.dip2px(PKZhanYouActivity.this, 90));
						long po = ExpandableListView.getPackedPositionForGroup(poistions);
						long flatpo = expandableListView.getFlatListPosition(po);
						LogUtil.Info("pkzhanyouactivity", "po:"+po+"flatpo"+flatpo);
						expandableListView.setSelectionFromTop((int)(flatpo+1),h); 
					}
				}
			}
		});
	}
	
	
	/**
	 * With isfirst false the soft input is toggled open first; the layout listener passes true
	 * because the keyboard is already showing.
	 */
	private void showKeyBoard(boolean isfirst) {
		if (!isfirst) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		rl_mark.setVisibility(View.VISIBLE);
		ed_mark.setFocusable(true);
		ed_mark.setFocusableInTouchMode(true);
		ed_mark.requestFocus();
		// getLayoutParams is typed as ViewGroup.LayoutParams, so this copy takes only width and
		// height; the margins start at 0 and any RelativeLayout rules of the old params are not
		// carried over.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(rl_mark.getLayoutParams()); 
		// Top margin sets the bar above the keyboard: with height 1920, keyheiht 820, bar height
		// 150 and 32 dp as 96 px, top is 854. Before the first measurement keyheiht is 0 and the
		// bar sits near the screen bottom.
		margin.setMargins(margin.leftMargin, (height-keyheiht-margin.height-Tools.dip2px(this, 32)), margin.rightMargin, keyheiht+Tools.dip2px(this, 18));
		Log.v("zqn", "margin.topMargin:"+margin.topMargin);
		Log.v("zqn", "margin.leftMargin:"+margin.leftMargin);
		Log.v("zqn", "height:"+height);
		Log.v("zqn", "keyheiht:"+keyheiht);
		Log.v("zqn", "margin.height:"+margin.height);
		Log.v("zqn", "margin.rightMargin:"+margin.rightMargin);
		Log.v("zqn", "Tools1:"+Tools.dip2px(this, 65));
		Log.v("zqn", "Tools2:"+Tools.dip2px(this, 30));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		rl_mark.setLayoutParams(layoutParams); 
	}
	


	@Override
	protected void onStart() {
		super.onStart();
		
	}

	

	/**
	 * Hides the keyboard through ed_mark's window token; mcontext only supplies the input method
	 * service.
	 */
	public void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_mark.getWindowToken(), 0);
	}
	

	@Override
	protected void getAutoRefreshData() {
		// Like a pull-down, every page loaded so far is reloaded from page 1, as the load replaces
		// the list.
		pn = 1;
		// Example: after two pull-ups with results, yzPageNums is 3 and NUMS 12, so one request of
		// 36 items from page 1 covers everything shown. The pull flags stay false, so any cache
		// stored under that key is drawn first.
		ps = yzPageNums*NUMS;
		LogUtil.Verbose("tag","getAutoRefreshData NUMS:"+NUMS+"..ps:"+ps);
		getfreid();
		super.getAutoRefreshData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Login and the first loads happen only while no friend has been shown, so returning to
		// the screen does not refetch; on a failed login only a toast appears.
		if (mPkZhanYouItemInfo.size() == 0) {
			loadData(new BaseActivity.OnLoginCallBack() {

				@Override
				public void loginFinish(boolean isLogin) {
					if (isLogin) {
                       getfreid();
                       new GetNewData().execute();

					} else {
						Toast.makeText(PKZhanYouActivity.this,"你的网络好像有点问题，过一会再试试！", Toast.LENGTH_SHORT).show();

					}
				}
			});
		}
		if (needrefresh) {
			needrefresh = false;
			// Reloads the feed only; the friend list is left as is.
			getdata();
		}
		statisticStartPage("smzj",
				"PKZhanYouActivity", "",
				"战友界面");
		pageTrackViewListeners("smzj",
				"PKZhanYouActivity", "",
				"战友界面");
	}

	private void getdata() {
		new GetNewData().execute();

	}
	
	/**
	 * The first call builds the adapter, wires its events, expands every group and blocks group
	 * clicks so groups cannot collapse. Later calls only swap the data and redraw, so groups added
	 * then are not expanded here.
	 */
	private void loadExpandListData() {
		if (mSocialAdapter == null) {
			mSocialAdapter = new SocialAdapter(this, socialGroupInfos);
			mSocialAdapter.setEvent(new SocialAdapter.AdapterEvent() {
				
				@Override
				public void markOnClick(int poistion, SocialGroupInfo socialGroupInfo ) {
					poistions = poistion;
					marlSocial = socialGroupInfo;
					showKeyBoard(false);
					if (!isfirstshowkeyboard) {
						int h = (height - keyheiht - Tools.dip2px(PKZhanYouActivity.this, 90));
						LogUtil.Info("pkzhanyouactivity", "groupPosition"+poistions+h);
						long po = ExpandableListView.getPackedPositionForGroup(poistion);
						long flatpo = expandableListView.getFlatListPosition(po);
						LogUtil.Info("pkzhanyouactivity", "po:"+po+"flatpo"+flatpo);
						expandableListView.setSelectionFromTop((int)(flatpo+1),h); 
					}
				}
				
				@Override
				public void toShowOnClick(View v, int poistion,SocialGroupInfo socialGroupInfo) {
					poistions = poistion;
					marlSocial = socialGroupInfo;
					showPopUp(v);
				}
			});
			expandableListView.setAdapter(mSocialAdapter);
			expandableListView.setGroupIndicator(null);
			// 默认展开
			for (int i = 0; i < mSocialAdapter.getGroupCount(); i++) {
				expandableListView.expandGroup(i);
			}
			// 设置点击不会展开
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					
					return true;
				}
			});
		} else {
			mSocialAdapter.setData(socialGroupInfos);
			mSocialAdapter.notifyDataSetChanged();
		}
	}

	

	/**
	 * Shows a 200×30 dp action popup to the left of the tapped view, 7 dp above its top. Each call
	 * inflates new views, replacing ll_shear, ll_mark and ll_support.
	 */
	private void showPopUp(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(Apis.getResId("dynamic_popview", "layout"), null);
		ll_shear = (LinearLayout) view.findViewById(Apis.getResId("ll_shear","id") );
		ll_mark = (LinearLayout) view.findViewById(Apis.getResId("ll_mark","id") );
		ll_support = (LinearLayout) view.findViewById(Apis.getResId("ll_support", "id"));
		ll_shear.setOnClickListener(onClickListener);
		ll_mark.setOnClickListener(onClickListener);
		ll_support.setOnClickListener(onClickListener);
		popupWindow = new PopupWindow(view, Tools.dip2px(this, 200), Tools.dip2px(this, 30));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// x is the anchor's left edge minus the popup width, so the popup ends where the anchor
		// begins.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-popupWindow.getWidth(), location[1] - Tools.dip2px(this, 7));
		LogUtil.Info("PopupWindow", "width:"+Tools.dip2px(this, 200)+"height:"+Tools.dip2px(this, 30)+"location:0:"+location[0]+":1:"+location[1]);
	}
	
	
	/**
	 * Shared by the popup's three actions; the popup is dismissed first whichever is tapped. The
	 * views are matched by id against those of the latest popup.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (v.getId() == ll_shear.getId()) {
				
			} else if (v.getId() == ll_mark.getId()) {
				// Same path as markOnClick, but uses the poistions stored by toShowOnClick.
				showKeyBoard(false);
				if (!isfirstshowkeyboard) {
					int h = (height - keyheiht - Tools.dip2px(PKZhanYouActivity.this, 90));
					LogUtil.Info("pkzhanyouactivity", "groupPosition"+poistions+h);
					long po = ExpandableListView.getPackedPositionForGroup(poistions);
					long flatpo = expandableListView.getFlatListPosition(po);
					LogUtil.Info("pkzhanyouactivity", "po:"+po+"flatpo"+flatpo);
					expandableListView.setSelectionFromTop((int)(flatpo+1),h); 
				}
			}else if (v.getId() == ll_support.getId()) {
				
				long curTime = new Date().getTime();
			
				// Shares prelongTim with the send button, so a like within a second after a
				// comment send, or the reverse, is also refused.
				if (curTime - prelongTim < 1000) {
					Toast.makeText(getApplicationContext(), "你点的太快了", Toast.LENGTH_SHORT).show();
				} else {
					new ZanAsync().execute(marlSocial);
				}
				prelongTim = curTime;
			}
		}
	};
	
	/**
	 * Each call runs on a new cached thread pool, so the friend load does not wait behind other
	 * AsyncTasks queued on the default executor.
	 */
	private void getfreid() {
		if (loadingDialog != null && loadingDialog.isShow()) {
			loadingDialog.hide();
		}
		new GetFriendList().executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Merges a friend response by the pull flags. A plain load or pull-down replaces the list. A
	 * pull-up appends and counts the page only if it was not empty. A null item list changes
	 * nothing, but the notice and flags are still updated.
	 */
	private void onLoadZhanyouList(PKZhanYouInfo result) {
		if(result.getPkZhanYouItemInfo() != null) {
			if(isPullToFresh && !isPullToMore) {
				mPkZhanYouItemInfo.clear();
				mPkZhanYouItemInfo.addAll(result.getPkZhanYouItemInfo());
				LogUtil.Verbose("tag","tag:"+result.getPkZhanYouItemInfo());
				LogUtil.Verbose("ps","yzPageNums:"+yzPageNums);
			} else if(isPullToMore) {
				// 当加载更多的时候， 如果请求的数据为空时，提示用户没有更多数据
				if(result.getPkZhanYouItemInfo().size() == 0) {
					Toast.makeText(PKZhanYouActivity.this,"亲，没有更多了！", Toast.LENGTH_LONG).show();
				} else {
					mPkZhanYouItemInfo.addAll(result.getPkZhanYouItemInfo());
				}
				if(result.getPkZhanYouItemInfo().size()>0){
					// Example: a pull-up with yzPageNums 1 requested page 2; the counter was put
					// back to 1, and a non-empty page now makes it 2.
					yzPageNums++;
				}
			} else {
				mPkZhanYouItemInfo.clear();
				mPkZhanYouItemInfo.addAll(result.getPkZhanYouItemInfo());
			}
			
			pkZhanYouAdapter.setList(mPkZhanYouItemInfo);
			pullToRefreshFragment.adaperChanged(pkZhanYouAdapter);
		}
		
		// Shows "你没有好友" when nothing is loaded, including after a pull-up that returned nothing
		// onto an empty list.
		if(mPkZhanYouItemInfo.size() == 0) {
			tvNotice.setVisibility(View.VISIBLE);
			tvNotice.setTextColor(Color.BLACK);
			tvNotice.setText("你没有好友");
		} else {
			tvNotice.setVisibility(View.INVISIBLE);
		}
		// Both flags end here, so the next load not started by a pull is treated as a plain load.
		isPullToMore = false;
		isPullToFresh = false;
		

	}

	@SuppressLint("NewApi")
	public void initList() {

		pkZhanYouAdapter = new PKZhanYouAdapter(PKZhanYouActivity.this, isHasMsg, requestCodeForFriendInfo);
		// After a recreation the fragment manager has restored the grid already: it is reused, not
		// added again, and gets this screen's pull listener.
		PullToRefreshFragment restored = (PullToRefreshFragment) ft.findFragmentByTag("pullToRefreshFragment");
		if (pullToRefreshFragment == null) {
			pullToRefreshFragment = restored != null ? restored : new PullToRefreshFragment(pkZhanYouAdapter);

			pullToRefreshFragment.setListener(new PullToRefreshFragment.ListEventListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {

				}

				@Override
				public void onPullUpToRefresh() {
					
					isPullToFresh = true;
					isPullToMore = true;
					// pn and ps are set before getfreid reads them: from yzPageNums 1, pn becomes
					// 2 with ps NUMS. The decrement right after runs before the response arrives
					// and restores the counter until onLoadZhanyouList sees a non-empty page.
					yzPageNums++;
					pn = yzPageNums;
					ps = NUMS;
					LogUtil.Verbose("tag","onPullUpToRefresh NUMS:"+NUMS+"..ps:"+ps);
					getfreid();
					yzPageNums--;
				}

				@Override
				public void onPullDownToRefresh() {

					// Reloads pages 1 to yzPageNums in one request of yzPageNums × NUMS items,
					// which then replaces the list.
					isPullToFresh = true;
					isPullToMore = false;
					pn = 1;
					ps = yzPageNums*NUMS;
					getfreid();
				}
			});
		}
		if (restored == null) {
			ft.beginTransaction().add(Apis.getResIdNew("id", "list_fl"), pullToRefreshFragment, "pullToRefreshFragment").commit();
		}
	}

	/**
	 * onPreExecute runs on the UI thread and reads the database cache there; doInBackground
	 * fetches with the pn/ps current at that moment.
	 */
	private class GetFriendList extends AsyncTask<Void, Void, PKZhanYouInfo> {

		@Override
		protected void onPreExecute() {
			if (!isPullToFresh) { // 有缓存，刷新数据，没有缓存，显示进度框
				// The cache key comes from the same pn/ps, so a cached copy is found only for a
				// request with equal paging.
				RequestInfo requestInfo = RequestManage.getFriendsListInfo(pn,ps);
				LogUtil.Verbose("tag","onPreExecute NUMS:"+NUMS+"..ps:"+ps);

				CacheManager cacheManager = CacheManager.getInstance(Apis.cpContext);

				CachePO cachePO = cacheManager.getCacheInDB(requestInfo.getCacheKey());
				PKZhanYouInfo pKZhanYouInfo = null;
				if (!TextUtils.isEmpty(cachePO.getContent())) {
					try {

						pKZhanYouInfo = NetWorkToolsXmlParsers.getPKZhanYouInfo((new HttpGetPush()).getInputStream(cachePO.getContent()));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (pKZhanYouInfo != null) {
					// Cached data goes through the same merge; with the pull flags false it
					// replaces the list, and the network result later replaces it again.
					onLoadZhanyouList(pKZhanYouInfo);
				} else { // 没有缓存时，显示进度框
					if (loadingDialog != null) {
						loadingDialog.show();
					}
				}

			} else if (!isPullToFresh) {
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}
			
			super.onPreExecute();
		}

		@Override
		protected PKZhanYouInfo doInBackground(Void... params) {
			// May return null, which onPostExecute handles like a non-"0" status.
			return NetWorkTools.getInstance().getFriendsListInfo(pn,ps);
		}

		@Override
		protected void onPostExecute(PKZhanYouInfo result) {
			if (loadingDialog != null && loadingDialog.isShow()) {
				loadingDialog.hide();
			}
			// Only a response with status "0" changes the list. Any other response keeps what is
			// shown, including cached data, and ends a pull, so the next load is a plain one.
			if (result != null  && result.getSt().equals("0")) {
				onLoadZhanyouList(result);
			}else {
				isPullToMore = false;
				isPullToFresh = false;
				super.onPostExecute(result);
			}
		}
	}
	private class GetNewData extends AsyncTask<Void, Void, List<SocialGroupInfo>> {
		@Override
		protected void onPreExecute() {
			// The feed is always its first page of NUMS posts; pn/ps are the friend list's. A cached
			// copy is drawn right away. The dialog appears only when no usable cache exists.
			RequestInfo requestInfo = RequestManage.getDongtaiListInfo(1,NUMS);
			CacheManager cacheManager = CacheManager.getInstance(Apis.cpContext);
			CachePO cachePO = cacheManager.getCacheInDB(requestInfo.getCacheKey());
			List<SocialGroupInfo> list = null;
			if (!TextUtils.isEmpty(cachePO.getContent())) {
				try {
					list = NetWorkToolsXmlParsers.getDongtaiListInfo((new HttpGetPush()).getInputStream(cachePO.getContent()));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.toString());
				}
			}
			if (list != null) {
				// The cached list becomes the adapter data at once, before the network result
				// arrives.
				socialGroupInfos = list;
				loadExpandListData();

			} else { // 没有缓存时，显示进度框
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}
			
			super.onPreExecute();
		}

		@Override
		protected List<SocialGroupInfo> doInBackground(Void... params) {
			List<SocialGroupInfo> list = NetWorkTools.getInstance().getDondtaiListInfo(1, NUMS);
			// An empty network result keeps the previous feed, cached or loaded earlier, instead
			// of clearing it.
			if (!list.isEmpty()) {
				socialGroupInfos = list;
			}
			return socialGroupInfos;
		}

		@Override
		protected void onPostExecute(List<SocialGroupInfo> result) {
			LogUtil.Info("socialGroupInfos", socialGroupInfos.toString());
			if (loadingDialog != null && loadingDialog.isShow()) {
				loadingDialog.hide();
			}
			if (socialGroupInfos != null  ) {
				// Draws whatever socialGroupInfos holds; the returned list is the same object or
				// the earlier one.
				loadExpandListData();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Posts the comment for marlSocial, then closes the bar and keyboard and reloads the feed,
	 * whatever the response.
	 */
	class PostMark extends AsyncTask<Void, Void, BaseInfo>{

		@Override
		protected BaseInfo doInBackground(Void... params) {
			String markstr = ed_mark.getText().toString();
			BaseInfo baseInfo = NetWorkTools.getInstance().addComment(markstr, marlSocial.getId());
			LogUtil.Info("pkzhanyouactivity", "baseInfo"+baseInfo);
			return baseInfo;
		}

		@Override
		protected void onPostExecute(BaseInfo result) {
			super.onPostExecute(result);
			rl_mark.setVisibility(View.INVISIBLE);
			new GetNewData().execute();
			closeBoard(PKZhanYouActivity.this);
		}
		
	}
	
	
	/**
	 * Likes a post. A like is refused as a repeat when the user's nickname is already in the first
	 * child's likes list. Otherwise the server call is made, and on status "0" the local model is
	 * updated. Any exception, including one from waiting on the UI change, gives ZAN_ERROR.
	 */
	class ZanAsync extends AsyncTask<SocialGroupInfo, Void, Integer> {

		private final int ZAN_REPEAT = 0, ZAN_SUCCESS = 1, ZAN_ERROR = 2;

		@Override
		protected Integer doInBackground(SocialGroupInfo... params) {

			if (params.length > 0) {
				try {
					SocialGroupInfo socialGroupInfo = params[0];

					String userNameString = Apis.userInfo.getNickName();

					// 用于判断是否重复点赞
					if (socialGroupInfo.getChildList() != null && socialGroupInfo.getChildList().size() > 0) {
						SocialChildInfo childInfo = socialGroupInfo.getChildList().get(0);
						if (childInfo.getTopsList() != null) {
							for (SocialChildInfo topInfo : childInfo.getTopsList()) {
								// 用昵称判断，临时
								if(topInfo.getName().equals(userNameString))
									return ZAN_REPEAT;
							}
						}
					}

					BaseInfo baseInfo = NetWorkTools.getInstance().zanComment(socialGroupInfo.getId());
					// The likes live in the first child: getTopsList holds one entry per liker and
					// getZanName a comma-joined name list.
					if (baseInfo != null && baseInfo.getSt().equals("0")) {

						// The model is changed, and redrawn, on the UI thread, where the
						// feed list reads it; the task waits for it, so that a next like sees it.
						FutureTask<Void> change = new FutureTask<Void>(new Runnable() {
							@Override
							public void run() {
								if (socialGroupInfo.getChildList() == null)
									socialGroupInfo.setChildList(new ArrayList<SocialChildInfo>());

								// With no children, a new likes child is created holding just this
								// user.
								if (socialGroupInfo.getChildList().size() == 0) {

									List<SocialChildInfo> topList = new ArrayList<SocialChildInfo>();
									SocialChildInfo childInfo = new SocialChildInfo();
									childInfo.setZanName(userNameString);

									SocialChildInfo childTopInfo = new SocialChildInfo();
									childTopInfo.setName(userNameString);
									childTopInfo.setCid(Apis.Uid);
									topList.add(childTopInfo);

									childInfo.setTopsList(topList);

									socialGroupInfo.getChildList().add(childInfo);

								} else if (socialGroupInfo.getChildList().size() > 0) {
									SocialChildInfo childInfo = socialGroupInfo.getChildList().get(0);
									if (childInfo.getTopsList() != null && childInfo.getTopsList().size() > 0) {
										SocialChildInfo childTopInfo = new SocialChildInfo();
										childTopInfo.setName(userNameString);
										childTopInfo.setCid(Apis.Uid);
										childInfo.getTopsList().add(childTopInfo);

										// Appends the name: "A" becomes "A,B".
										childInfo.setZanName(childInfo.getZanName() + "," + userNameString);

									} else {
										List<SocialChildInfo> topList = new ArrayList<SocialChildInfo>();
										SocialChildInfo childInfoNew = new SocialChildInfo();
										childInfoNew.setZanName(userNameString);

										SocialChildInfo childTopInfo = new SocialChildInfo();
										childTopInfo.setName(userNameString);
										childTopInfo.setCid(Apis.Uid);
										topList.add(childTopInfo);

										childInfoNew.setTopsList(topList);

										// A first child without likes is not a likes child, so the
										// new one is inserted at index 0 ahead of it, where the
										// repeat check looks.
										socialGroupInfo.getChildList().add(0, childInfoNew);
									}
								}
								mSocialAdapter.notifyDataSetChanged();
							}
						}, null);
						runOnUiThread(change);
						// Blocks the background thread until the UI change has run, so ZAN_SUCCESS
						// is returned only after the model shows the like.
						change.get();

						return ZAN_SUCCESS;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return ZAN_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == ZAN_REPEAT)
				Toast.makeText(PKZhanYouActivity.this, "您已经赞过了", Toast.LENGTH_SHORT).show();
			else if (result == ZAN_SUCCESS) {
				Toast.makeText(PKZhanYouActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
				mSocialAdapter.notifyDataSetChanged();
			} else
				Toast.makeText(PKZhanYouActivity.this, "点赞失败了，请稍后再试试！", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
	}
	 /**
	  * Time in ms of the last send or like tap, shared by both throttles; 0 lets the first tap
	  * through.
	  */
	 long prelongTim = 0; //  用于记录上一次点击事件的时间, 防止用户狂点   
	 

	@Override
	@SuppressLint("NewApi")
	public void handlerDisplay(BaseInfo baseInfo) {
	}

	/**
	 * Opens a picture-source chooser at the bottom centre of the comment field's window; each
	 * choice starts SendActivity with "towherepic" set to "gallery" or "camera".
	 */
	public void onToolIBOnCilk() {
		PopForPicSelect picSelect = new PopForPicSelect(this);
		picSelect.showAtLocation((View) findViewById(Apis.getResIdNew("id", "ed_mark")), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		picSelect.setCallBack(new PopForPicSelect.CallBack() {
			@Override
			public void toGallery() {
				startActivity(new Intent(PKZhanYouActivity.this, SendActivity.class).putExtra("towherepic", "gallery"));
			}

			@Override
			public void toCamera() {
				startActivity(new Intent(PKZhanYouActivity.this, SendActivity.class).putExtra("towherepic", "camera"));
			}
		});
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	
}
