/*
 * Reads broker settings from the "pushdata" shared preferences and falls back to the Contents
 * values when any of them is blank. It then opens an asynchronous MQTT connection over TCP, using
 * the stored token as the client id. The context, callback, options and live client sit in static
 * fields, so every Connect instance shares one connection, which getConnectedClient and
 * getPushCallback expose statically. The connect listener writes BraleRia.connectstate (1 on
 * success, 0 on failure) and reports to the PushCallback. After start(), a successful connect also
 * subscribes topics through SubscribTopic.
 */
package com.braleria.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braleria.BraleRia;
import com.braleria.info.Contents;
import com.braleria.interfaceClass.PushCallback;
import com.braleria.logj.Loger;
import org.eclipse.paho.android.service.MqttAndroidClient;
import com.braleria.tool.LogUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

/**
 * 建立连接
 */
public class Connect {

	/**
	 * Static, so each constructor call replaces it and the most recent Connect decides where every
	 * later connection reports.
	 */
	private static PushCallback pushReceiver;

	private String clientId = "";

	private static Context context;
	private static BraleRia braleria;

	private static MqttConnectOptions conOpt;
	private static MqttAndroidClient connectedClient;

	private static String token;
	private String ip;
	private String port;
	private String username;
	private String password;
	private String errorMessage = "";
	/**
	 * True means no topic subscription is pending. start() sets it false, and the success listener
	 * sets it to initSub's result, so a false result retries the subscription on the next
	 * successful connect.
	 */
	private boolean subflag = true;

	/**
	 * Fills the shared static fields, so it must run before start(); a second construction
	 * redirects callbacks and tracking for all instances.
	 */
	public Connect(Context context, PushCallback rec, BraleRia mtompush) {

		braleria = mtompush;
		Connect.context = context;
		pushReceiver = rec;
	}


	/**
	 * 获取推送回调
	 */
	public static PushCallback getPushCallback() {

		if (pushReceiver != null) {
			return pushReceiver;
		}
		return null;
	}

	/**
	 * 获取用户信息
	 */
	private boolean getData() {

		SharedPreferences mShared = context.getSharedPreferences("pushdata",
				Context.MODE_PRIVATE);

		// Stored statically because startconnet later uses it as the MQTT client id.
		token = mShared.getString("token", "");
		ip = mShared.getString("ip", "");
		port = mShared.getString("port", "");
		username = mShared.getString("username", "");
		password = mShared.getString("password", "");

		LogUtil.Info("Connect", "token:" + token + "=ip:" + ip + "=port:" + port
				+ "=username:" + username);

		// One blank value among the five makes the whole stored set count as missing.
		if (isStringEmpty(Connect.token) || isStringEmpty(ip)
				|| isStringEmpty(port) || isStringEmpty(username)
				|| isStringEmpty(password)) {
			return false;
		}

		return true;
	}


	/**
	 * 字符串为空的判断
	 */
	private boolean isStringEmpty(String string) {

		// Null and zero-length strings count as empty; a whitespace-only string counts as set.
		return TextUtils.isEmpty(string) || string.equals("");
	}

	/**
	 * 连接服务器的参数初始化
	 */
	private String addressInit() {

		// The fallback replaces the four address and credential values together but leaves token
		// as it was read.
		if (!getData()) {

			ip = Contents.ip_emqtt;
			port = Contents.port_emqtt;
			username = Contents.username_emqtt;
			password = Contents.password_emqtt;

			LogUtil.Info("Connect", "注册信息丢失，使用本地信息");
		}

		// Options are built once per process, so the username and password from the first call
		// stay in them even if the stored values change later.
		if(conOpt == null){
			getconOpt();
		}


		// Always returns null; startconnet ignores the result.
		return null;
	}


	/**
	 * 开始连接指定的mqtt服务器
	 */
	public void start() throws MqttException {

		this.subflag = false;

		LogUtil.Info("Connect", "startconnect");
		startconnet();

		// The catch block in startconnet sets connectstate to 0 when connect throws, which this
		// check then reports as a tracking event.
		if(BraleRia.connectstate == 0){

			braleria.postEventTracking("ConnectBroker_0", "连接Broker失败");
		}

	}

	/**
	 * 得到建立的连接
	 * 
	 * @return if no connect ,return null.
	 */
	public static MqttAndroidClient getConnectedClient() {

		if (connectedClient != null) {

			return connectedClient;
		}

		return null;
	}

