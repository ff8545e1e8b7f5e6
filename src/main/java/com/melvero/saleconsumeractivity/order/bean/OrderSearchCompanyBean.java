/*
 * Holds a company name and id. Its only constructor takes the name, so the class has no no-arg
 * constructor, and companyid stays null until setCompanyid is called.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class OrderSearchCompanyBean implements Serializable {

    private String comname;
    private String companyid;

    public OrderSearchCompanyBean(String comname) {
        this.comname = comname;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getComname() {
        return comname;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }
}
