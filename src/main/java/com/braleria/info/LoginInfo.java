/*
 * Read-only holder for the register reply: the token, and the MQTT broker's address and account,
 * with the port kept as text.
 */
package com.braleria.info;

/**
 * registerPush接口的返回信息，code为1时注册成功
 */
public class LoginInfo {

	private int code;
	private String msg;
	private String token;
	/* mqtt服务器地址、端口及账号 */
	private String ip;
	private String port;
	private String username;
	private String password;

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public String getToken() {
		return token;
	}
	public String getIp() {
		return ip;
	}
	public String getPort() {
		return port;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		// The password is left out, so logging the object does not print it.
		return "LoginInfo{code=" + code + ", msg=" + msg + ", token=" + token + ", ip=" + ip
				+ ", port=" + port + ", username=" + username + "}";
	}
}
