/*
 * Callback contract through which update status, update type, parsed response and message are
 * reported to a listener.
 */
package com.melvero.saleconsumeractivity.softupdate.bean;

import com.melvero.saleconsumeractivity.softupdate.protocol.SoftUpdateR;

public interface SoftUpdateCallBack {
    void SoftUpdate_StatusUpdate(int mStatusCode, int updatetype, SoftUpdateR softUpdateR, String strMsg);
}
