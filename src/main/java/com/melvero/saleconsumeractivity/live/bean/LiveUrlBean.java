/*
 * Serializable holder for one push-stream address, read through getPublishUrl.
 */
package com.melvero.saleconsumeractivity.live.bean;

import java.io.Serializable;

/**
 * 直播推流地址
 */
public class LiveUrlBean implements Serializable {
    private String publishUrl;

    public String getPublishUrl() {
        return publishUrl;
    }
}
