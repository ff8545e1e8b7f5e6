package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Content of the order detail answer: the order itself and its state history.
 */
public class OrderDetailBean implements Serializable {

    private OrderDetailInnerBean info;
    private List<StateBean> list;

    public OrderDetailInnerBean getInfo() {
        return info;
    }

    public List<StateBean> getList() {
        return list;
    }
}
