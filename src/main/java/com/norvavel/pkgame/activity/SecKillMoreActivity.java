/*
 * Shows one "more" flash-sale offer, with its prime cost struck through beside its sale price, and
 * sends a purchase request when the buy button is tapped. onCreate finds the views and attaches
 * the listeners, then fills the views from the detail info that SeckillManage holds. The click
 * handler, onResume and MiaoShaTask all read that same object. The request runs on a worker
 * thread, and its reply either reports the offer's code to Apis and closes the screen, or turns
 * the button into a disabled sold-out state.
 */
package com.norvavel.pkgame.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.network.NetWorkTools;
import com.norvavel.pkgame.seckill.SeckillDetailInfo;
import com.norvavel.pkgame.seckill.SeckillManage;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.util.LogUtil;
import com.norvavel.pkgame.view.NumberToPhotoView;

public class SecKillMoreActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvEnter;
	private TextView tvCostInfo;
	private ImageView ivEnter;
	private TextView tvSecKillPrice;
	private TextView tvNormalPrice;
	private TextView tvStep3;
	private ImageView ivBack;
	private ImageView ivDetail;
	private ImageView ivSecKill10W;
	private LinearLayout llDouCoin;
	private LinearLayout llTime;
	private TextView tvSeckTime;

	private SeckillDetailInfo mSeckillDetailInfo;
	
	/**
	 * Reply states for the purchase request. Only STATE_SUCCESS is compared below, so every other
	 * state, including a repeat or short-of-gold reply, takes the sold-out branch.
	 */
	private final String STATE_FAULT = "0"; // 秒杀失败 
	private final String STATE_SUCCESS = "1"; // 秒杀成功
	private final String STATE_RPEAT = "2"; // 重复秒杀
	private final String STATE_GOLD_INSUFFICIENT = "3"; // 金币数量不足
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Apis.getResIdNew("layout", "activity_seckill_10w"));
		initView();
		initClick();
		initData();
		addActivityFromList(this);
	}
	private void initView(){
		tvTitle = (TextView) findViewById(Apis.getResIdNew("id", "tv_seckill"));
		tvEnter = (TextView) findViewById(Apis.getResIdNew("id", "tv_enter"));
		tvCostInfo = (TextView) findViewById(Apis.getResIdNew("id", "tv_cost_info"));
		ivEnter = (ImageView) findViewById(Apis.getResIdNew("id", "iv_enter"));
		tvSecKillPrice = (TextView) findViewById(Apis.getResIdNew("id", "tv_seckill_price"));
		tvNormalPrice = (TextView) findViewById(Apis.getResIdNew("id", "tv_normal_price"));
		tvStep3 = (TextView) findViewById(Apis.getResIdNew("id", "tv_step3"));
		ivBack = (ImageView) findViewById(Apis.getResIdNew("id", "rb_back"));
		ivDetail = (ImageView) findViewById(Apis.getResIdNew("id", "iv_icon1"));
		ivSecKill10W = (ImageView) findViewById(Apis.getResIdNew("id", "iv_seckill_10w"));
		llDouCoin = (LinearLayout) findViewById(Apis.getResIdNew("id", "list_dounum_ll"));
		llTime = (LinearLayout) findViewById(Apis.getResIdNew("id", "ll_time"));
		tvSeckTime = (TextView) findViewById(Apis.getResIdNew("id", "tv_seckill_time"));
		
		ImageView iv_5z = (ImageView) findViewById(Apis.getResIdNew("id", "iv_5z"));
		iv_5z.setVisibility(View.VISIBLE);
	}
	private void initData(){
		mSeckillDetailInfo = SeckillManage.getInstence().getSeckillDetailInfo(); 
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Any exception while filling the views, such as a null status or a null nested offer,
		// finishes the activity instead of leaving a half-filled page.
		try {	
		// The views are filled only when the detail info exists and its status is "0"; otherwise
		// the layout keeps its own defaults, including the button text.
		if(mSeckillDetailInfo!=null && mSeckillDetailInfo.getSt().equals("0")){
			LogUtil.Verbose("tag", "mSeckillDetailInfo.getGold():"+mSeckillDetailInfo.getGold());
			
			if(Apis.userInfo != null && !TextUtils.isEmpty(Apis.userInfo.getGoldaward()))
				NumberToPhotoView.AddPhotoToView(this,
						llDouCoin, Apis.userInfo.getGoldaward(),
						"number_style_white", 20, "num_height_type_sp");
			
			// The span covers the whole string, currency sign included, so a prime cost of 99
			// shows as a fully struck "￥99".
			SpannableString msp=new SpannableString("￥"+mSeckillDetailInfo.getMoreSeckillInfo().getPrimeCost());  
			msp.setSpan(new StrikethroughSpan(),0,msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			tvNormalPrice.setText(msp);
			tvSecKillPrice.setText("￥"+mSeckillDetailInfo.getMoreSeckillInfo().getPrice());
			tvStep3.setText("恭喜您获得限量抢购资格，抢购数量有限，先抢先得");
			tvTitle.setText(mSeckillDetailInfo.getMoreSeckillInfo().getName());
			imageLoader.displayImage(mSeckillDetailInfo.getCurrentSeckillInfo().getImageDetail(),ivDetail, options);
			imageLoader.displayImage(mSeckillDetailInfo.getMoreSeckillInfo().getImageDetail(),ivSecKill10W, options);
			
			initSeckillButton();

		}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	/**
	 * Sets the button to its buy state and swaps the countdown row for a daily-limit line: a count
	 * of 50 reads "今日限量50份". Callers must already have checked that the detail info is non-null.
	 */
	private void initSeckillButton(){
			tvEnter.setText("抢购");
			tvCostInfo.setText("");
			tvEnter.setBackgroundResource(Apis.getResIdNew("drawable", "btn_seckill_5z"));
			llTime.setVisibility(View.GONE);
			tvSeckTime.setText("今日限量" + mSeckillDetailInfo.getMoreSeckillInfo().getCount() + "份");
			tvSeckTime.setTextSize(18.0f);
		
	}
	private void initClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request starts before the two tracking calls, and both tracking calls report
				// the more offer's id.
				new MiaoShaTask().execute();
				statisticEvent("smzj", "qiangGouClick", "id="+mSeckillDetailInfo.getMoreSeckillInfo().getFlashsaleMoreId()
						, "点击半价抢购");
				eventTrackingListeners("smzj", "qiangGouClick", 
						mSeckillDetailInfo.getMoreSeckillInfo().getFlashsaleMoreId(), "点击半价抢购");
			}
		});
	}
	@Override
	protected void onResume() {
		// Tracking is skipped when no detail info was loaded. initData runs in onCreate, so by the
		// first onResume the field is already either set or null.
		if(mSeckillDetailInfo!=null){
			statisticStartPage("smzj", "SeckillMoreActivity", 
					"id="+mSeckillDetailInfo.getMoreSeckillInfo().getFlashsaleMoreId(), "秒杀半价页面");
			pageTrackViewListeners("smzj", "SeckillMoreActivity", 
					"id/"+mSeckillDetailInfo.getMoreSeckillInfo().getFlashsaleMoreId(), "秒杀半价页面");
		}
		super.onResume();
	}

	/**
	 * Runs one purchase request. The loading dialog is shown first, the network call runs on a
	 * worker thread, and the reply is handled on the UI thread, where the dialog is hidden again.
	 */
	class MiaoShaTask extends AsyncTask<Integer, Void, BaseInfo> {
		@Override
		protected void onPreExecute() {
			if (loadingDialog != null){
				loadingDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected BaseInfo doInBackground(Integer... params) {
			// Sends the current offer's id and the more offer's id, in that order.
			return NetWorkTools.getInstance().getSeckillMoreResult(
					mSeckillDetailInfo.getCurrentSeckillInfo().getFlashsaleMoreId(), 
					mSeckillDetailInfo.getMoreSeckillInfo().getFlashsaleMoreId());
		}

		@Override
		protected void onPostExecute(BaseInfo result) {
			// An empty status, or any status other than "0", is handled the same way as a sold-out
			// reply.
			if (!TextUtils.isEmpty(result.getSt())&&result.getSt().equals("0")) {
				if(result.getState().equals(STATE_SUCCESS)){	
					// When the state is success but the offer has no code, neither branch's UI
					// change runs, and the button stays enabled.
					if(mSeckillDetailInfo.getMoreSeckillInfo().getCode()!=null){
						Apis.getInstance().seckillSucceeded(mSeckillDetailInfo.getMoreSeckillInfo().getCode());
						LogUtil.Verbose("tag", "code:" + mSeckillDetailInfo.getMoreSeckillInfo().getCode());
						finishActivity();
					}
				}else {
					// Sold out: the button gets a different background, stops taking clicks and
					// shows "抢光了", so no further requests are sent from it.
					tvEnter.setBackgroundResource(Apis.getResIdNew("drawable", "btn_qg_n_s"));
					tvEnter.setClickable(false);
					tvEnter.setText("抢光了");
					Toast.makeText(SecKillMoreActivity.this, "已经抢光了，下次再来。", Toast.LENGTH_LONG).show();
				}
			}else {
				tvEnter.setBackgroundResource(Apis.getResIdNew("drawable", "btn_qg_n_s"));
				tvEnter.setClickable(false);
				tvEnter.setText("抢光了");
				Toast.makeText(SecKillMoreActivity.this, "已经抢光了，下次再来。", Toast.LENGTH_LONG).show();
			}
			
			if (loadingDialog != null)
				loadingDialog.hide();
			super.onPostExecute(result);
		}
		
	}

}
