/*
 * Contract through which the SDK hands push events to the app: received notices and triggers,
 * notice clicks and trigger execution, plus connection errors, login results and lost connections.
 * Notice events carry a TPClickedResult, and trigger events carry a TPExecuteResult.
 */
package com.braleria.interfaceClass;

import android.content.Context;

import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPExecuteResult;

public interface PushReceiver {
	//当收到通知消息时，将消息的Msg_id作为参数在此回传给开发者
	public void onReceivedNotify(final TPClickedResult showedResult,
                                 final Context context);


	//当接收到trigger消息后，将trigger所带参数的msgresult，作为参数在此回传给开发者
	public void onReceivedMsg(final TPExecuteResult showedResult, Context context);


	public void onNotificationClick(final TPClickedResult tpClickedResult, Context context);


	/**
	 * Gets the same TPExecuteResult type that onReceivedMsg receives.
	 */
	public void onMsgExecute(final TPExecuteResult msg, Context context);

	//当连接发生错误时，将返回的json字符串作为参数在此回传给开发者
	public void onError(final String errorMsg);

	//当push客户端成功登陆时，返回成功登陆的提示信息
	public void onLoginSucc(final String message);

	//当push客户端登陆失败时，返回相关的提示信息和用户尝试登陆的username
	public void onLoginfail(final String errorMsg,final String username);

	//当push客户端和服务器失去连接时，返回消息
	public void onLostConnect(final String lostMsg);
}
