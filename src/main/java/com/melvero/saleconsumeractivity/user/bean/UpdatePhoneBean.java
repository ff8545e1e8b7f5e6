package com.melvero.saleconsumeractivity.user.bean;

/**
 * 修改手机号码
 */

public class UpdatePhoneBean {
}
