package com.melvero.saleconsumeractivity.user.protocol;

import com.valvitec.wzframe.network.HttpResponseBean;

/**
 * 修改密码
 */

public class UpdatePwdR extends HttpResponseBean {
}
