package com.norvavel.statistic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.norvavel.statistic.statisitc.upload.UrlSend;
import com.norvavel.statistic.statistic.po.AppPO;
import com.norvavel.statistic.statistic.po.ConfigPO;
import com.norvavel.statistic.statistic.po.EventPO;
import com.norvavel.statistic.statistic.po.PagePO;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台上传
 */
public class StatisticService extends Service {
	public final static String ACTION_UPLOAD = "action_upload";
	private UploadAsyncTask mUploadAsyncTask = null;
	private List<AppPO> apps;
	private List<PagePO> mHasUploadPages;
	private List<EventPO> mHasUploadEvents;
	private ConfigPO config;
	private AppPO currentApp;
	private Timer firstUpLoadtimer;
	private Timer peroidUpLoadTimer;
	// delay before the first upload, in seconds
	private static final int mFirstTime = 10;
	// period of the strategy check, in seconds
	private static final int mPeroidTime = 180;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		currentApp = Statistic.getInstance(this).getCurrentApp();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPLOAD);
		this.registerReceiver(mBroadcastReceiver, filter);
		if (mUploadAsyncTask == null || !mUploadAsyncTask.isUploading) {
			mUploadAsyncTask = new UploadAsyncTask();
			mUploadAsyncTask.execute();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			this.unregisterReceiver(mBroadcastReceiver);
		}
		if (firstUpLoadtimer != null) {
			firstUpLoadtimer.cancel();
		}
		if(peroidUpLoadTimer!=null){
			peroidUpLoadTimer.cancel();
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ACTION_UPLOAD)
			 && (mUploadAsyncTask == null || !mUploadAsyncTask.isUploading)){
				 mUploadAsyncTask = new UploadAsyncTask();
			     mUploadAsyncTask.execute();
			}
			
		}
	};
	
	// 数据上传网络类型判断
		private static final int NET_TYPE_NONE = 0;
		private static final int NET_TYPE_WIFI = 1;
		private static final int NET_TYPE_MOBILE = 2;

		/**
		 * 获取网络类型
		 */
		int getNetType() {
			int netType = NET_TYPE_NONE;
			try {
				ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null || !info.isAvailable()) {
					netType = NET_TYPE_NONE;
				} else {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						netType = NET_TYPE_WIFI;
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						netType = NET_TYPE_MOBILE;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netType;
		}
		
	class UploadAsyncTask extends AsyncTask<String, String, String> {
		protected Boolean isUploading = false;
		@Override
		protected String doInBackground(String... params) {
			getUpLoadConfig();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			isUploading = false;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isUploading = true;
		}
	}
	
private void getUpLoadConfig() {
		
		config = StatisticDBOperator.getInstance(getApplicationContext()).getConfig(getApplicationContext());
		if(config!=null){
			if (firstUpLoadtimer != null) {
				firstUpLoadtimer.cancel();
			}
			if(peroidUpLoadTimer!=null){
				peroidUpLoadTimer.cancel();
			}
			firstUpLoadtimer = new Timer();
			firstUpLoadtimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					
					L.d("upLoadService","firstUploadTimer Runable");
					upload();
					peroidUpLoadTimer = new Timer();
					peroidUpLoadTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							
							L.d("upLoadService","peroidUploadTimer Runable");
							String sJson = "";
							try{
								//判断有无网络
								if(getNetType()!=NET_TYPE_NONE){
									sJson = NetWorkTools.doGET("http://track.sample-stats.example/log/servlet/strategy.do?t=json");
								}
								JSONObject json = new JSONObject(sJson);
								String type = "";
								Long time = 0L;
								if(json!=null){
									type = json.getString("type");
									if(type.equalsIgnoreCase("interval")){
										time = json.getLong("time");
										if(time<=0){
											time = 1000*60*60*24L;
										}
										SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("StatisticService", MODE_PRIVATE);
										long preTime = sharedPreferences.getLong("uploadTime", -1L);
										if(preTime==-1){
											try{
												SharedPreferences.Editor editor = sharedPreferences.edit();
												editor.putLong("uploadTime", System.currentTimeMillis());
												editor.commit();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
										L.d(getClass().getSimpleName(),"prevUploadTime:"+preTime);
										L.d(getClass().getSimpleName(),"毫秒数:"+System.currentTimeMillis());
										L.d(getClass().getSimpleName(),"current-preTime:"+(System.currentTimeMillis()-preTime));
										
										if(preTime==-1||System.currentTimeMillis()-preTime>=time){
											upload();
										}
									}else if(type.equalsIgnoreCase("dataRows")){
										int count = json.getInt("count");
										if(count<=0){
											count = 1000;
										}
										if(StatisticDBOperator.getInstance(getApplicationContext()).getCurrentDataTableRows(-1L)>count){
											upload();
										}
									}else{
										upload();
									}
								}else{
									upload();
								}
								
								}catch(JSONException e){
									upload();
								e.printStackTrace();
							}    
							
						}
					}, mPeroidTime*1000L, mPeroidTime*1000L);
					firstUpLoadtimer.cancel();
				}
			}, mFirstTime*1000L);
		}				
	}
	
