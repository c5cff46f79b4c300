/*
 * Connects the game runner's purchase, score and promotion calls to carrier billing SDKs and the
 * Apis platform SDK, and reports purchase results back to the runner as async map events.
 * mmpay_init must run before anything else: it sets the static billing mode in flag through
 * checkSIM, then on the UI thread builds the listener for that mode and registers the promotion
 * callbacks. A purchase stores an OrderData in orderData and starts payment through eGameOrder.
 * The MMEventListener callbacks turn the outcome into an event and clear orderData. The remaining
 * methods expose booleans set by platform callbacks as 1 or 0 doubles, which the game polls and
 * resets.
 */
package com.pelvovex.ArcaneSoul;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.android.vending.call.d.MainThread;
import com.chinaMobile.MobileAgent;
import com.norvavel.pkgame.Apis;
import com.unicom.dcLoader.Utils;
import com.unipay.account.AccountAPI;
import com.unipay.account.UnipayAccountPlatform;
import com.yoyogames.runner.RunnerJNILib;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

public class MMPaySDK implements MMEventListener{

	/**
	 * Pairs the caller's item index (payCodeBck, kept for EGameDes and result reporting) with the
	 * carrier code taken from PayCode. The code is read from PayCode at index plus 0, 13 or 26 for
	 * flag 1, 2 or 3. For example, "05" with flag 3 gives PayCode[31] = "5074830". With flag 0,
	 * payCode stays null. Indices outside 0..12 can run past the table, and a non-numeric string
	 * throws NumberFormatException.
	 */
	static class OrderData{
		String payCodeBck;
		String payCode;
		OrderData(String paycode){
			this.payCodeBck = paycode;
			int nPaycode = Integer.parseInt(paycode);
			if (MMPaySDK.flag == 1){
				payCode = PayCode[nPaycode];
				
			}else if (MMPaySDK.flag == 2){

				payCode = PayCode[nPaycode+13];
			}else if (MMPaySDK.flag == 3){

				payCode = PayCode[nPaycode+26];
			}
		}
	}
	private static final String MM_APPID = "YOUR_MM_APPID";
	private static final String MM_APPKEY = "YOUR_MM_APPKEY";
	private static final String TAG1 = "CODE";
	private static final int PRODUCT_NUM = 1;		
	private static final double ID_MMPAY_CALLBACK =	97531;
	/**
	 * Three blocks of 13 codes, at offsets 0, 13 and 26, one block for each flag value. OrderData
	 * indexes into this table.
	 */
	public static final String[] PayCode ={"001","002","003","004","005","006","007","012",
		"009","010","013",
		"012","013",	
		"001","002","003","004","005","006","007","008",
		"009","010","011",
		"012","013",
		"5074825","5074826",
		"5074827","5074828",
		"5074829","5074830",
		"5085845","5085846",
		"5119475","5119476",
		"5119477","TOOL12",
		"TOOL13"};
	private static final int EVENT_OTHER_SOCIAL = 70;
	
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
	//电信计费道具描述
	public static final String[] EGameDes ={"增加15000黄金","增加23000黄金","增加32000黄金",
		"增加42000黄金","增加100000黄金","增加200000黄金",
		"开启人物角色","购买热门超值礼包，强化石300，武器橙装，防具橙装，宠物橙色，金币80000",
		"黄金套装礼包,30、40级橙色套装（武器，防具，宠物）,100强化石",
		"铂金套装礼包：50、60级橙色套装（武器，防具，宠物），300强化石",
		"钻石套装礼包：70级橙色套装（武器，防具，宠物），500强化石",
		"黄金100000","黄金200000"
	};
	
	/**
	 * The billing mode is shared across all instances: 1, 2 or 3 selects a carrier path, and 0
	 * means checkSIM has not run yet.
	 */
	public static int flag = 0;
	
	/**
	 * Gold amount parsed from the latest promotion status string and sent with the next successful
	 * result. It stays "" if no promotion callback has arrived.
	 */
	private String gold = "";
	IAPHandler iapHandler;
	IAPListener iapListener;
	OrderData orderData;
	UniPayListener uniPayListener;
	EGameListener eGameListener;
	Context context;
	//标志广告是否显示，负责检测和通知异步事件
	boolean isShowSDK = false;
	boolean isShowTime = false;
	boolean isCloseSDK = false;
	public static Purchase purchase;
	/**
	 * Only result code 1 posts message 11001, carrying the billing index, to a new IAPHandler.
	 * Every other result code sends nothing back to the game.
	 */
	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			switch (resultCode) {
			case 1:
				new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, billingIndex).sendToTarget();

