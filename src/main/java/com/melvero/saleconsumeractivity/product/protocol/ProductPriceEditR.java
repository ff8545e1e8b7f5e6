/*
 * Reply type for ProductPriceEditRequest; status and msg are inherited from HttpResponseBean.
 */
package com.melvero.saleconsumeractivity.product.protocol;

import com.valvitec.wzframe.network.HttpResponseBean;

public class ProductPriceEditR extends HttpResponseBean
{

}
