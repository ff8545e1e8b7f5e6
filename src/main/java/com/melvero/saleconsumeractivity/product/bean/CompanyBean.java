/*
 * Serializable holder for a company's id and name, filled by Gson from the product list reply or
 * built directly from a name string.
 */
package com.melvero.saleconsumeractivity.product.bean;

import java.io.Serializable;

public class CompanyBean implements Serializable
{
    private String companyid;
    private String comname;
    public String getCompanyid()
    {
        return companyid;
    }
    public String getComname()
    {
        return comname;
    }
    public void setCompanyid(String companyid)
    {
        this.companyid = companyid;
    }
    public void setComname(String comname)
    {
        this.comname = comname;
    }
    /**
     * Only comname is set here; companyid stays null until setCompanyid is called.
     */
    public CompanyBean(String all){
        comname = all;
    }
    public CompanyBean(){
    }
    
}
