/*
 * Groups statistics at three levels: one PersonalBean and lists of DepartmentBean and UnderBean,
 * which share the clients, tons, orders and sum fields. Nothing here adds the lists up into the
 * personal totals, so each part holds whatever was set.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticBean implements Serializable {

    private PersonalBean personal;
    private List<DepartmentBean> department;
    private List<UnderBean> under;

    public PersonalBean getPersonal() {
        return personal;
    }

    public List<DepartmentBean> getDepartment() {
        return department;
    }

    public List<UnderBean> getUnder() {
        return under;
    }

    public void setPersonal(PersonalBean personal) {
        this.personal = personal;
    }

    public void setDepartment(List<DepartmentBean> department) {
        this.department = department;
    }

    public void setUnder(List<UnderBean> under) {
        this.under = under;
    }
}
