/*
 * Wraps the MQTT client returned by Connect to publish, subscribe and unsubscribe. It keeps two
 * local records in SharedPreferences: the set of single topics subscribed through subscribe, under
 * "pushdatatopic", and seven numbered default-topic slots "type0" to "type6", under
 * "pushdatadefaulttopic". Default topics are built from identifiers read off the BraleRia object,
 * each starting with the access id and ending in the MQTT "+" single-level wildcard. getInstance
 * must run before any other method, because it sets the static context and BraleRia that the rest
 * rely on. Each network method fetches the client again and shows a Toast instead of calling when
 * it is null; an MqttException is printed and not rethrown.
 */
package com.braleria.connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.braleria.BraleRia;
import com.braleria.info.Contents;
import org.eclipse.paho.android.service.MqttAndroidClient;
import com.braleria.tool.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class SubscribTopic {

	/**
	 * Static, so each getInstance call overwrites these for the single shared instance, and every
	 * later method uses the context and BraleRia from the most recent call.
	 */
	private static Context mcontext;
	private static BraleRia mtompush;
	private static SubscribTopic subscribTopic;
	/**
	 * Replaced with Connect.getConnectedClient() at the start of each network method, so it only
	 * holds whatever client the last call fetched.
	 */
	private MqttAndroidClient client;

	/*
	 * 初始化SubscribTopic
	 */
	public static SubscribTopic getInstance(Context context, BraleRia braleria) {
		// Reassigned even when the instance already exists, so passing a different context changes
		// it for all callers.
		mcontext = context;
		mtompush = braleria;
		if (subscribTopic == null) {
			subscribTopic = new SubscribTopic();
		}
		return subscribTopic;
	}

	/*
	 * 发布
	 */
	public void publish(String topic, MqttMessage message,
			IMqttActionListener callback) {
		// A null client means no connected client is available; the message is dropped after the
		// Toast and the callback is never invoked.
		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "还没初始化tompush不能订阅", Toast.LENGTH_LONG)
					.show();
		} else {
			try {
				LogUtil.Info("tag", "tompush发布信息:" + message);
				// Asynchronous: the callback later receives success or failure, with a null user
				// context.
				client.publish(topic, message, null, callback);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 订阅接口
	 */
	public void subscribeSet(String[] topicset, IMqttActionListener callback) {
		// Paho's array subscribe needs one QoS per topic, so this builds a parallel array filled
		// with Contents.defaultQos; for topics {"a/+","b/+"} it is {defaultQos, defaultQos}.
		int[] qosint = new int[topicset.length];
		for (int i = 0; i < topicset.length; i++) {
			qosint[i] = Contents.defaultQos;
		}
		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				// Unlike subscribe(String, ...), these topics are not added to the stored topic
				// set.
				client.subscribe(topicset, qosint, mcontext, callback);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 取消订阅接口
	 */
	public void unsubscribeSet(String[] topicset, IMqttActionListener callback) {
		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能取消订阅",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				client.unsubscribe(topicset, mcontext, callback);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 订阅
	 */
	public void subscribe(String topic, IMqttActionListener callback) {
		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				client.subscribe(topic, Contents.defaultQos, null, callback);
				// Saved as soon as the request is issued, before the callback reports the outcome,
				// so the stored set records requested topics rather than confirmed ones.
				saveSubscribeTopic(topic);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 取消订阅
	 */
	public void unsubscribe(String topic, IMqttActionListener callback) {
		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能取消订阅",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				client.unsubscribe(topic, null, callback);
				// Removed from the stored set as soon as the request is issued, whatever the
				// broker later answers.
				deleteSubscribeTopic(topic);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 同步取消订阅
	 */
	public void unsubscribe(String topic) {
		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能取消订阅",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// No listener is passed and the stored topic set is left as it is; this overload
				// is the one initSub uses for outdated default topics.
				client.unsubscribe(topic);
			} catch (MqttException e) {
				e.printStackTrace();
				// Returning here means the tracking event below is posted only when the
				// unsubscribe call did not throw.
				return;
			}
			mtompush.postEventTracking("TopicUnsubscribe_" + topic, "取消订阅");
		}
	}

	/**
	 * Written only by the listener inside initSub(), and read when that method returns.
	 */
	private boolean subflag;

	/*
	 * 同步默认订阅
	 */
	public boolean initSub() {
		// Reset so the return value is true only if onSuccess has already run before initSub
		// returns; otherwise it is false.
		subflag = false;
		String[] oldTopic = getDefaultSub();
		// Slot order is fixed and shared with initSub(callback), initSubCancel and
		// defaultSubscribe: 0 token, 1 channel, 2 version, 3 channel plus version, 4 access id
		// only, 5 partner, 6 SDK version.
		String[] topicset = new String[7];
		// Calling trim on a null getter result throws NullPointerException before anything is
		// subscribed.
		String mytokenid = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId().trim();
		String channelId = mtompush.getChannelId().trim();
		String appVersion = mtompush.getAppVersion().trim();
		String partner = mtompush.getPartner().trim();
		String sdkversion = mtompush.getSdkversion().trim();
		String prefix = "+";
		String mytokenidstr = mytokenid + "/";
		String accessIdstr = accessId + "/";
		String channelIdstr = channelId + "@channel/";
		String appVersionstr = appVersion + "@version/";
		String partnerstr = partner + "@parter/";
		String sdkversionstr = sdkversion + "@sdkversion/";
		topicset[0] = accessIdstr + mytokenidstr + prefix;
		// For example, accessId "a" and channelId "c" give "a/c@channel/+".
		topicset[1] = accessIdstr + channelIdstr + prefix;
		topicset[2] = accessIdstr + appVersionstr + prefix;
		topicset[3] = accessIdstr + channelIdstr + appVersionstr + prefix;
		topicset[4] = accessIdstr + prefix;
		topicset[5] = accessIdstr + partnerstr + prefix;
		topicset[6] = accessIdstr + sdkversionstr + prefix;
		subscribeSet(topicset, new IMqttActionListener() {
			@Override
			public void onFailure(IMqttToken asyncToken, Throwable exception) {
				subflag = false;
				LogUtil.Info("SubscribTopic", "subscribeSet fail"
						+ asyncToken.getException().getMessage() + exception.getMessage());
				mtompush.postEventTracking("TopicSubscribe_0", "默认订阅失败");

			}

			@Override
			public void onSuccess(IMqttToken asyncToken) {
				subflag = true;
				LogUtil.Info("SubscribTopic",
						"subscribeSet succ" + asyncToken.getTopics());
				mtompush.postEventTracking("TopicSubscribe_1", "默认订阅成功");
			}
		});

		// Compares each stored default topic with the new one at the same index and unsubscribes
		// only those that changed. getDefaultSub returns "" for any missing slot, so equals never
		// sees null; an empty slot was never subscribed and is skipped.
		for (int t = 0; t < topicset.length; t++) {
			if (!oldTopic[t].isEmpty() && !(oldTopic[t].equals(topicset[t]))) {
				// Goes through the single-argument unsubscribe, which also posts a tracking event
				// for each replaced topic.
				this.unsubscribe(oldTopic[t]);
			}
		}
		// All seven slots are overwritten after the comparison, so the next initSub compares
		// against this set.
		this.setDefaultSub(topicset);

		LogUtil.Info("SubscribTopic", "默认订阅:" + mytokenid + "/" + accessId + "/"
				+ channelId + "/" + appVersion + "/" + partner + "/"
				+ sdkversion + "/");
		return subflag;
	}

	/*
	 * 订阅默认
	 */
	public void initSubAll(IMqttActionListener callback) {
		// Subscribes the seven default topics and then the stored single topics with the same
		// callback, so the callback can be called once for each of the two requests.
		this.initSub(callback);
		Set<String> topic = this.getSubscribeTopic();
		// getSubscribeTopic returns null when nothing has ever been saved, so both the null and
		// the empty case skip the second request.
		if (topic != null && !topic.isEmpty()) {
			// Copied into an array because subscribeSet takes String[].
			String[] topicstr = new String[topic.size()];

			int i = 0;
			for (String subtopic : topic) {
				topicstr[i] = subtopic;
				i++;
			}
			this.subscribeSet(topicstr, callback);
		}
	}

	/**
	 * Unlike initSub(), only the token is trimmed, old slots are not compared or unsubscribed, and
	 * the seven slots are saved one commit at a time.
	 */
	public void initSub(IMqttActionListener callback) {
		String[] topicset = new String[7];
		String mytokenid = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId();
		String channelId = mtompush.getChannelId();
		String appVersion = mtompush.getAppVersion();
		String partner = mtompush.getPartner();

		topicset[0] = accessId + "/" + mytokenid + "/+";
		topicset[1] = accessId + "/" + channelId + "@channel/+";
		topicset[2] = accessId + "/" + appVersion + "@version/+";
		topicset[3] = accessId + "/" + channelId + "@channel/" + appVersion
				+ "@version/+";
		topicset[4] = accessId + "/+";
		topicset[5] = accessId + "/" + partner + "@parter/+";
		topicset[6] = accessId + "/" + mtompush.getSdkversion() + "@sdkversion/+";

		subscribeSet(topicset, callback);
		for (int i = 0; i < topicset.length; i++) {
			saveDefaultSub(i, topicset[i]);
		}
	}

	/*
	 * 取消订阅默认
	 */
	public void initSubCancel(IMqttActionListener callback) {
		String[] topicset = new String[7];
		String mytokenid = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId();
		String channelId = mtompush.getChannelId();
		String appVersion = mtompush.getAppVersion();
		String partner = mtompush.getPartner();

		topicset[0] = accessId + "/" + mytokenid + "/+";
		topicset[1] = accessId + "/" + channelId + "@channel/+";
		topicset[2] = accessId + "/" + appVersion + "@version/+";
		topicset[3] = accessId + "/" + channelId + "@channel/" + appVersion
				+ "@version/+";
		topicset[4] = accessId + "/+";
		topicset[5] = accessId + "/" + partner + "@parter/+";
		topicset[6] = accessId + "/" + mtompush.getSdkversion() + "@sdkversion/+";

		// Uses the same seven topics as initSub(callback), so values taken from the current
		// BraleRia getters must match what was subscribed for the broker to remove them.
		unsubscribeSet(topicset, callback);
		for (int i = 0; i < topicset.length; i++) {
			// delDefaultSub removes the slot by its index alone; the topic string is not used.
			delDefaultSub(i, topicset[i]);
		}
	}

	/*
	 * 订阅一组主题
	 */
	public void subscribeSetCall(String[] topicset, IMqttActionListener callback) {
		// Same steps as subscribeSet: one defaultQos per topic, and no local record of the topics.
		int[] qosint = new int[topicset.length];
		for (int i = 0; i < topicset.length; i++) {
			qosint[i] = Contents.defaultQos;
		}
		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				client.subscribe(topicset, qosint, mcontext, callback);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 
	 * 默认token订阅
	 */
	public void defaultSubToken(IMqttActionListener callback) {
		// Each defaultSub* wrapper passes the slot index that matches the topicset order in
		// initSub.
		defaultSubscribe(0, callback);
	}

	/*
	 * 默认频道订阅
	 */
	public void defaultSubChannel(IMqttActionListener callback) {
		defaultSubscribe(1, callback);
	}

	/*
	 * 默认版本订阅
	 */
	public void defaultSubVersion(IMqttActionListener callback) {
		defaultSubscribe(2, callback);
	}

	/*
	 * 默认频道、版本订阅
	 */
	public void defaultSubChanelVersion(IMqttActionListener callback) {
		defaultSubscribe(3, callback);
	}

	/*
	 * 默认全部订阅
	 */
	public void defaultSubAll(IMqttActionListener callback) {
		defaultSubscribe(4, callback);
	}

	/*
	 * 默认渠道订阅
	 */
	public void defaultSubPartner(IMqttActionListener callback) {
		defaultSubscribe(5, callback);
	}

	/*
	 * 按类型进行默认订阅
	 */
	private void defaultSubscribe(int type, IMqttActionListener callback) {
		String topic = "";
		String mytokenid = mtompush.getToken().trim();
		String accessId = mtompush.getAccessId();
		String channelId = mtompush.getChannelId();
		String appVersion = mtompush.getAppVersion();
		String partner = mtompush.getPartner();

		// Only indexes 0 to 5 have a case; the SDK-version topic in slot 6 is built only by the
		// initSub methods and initSubCancel.
		switch (type) {
		case 0:
			topic = accessId + "/" + mytokenid + "/+";
			break;
		case 1:
			topic = accessId + "/" + channelId + "@channel/+";
			break;
		case 2:
			topic = accessId + "/" + appVersion + "@version/+";
			break;
		case 3:
			topic = accessId + "/" + channelId + "@channel/" + appVersion
					+ "@version/+";
			break;
		case 4:
			topic = accessId + "/+";
			break;
		case 5:
			topic = accessId + "/" + partner + "@parter/+";
			break;
		}

		client = Connect.getConnectedClient();
		if (client == null) {
			Toast.makeText(mcontext, "TomPush未初始化不能订阅", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				client.subscribe(topic, Contents.defaultQos, null, callback);
				// Writes slot "type" + type as soon as the request is issued, for example type 1
				// writes key "type1".
				saveDefaultSub(type, topic);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 保存订阅
	 */
	public void saveSubscribeTopic(String topic) {
		SharedPreferences mySharedPreferences = mcontext
				.getSharedPreferences("pushdatatopic", Activity.MODE_PRIVATE);

		// putStringSet only for api 11+
		Set<String> topicset = new HashSet<String>();
		if (mySharedPreferences.contains("topicset")) {
			// Copied into a new HashSet because the set returned by getStringSet must not be
			// modified directly.
			topicset = new HashSet<String>(mySharedPreferences.getStringSet("topicset", null));
		}
		// A topic that is already stored causes no write.
		if (!topicset.contains(topic)) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			topicset.add(topic);
			editor.putStringSet("topicset", topicset);
			editor.commit();
		}
	}

	/*
	 * 删除订阅
	 */
	public void deleteSubscribeTopic(String topic) {
		SharedPreferences mySharedPreferences = mcontext
				.getSharedPreferences("pushdatatopic", Activity.MODE_PRIVATE);

		Set<String> topicset = new HashSet<String>();
		// When the key is absent nothing is written; removing a topic that is not stored still
		// rewrites the same set.
		if (mySharedPreferences.contains("topicset")) {
			topicset = new HashSet<String>(mySharedPreferences.getStringSet("topicset", null));
			topicset.remove(topic);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putStringSet("topicset", topicset);
			editor.commit();
		}
	}

	/*
	 * 获取保存的订阅
	 */
	public Set<String> getSubscribeTopic() {
		SharedPreferences mySharedPreferences = mcontext
				.getSharedPreferences("pushdatatopic", Activity.MODE_PRIVATE);
		Set<String> topicset = null;
		if (mySharedPreferences.contains("topicset")) {
			// This is the set held by SharedPreferences itself, so callers should copy it before
			// changing it.
			topicset = mySharedPreferences.getStringSet("topicset", null);
			return topicset;
		}
		return null;
	}

	/*
	 * 默认订阅本地化
	 */
	public void saveDefaultSub(int type, String topic) {
		// Slot key is "type" followed by the index, for example index 5 gives "type5".
		String typekey = "type" + type;
		SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(typekey, topic);
		editor.commit();
	}

	/*
	 * 删除默认订阅
	 */
	public void delDefaultSub(int type, String topic) {
		String typekey = "type" + type;
		SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Only the slot key is removed; the topic argument has no effect.
		editor.remove(typekey);
		editor.commit();
	}

	/*
	 * 获取默认订阅
	 */
	public String[] getDefaultSub() {
		String[] rest;
		String typestr;
		String[] type = { "type0", "type1", "type2", "type3", "type4", "type5",
				"type6" };
		rest = new String[7];
		SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Activity.MODE_PRIVATE);
		for (int i = 0; i < type.length; i++) {
			// A missing slot comes back as "", so initSub can call isEmpty and equals on each
			// element.
			typestr = mySharedPreferences.getString(type[i], "");
			rest[i] = typestr;
		}
		return rest;
	}

	/*
	 * 保存默认订阅
	 */
	public void setDefaultSub(String[] topic) {
		SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Writes one key per array element starting at "type0"; an array longer than seven writes
		// keys that getDefaultSub never reads.
		for (int i = 0; i < topic.length; i++) {
			String typekey = "type" + i;
			editor.putString(typekey, topic[i]);
		}
		// A single commit stores all slots together.
		editor.commit();
	}

	/*
	 * 获取保存默认订阅
	 */
	public Map<String, String> getDefaultSubSet() {
		String typestr;
		String[] type = { "type0", "type1", "type2", "type3", "type4", "type5", "type6" };
		Map<String, String> restmap = new HashMap<String, String>();
		SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Activity.MODE_PRIVATE);
		for (int i = 0; i < type.length; i++) {
			// Missing and empty slots are left out, so the map may hold fewer than seven entries
			// or none.
			if (mySharedPreferences.contains(type[i])) {
				typestr = mySharedPreferences.getString(type[i], "");
				if (!typestr.isEmpty()) {
					restmap.put(type[i], typestr);
				}
			}
		}
		return restmap;
	}

	/*
	 * 设置默认订阅
	 */
	public void setDefaultSub(Map<String, String> topic) {
		SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
				"pushdatadefaulttopic", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Keys are written as given and are not checked against "type0" to "type6"; stored keys
		// that are absent from the map keep their old values.
		for (String key : topic.keySet()) {
			editor.putString(key, topic.get(key));
		}
		editor.commit();
	}
}
