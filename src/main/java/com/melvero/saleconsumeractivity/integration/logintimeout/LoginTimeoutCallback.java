/*
 * Receives a login-timeout result as a thread name, a flag and a success value.
 */
package com.melvero.saleconsumeractivity.integration.logintimeout;

public interface LoginTimeoutCallback {

	 public void onLoginTimeoutFinish(String threadName,int flag,boolean sucess) ;
	
}
