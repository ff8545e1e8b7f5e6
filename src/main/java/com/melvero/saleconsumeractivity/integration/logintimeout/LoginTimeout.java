/*
 * Forwards login-timeout results to a single registered callback. Each call to
 * longinTimeoutRequest replaces the earlier one, and onLoginTimeoutFinish drops the result while
 * no callback is set.
 */
package com.melvero.saleconsumeractivity.integration.logintimeout;

public class LoginTimeout implements LoginTimeoutCallback {

	private LoginTimeoutCallback callback=null;
	
	
	public void longinTimeoutRequest(LoginTimeoutCallback icallback)
	{
		callback = icallback ;
	}


	@Override
	public void onLoginTimeoutFinish(String threadName, int flag, boolean sucess) {
		if(callback!=null)
			callback.onLoginTimeoutFinish(threadName, flag, sucess);
	}

	
}
