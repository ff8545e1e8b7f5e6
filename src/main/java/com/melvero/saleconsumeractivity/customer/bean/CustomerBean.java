/*
 * Holds one customer list result: a count kept as text and the list of CustomerInnerBean entries,
 * filled by Gson as the content of a CustomerR response.
 */
package com.melvero.saleconsumeractivity.customer.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerBean implements Serializable {
    private String count;
    private List<CustomerInnerBean> list;

    public String getCount() {
        return count;
    }

    public List<CustomerInnerBean> getList() {
        return list;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<CustomerInnerBean> list) {
        this.list = list;
    }
}
