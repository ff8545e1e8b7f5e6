/*
 * Parsed answer of the order-edit call; it holds only the inherited status and message.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpResponseBean;

public class OrderListEditR extends HttpResponseBean {

}
