/*
 * Process-wide mutable HTTP values, each starting as an empty string.
 */
package com.valvitec.wzframe.network;

/**
 * 需要保存的http公共参数。
 */

public class HttpConstant {
	//token
	public static String token = "";
	
	public static String wz_sisseon = "";
	
	public static String app = "";


}
