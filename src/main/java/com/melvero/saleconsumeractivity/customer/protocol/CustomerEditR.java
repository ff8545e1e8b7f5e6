/*
 * Response of the add and edit calls. It declares no fields of its own, so only HttpResponseBean's
 * status and message are read.
 */
package com.melvero.saleconsumeractivity.customer.protocol;

import com.valvitec.wzframe.network.HttpResponseBean;

public class CustomerEditR extends HttpResponseBean {
}
