/*
 * Reply for the product list call; Gson fills content from the JSON key "content", alongside the
 * inherited status and msg.
 */
package com.melvero.saleconsumeractivity.product.protocol;

import com.melvero.saleconsumeractivity.product.bean.ProductBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class ProductR extends HttpResponseBean
{

    private ProductBean content;

    public ProductBean getContent()
    {
        return content;
    }

    public void setContent(ProductBean content)
    {
        this.content = content;
    }

}