	/**
	 * Must run after username and password are settled; clean session false asks the broker to
	 * keep this client id's subscriptions and queued messages between connections.
	 */
	private void getconOpt(){

		conOpt = new MqttConnectOptions();
		conOpt.setConnectionTimeout(Contents.defaultTimeOut);
		conOpt.setKeepAliveInterval(Contents.defaultKeepAlive);
		conOpt.setCleanSession(false);
		conOpt.setUserName(username);
		conOpt.setPassword(password.toCharArray());
	}


	// 异步方式连接
	private void startconnet() throws MqttException {

		addressInit();

		// ip and port are joined without validation into a plain TCP uri.
		String uri = "tcp://" + ip + ":" + port;

		LogUtil.Info("Connect", "uri:" + uri);
		
		// The previous client is released first, or it goes on hearing the same client handle.
		if (connectedClient != null) {
			connectedClient.unregisterResources();
		}
		// Each start() builds a fresh client, and connectedClient then points at it for
		// subscribe() and getConnectedClient().
		connectedClient = new MqttAndroidClient(context, uri, Connect.token);

		// Incoming messages and connection loss for this client go to a handler bound to the
		// current pushReceiver.
		connectedClient.setCallback(new MqttCallbackHandler(context,
				pushReceiver));

		connectedClient.setTraceCallback(new MqttTraceCallback());

		try {
			connectedClient.connect(conOpt, null, new IMqttActionListener() {

				@Override
				public void onSuccess(IMqttToken asyncToken) {
					
					BraleRia.connectstate = 1;
					clientId = asyncToken.getClient().getClientId();

					LogUtil.Info("Connect", "connect succ" + clientId);

					// Only true after start() reset the flag, so a reconnect that succeeded before
					// does not subscribe again.
					if (!subflag) {

						subflag = SubscribTopic.getInstance(context, braleria).initSub();

						braleria.postEventTracking("ConnectBroker_1", "连接Broker成功");
					}
					// Runs on every successful connect, whether or not a subscription happened.
					pushReceiver.onLoginSucc(clientId);
				}

				@Override
				public void onFailure(IMqttToken asyncToken,
						Throwable exception) {
					
					BraleRia.connectstate = 0;
					clientId = asyncToken.getClient().getClientId();
					errorMessage = exception.getMessage();

					LogUtil.Info("Connect", "connect fail" + clientId
							+ errorMessage);

					pushReceiver.onLoginfail(clientId, errorMessage);
				}

			});
		} catch (MqttException e) {

			// Synchronous failure path: the caller sees onError here, while a failure reported
			// later by the broker arrives through onLoginfail instead.
			BraleRia.connectstate = 0;
			LogUtil.Info("Connnect MqttException", this.getClass().getCanonicalName(), e);
			Loger.getLoger().info("push Receiver>>>>>>>>>>>connect error：" + e.getMessage());
			braleria.postEventTracking("ConnectBroker_e_" + this.getClass().getCanonicalName(), "连接Broker异常:" + e.getMessage());
			pushReceiver.onError("connect error:" + e.getMessage());
		}
	}

	/**
	 * 主体订阅
	 */
	public void subscribe(String topic) {

		// Every topic is subscribed at the same default QoS.
		int qos = Contents.defaultQos;


		try {

			// Without a prior start() the user only gets a toast; the topic is not remembered for
			// later.
			if (connectedClient == null) {
				Toast.makeText(context, "还没有链接上，请稍后",
						Toast.LENGTH_LONG).show();
			} else {
				connectedClient.subscribe(topic, qos, null,
						new IMqttActionListener() {

							@Override
							public void onSuccess(IMqttToken asyncToken) {
								LogUtil.Info("Connect", "subscribe succ"
										+ asyncToken.getTopics());
							}

							@Override
							public void onFailure(IMqttToken asyncToken,
									Throwable exception) {

								LogUtil.Info("Connect", "subscribe fail"
										+ asyncToken.getException().getMessage()
										+ exception.getMessage());
							}
						});
			}
		} catch (MqttSecurityException e) {

			Log.e(this.getClass().getCanonicalName(), "Failed to subscribe to"
					+ topic, e);
		} catch (MqttException e) {

			Log.e(this.getClass().getCanonicalName(), "Failed to subscribe to"
					+ topic, e);
		}
	}
}
