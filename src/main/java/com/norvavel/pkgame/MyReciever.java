package com.norvavel.pkgame;

import android.content.Context;

import com.braleria.interfaceClass.PushCallback;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPExecuteResult;

/**
 * Every override only forwards to PushCallback, so each push event is handled exactly as the base
 * class does. To react to an event, add code to that method and keep the super call unless the
 * base handling should be skipped.
 */
public class MyReciever extends PushCallback {
	
	
	    /**
	     * 登录成功后会主动回调的方法
	     * @param userId
	     */
	    @Override
		public void onLoginSucc(String userId) {
			super.onLoginSucc(userId);
		}
		/**
		 * 登录失败会主动调用的回调方法
		 * @param errorCode
		 * @param errorMsg  
		 */
		@Override
		public void onLoginfail(String errorCode, String errorMsg) {
			super.onLoginfail(errorCode, errorMsg);
		}
		/**
		 * 网络断开时的回调方法；cause代表了断开链接的具体状态
		 * @param cause
		 */
		@Override
		public void onLostConnect(String cause) {
			super.onLostConnect(cause);
		}
		/**
		 * 透传消息接收方法
		 * @param tpMsgResult  透传消息结果
		 * @param context	   参数
		 */
		@Override
		public void onReceivedMsg(TPExecuteResult tpMsgResult, Context context) {
			// Both arguments are handed on unchanged, so whatever PushCallback does with the
			// context applies here too.
			super.onReceivedMsg(tpMsgResult, context);
		}
		
		/**
		 * 消息通知接收方法
		 * @param ShowedResult 通知返回的执行结果
		 * @param context      参数
		 */
		@Override
		public void onReceivedNotify(TPClickedResult ShowedResult, Context context) {
			super.onReceivedNotify(ShowedResult, context);
		}
		/**
		 * SDK通知栏消息点击后的回调方法
		 * @param tpClickedResult      该动作通知的执行结果
		 * @param context              参数
		 */
		@Override
		public void onNotificationClick(TPClickedResult tpClickedResult, Context context) {
			super.onNotificationClick(tpClickedResult, context);
		}
		/**
		 * 推送SDK使用时候的异常回调
		 * @param msg
		 */
		@Override
		public void onError(String msg) {
			super.onError(msg);
		}
	
	

}
