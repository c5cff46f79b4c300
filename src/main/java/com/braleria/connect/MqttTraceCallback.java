/*
 * Forwards the Paho Android service's trace output to LogUtil: debug lines go to Info, and errors
 * and exceptions, with their throwable, go to Error.
 */
package com.braleria.connect;

import org.eclipse.paho.android.service.MqttTraceHandler;
import com.braleria.tool.LogUtil;

/**
 * 日志打印
 */
public class MqttTraceCallback implements MqttTraceHandler{

	@Override
	public void traceDebug(String tag, String message) {
		LogUtil.Info(tag, message);
	}

	@Override
	public void traceError(String tag, String message) {
		LogUtil.Error(tag, message);
	}

	@Override
	public void traceException(String tag, String message, Exception e){
		LogUtil.Error(tag, message,e);
	}

}
