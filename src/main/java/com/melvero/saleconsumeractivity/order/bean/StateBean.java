/*
 * Records a state string together with an update time and a finance name, all kept as plain
 * Strings without parsing. Because updatetime is text, ordering entries by time requires the
 * caller to parse it.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class StateBean implements Serializable {

    private String state;
    private String updatetime;
    private String finance_name;

    public String getState() {
        return state;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getFinance_name() {
        return finance_name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setFinance_name(String finance_name) {
        this.finance_name = finance_name;
    }
}
