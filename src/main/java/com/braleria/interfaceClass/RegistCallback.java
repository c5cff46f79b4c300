/*
 * Reports registration: a message on success, reason and exception text on failure.
 */
package com.braleria.interfaceClass;

public interface RegistCallback {

	public void registSucc(String message);

	public void registFail(String reason,String exception);
}
