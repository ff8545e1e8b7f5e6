/*
 * Holds one mutable signature string, which reads "err" until putSig replaces it.
 */
package com.valvitec.wzframe.network;

public class HttpSignature {
	private String strSig = "err";

	public String getSig() {

		return strSig;
	}

	public void putSig(String strTSig) {
		strSig = strTSig;
	}

}
