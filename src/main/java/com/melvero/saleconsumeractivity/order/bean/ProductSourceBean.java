/*
 * Wraps a single list of ProductSourceInnerBean entries. The getter returns that same list object,
 * which is null until setList runs.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class ProductSourceBean implements Serializable {

    private List<ProductSourceInnerBean> list;

    public List<ProductSourceInnerBean> getList() {
        return list;
    }

    public void setList(List<ProductSourceInnerBean> list) {
        this.list = list;
    }
}
