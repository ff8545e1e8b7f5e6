/*
 * Serializable holder for the array of power strings carried as the content of a JurisdictionR
 * response.
 */
package com.melvero.saleconsumeractivity.main.bean;

import java.io.Serializable;

public class JurisdictionBean implements Serializable{
    private String[] power_list;

    public String[] getPower_list() {
        return power_list;
    }

    public void setPower_list(String[] power_list) {
        this.power_list = power_list;
    }
}
