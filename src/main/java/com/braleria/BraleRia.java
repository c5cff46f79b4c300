/*
 * Registers the device with a push server over HTTP, keeps the returned credentials and device
 * settings in the "pushdata" SharedPreferences, and then starts BraleRiaService and an MQTT
 * connection through Connect. The flow runs like this: init copies manifest meta-data and device
 * facts into the preferences and creates a NetWorkTool wired to netCallBackInterface. If no token
 * is stored, it posts a signed registration, and a successful reply saves the token and queues the
 * service start and connection creation. Bind and unbind send signed forms, and their replies are
 * routed by request key to the stored callbacks. Tracking, service start and connection creation
 * all pass through one Handler as message codes 1 to 5. getInstance must run before any other
 * call, because every method reads the static context it sets.
 */
package com.braleria;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvavel.pktracker.PkTracker;
import com.braleria.connect.Connect;
import com.braleria.db.NotificationService;
import com.braleria.info.BindInfo;
import com.braleria.info.ConfigurInfo;
import com.braleria.info.Contents;
import com.braleria.info.LoginInfo;
import com.braleria.interfaceClass.BindCallback;
import com.braleria.interfaceClass.NetCallBackInterface;
import com.braleria.interfaceClass.PushCallback;
import com.braleria.interfaceClass.RegistCallback;
import com.braleria.interfaceClass.UnBindCallback;
import com.braleria.networktool.NetWorkTool;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPCustomNotificationBuilder;
import com.braleria.receiver.BraleRiaBroadcastReceiver;
import org.eclipse.paho.android.service.MqttAndroidClient;
import com.braleria.service.smzj.BraleRiaService;
import com.braleria.tool.DIdUtil;
import com.braleria.tool.LogUtil;
import com.braleria.tool.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.paho.client.mqttv3.MqttException;

public class BraleRia {
	
	public static int connectstate=0;
    /**
     * Set only by setPushNotificationBuilder and cleared by every initConfigurInfo call, so a
     * builder set before init is dropped.
     */
    private static TPCustomNotificationBuilder tpnbuilder=null;//消息提醒显示的动作类
    /**
     * Shared click result that onActivityStarted compares against and returns without copying.
     */
    private static TPClickedResult tpClickedResult=new TPClickedResult();

    /**
     * Overwritten by bindAlias and unBindAlias with Connect's current client, and only tested for
     * null there.
     */
    private MqttAndroidClient client;
    private static Context mcontext;
    /**
     * When false, init does nothing; the two-argument init overwrites it from
     * Contents.switch_braleria before checking.
     */
    private boolean switch_braleria=true;//是否采用push
    
    private NetWorkTool netWorkTool ;
    private boolean isServiceRunning=false;//判断消息服务是否启动
    /**
     * Replaced by each creatbrok run; connecCheck treats null as no connection having been created
     * yet.
     */
    private static Connect connect;//push连接

    /**
     * Parses the login, bind and unbind response bodies in netCallBackInterface.
     */
    private Gson gson = new Gson();

    /**
     * Kept until replaced, so bindAlias(alias, acount) without a callback reports to whichever
     * callback an earlier bindAlias stored.
     */
    private BindCallback bindCallback;
    private UnBindCallback unBindCallback;

    /**
     * Receives both success and failure of registration, and also every non-200 or network failure
     * whose request key is not bind or unbind.
     */
    private RegistCallback registCallback;
    
    /**
     * Integer request keys handed to NetWorkTool.doPost and returned in netCallBackInterface,
     * which compares them through value().
     */
    public static enum NetWorkAction {
        login(1), subscribe(2),bind(3),unBind(4);
        private int value = 0;

        private NetWorkAction(int value) {
            this.value = value;
        }

