/*
 * Serializable base for pushed messages, holding a message id plus an action target and
 * parameters. Because it is Serializable, subclasses such as TPExecuteResult can travel as intent
 * extras.
 */
package com.braleria.notification;

import java.io.Serializable;

public class TPMsgResult implements Serializable{

	private static final long serialVersionUID = 489069985021105016L;
	private String msgId;
	private String actioninfo;
	private String actionparam;

	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getActioninfo() {
		return actioninfo;
	}
	public void setActioninfo(String actioninfo) {
		this.actioninfo = actioninfo;
	}
	public String getActionparam() {
		return actionparam;
	}
	public void setActionparam(String actionparam) {
		this.actionparam = actionparam;
	}



}
