/*
 * Response type for the bill call; it adds nothing to the base status and message fields that
 * BillRequest reads.
 */
package com.melvero.saleconsumeractivity.finance.protocol;

import com.valvitec.wzframe.network.HttpResponseBean;

public class BillR extends HttpResponseBean {
}
