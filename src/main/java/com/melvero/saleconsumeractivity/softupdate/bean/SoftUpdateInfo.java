/*
 * Serializable holder for one update result: download and web addresses, status code, update type,
 * version and code. Every field starts as empty or zero, so none is null on a fresh instance, and
 * toString prints all of them for logging.
 */
package com.melvero.saleconsumeractivity.softupdate.bean;

import java.io.Serializable;

public class SoftUpdateInfo implements Serializable {
    public String downLoadUrl = "";
    public String webUrl = "";
    public int mStatusCode = 0;
    public int updatetype = 0;
    public String version = "";
    public String code = "";

    @Override
    public String toString() {
        return "SoftUpdateInfo{" +
                "downLoadUrl='" + downLoadUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", mStatusCode=" + mStatusCode +
                ", updatetype=" + updatetype +
                ", version='" + version + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
