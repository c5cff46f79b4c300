/*
 * Stand-in for the push SDK's (com.braleria) server, for tests and the start only: the HTTP API
 * at Contents.HOSTURL and the accounts of its MQTT broker. registerPush gives each device (ck) a
 * token of its own and hands out the broker's address and an account for that token;
 * bindAccount / unbindAccount keep the alias bindings of a token. A call whose api_sig is not the
 * MD5 hex of its other fields sorted by name, joined as k=v with '&', followed by the app's key,
 * or that names an unknown token, is refused. As the broker's authenticator it lets only the
 * accounts handed out here connect, plus its own, with which publish() sends as the server does;
 * as its interceptor it keeps the topic filters each client holds, for tests to read.
 * Every Robolectric test builds the app's Application, which registers: while serving is off (the
 * default) registerPush answers 501, push service stopped, so only the push tests and the start,
 * which turn it on, open MQTT connections (a connection left open reports into later tests).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public final class PushApi extends AbstractInterceptHandler implements HttpHandler, IAuthenticator {

	/** The key the server shares with the app (the app's Contents.APKKEY). */
	public static final String APP_KEY = "YOUR_APK_KEY_2";
	/** Whether registerPush hands out tokens; off by default (see above). */
	public static volatile boolean serving;
	private static final String SERVER_USER = "pushserver";
	private static final String SERVER_PASSWORD = UUID.randomUUID().toString();

	private static final Map<String, String> tokens = new ConcurrentHashMap<>();
	private static final Map<String, String> accounts = new ConcurrentHashMap<>(Map.of(SERVER_USER, SERVER_PASSWORD));
	private static final Map<String, Map<String, String>> aliases = new ConcurrentHashMap<>();
	private static final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new TreeMap<>();
		for (String pair : StandInServer.record(ex).text().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String path = ex.getRequestURI().getPath();
		String token = form.get("token");
		String alias = form.get("alias");
		String answer;
		if (!sigOk(form)) {
			answer = "{\"code\":401,\"msg\":\"api_sig\",\"description\":\"bad signature\"}";
		} else if (path.endsWith("/registerPush") && !serving) {
			answer = "{\"code\":501,\"msg\":\"stopService\",\"description\":\"push service stopped\"}";
		} else if (path.endsWith("/registerPush")) {
			token = tokens.computeIfAbsent(form.get("ck"), ck -> UUID.randomUUID().toString().replace("-", ""));
			String password = accounts.computeIfAbsent("u" + token, user -> UUID.randomUUID().toString());
			answer = "{\"code\":1,\"msg\":\"ok\",\"token\":\"" + token + "\",\"ip\":\"brokers.push.example\","
					+ "\"port\":1883,\"username\":\"u" + token + "\",\"password\":\"" + password + "\"}";
		} else if (token == null || !tokens.containsValue(token)) {
			answer = "{\"code\":403,\"msg\":\"token\",\"description\":\"unknown token\"}";
		} else if (path.endsWith("/bindAccount")) {
			aliases.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).put(alias, form.get("account"));
			answer = "{\"code\":1,\"msg\":\"ok\",\"description\":\"bound\",\"alias\":\"" + alias
					+ "\",\"account\":\"" + form.get("account") + "\"}";
		} else if (aliases.getOrDefault(token, Map.of()).remove(alias) != null) {
			answer = "{\"code\":1,\"msg\":\"ok\",\"description\":\"unbound\",\"alias\":\"" + alias + "\"}";
		} else {
			answer = "{\"code\":404,\"msg\":\"alias\",\"description\":\"alias not bound\"}";
		}
		StandInServer.reply(ex, 200, "application/json; charset=utf-8", answer);
	}

	private static boolean sigOk(Map<String, String> form) {
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (!field.getKey().equals("api_sig")) {
				signed.append(signed.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
			}
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + APP_KEY).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : md5) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equals(form.get("api_sig"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The broker's check: only accounts handed out by registerPush, and the server's own. */
	@Override
	public boolean checkValid(String clientId, String username, byte[] password) {
		return username != null && password != null
				&& new String(password, StandardCharsets.UTF_8).equals(accounts.get(username));
	}

	/** Publishes a message to the broker as the push server does (QoS 1). */
	public static void publish(String topic, String payload) throws MqttException {
		MqttClient client = new MqttClient("tcp://127.0.0.1:1883", SERVER_USER, new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setUserName(SERVER_USER);
		options.setPassword(SERVER_PASSWORD.toCharArray());
		client.connect(options);
		client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
		client.disconnect();
		client.close();
	}

	@Override
	public String getID() {
		return "pushapi";
	}

	@Override
	public void onSessionLoopError(Throwable error) {
	}

	@Override
	public void onSubscribe(InterceptSubscribeMessage msg) {
		subscriptions(msg.getClientID()).add(msg.getTopicFilter());
	}

	@Override
	public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
		subscriptions(msg.getClientID()).remove(msg.getTopicFilter());
	}

	/** The topic filters the broker holds for a client id (the app's token). */
	public static Set<String> subscriptions(String clientId) {
		return subscriptions.computeIfAbsent(clientId, id -> ConcurrentHashMap.newKeySet());
	}
}
