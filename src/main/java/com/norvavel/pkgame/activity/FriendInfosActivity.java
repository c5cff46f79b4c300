/*
 * Shows another player's profile card, fetched over the network for a uid taken from the launching
 * intent. onCreate reads the "from" extra, binds views, sizes the back button, pulls the friend's
 * data from the "yzInfo" parcel through getInfo, then starts GetFriendInfos, whose result is
 * rendered by showView. handlerDisplay renders a BaseInfo reply with request key "903017" the same
 * way. Both render paths store the profile in infoinfo, which onResume reads to show or hide the
 * card. Both call initLayout before setting llContent's height, because that height comes from the
 * bmpHeight that initLayout computes.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.network.NetWorkTools;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PKGroupGameInfo;
import com.norvavel.pkgame.service.vo.PKZhanYouItemInfo;
import com.norvavel.pkgame.service.vo.PkgroupUserInfo;
import com.norvavel.pkgame.util.AsyncImageLoader;
import com.norvavel.pkgame.view.NumberToPhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 模块名称:揪赛  战友详细页面
 */
public class FriendInfosActivity extends BaseActivity {
	private ImageView friend_info_iv_icon,friend_info_iv,ivBack;
	private TextView friend_info_tv_name,friend_info_tv_row;
	private TextView friend_info_tv_funs, friend_info_tv_sex_age,friend_info_tv_bean,tvTopPoint,tvResult;
	private Button btn_add,btn_challenge;
	private ImageView friend_info_top_btn_back,imageview1,imageview2,imageview3,ivSex;
	private String friendUid;
	private String photoUrl;
	String imgurl;
	/**
	 * What code of the empty message that handlerDisplay sends on handler.
	 */
	private static final int WHAT_DOU = 100;
	private String status = "1";
	private ArrayList<Parcelable> list = new ArrayList<Parcelable>();
	private String from;
	private String nickName;
	private String age ;
	private String sex;
	private String constellation ;
	private String isgamelist = "1" ;
	private List<PKGroupGameInfo> gameInfos = new ArrayList<PKGroupGameInfo>();
	private List<String> mlistAppInfo = new ArrayList<String>();
	private Handler handler = new Handler();
	private Intent intent ;
	/**
	 * Last profile received, from either showView or handlerDisplay; null until then.
	 */
	private PkgroupUserInfo infoinfo = null ;
	private LinearLayout llShowTopPoint,llContent;
	private RelativeLayout rlCard,rlCardAll;
	/**
	 * Screen dimensions and avatar side cached by initLayout; bmpHeight is a third of the shorter
	 * screen side, for example 360 on a 1080x1920 screen.
	 */
	int height = 0;
	int width = 0;
	int bmpHeight = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because getInfo reads the "yzInfo" parcel from it again on every
		// onResume.
		intent = getIntent();
		from = intent.getStringExtra("from");
		setContentView(Apis.getResIdNew("layout", "player_info"));
		findView();
		initSize();
		// getInfo must run before the fetch, since it is what sets friendUid for the request.
		getInfo();
		getfriendInfo();
	}

	private void getfriendInfo() {
		GetFriendInfos infos = new GetFriendInfos();
		// Runs on a newly created cached thread pool instead of AsyncTask's default executor.
		infos.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	class GetFriendInfos extends AsyncTask<Void, Void, PkgroupUserInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog!=null){
				loadingDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected PkgroupUserInfo doInBackground(Void... params) {
			// Blocking network call, made off the UI thread, for the current friendUid.
			return NetWorkTools.getInstance().getPlayerInfo(friendUid);
		}
		protected void onPostExecute(PkgroupUserInfo result) {
			// Calls hide until the dialog no longer reports itself as shown.
			while(loadingDialog.isShow()){
				loadingDialog.hide();
			}
			// Status "0" means success; a null result or any other status shows a network-problem
			// toast and closes the page.
			if(result!=null&&result.getSt().equals("0")){
				showView(result);
			}else{
				Toast.makeText(getApplicationContext(), "你的网络好像有点问题，过一会再试试！", Toast.LENGTH_LONG).show();
				finish();
				super.onPostExecute(result);
			}
		};
	}
	/**
	 * Renders a profile: store it, show and size the card, load the avatar, then fill in name, sex
	 * icon, age, high score, rank and battle record.
	 */
	private void showView(PkgroupUserInfo infoinfo) {
		this.infoinfo = infoinfo;
		if(infoinfo!=null){
			rlCardAll.setVisibility(View.VISIBLE);
			initLayout();
		}else{
			rlCardAll.setVisibility(View.GONE);
		}
		// A null URL leaves imgurl and photoUrl untouched; an empty URL still overwrites them but
		// loads no image.
		if(infoinfo.getImgurl()!=null){
			imgurl = infoinfo.getImgurl();
			if(!infoinfo.getImgurl().equals("")){
				AsyncImageLoader.addShadow(infoinfo.getImgurl(), friend_info_iv_icon,options);
			}
			photoUrl = imgurl;
		}
		
		RelativeLayout.LayoutParams llParams = (android.widget.RelativeLayout.LayoutParams) llContent.getLayoutParams();
		// bmpHeight was set by the initLayout call above, so the text column matches the avatar's
		// height.
		llParams.height = bmpHeight;
		llContent.setLayoutParams(llParams);
		String name = infoinfo.getNickname();
		if(!name.equals("")){
			// Names longer than five characters are cut to five plus an ellipsis; an empty name
			// gets a placeholder title instead.
			if(name.length()>5){
				friend_info_tv_name.setText(name.substring(0, 5)+"···");
			}else{
				friend_info_tv_name.setText(name);
			}
		}else{
			friend_info_tv_name.setText("无名英雄");
		}
		nickName = name;
		sex = infoinfo.getSex();
		// Only "0" selects the male icon; every other value shows the female one.
		if(infoinfo.getSex().equals("0")){
			ivSex.setBackgroundResource(Apis.getResIdNew("drawable", "iv_sex_male"));
		}else{
			ivSex.setBackgroundResource(Apis.getResIdNew("drawable", "iv_sex_female"));
		}
		int ageNum = infoinfo.getAgenum();
		friend_info_tv_sex_age.setText(String.valueOf(ageNum));
		age = String.valueOf(ageNum);
		int historyhightscore = infoinfo.getHistoryhightscore();		
		// Draws the high score as digit images inside llShowTopPoint instead of as plain text.
		NumberToPhotoView.AddPhotoToView(this, llShowTopPoint, String.valueOf(historyhightscore), "number_style_white", 20, "num_height_type_sp");
		
		// 设置排名
		friend_info_tv_row.setText("排名："+infoinfo.getRanknum()+"名");
		// 设置游戏战绩
		int total = infoinfo.getBattlecount();
		int win = infoinfo.getBattlewincount();
		String winPercent = infoinfo.getWinning();
		// For example, 12 battles, 9 wins and winning "75%" give "PK战绩： 打擂12    |    9胜    |
		// 胜率75%".
		String sName = "PK战绩： 打擂"+total+"    |    "+win+"胜    |    胜率"+winPercent ;
		tvResult.setText(sName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The card stays hidden until showView or handlerDisplay has stored a result in the field.
		if(infoinfo!=null){
			rlCardAll.setVisibility(View.VISIBLE);
			initLayout();
		}else{
			rlCardAll.setVisibility(View.GONE);
		}
		// Re-reads the parcel fields each time the page comes back to the front.
		getInfo();
		statisticStartPage("smzj", "FriendInfosActivity", "friendUid="+friendUid,"战友详细页");
		pageTrackViewListeners("smzj", "FriendInfosActivity", "friendUid"+"/"+friendUid,"战友详细页");
	}
	
	/**
	 * Sizes the card from the screen's longer side for width and shorter side for height, so it
	 * comes out landscape-shaped in either orientation. For 1080x1920 portrait: bmpHeight 360,
	 * rlWidth 1440, rlHeight 810, each then reduced by the pixel amounts getPixels returns for 10
	 * and 20. The avatar view becomes a bmpHeight square.
	 */
	private void initLayout() {
		int rlWidth,rlHeight;
		height = Apis.getScreenHeight();
		width = Apis.getScreenWidth();
		if(height>width){
			bmpHeight = width/3;
			rlWidth = height*3/4;
			rlHeight = width*3/4;
		}else{
			bmpHeight = height/3;
			rlWidth = width*3/4;
			rlHeight = height*3/4;
		}
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) rlCard.getLayoutParams();
		lp.width = rlWidth-AsyncImageLoader.getPixels(FriendInfosActivity.this,10);
		lp.height = rlHeight-AsyncImageLoader.getPixels(FriendInfosActivity.this, 20);
		rlCard.setLayoutParams(lp);
        RelativeLayout.LayoutParams lParams = (android.widget.RelativeLayout.LayoutParams) friend_info_iv_icon.getLayoutParams();
        lParams.width = bmpHeight;
        lParams.height = bmpHeight;
        friend_info_iv_icon.setLayoutParams(lParams);
	}

	/**
	 * Makes the back button a square whose side is one sixth of the screen height minus
	 * getPixels(50); for example (1920 - 150) / 6 = 295 if getPixels returns 150.
	 */
	private void initSize() {
		int height = Apis.getScreenHeight();
		int bmpTabHeight = (height-AsyncImageLoader.getPixels(FriendInfosActivity.this, 50))/6;
		android.widget.RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
		lpLayoutParams.width  = bmpTabHeight;
		lpLayoutParams.height = bmpTabHeight;
		ivBack.setLayoutParams(lpLayoutParams);
	}

	private void findView() {
		// View ids are looked up by name through Apis.getResIdNew rather than compiled resource
		// constants.
		friend_info_iv_icon = (ImageView) findViewById(Apis.getResIdNew("id", "friend_info_iv_icon"));
		friend_info_tv_name = (TextView) findViewById(Apis.getResIdNew("id", "friend_info_tv_name"));
		ivSex = (ImageView) findViewById(Apis.getResIdNew("id", "iv_sex"));
		friend_info_tv_sex_age = (TextView) findViewById(Apis.getResIdNew("id", "friend_info_tv_sex_age"));
		tvTopPoint = (TextView) findViewById(Apis.getResIdNew("id", "tv_max_point"));
		llShowTopPoint = (LinearLayout) findViewById(Apis.getResIdNew("id", "ll_show_dou_num"));
		friend_info_tv_row = (TextView) findViewById(Apis.getResIdNew("id", "friend_info_tv_row"));
		tvResult = (TextView) findViewById(Apis.getResIdNew("id", "result"));
		rlCard = (RelativeLayout) findViewById(Apis.getResIdNew("id", "rl_card"));
		llContent = (LinearLayout) findViewById(Apis.getResIdNew("id", "ll_content"));
		ivBack = (ImageView) findViewById(Apis.getResIdNew("id", "iv_back"));
		rlCardAll = (RelativeLayout) findViewById(Apis.getResIdNew("id", "rl_card_all"));
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getInfo() {
		// Only the c51 and c53 entry points fill these fields; any other "from" value leaves them
		// unchanged.
		if(from.equals("c51")||from.equals("c53")){//揪赛战友
			PKZhanYouItemInfo info = (PKZhanYouItemInfo) intent.getExtras().getParcelable("yzInfo");
			nickName = info.getNickname();
			photoUrl = info.getImgurl();
			age = String.valueOf(info.getAge());
			friendUid = info.getFriendcommunityid() ;
		}

	}
	
	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if(baseInfo!=null){
			if(baseInfo.getRequestKey().equals("903017")){
				infoinfo = (PkgroupUserInfo) baseInfo ;
				if(infoinfo!=null){
					rlCardAll.setVisibility(View.VISIBLE);
					initLayout();
				}else{
					rlCardAll.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(WHAT_DOU);
				if(infoinfo.getImgurl()!=null){
					imgurl = infoinfo.getImgurl();
					if(!infoinfo.getImgurl().equals("")){
						AsyncImageLoader.addShadow(infoinfo.getImgurl(), friend_info_iv_icon,options);
					}
					photoUrl = imgurl;
				}
				
				RelativeLayout.LayoutParams llParams = (android.widget.RelativeLayout.LayoutParams) llContent.getLayoutParams();
				llParams.height = bmpHeight;
				llContent.setLayoutParams(llParams);
				String name = infoinfo.getNickname();
				if(!name.equals("")){
					if(name.length()>5){
						friend_info_tv_name.setText(name.substring(0, 5)+"···");
					}else{
						friend_info_tv_name.setText(name);
					}
				}else{
					friend_info_tv_name.setText("无名英雄");
				}
				nickName = name;
				sex = infoinfo.getSex();
				if(infoinfo.getSex().equals("0")){
					ivSex.setBackgroundResource(Apis.getResIdNew("drawable", "iv_sex_male"));
				}else{
					ivSex.setBackgroundResource(Apis.getResIdNew("drawable", "iv_sex_female"));
				}
				int ageNum = infoinfo.getAgenum();
				friend_info_tv_sex_age.setText(String.valueOf(ageNum));
				age = String.valueOf(ageNum);
				int historyhightscore = infoinfo.getHistoryhightscore();		
				NumberToPhotoView.AddPhotoToView(this, llShowTopPoint, String.valueOf(historyhightscore), "number_style_white", 20, "num_height_type_sp");
				
				// 设置排名
				friend_info_tv_row.setText("排名："+infoinfo.getRanknum()+"名");
				// 设置游戏战绩
				int total = infoinfo.getBattlecount();
				int win = infoinfo.getBattlewincount();
				String winPercent = infoinfo.getWinning();
				String sName = "PK战绩： 打擂"+total+"    |    "+win+"胜    |    胜率"+winPercent ;
				tvResult.setText(sName);
			}
		}
	}
	


	// 点击物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent data = new Intent();
			// Result code 20 with an empty intent is returned only for a back-key press; every
			// other key goes to the superclass.
			setResult(20, data);
			finish();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

}