				break;
			default:
				break;
			}
		}
	};
	/**
	 * checkSIM runs synchronously before the UI runnable is posted, so flag is already set when
	 * the runnable picks a branch.
	 */
	public void mmpay_init()
	{		context = RunnerActivity.CurrentActivity;
	//计费方式
			checkSIM();
			//触媒检测
			RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						MainThread.getInstance(RunnerActivity.CurrentActivity).detect(
								"1",
								"000000",
								"11",
								"22", "newddddddd");
						Log.d("detect-----------", "-------------");
					} catch (Exception e) {

						e.printStackTrace();
						Log.d("detect--------", "printStackTrace=-----" + e.toString());
					}

					if (flag == 1) { //---代表是移动

						iapListener = new IAPListener(RunnerActivity.CurrentActivity, new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity));
						purchase = Purchase.getInstance();

					} else if (flag == 2) { //---代表是联通
						// If the platform reports BusyException, the runnable returns early and
						// uniPayListener stays null.
						try{
							UnipayAccountPlatform.init(RunnerActivity.CurrentActivity, CLIENT_ID ,CLIENT_KEY, mOnInitResultListener);

						} catch(AccountAPI.BusyException e){
							return;
						}
						uniPayListener = new UniPayListener(new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity), RunnerActivity.CurrentActivity);

					}
					else if (flag == 3) { //---代表是电信

						EgamePay.init(RunnerActivity.CurrentActivity);
						eGameListener = new EGameListener(new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity), RunnerActivity.CurrentActivity);
						Log.d("MobileAgent", "EgamePay.init");
					}
				}});
			
			// The promotion listener is registered on the calling thread, not inside the UI
			// runnable above.
			Apis.getInstance().setOnSeckillListening(new Apis.OnSeckillListening() {
				
				@Override
				public void showSeckillInfo(boolean isShow, String channel) {
					// isShowTime simply mirrors the latest isShow value.
					if(isShow){
						isShowTime = true;
					}else{
						isShowTime = false;
					}
				}
				
				@Override
				public void seckillSucceeded(String status) {
					Log.d(TAG1, "seckillSucceeded, status code = " + status);
					//状态格式为 key=value&key=value，前者为道具码，后者为金币
					String couandGold;
					couandGold = status;
					String couandGold1 = couandGold;
					String couandGold2 = couandGold1;
					// The status splits into two key=value pairs. The item code is the value of
					// the first pair and the gold amount is the value of the second. For
					// "a=00003&b=500", gold becomes "500" and index "2" is bought. Input with no
					// '&' or '=' throws ArrayIndexOutOfBoundsException.
					couandGold = couandGold1.split("&")[0];
					couandGold1 = couandGold2.split("&")[1];
					String paycode = couandGold.split("=")[1];
					String goldGold = couandGold1.split("=")[1];
					gold = goldGold;
					// Item codes 00001..00013 map to indices 0..12. Any other code starts no
					// purchase, but gold has still been updated.
					if(paycode.equals("00001")){
						mmpay_show_purchase("0");
					}else if(paycode.equals("00002")){
						mmpay_show_purchase("1");
					}else if(paycode.equals("00003")){
						mmpay_show_purchase("2");
					}else if(paycode.equals("00004")){
						mmpay_show_purchase("3");
					}else if(paycode.equals("00005")){
						mmpay_show_purchase("4");
					}else if(paycode.equals("00006")){
						mmpay_show_purchase("5");
					}else if(paycode.equals("00007")){
						mmpay_show_purchase("6");
					}else if(paycode.equals("00008")){
						mmpay_show_purchase("7");
					}else if(paycode.equals("00009")){
						mmpay_show_purchase("8");
					}else if(paycode.equals("00010")){
						mmpay_show_purchase("9");
					}else if(paycode.equals("00011")){
						mmpay_show_purchase("10");
					}else if(paycode.equals("00012")){
						mmpay_show_purchase("11");
					}else if(paycode.equals("00013")){
						mmpay_show_purchase("12");
					}
				}
				
				@Override
				public void seckillFreeSucceeded(String status) {
					Log.d(TAG1, "seckillFreeSucceeded, status code = " + status);
					//状态格式为 key=value&key=value，前者为道具码，后者为金币
					String couandGold;
					couandGold = status;
					String couandGold1 = couandGold;
					String couandGold2 = couandGold1;
					couandGold = couandGold1.split("&")[0];
					couandGold1 = couandGold2.split("&")[1];
					String paycode = couandGold.split("=")[1];
					String goldGold = couandGold1.split("=")[1];
					gold = goldGold;
					// For each of the 13 items, the code is chosen by flag. If flag is 0, every
					// code stays "".
					String PaycodeMove1 = "";
					if(flag == 1)
					{
						PaycodeMove1 = "30000852314707";
					}else if(flag == 2)
					{
						PaycodeMove1 = "9017219440020141110102423469300001";
					}else if (flag == 3)
					{
						PaycodeMove1 = "5074825";
					}
					String PaycodeMove2 = "";
					if(flag == 1)
					{
						PaycodeMove2 = "30000852314708";
					}else if(flag == 2)
					{
						PaycodeMove2 = "9017219440020141110102423469300002";
					}else if (flag == 3)
					{
						PaycodeMove2 = "5074826";
					}
					String PaycodeMove3 = "";
					if(flag == 1)
					{
						PaycodeMove3 = "30000852314709";
					}else if(flag == 2)
					{
						PaycodeMove3 = "9017219440020141110102423469300003";
					}else if (flag == 3)
					{
						PaycodeMove3 = "5074827";
					}
					String PaycodeMove4 = "";
					if(flag == 1)
					{
						PaycodeMove4 = "30000852314710";
					}else if(flag == 2)
					{
						PaycodeMove4 = "9017219440020141110102423469300004";
					}else if (flag == 3)
					{
						PaycodeMove4 = "5074828";
					}
					String PaycodeMove5 = "";
					if(flag == 1)
					{
						PaycodeMove5 = "30000852314711";
					}else if(flag == 2)
					{
						PaycodeMove5 = "9017219440020141110102423469300005";
					}else if (flag == 3)
					{
						PaycodeMove5 = "5074829";
					}
					String PaycodeMove6 = "";
					if(flag == 1)
					{
						PaycodeMove6 = "30000852314712";
					}else if(flag == 2)
					{
						PaycodeMove6 = "9017219440020141110102423469300006";
					}else if (flag == 3)
					{
						PaycodeMove6 = "5074830";
					}
					String PaycodeMove7 = "";
					if(flag == 1)
					{
						PaycodeMove7 = "30000852314713";
					}else if(flag == 2)
					{
						PaycodeMove7 = "9017219440020141110102423469300007";
					}else if (flag == 3)
					{
						PaycodeMove7 = "5085845";
					}
					String PaycodeMove8 = "";
					if(flag == 1)
					{
						PaycodeMove8 = "30000852314714";
					}else if(flag == 2)
					{
						PaycodeMove8 = "9017219440020141110102423469300008";
					}else if (flag == 3)
					{
						PaycodeMove8 = "5085846";
					}
					String PaycodeMove9 = "";
					if(flag == 1)
					{
						PaycodeMove9 = "30000852314715";
					}else if(flag == 2)
					{
						PaycodeMove9 = "9017219440020141110102423469300009";
					}else if (flag == 3)
					{
						PaycodeMove9 = "5119475";
					}
					String PaycodeMove10 = "";
					if(flag == 1)
					{
						PaycodeMove10 = "30000852314716";
					}else if(flag == 2)
					{
						PaycodeMove10 = "9017219440020141110102423469300010";
					}else if (flag == 3)
					{
						PaycodeMove10 = "5119476";
					}
					String PaycodeMove11 = "";
					if(flag == 1)
					{
						PaycodeMove11 = "30000852314717";
					}else if(flag == 2)
					{
						PaycodeMove11 = "9017219440020141110102423469300011";
					}else if (flag == 3)
					{
						PaycodeMove11 = "5119477";
					}
					String PaycodeMove12 = "";
					if(flag == 1)
					{
						PaycodeMove12 = "30000852314718";
					}else if(flag == 2)
					{
						PaycodeMove12 = "9017219440020141110102423469300012";
					}else if (flag == 3)
					{
						PaycodeMove12 = "TOOL12";
					}
					String PaycodeMove13 = "";
					if(flag == 1)
					{
						PaycodeMove13 = "30000852314719";
					}else if(flag == 2)
					{
						PaycodeMove13 = "9017219440020141110102423469300013";
					}else if (flag == 3)
					{
						PaycodeMove13 = "TOOL13";
					}
					// orderData is set before the message is posted so that billingSucceeded can
					// report payCodeBck. For example, "00" parses to index 0.
					if(paycode.equals("00001")){
						orderData = new OrderData("00");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove1).sendToTarget();
					}else if(paycode.equals("00002")){

						orderData = new OrderData("01");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove2).sendToTarget();
					}else if(paycode.equals("00003")){

						orderData = new OrderData("02");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove3).sendToTarget();
					}else if(paycode.equals("00004")){

						orderData = new OrderData("03");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove4).sendToTarget();
					}else if(paycode.equals("00005")){

						orderData = new OrderData("04");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove5).sendToTarget();
					}else if(paycode.equals("00006")){

						orderData = new OrderData("05");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove6).sendToTarget();
					}else if(paycode.equals("00007")){

						orderData = new OrderData("06");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove7).sendToTarget();
					}else if(paycode.equals("00008")){

						orderData = new OrderData("07");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove8).sendToTarget();
					}else if(paycode.equals("00009")){

						orderData = new OrderData("08");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove9).sendToTarget();
					}else if(paycode.equals("00010")){

						orderData = new OrderData("09");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove10).sendToTarget();
					}else if(paycode.equals("00011")){

						orderData = new OrderData("10");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove11).sendToTarget();
					}else if(paycode.equals("00012")){

						orderData = new OrderData("11");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove12).sendToTarget();
					}else if(paycode.equals("00013")){

						orderData = new OrderData("12");
						new IAPHandler(MMPaySDK.this,RunnerActivity.CurrentActivity).obtainMessage(11001, PaycodeMove13).sendToTarget();
					}
				}
			});
			
	}
	
	/**
	 * The order is built and started on the UI thread. Every flag value from 1 to 3 goes through
	 * eGameOrder, and flag 0 builds the order but starts no payment.
	 */
	public void mmpay_show_purchase(String PaycodeDamn) {	
		Log.d("MobileAgent", "mmpay_show_purchase");
		//启动支付
		final String payCode = PaycodeDamn;
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run(){
				orderData = new OrderData(payCode);
				if (flag == 1) {
					eGameOrder();
				} else if (flag == 2) {
					eGameOrder();

				} else if (flag == 3) {
					eGameOrder();
					
				}
			}
		});	
	
	}
	public void goto_PKGame() {
		Apis.getInstance().goPKBattlefieldReport(RunnerActivity.CurrentActivity);
	}
	
	public void tj_SDKend() {
		Apis.getInstance().statisticQuit(RunnerActivity.CurrentActivity);
	}
		/**
		 * Only the integer part of degree is used, and only 0, 1 and 2 are handled. Any other
		 * degree leaves both strings "". For checkpoint 3, checkpoint1 5 and degree 1, this gives
		 * "1.3.5" and description "lv.3.51".
		 */
		public void game_upLoadScore(double checkpoint, double checkpoint1, double score, double degree){
		String checkpoint_string = "";
		String degree_string = "";
		
		if((int)degree == 0)
		{
			degree_string = "0";
			checkpoint_string = "0."+(int)checkpoint+"."+(int)checkpoint1;
		}else if((int)degree == 1)
		{
			degree_string = "1";
			checkpoint_string = "1."+(int)checkpoint+"."+(int)checkpoint1;
		}else if((int)degree == 2)
		{
			degree_string = "2";
			checkpoint_string = "2."+(int)checkpoint+"."+(int)checkpoint1;
		}
		String checkpoint_desc = "lv."+(int)checkpoint+"."+(int)checkpoint1+degree_string;
		Apis.getInstance().upLoadScore("maoxianmoshi", checkpoint_string, checkpoint_desc, (int)score);
		// The raw doubles are concatenated here, so the same input yields "guanqia=3.0-5.0".
		String gameProcess = "guanqia="+checkpoint+"-"+checkpoint1;
		Apis.getInstance().statisticStartPage(RunnerActivity.CurrentActivity, RunnerActivity.CurrentActivity, "shenmizhijian", "guoguan",
		gameProcess+"&nandu="+degree_string,
		"xiayiguan", Apis.Uid);	
	}

	
	public void startPlayGame() {
		Apis.getInstance().startPlayGame();
	}
	
	//-------------PKGame------------------
	// PK游戏SDK回调
	public void goto_pkgameSDK() {
		// Must be called for isShowSDK and isCloseSDK to ever change.
		Apis.getInstance().setOnGameResultListener(
				new Apis.OnGameResultListener()
				{
					@Override
					public void onShow(boolean isHasResource){	
					if (isHasResource) {
								isShowSDK = true;
					}else {
									isShowSDK = false;
							}
					}
				@Override
				public void onClose(int action) {
				// Only actions 1 and 2 set the flag. Other actions leave it as it was until
				// changeCloseSDK clears it.
				if(action == 1){
					isCloseSDK = true;
				}else if(action == 2){
					isCloseSDK = true;
				}
				}});
	}
	/**
	 * Returned as a double, 1 or 0, so the runner can read the result as a number.
	 */
	public double isgoto_pkgameSDK()
	{
		if(isShowSDK) {
					return 1;
		}
		else 
		{ return 0;
			}
		
			}
	public double isShow_Time()
	{
		if(isShowTime) {
					return 1;
		}
		else 
		{ return 0;
		}	
	}
	public double isClose_music()
	{
		// Returns 0 whatever the music setting is.
		if(!GameInterface.isMusicEnabled()){
		}
		return 0;
		
	}

	//退出游戏
	public void closeGame()
	{
		// Ends the process at once, without running the activity lifecycle callbacks.
		System.exit(0);
		}
	// 恢复待机状态
	public void changeShowSDK()
	{
		isShowSDK = false;
		}

	public double isclose_pkgameSDK()
	{
		if (isCloseSDK)
{	return 1;}
else
{return 0;}
}
			// 恢复待机状态
	public void changeCloseSDK()
	{
		isCloseSDK = false;
	}
	
	private void mmDoOrder()
	{	try {
		// Requires orderData to be set. Exceptions from doBilling are only printed, and the
		// statistic event below is still sent.
		GameInterface.doBilling(RunnerActivity.CurrentActivity, true, true, orderData.payCode, null, payCallback);
	} catch (Exception e) {
		e.printStackTrace();
	}
		
		Apis.getInstance().statisticEvent(RunnerActivity.CurrentActivity,
				 "shenmizhijian", "daoju"+orderData.payCode, "yitu+1", "goumaiyitu", Apis.Uid);
	}
	
	private void uniDoOrder()
	{
		// Requires orderData and uniPayListener to be set. The statistic event is sent right after
		// the call, whatever the payment outcome.
		Utils.getInstances().pay(RunnerActivity.CurrentActivity, orderData.payCode,
				uniPayListener);
		Apis.getInstance().statisticEvent(RunnerActivity.CurrentActivity,
				 "shenmizhijian", "daoju"+orderData.payCode, "yitu+1", "goumaiyitu", Apis.Uid);
		}
	/**
	 * Requires a current orderData, and an eGameListener created by mmpay_init on the flag 3 path.
	 * The item description comes from EGameDes at the raw index, not the carrier code.
	 */
	private void eGameOrder()
	{
		HashMap<String,String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", orderData.payCode);
			payParams.put("toolsDesc", EGameDes[Integer.parseInt(orderData.payCodeBck)]);
			EgamePay.pay(RunnerActivity.CurrentActivity,
	                        payParams, 
	                        eGameListener);
			Apis.getInstance().statisticEvent(RunnerActivity.CurrentActivity,
				 "shenmizhijian", "daoju"+orderData.payCode, "yitu+1", "goumaiyitu", Apis.Uid);
	}
	
	//发送运营平台回调，在Async事件里进行处理
	private void sendCallback(Boolean success, String payIndex ,String gold){
		// A success event carries id, success=1, paycode and gold. A failure event carries only id
		// and success=0. Both are posted with event type EVENT_OTHER_SOCIAL.
		int dsmap = RunnerJNILib.jCreateDsMap(null, null, null);
		RunnerJNILib.DsMapAddDouble(dsmap, "id", ID_MMPAY_CALLBACK);
		if(success){
			RunnerJNILib.DsMapAddDouble(dsmap, "success", 1.0);
			RunnerJNILib.DsMapAddString(dsmap, "paycode", payIndex);	
			RunnerJNILib.DsMapAddString(dsmap, "gold", gold);
		}else{
			RunnerJNILib.DsMapAddDouble(dsmap, "success", 0.0);
		}
		RunnerJNILib.CreateAsynEventWithDSMap(dsmap, EVENT_OTHER_SOCIAL);		
	}
	
	@Override
	public void initialized(String payCode_flag) {
		// Starts the payment again for whatever order orderData currently holds.
		eGameOrder();
	}

	@Override
	public void billingSucceeded(String payCode) {
		// The payCode argument is ignored. The reported code is the item index from orderData, and
		// orderData must not be null at this point.
		sendCallback(true, orderData.payCodeBck,gold);
		orderData = null;	
	}

	@Override
	public void billingFailed(String payCode) {
		sendCallback(false, "", "");
		// orderData is cleared on both success and failure, so each result consumes the current
		// order.
		orderData = null;			
	}
	
	public void checkSIM() {
	TelephonyManager telManager = (TelephonyManager) RunnerActivity.CurrentActivity
			 .getSystemService(RunnerActivity.CurrentActivity.TELEPHONY_SERVICE);// 获取SIM卡运营商代码
	// The operator branches below run only when getSimOperator returns non-null. Unlisted
	// operators fall back to mode 1.
	String operator = telManager.getSimOperator();
	if (operator != null) {
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			// 中国移动
			MMPaySDK.flag = 1;
		} else if ("46001".equals(operator)) {
			// 中国联通
			MMPaySDK.flag = 2;
		} else if ("46003".equals(operator) || "46005".equals(operator)) {
			// 中国电信
			MMPaySDK.flag = 3;
		} else {
			// 其他的按中国移动处理
			 MMPaySDK.flag = 1;
		}	
	}
	// Runs after the branches above, so after checkSIM returns, flag is always 3 whatever operator
	// was detected.
	MMPaySDK.flag = 3; // 固定使用电信计费
	
	
	}
	//mm_clickStart触媒

	public void mm_clickStart() {
		Log.d("mm_clickStart11-----------", "mm_clickStart11-------------");
		try {
			MainThread.getInstance(RunnerActivity.CurrentActivity).start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mm_clickStart-------------", "Exception-------" + e.toString());
		}
	}
	public void mm_resume() {
		// Session resume and pause are reported only in mode 1.
		if(flag == 1) {//-移动
			MobileAgent.onResume(RunnerActivity.CurrentActivity);
			Log.d("MobileAgent", "mm_resume");
		}
	}
	
	public void mm_pause() {
		if(flag == 1) {//-移动
			MobileAgent.onPause(RunnerActivity.CurrentActivity);
			Log.d("MobileAgent", "mm_pause");
		}
	}
	
	///////////////////////////////////////////////////////////
	//联通账号平台
	
	private AccountAPI.OnInitResultListener mOnInitResultListener = new AccountAPI.OnInitResultListener() {
        @Override
        public void onResult(int code, String message) {
                // The status listener is registered only when init reports code 0. It is read here
                // at callback time, so the fact that it is declared later does not leave it null.
                if (code == 0) {
                        //支付SDK初始化成功
                    UnipayAccountPlatform.getInstance().setAccountStatusChangedListener(mOnAccountStatusChangedListener);
                }
        }
};
private AccountAPI.OnAccountStatusChangedListener mOnAccountStatusChangedListener = new AccountAPI.OnAccountStatusChangedListener() {
        @Override
        public void onLogout() {
        }

        @Override
        public void onAccountSwitched() {
                // On an account switch the current user info is re-queried. The result is not used
                // here.
                UnipayAccountPlatform.getInstance().getCurrentUserInfo();                
        }
};


}
