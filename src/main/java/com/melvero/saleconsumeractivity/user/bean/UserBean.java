/*
 * Serializable login state kept in public fields; m_bIsLogin starts false, so a new instance reads
 * as logged out.
 */
package com.melvero.saleconsumeractivity.user.bean;

import java.io.Serializable;

/**
 * 用户登录状态
 */

public class UserBean implements Serializable{
	private static final long serialVersionUID = 1L; 

	public String username; // 用户名
	public UserInfo userInfo; // 用户信息
	public String userpwd; // 用户密码
	
	public boolean m_bIsLogin = false;		// 当前是否登录


}
