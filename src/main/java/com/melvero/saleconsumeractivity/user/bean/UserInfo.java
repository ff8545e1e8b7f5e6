/*
 * Holds the signed-in user's identity as plain strings and is Serializable, so it can be written
 * out as one object with Java serialization.
 */
package com.melvero.saleconsumeractivity.user.bean;

import java.io.Serializable;

/**
 * 登录用户信息 (content of the login reply)
 */

public class UserInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized copies readable after compatible
	 * changes to this class. Changing the value makes old copies fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String adminid;		//管理员ID
	private String username;	//真实姓名
	private String mobile;		//手机号
	private String type;		//类型
	private String department;	//部门编号
	private String departname;	//部门名称

	public String getAdminid() {
		return adminid;
	}
	public String getUsername() {
		return username;
	}
	public String getMobile() {
		return mobile;
	}
	public String getType() {
		return type;
	}
	public String getDepartment() {
		return department;
	}
	public String getDepartname() {
		return departname;
	}
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setDepartname(String departname) {
		this.departname = departname;
	}
}