private String getUploadStr(){
		
		String result = "";
		try{
			if(currentApp!=null){
				L.d(getClass().getSimpleName(),"currentApp not null");
				if(Long.valueOf(currentApp.getId())!=null){			
				 apps = StatisticDBOperator.getInstance(getApplicationContext()).getAppList(
						getApplicationContext(),null,null);
				if(apps!=null){
					JSONArray JSONapps = null;
					if (apps.size()> 0) {
						for (int i = 0; i < apps.size(); i++) {
							AppPO app = apps.get(i);
							if (app != null) {

								List<PagePO> hasUploadPages = StatisticDBOperator.getInstance(getApplicationContext()).getPageList(
										getApplicationContext(), app.getId());

								List<EventPO> hasUploadEvents = StatisticDBOperator.getInstance(getApplicationContext()).getEventList(
										getApplicationContext(), app.getId());

								if (currentApp.getId() == app.getId()) {
									mHasUploadPages = hasUploadPages;
									mHasUploadEvents = hasUploadEvents;
								}
								if (hasUploadPages == null
										&& hasUploadEvents == null) {
									continue;
								}
								if (hasUploadPages.size() <= 0
										&& hasUploadEvents.size() <=0) {
									continue;
								}
								JSONObject Japp = new JSONObject();
								addAppJSONValue(Japp, app);
								addPhoneJSONValue(Japp);
								
								JSONArray pvs = new JSONArray();

								if (hasUploadPages != null
										&& hasUploadPages.size() > 0) {
									for (int j = 0; j < hasUploadPages.size(); j++) {
										PagePO page = hasUploadPages.get(j);

										JSONObject JPage = new JSONObject();
										addPageJSONValue(JPage, page);
										pvs.put(JPage);
									}
								}
								if (hasUploadEvents != null
										&& hasUploadEvents.size() > 0) {
									for (int k = 0; k < hasUploadEvents.size(); k++) {
										EventPO event = hasUploadEvents.get(k);

										JSONObject JEvent = new JSONObject();
										addEventJSONValue(JEvent, event);
										pvs.put(JEvent);
									}
								}
								
								Japp.put("pv", pvs);
								if(JSONapps==null){
									JSONapps = new JSONArray();
								}
								JSONapps.put(Japp);
							}
						}
						if(JSONapps!=null){
							result = JSONapps.toString();
						}
					}
				}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;		
	}
	
	private void addAppJSONValue(JSONObject JApp, AppPO app)
			throws JSONException {
		if (JApp != null) {
			JApp.put("vr", "androidSDK1.8.5");
			JApp.put("cpid", "TOM");
			JApp.put("pd","-.-" + app.getProductId() + "-.-");
			JApp.put("pdvr", app.getPdvr() + "");
			JApp.put("chnl", app.getChannel());
			JApp.put("adid", app.getAdid() + "");
			JApp.put("ctp", app.getNetState());
			JApp.put("lo", app.getLocation() + "");
			JApp.put("tz", Statistic.getInstance(getApplicationContext()).getTz());
			JApp.put("sid", app.getMdid() + "");
			JApp.put("ck", Statistic.getInstance(getApplicationContext()).getCk());
			JApp.put("ap", app.getAp());
			JApp.put("cp", app.getCp());
			JApp.put("nw", app.getNw());
			JApp.put("rcy", app.getRcy());
			JApp.put("uc", app.getUc());
			JApp.put("lcp", app.getLcp());
			JApp.put("lv",app.getLv());
		}
	}

	private void addPhoneJSONValue(JSONObject JPhone) throws JSONException {
		if (JPhone != null) {

			JPhone.put("sw",Statistic.getInstance(getApplicationContext()).getSw());
			JPhone.put("sh",Statistic.getInstance(getApplicationContext()).getSh());
			JPhone.put("mac", Statistic.getInstance(getApplicationContext()).getMacAddress()+"");
			JPhone.put("imei", Statistic.getInstance(getApplicationContext()).getDevice());
			JPhone.put("imsi", Statistic.getInstance(getApplicationContext()).getSubscriber());
			JPhone.put("phn", Statistic.getInstance(getApplicationContext()).getLineNumber());
			JPhone.put("cpu", Statistic.getInstance(getApplicationContext()).getCpu_abi());
			JPhone.put("mc", Statistic.getInstance(getApplicationContext()).getManufacture());
			JPhone.put("mm", Statistic.getInstance(getApplicationContext()).getModel());
			JPhone.put("op", Statistic.getInstance(getApplicationContext()).getNetworkOperatorName());
			JPhone.put("opc", Statistic.getInstance(getApplicationContext()).getNetworkOperator());
			JPhone.put("uapa", "android");
			JPhone.put("uapi", "android" + Statistic.getInstance(getApplicationContext()).getVersion_release()
					+ "$" + Statistic.getInstance(getApplicationContext()).getAndroidId(getApplicationContext()));
		}
	}

	private void addPageJSONValue(JSONObject JPage, PagePO page)
			throws JSONException {
		if (JPage != null && page != null) {
			
			JPage.put("cd", page.getCd()+"");
			JPage.put("pid", page.getName()+"");
			if(page.getComment()!=null&&!TextUtils.isEmpty(page.getComment())){
				JPage.put("url", page.getName()+"?"+page.getComment());
			}else{
				JPage.put("url", page.getName()+"");
			}
			JPage.put("tl", page.getTl() + "");
			JPage.put("eid", "");
			JPage.put("etgt", "");
			JPage.put("exx", "");
			JPage.put("eyy", "");
			JPage.put("ewh", "");
			JPage.put("eto", "");
			JPage.put("st", page.getStartTime());
			JPage.put("rf", page.getPrevPage()+"");
			JPage.put("uid", page.getUid() + "");
		}
	}

	private void addEventJSONValue(JSONObject JEvent, EventPO event)
			throws JSONException {
		if (JEvent != null && event != null) {
			JEvent.put("cd", event.getCd() + "");
			JEvent.put("pid", "");
			JEvent.put("url", "");
			JEvent.put("tl", event.getTl()+"");
			JEvent.put("eid", event.getName()+"");
			JEvent.put("etgt", "");
			JEvent.put("exx", "");
			JEvent.put("eyy", "");
			if(event.getComment()!=null&&!TextUtils.isEmpty(event.getComment())){
				JEvent.put("ewh", event.getName()+"?"+event.getComment());
			}else{
				JEvent.put("ewh", event.getName()+"");
			}
			JEvent.put("eto", "");
			JEvent.put("st", event.getStartTime());
			JEvent.put("rf", "");
			JEvent.put("uid", event.getUid()+"");
		}
	}
	

	public void upload() {
		try{
		String upLoadStr = getUploadStr();
		L.d(getClass().getSimpleName(),"upLoadStr:"+upLoadStr);
		if(!TextUtils.isEmpty(upLoadStr)&&upLoadStr!=null){
			boolean uploadSuccess = false;
			Long start = System.currentTimeMillis();
			L.d("upLoadService","start:"+start);	
			try{
				int netType = getNetType();
				if(netType!=NET_TYPE_NONE){
					UrlSend urlSend = new UrlSend();
					uploadSuccess = urlSend.urlSendgzip(upLoadStr);
				}
			}catch(Exception e){
				uploadSuccess = false;
				e.printStackTrace();
			}	
			Long end = System.currentTimeMillis();
			L.d("upLoadService","end:"+end);																												
			L.d("upLoadService","duration:"+String.valueOf(end-start));
			if (uploadSuccess) {
				//数据上传成功，删除已上传的App、Page、Event数据
				L.d(getClass().getSimpleName(),"upLoadSucced"); 
				if (apps != null) {
					int index = 0;
					for (AppPO app : apps) {
						index++;
						L.d(getClass().getSimpleName(),"appId:"+app.getId());
						if (app.getId() == currentApp.getId()) {
							if (mHasUploadPages != null
									&& mHasUploadPages.size() > 0) {
								for (PagePO page : mHasUploadPages) {
									StatisticDBOperator.getInstance(getApplicationContext()).deletePage(
											page.getId());
								}
							}
							if (mHasUploadEvents != null
									&& mHasUploadEvents.size() > 0) {
								for (EventPO event : mHasUploadEvents) {
									StatisticDBOperator.getInstance(getApplicationContext()).deleteEvent(
											event.getId());
								}
							}
						} else {
								// older apps are removed entirely, the last ones keep their record
								if(index<apps.size()-2){
									StatisticDBOperator.getInstance(getApplicationContext()).deleteApp(app.getId());
								}else{
									StatisticDBOperator.getInstance(getApplicationContext()).deleteAppEventsAndPages(app.getId());
								}
						}
					}
				}
			}else{
				L.d(getClass().getSimpleName(),"upLoadFailed"); 
			}
			try{
				SharedPreferences sharedPreferences = getSharedPreferences("StatisticService", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong("uploadTime", System.currentTimeMillis());
				editor.commit();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
