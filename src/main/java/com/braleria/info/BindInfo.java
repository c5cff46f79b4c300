/*
 * Read-only holder for the reply to the account bind and unbind calls, since no setter or
 * constructor sets its fields. toString prints all five fields for logging.
 */
package com.braleria.info;

/**
 * bindAccount、unbindAccount接口的返回信息，code为1时成功
 */
public class BindInfo {

	private int code;
	private String msg;
	private String description;
	private String alias;
	private String account;

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public String getDescription() {
		return description;
	}
	public String getAlias() {
		return alias;
	}
	public String getAccount() {
		return account;
	}

	@Override
	public String toString() {
		return "BindInfo{code=" + code + ", msg=" + msg + ", description=" + description
				+ ", alias=" + alias + ", account=" + account + "}";
	}
}
