package com.melvero.saleconsumeractivity.push;

/**
 * 推送附加字段 (JPush extra of an opened notification): content is the order id.
 */
public class ReseverMessageBean {
    private String content;

    public String getContent() {
        return content;
    }
}
