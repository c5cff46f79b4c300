/*
 * Reports an unbind result: a message on success, a reason on failure.
 */
package com.braleria.interfaceClass;

public interface UnBindCallback {

	public void onSucc(String message);

	public void onFail(String reason);
}
