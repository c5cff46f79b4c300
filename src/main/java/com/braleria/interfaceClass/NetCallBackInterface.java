/*
 * Receives a network request outcome: text, status code and the request value.
 */
package com.braleria.interfaceClass;

public interface NetCallBackInterface {

	public void onSucc(String result, int code, int request);

	public void onFail(String messsage, int code, int request);
}
