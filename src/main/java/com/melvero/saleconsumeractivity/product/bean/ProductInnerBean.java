/*
 * One product row in the list reply, deserialized by Gson from keys that match these field names
 * exactly, underscores included. Every value, even price and the times, is held as text, so
 * nothing here parses or checks its format. The edit request beans send companyid, productid,
 * flag, price, start_time and end_time back to the server under the same key names.
 */
package com.melvero.saleconsumeractivity.product.bean;

import java.io.Serializable;

public class ProductInnerBean implements Serializable
{
    private String companyid;
    private String productid;
    private String company_name;
    private String product_name;
    /**
     * Changing this field sends nothing; a new price reaches the server only through
     * ProductPriceEditRequestBean.
     */
    private String price;
    private String updatetime;
    private String flag;
    /**
     * start_time and end_time are independent strings, and this class enforces no order between
     * them.
     */
    private String start_time;
    private String end_time;
    private String range;
    private String sign;
    public String getCompanyid()
    {
        return companyid;
    }
    public String getProductid()
    {
        return productid;
    }
    public String getCompany_name()
    {
        return company_name;
    }
    public String getProduct_name()
    {
        return product_name;
    }
    public String getPrice()
    {
        return price;
    }
    public String getUpdatetime()
    {
        return updatetime;
    }
    public String getFlag()
    {
        return flag;
    }
    public String getStart_time()
    {
        return start_time;
    }
    public String getEnd_time()
    {
        return end_time;
    }
    public String getRange()
    {
        return range;
    }
    public String getSign()
    {
        return sign;
    }
    public void setCompanyid(String companyid)
    {
        this.companyid = companyid;
    }
    public void setProductid(String productid)
    {
        this.productid = productid;
    }
    public void setCompany_name(String company_name)
    {
        this.company_name = company_name;
    }
    public void setProduct_name(String product_name)
    {
        this.product_name = product_name;
    }
    public void setPrice(String price)
    {
        this.price = price;
    }
    public void setUpdatetime(String updatetime)
    {
        this.updatetime = updatetime;
    }
    public void setFlag(String flag)
    {
        this.flag = flag;
    }
    public void setStart_time(String start_time)
    {
        this.start_time = start_time;
    }
    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }
    public void setRange(String range)
    {
        this.range = range;
    }
    public void setSign(String sign)
    {
        this.sign = sign;
    }

}
