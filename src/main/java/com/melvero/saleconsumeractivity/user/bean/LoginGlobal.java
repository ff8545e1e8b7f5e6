/*
 * Serializable holder for a user's id, market id, area id and mobile number, each a String read
 * and written through plain getters and setters; nothing is validated, so any field stays null
 * until set.
 */
package com.melvero.saleconsumeractivity.user.bean;

import java.io.Serializable;

/**
 * 用户自动登录信息及配置信息
 */

public class LoginGlobal implements Serializable{
	private static final long serialVersionUID = 1L;

	private String userid;	 //用户ID
	private String marketid;//简洁通ID
	private String areaid;	 //市场属地区域
	private String mobile;	 //手机号
	
	
	/**
	 * Static, so it returns the class constant 1 rather than any instance data.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getUserid() {
		return userid;
	}
	public String getMarketid() {
		return marketid;
	}
	public String getAreaid() {
		return areaid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setMarketid(String marketid) {
		this.marketid = marketid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