        /**
         * Overloads the generated valueOf(String) with a lookup by number, for example 3 gives
         * bind and 7 gives null.
         */
        public static NetWorkAction valueOf(int value) {
            switch (value) {
                case 1:
                    return login;
                case 2:
                    return subscribe;
                case 3:
                    return bind;
                case 4:
                    return unBind;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
        
    }

    public boolean isSwitch_braleria() {
		return switch_braleria;
	}

	public void setSwitch_braleria(boolean switch_braleria) {
		this.switch_braleria = switch_braleria;
	}

    /**
     * Holder idiom: INSTANCE is built when this class is first touched, inside the first
     * getInstance, and class initialization runs once, so concurrent first calls still share one
     * object.
     */
    private static class SingletonHolder {
        static final BraleRia INSTANCE = new BraleRia();
    }

    //private constructor.
    private BraleRia() {

    }

    /**
     * Each call overwrites the static context with the application context of the argument, so the
     * stored context outlives any Activity that was passed in.
     */
    public static BraleRia getInstance(Context context) {
    	mcontext = context.getApplicationContext();
        //Return the instance
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Called by NetWorkTool for every request; the request key picks the branch, and a 200 status
     * alone does not mean success, since the body's own code must also be 1.
     */
    NetCallBackInterface netCallBackInterface = new NetCallBackInterface() {

        @Override
        public void onSucc(String respstring, int code,int requestkey) {
            LogUtil.Info("BraleRia","responsestring:"+respstring);
            // A 200 reply with an empty body makes no callback and no tracking event on any
            // branch.
            if(code==200){
                if (requestkey==NetWorkAction.login.value()){
                    if (!respstring.isEmpty()){
                        // JsonSyntaxException is not caught on the login branch and propagates to
                        // the caller of onSucc, unlike bind and unbind.
                        LoginInfo loginInfo = gson.fromJson(respstring,LoginInfo.class);
                        LogUtil.Info("BraleRia","loginInfo:"+loginInfo.toString());
                        if (loginInfo.getCode()==1){//注册成功
                            // The token is committed first so getToken and hasData already see it.
                            // The two posts then queue messages 4 and 5, which the handler runs in
                            // that order: service start before connection creation.
                            saveToken(loginInfo);
                            postStartService();//启动服务
                            postCreateConnection();//创建mqtt长连接
                            if (registCallback!=null){
                        		registCallback.registSucc(loginInfo.getToken());
                        	}
                            postEventTracking("RegisterPush_1","注册Push成功");
                        }else {//注册失败
                        	if (registCallback!=null){
                        		registCallback.registFail(loginInfo.getCode()+"", loginInfo.getMsg());
                        	}
                            // The server's code is part of the event name, so code 0 is tracked as
                            // "RegisterPush_0".
                            postEventTracking("RegisterPush_"+loginInfo.getCode(),"注册Push失败");
                        }
                    }
                }else if (requestkey==NetWorkAction.bind.value()){
                    try {
                        if (!respstring.isEmpty()){
                            BindInfo bindInfo = gson.fromJson(respstring,BindInfo.class);
                            LogUtil.Info("BraleRia","绑定成功bind:"+bindInfo.toString());
                            if (bindInfo.getCode()==1){//绑定成功
                            	if (bindCallback!=null){
                            		bindCallback.onSucc(bindInfo.getAlias(),bindInfo.getAccount());
                            	}
                            	// With alias "a" and account "b", the tracked action is
                            	// "AccountBind_a_b".
                            	postEventTracking("AccountBind_"+bindInfo.getAlias()+"_"+bindInfo.getAccount(),"绑定账号成功");
                            }else {//绑定失败
                            	if (bindCallback!=null){
                            		bindCallback.onFail("error="+bindInfo.getMsg()+":"+bindInfo.getDescription());
                            	}
                            	postEventTracking("AccountBind_"+bindInfo.getMsg(),"绑定账号失败");
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }else if (requestkey==NetWorkAction.unBind.value()){
                    try {
                        if (!respstring.isEmpty()){
                            BindInfo bindInfo = gson.fromJson(respstring,BindInfo.class);
                            LogUtil.Info("BraleRia","解绑成功unbind:"+bindInfo.toString());
                            if (bindInfo.getCode()==1){//解绑成功
                            	if (unBindCallback!=null){
                            		unBindCallback.onSucc(bindInfo.getAlias());
                            	}
                            	postEventTracking("AccountUnbind_"+bindInfo.getAlias(),"解除绑定账号成功");
                            }else {//解绑失败
                            	if (unBindCallback!=null){
                            		unBindCallback.onFail("error="+bindInfo.getMsg()+":"+bindInfo.getDescription());
                            	}
                            	postEventTracking("AccountUnbind_"+bindInfo.getMsg(),"解除绑定账号失败");
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }else if (!bindFailed(requestkey, code, respstring)){

            	// Any other non-200 status is reported to registCallback and tracked as a
            	// registration failure.
            	if (registCallback!=null){
            		registCallback.registFail(code+"", respstring);
            	}
                postEventTracking("RegisterPush_"+code,"注册Push失败返回");
            }
        }

        @Override
        public void onFail(String e, int code,int requestkey) {
            //回调监听处理
            // NetWorkTool passes the status code second and the request key third.
            if (bindFailed(requestkey, code, e)){
                return;
            }
        	if (registCallback!=null){
        		// The reason is already a String, so toString returns it unchanged.
        		registCallback.registFail(code+"", e.toString());
        	}
            // Network failures carry "net" in the event name, which separates them from the
            // status-based "RegisterPush_" events in onSucc.
            postEventTracking("RegisterPush_net_"+code,"注册Push失败网络异常");
        }

        /**
         * A failed bind or unbind goes to that request's callback and is tracked as its failure;
         * false for any other request key.
         */
        private boolean bindFailed(int requestkey, int code, String reason){
            if (requestkey==NetWorkAction.bind.value()){
            	if (bindCallback!=null){
            		// With code 404 and reason "x", the callback receives "error=404:x".
            		bindCallback.onFail("error="+code+":"+reason);
            	}
            	postEventTracking("AccountBind_"+code,"绑定账号失败");
            	return true;
            }else if (requestkey==NetWorkAction.unBind.value()){
            	if (unBindCallback!=null){
            		unBindCallback.onFail("error="+code+":"+reason);
            	}
            	postEventTracking("AccountUnbind_"+code,"解除绑定账号失败");
            	return true;
            }
            return false;
        }
    };
    
    /**
     * Bound to the looper of the thread that first calls getInstance, because that call constructs
     * the singleton and this field. That thread must have a Looper, such as the main thread, or
     * construction fails. Every post method sends a message here, so tracking, service start and
     * connection creation run on that thread, whichever thread posted them.
     */
    Handler handler = new Handler(Looper.myLooper()){  //处理Thread传来的消息
    	
    	   public void handleMessage(Message msg){
    	    super.handleMessage(msg);
    	    int type = msg.what;
    	    String action="";
    	    String title="";
    	    String category="";
    	    String pageId="";
    	    String parameters="";
    		// getData creates an empty Bundle when none was set; codes 4 and 5 never read it, and
    		// codes outside 1 to 5 are ignored.
    		Bundle bundle=msg.getData();
    	    switch(type){
    	    case 1:
    	    	action=bundle.getString("action");
    	    	title=bundle.getString("title");
    	    	eventTrackingListeners(action,title);
    	    	break;
    	    case 2:
    	    	 category=bundle.getString("category");
    	    	 pageId=bundle.getString("pageId");
    	    	 parameters=bundle.getString("parameters");
    	    	 title=bundle.getString("title");
    	    	pageTrackViewListeners(category, pageId, parameters, title);
    	    	break;
    	    case 3:
    	    	action=bundle.getString("action");
    	    	title=bundle.getString("title");
				exceptionTracking(action,title);
    	    	break;
    	    case 4:
    	    	startPushService();
    	    	break;
    	    case 5:
    	    	creatbrok();
    	    	break;
    	    
    	    }
    	     
    	   }
    	  };

    /**
     * 初始化push服务
     * @param application
     * @param registCallback
     */
    public void init(Application application,RegistCallback registCallback) {
        // The switch is reset from Contents here, so an earlier setSwitch_braleria call has no
        // effect on this path; the one-argument init keeps the current value.
        this.registCallback = registCallback;
        setSwitch_braleria(Contents.switch_braleria);
        init(application);
    }

    /**
     * 初始化push服务
     * @param application
     */
    public void init(Application application) {
        if (isSwitch_braleria()){
            try {//设置应用相关配置信息
                // Must come before register, which reads Ck, AccessId and the other fields from
                // the preferences this call writes. Each init call also registers another
                // time-tick receiver.
                initConfigurInfo();

                // Created once and reused by later init calls, register, bindAlias and
                // unBindAlias.
                if (netWorkTool == null){
                    netWorkTool = new NetWorkTool(netCallBackInterface);
                }
                //判断用户数据是否处于登陆状态
                if(!hasData()){
                    LogUtil.Info("PushBroadcastReceiver", "没有login数据不启动");
                    register();
                }
                PkTracker.init(application, Contents.pktrackername);//初始化
                String tokenid=this.getToken();//保存tokenId
	   			// An empty token is not passed to PkTracker; after a successful registration,
	   			// saveToken sets the auth token instead.
	   			if(!tokenid.isEmpty())
	   			PkTracker.setUserToken(tokenid);
            } catch (Exception e) {
                // An exception from any step is printed and skips the remaining steps, and
                // registCallback is not called for it.
                e.printStackTrace();
            }
        }
    }


    public boolean hasData(){
        SharedPreferences mSharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String token = mSharedPreferences.getString("token", "");
        // The token is read untrimmed, unlike getToken, so a whitespace-only value counts as
        // present here.
        return !TextUtils.isEmpty(token) && !token.equals("");
    }


    /**
     * 注册push服务
     */
    private void register(){
        //开始注册
		String url=Contents.HOSTURL+Contents.REGISTURL;
		//读取已保存的配置信息
		String Ck=this.getCk();//设备号
		String AccessId=this.getAccessId();//push的accid
		String Sdkversion=this.getSdkversion();//SDK版本号
		String Partner=this.getPartner();//合作方
		String ChannelId=this.getChannelId();//渠道号
		String AppVersion=this.getAppVersion();//应用版本
		String PhoneMaker=this.getPhoneMaker();//设备品牌
		String PhoneModel=this.getPhoneModel();//设备型号
		String AndroiDversion=this.getAndroiDversion();//系统版本
		// The same ten fields are built twice: this map feeds the signature and the list below is
		// the POST body, so a key added to one must also go into the other.
		Map<String,String> sumap = new HashMap<String,String>();
        sumap.put("ck",Ck);
        sumap.put("access_id",AccessId);
        sumap.put("type","android");
        sumap.put("version_sdk",Sdkversion);
        sumap.put("partner",Partner);
        sumap.put("channel",ChannelId);
        sumap.put("version",AppVersion);
        sumap.put("device_inc",PhoneMaker);
        sumap.put("model",PhoneModel);
        sumap.put("os",AndroiDversion);

		List<NameValuePair> params = new ArrayList<NameValuePair>();//存放post请求参数
        params.add(new BasicNameValuePair("ck",Ck));
        params.add(new BasicNameValuePair("access_id",AccessId));
        params.add(new BasicNameValuePair("type","android"));
        params.add(new BasicNameValuePair("version_sdk",Sdkversion));
        params.add(new BasicNameValuePair("partner",Partner));
        params.add(new BasicNameValuePair("channel",ChannelId));
        params.add(new BasicNameValuePair("version",AppVersion));
        params.add(new BasicNameValuePair("device_inc",PhoneMaker));
        params.add(new BasicNameValuePair("model",PhoneModel));
        params.add(new BasicNameValuePair("os",AndroiDversion));
        // The signature covers the ten fields plus Contents.APKKEY, not api_sig itself; a
        // preference that was never saved contributes "".
        params.add(new BasicNameValuePair("api_sig", SecurityUtil.createSig(SecurityUtil.getParams(sumap,Contents.APKKEY))));
        // The login key routes the reply to the login branch of netCallBackInterface.
        netWorkTool.doPost(url, params, NetWorkAction.login.value());
        LogUtil.Info("BraleRia regist", "url:" + url);
        
    }

    /**
     * 保存注册成功的token等参数
     * @param loginInfo
     */
    private void saveToken(LoginInfo loginInfo){
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // If any LoginInfo getter returns null, trim throws and nothing is committed.
        String token = loginInfo.getToken().trim();
        String ip = loginInfo.getIp().trim();
        String port = loginInfo.getPort().trim();
        String username = loginInfo.getUsername().trim();
        String password = loginInfo.getPassword().trim();
        // Empty fields are skipped, so a reply without, say, a port keeps the previously stored
        // port.
        if (!token.isEmpty()){
            editor.putString("token",token);
            PkTracker.setAuthToken(token);//push日志采集设置token
        }
        if (!ip.isEmpty()){
            editor.putString("ip",ip);
        }
        if (!port.isEmpty()){
            editor.putString("port",port);
        }
        if (!username.isEmpty()){
            editor.putString("username",username);
        }
        if (!password.isEmpty()){
            editor.putString("password",password);
        }
        // commit writes synchronously, so the token is readable as soon as this returns.
        editor.commit();
    }

    /**
     * Each of these getters reads "pushdata" with "" as the default and trims the result; the key
     * must match the one saveConfigurInfo or saveToken writes, for example "AccessId" for the
     * manifest's access_id.
     */
    public String getToken(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String tokenstring=mySharedPreferences.getString("token", "");
        return tokenstring.trim();
    }
    public String getAccessId(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("AccessId", "");
        return value.trim();
    }
    public String getAppVersion(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("AppVersion", "");
        return value.trim();
    }
    public String getChannelId(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("ChannelId", "");
        return value.trim();
    }
    public String getSdkversion(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("Sdkversion", "");
        return value.trim();
    }
    public String getPartner(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("Partner", "");
        return value.trim();
    }
    public String getCk(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("Ck", "");
        return value.trim();
    }
    public String getApplicationName(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("ApplicationName", "");
        return value.trim();
    }
    public String getAppPackageName(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("AppPackageName", "");
        return value.trim();
    }
    
    public String getPhoneMaker(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("PhoneMaker", "");
        return value.trim();
    }
    public String getPhoneModel(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("PhoneModel", "");
        return value.trim();
    }

    public String getAndroiDversion(){
    	SharedPreferences mySharedPreferences = mcontext.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
        String value=mySharedPreferences.getString("AndroiDversion", "");
        return value.trim();
    }

    /**
     * Returns the live package name of the given context rather than the value stored under
     * "AppPackageName".
     */
    public String getAppPackageName(Context context){
       return context.getPackageName();
    }
    
    
    /**
     * 绑定别名
     * @param alias
     * @param acount
     * @param bindCallback
     */
    public void bindAlias(String alias, String acount,BindCallback bindCallback) {
    	// The callback stays stored for later calls and failures, even when this request is never
    	// sent.
    	this.bindCallback = bindCallback;
    	bindAlias(alias,acount);
    }

    /**
     * 绑定别名
     * @param alias
     * @param acount
     */
    public void bindAlias(String alias, String acount){
    	// Only a null client is tested, not isConnected. On null, a toast is shown, no request is
    	// made and no callback fires.
    	client=Connect.getConnectedClient();
        if (client == null){
        	Toast.makeText(mcontext, "还没连接push服务器，不能绑定",Toast.LENGTH_LONG).show();
        }else {
            String url = Contents.HOSTURL+Contents.BINDURL;
            Map<String,String> sumap = new HashMap<String,String>();
            String token=this.getToken();
            String aid=this.getAccessId();
            sumap.put("token",token);
            sumap.put("alias",alias);
            sumap.put("account",acount);
            sumap.put("access_id",aid);

            List<NameValuePair> formBody = new ArrayList<NameValuePair>();
            formBody.add(new BasicNameValuePair("token",token));
            formBody.add(new BasicNameValuePair("alias",alias));
            formBody.add(new BasicNameValuePair("account",acount));
            formBody.add(new BasicNameValuePair("access_id",aid));
            // The signature covers token, alias, account and access_id with Contents.APKKEY,
            // matching the form fields one for one.
            formBody.add(new BasicNameValuePair("api_sig", SecurityUtil.createSig(SecurityUtil.getParams(sumap,Contents.APKKEY))));
            netWorkTool.doPost(url, formBody, NetWorkAction.bind.value());
        }

    }

    /**
     * 解绑别名
     * @param alias
     * @param unBindCallback
     */
    public void unBindAlias(String alias, UnBindCallback unBindCallback) {
        // As with bind, the callback is stored whether or not the request goes out.
        this.unBindCallback = unBindCallback;
        unBindAlias(alias);
    }

    /**
     * 解绑别名
     * @param alias
     */
    public void unBindAlias(String alias){
    	client=Connect.getConnectedClient();
    	if (client == null){
    		Toast.makeText(mcontext, "还没连接push服务器，不能绑定",Toast.LENGTH_LONG).show();
    	}else {
    		String url = Contents.HOSTURL+Contents.UNBINDURL;
    		Map<String,String> sumap = new HashMap<String,String>();
    		String token=this.getToken();
    		String aid=this.getAccessId();
    		sumap.put("token",token);
    		sumap.put("alias",alias);
    		sumap.put("access_id",aid);

    		List<NameValuePair> formBody = new ArrayList<NameValuePair>();
    		formBody.add(new BasicNameValuePair("token",token));
    		formBody.add(new BasicNameValuePair("alias",alias));
    		formBody.add(new BasicNameValuePair("access_id",aid));
    		// The signature covers token, alias and access_id; the unBind key sends the reply to
    		// the unbind branch and to bindFailed.
    		formBody.add(new BasicNameValuePair("api_sig", SecurityUtil.createSig(SecurityUtil.getParams(sumap,Contents.APKKEY))));

    		netWorkTool.doPost(url, formBody, NetWorkAction.unBind.value());
    	}

    }
    

  //启动service服务
	   private void startPushService(){
		   ActivityManager manager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);  //TOMPUSHSERVICE运行情况
		   boolean isServiceRunning=false;
	       // Contents.pushservice must name the same class as BraleRiaService below; otherwise no
	       // running entry matches and the service is started on every call.
	       for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        		if(Contents.pushservice.equals(service.service.getClassName())){ //service中的pushservice 的路径匹配
	            isServiceRunning=true;
	             LogUtil.Info("BraleRia", "BraleRiaService已启动");
	             break;
	            }
	        	}
	        // When no match is found, the service is started and "InitPushService" is tracked;
	        // when it is found, only a log line is written.
	        if(isServiceRunning==false){//如果TomPushService没有运行的话，那么重新启动
	            Intent i = new Intent(mcontext, BraleRiaService.class);
	            mcontext.startService(i);
	            postEventTracking("InitPushService","启动TomPushService");
	            LogUtil.Info("BraleRia","BraleRiaService未启动，启动");
	        }
		   
	   }
	 
	   /**
	    * Reads the "reciever" meta-data from BraleRiaService's manifest entry and instantiates that
	    * class reflectively. It needs a public no-argument constructor and must implement
	    * PushCallback. A missing entry or wrong type throws NullPointerException or
	    * ClassCastException, and neither is caught here.
	    */
	   public static void creatbrok(){
		   ComponentName cn = new ComponentName(mcontext, BraleRiaService.class);
		   PushCallback rec = null;
		   ServiceInfo info;
		   try {
			info = mcontext.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
			String className = info.metaData.getString("reciever");
			Class receiverClass = Class.forName(className);
			rec = (PushCallback) receiverClass.newInstance();
			
			
			// Each call replaces the static connect with a new Connect; its start releases the
			// previous client.
			connect = new Connect(mcontext, rec,BraleRia.getInstance(mcontext));
			try {
					// An MqttException here is printed, but connect stays assigned, so connecCheck
					// afterwards inspects the client instead of posting creation for a null
					// connect.
					connect.start();
				} catch (MqttException e) {
					e.printStackTrace();
				}
			LogUtil.Info("PushBroadcastReceiver", ">>>>>>>>>>>creatbreak");
			} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			} catch (InstantiationException e) {
			e.printStackTrace();
			} catch (IllegalAccessException e) {
			e.printStackTrace();
			} catch (ClassNotFoundException e) {
			e.printStackTrace();
			}
		   }


	   /**
	    * 检查push服务及mqtt连接状态，不正常时重新创建连接
	    */
	   public void connecCheck(){
		   // Queues a service start on every call. A connection is posted when connect is null,
		   // when Connect has no client, or when its client is disconnected, and nothing is posted
		   // when it is connected. Two checks made before the handler runs can queue two
		   // creations, and the later Connect replaces the earlier one.
		   postStartService();
          if (connect != null){
              MqttAndroidClient client = Connect.getConnectedClient();
              if (client == null) {//没有链接
                  LogUtil.Info("PushBroadcastReceiver", "push service>>>>>>>>>>>client=null");
                  postCreateConnection();
              } else {
                  if (client.isConnected()) {//正常链接
                      LogUtil.Info("PushBroadcastReceiver",
                              "push service>>>>>>>>>>>client链接正常");
                      
                  } else {//查看mqtt是否正常
                      LogUtil.Info("PushBroadcastReceiver",
                              "push service>>>>>>>>>client链接不正常");
                      postCreateConnection();
                  }
              }
          }else {
          	postCreateConnection();
          }
              
      }
	   /**
	    * 设置应用相关的配置信息
	    */
	    public static void initConfigurInfo(){
	    	try {
	    		// Cleared so that a builder set by setPushNotificationBuilder only lasts until the
	    		// next init.
	    		tpnbuilder=null;
	    		// A missing manifest key makes saveConfigurInfo throw, and the catch below then
	    		// skips the receiver registration and the cleanup.
	    		getConfigurInfo(mcontext);
	    		// ACTION_TIME_TICK is broadcast every minute and reaches only receivers registered
	    		// in code, which is why the receiver is registered here instead of in the
	    		// manifest.
	    		IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
				BraleRiaBroadcastReceiver timeTickReceiver = new BraleRiaBroadcastReceiver();
				mcontext.registerReceiver(timeTickReceiver, mIntentFilter);
				
				NotificationService.getInstance(mcontext).deleteMonthAgo();//删除一个月之前的push记录
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    
	    /**
	     * The manifest must carry access_id, channel_id, app_version, sdk_version and partner as
	     * meta-data. A missing key gives null, and saveConfigurInfo then throws on trim().
	     * Values that parse as numbers, such as android:value="1.0", are stored as Float or
	     * Integer and read as their text.
	     */
	    public static ConfigurInfo getConfigurInfo(Context context){
	    	ConfigurInfo configurInfo=new ConfigurInfo();
	    	ApplicationInfo appInfo = null;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The label comes from the installed application's manifest, not from the preferences.
			String appname =context.getPackageManager().getApplicationLabel(appInfo).toString();
			LogUtil.Info("appname", appname);
			configurInfo.setAndroiDversion(android.os.Build.VERSION.RELEASE);
			configurInfo.setPhoneModel(android.os.Build.MODEL);
			configurInfo.setPhoneMaker(android.os.Build.MANUFACTURER);
			configurInfo.setAppPackageName(context.getPackageName());
			// Ck is the device id from DIdUtil and is sent as "ck" at registration.
			configurInfo.setCk(DIdUtil.getInstance(context).getDId());
			configurInfo.setApplicationName(appname);
			// appInfo.metaData is null when the application element has no meta-data at all, and
			// the first get then throws.
			configurInfo.setAccessId(appInfo.metaData.get("access_id") == null ? null : appInfo.metaData.get("access_id").toString());
			configurInfo.setChannelId(appInfo.metaData.get("channel_id") == null ? null : appInfo.metaData.get("channel_id").toString());
			configurInfo.setAppVersion(appInfo.metaData.get("app_version") == null ? null : appInfo.metaData.get("app_version").toString());
			configurInfo.setSdkversion(appInfo.metaData.get("sdk_version") == null ? null : appInfo.metaData.get("sdk_version").toString());
			configurInfo.setPartner(appInfo.metaData.get("partner") == null ? null : appInfo.metaData.get("partner").toString());
			LogUtil.Info("PushApplication", "configurInfo:"+configurInfo.toString());
			// The preferences are written before returning, so the getters read these values
			// immediately, while the returned object still holds any nulls.
			saveConfigurInfo(configurInfo, context);
			return configurInfo;
	    }

	    public static TPClickedResult getTpClickedResult() {
			return tpClickedResult;
		}

		public static void setTpClickedResult(TPClickedResult mtpClickedResult) {
			tpClickedResult = mtpClickedResult;
		}

		public static TPCustomNotificationBuilder getPushNotificationBuilder() {
			return tpnbuilder;
		}
	    
		public static void setPushNotificationBuilder(Context context,int build_id,
				TPCustomNotificationBuilder build) {
			// Only the builder is kept; the next initConfigurInfo clears it again.
			tpnbuilder = build;
		}

		public TPClickedResult onActivityStarted(Activity Activity) {
			String activityname = Activity.getClass().getName();
			TPClickedResult tpcr = getTpClickedResult();
			// The class name is compared without regard to case, so "com.x.MainActivity" matches a
			// stored "com.x.mainactivity". A null stored activity never matches, and null is
			// returned.
			if (!activityname.equalsIgnoreCase(tpcr.getActivity())) {
				tpcr = null;
			}
			return tpcr;
		}


		private static void saveConfigurInfo(ConfigurInfo configurInfo,Context context){
	        SharedPreferences mySharedPreferences = context.getSharedPreferences("pushdata", android.content.Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = mySharedPreferences.edit();
	        // Each value is trimmed, and a null field throws here before anything is written.
	        String AndroiDversion = configurInfo.getAndroiDversion().trim();
	        String PhoneModel = configurInfo.getPhoneModel().trim();
	        String PhoneMaker = configurInfo.getPhoneMaker().trim();
	        String AppPackageName = configurInfo.getAppPackageName().trim();
	        String ApplicationName = configurInfo.getApplicationName().trim();
	        String Ck = configurInfo.getCk().trim();
	        String accessid=configurInfo.getAccessId().trim();
	        String appversion=configurInfo.getAppVersion().trim();
	        String ChannelId=configurInfo.getChannelId().trim();
	        String Sdkversion=configurInfo.getSdkversion().trim();
	        String Partner=configurInfo.getPartner().trim();
	        // Empty values are skipped, so an earlier stored value stays in place instead of being
	        // erased.
	        if (!AndroiDversion.isEmpty()){
	            editor.putString("AndroiDversion",AndroiDversion);
	        }
	        if (!PhoneModel.isEmpty()){
	            editor.putString("PhoneModel",PhoneModel);
	        }
	        if (!PhoneMaker.isEmpty()){
	            editor.putString("PhoneMaker",PhoneMaker);
	        }
	        if (!AppPackageName.isEmpty()){
	            editor.putString("AppPackageName",AppPackageName);
	        }
	        if (!ApplicationName.isEmpty()){
	            editor.putString("ApplicationName",ApplicationName);
	        }
	        if (!Ck.isEmpty()){
	            editor.putString("Ck",Ck);
	        }
	        if (!accessid.isEmpty()){
	        	editor.putString("AccessId", accessid);
	        }
	        if (!appversion.isEmpty()){
	        	editor.putString("AppVersion", appversion);
	        }
	        if (!ChannelId.isEmpty()){
	        	editor.putString("ChannelId", ChannelId);
	        }
	        if (!Sdkversion.isEmpty()){
	        	editor.putString("Sdkversion", Sdkversion);
	        }
	        if (!Partner.isEmpty()){
	        	editor.putString("Partner", Partner);
	        }
	        
	        // commit is synchronous, so register, called right after in init, reads these values.
	        editor.commit();
	    }
		
		/**
		 * handler里面传值
		 * @param action
		 * @param title
		 */
	    public void postEventTracking(String action,String title){
	  	  Message msg = handler.obtainMessage();
	  	  // Code 1 makes the handler call eventTrackingListeners on its own thread, so this can be
	  	  // called from any thread.
	  	  msg.what = 1;
	  	  
	  	  Bundle bundle = new Bundle();
	  	  bundle.putString("action",action);
	  	  bundle.putString("title", title);
	  	 
	  	  msg.setData(bundle);
	  	  
	  	  handler.sendMessage(msg);
	      }
	    
	    /**
	     * handler里面传值
	     * @param category
	     * @param pageId
	     * @param parameters
	     * @param title
	     */
	    public void postPageTracking(String category,String pageId,String parameters,String title){
	    	  Message msg = handler.obtainMessage();
	    	  // Code 2 routes to pageTrackViewListeners with the four bundle values.
	    	  msg.what = 2;
	    	  
	    	  Bundle bundle = new Bundle();
	    	  bundle.putString("category",category);
	    	  bundle.putString("pageId", pageId);
	    	  bundle.putString("parameters", parameters);
	    	  bundle.putString("title", title);
	    	  
	    	  msg.setData(bundle);
	    	  
	    	  handler.sendMessage(msg);
	        }
	    
	    /**
	     * handler里面传值
	     * @param action
	     * @param title
	     */
	    public void postExceptionTracking(String action, String title) {
		  	  Message msg = handler.obtainMessage();
		  	  // Code 3 routes to the static exceptionTracking.
		  	  msg.what = 3;
		  	  
		  	  Bundle bundle = new Bundle();
		  	  bundle.putString("action",action);
		  	  bundle.putString("title", title);
		  	 
		  	  msg.setData(bundle);
		  	  
		  	  handler.sendMessage(msg);
			}
	    
	    /**
	     * 发送信息到handler里面 启动push服务
	     */
	    public void postStartService(){
	    	  Message msg = handler.obtainMessage();
	    	  // Code 4 runs startPushService; no bundle is needed.
	    	  msg.what = 4;
	    	  
	    	  handler.sendMessage(msg);
	        }
	    
	   
	    /**
	     * 发送信息到handler里面 创建mqtt长连接
	     */
	    public void postCreateConnection(){
	    	  Message msg = handler.obtainMessage();
	    	  // Code 5 runs creatbrok, which replaces the current Connect.
	    	  msg.what = 5;
	    	  
	    	  handler.sendMessage(msg);
	        }
	     
	   /**
	    * 用界面data的上报
	    * @param category
	    * @param pageId
	    * @param parameters
	    * @param title
	    */
		 public void pageTrackViewListeners(final String category,final String pageId,final String parameters,final String title){
			 try {
				 String braleria_accid=this.getAccessId();
				 String braleria_appversion=this.getAppVersion();
				 PkTracker.getInstance().pageTrackingListeners(Contents.pktrackername, category, pageId, parameters, title, braleria_accid+"@"+braleria_appversion);
					} catch (Exception e) {
						e.printStackTrace();
					}
		 }
		 
		 
		 public void eventTrackingListeners(final String action,final String title){
			 try {
				 String braleria_accid=this.getAccessId();
				 String braleria_appversion=this.getAppVersion();
				 // Unlike the page variant, access id and version are passed as separate
				 // arguments, with "" between action and title.
				 PkTracker.getInstance().eventTrackingListeners(Contents.pktrackername, braleria_accid, action, "", title, braleria_appversion);
				
					} catch (Exception e) {
						e.printStackTrace();
					}
		 }
		 
		 /**
		  * 异常捕获采集
		  * @param classname 类方法名称
		  * @param description 自定义描述 
		  */
		 public static void exceptionTracking(final String classname,final String description){
			 try {
				 // Static and independent of the preferences, so it only needs PkTracker to have
				 // been initialized by init.
				 PkTracker.getInstance().exceptionTrackingListeners(Contents.pktrackername, classname, description);
				
					} catch (Exception e) {
						e.printStackTrace();
					}
		 }


}
