/*
 * Pairs a name with a company id, both Strings stored as given. Nothing links the two, and either
 * reads as null until set.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class ProductSourceInnerBean implements Serializable {

    private String name;
    private String companyid;

    public String getName() {
        return name;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
