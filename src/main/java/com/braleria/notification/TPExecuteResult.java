/*
 * A message result that also records whether it was executed; PushBroadcastReceiver sets the flag
 * to 1 before it hands the object to the push callback.
 */
package com.braleria.notification;

public class TPExecuteResult extends TPMsgResult{

	private static final long serialVersionUID = 9187120194695605995L;

	private int isexecuted;

	public int getIsexecuted() {
		return isexecuted;
	}
	public void setIsexecuted(int isexecuted) {
		this.isexecuted = isexecuted;
	}

	

}
