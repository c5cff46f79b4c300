/*
 * Reports a bind result: account and message on success, message on failure.
 */
package com.braleria.interfaceClass;

public interface BindCallback {
    public void onSucc(String account,String message);
    public void onFail(String message);
}
