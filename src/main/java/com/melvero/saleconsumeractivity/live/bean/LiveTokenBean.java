package com.melvero.saleconsumeractivity.live.bean;

import java.io.Serializable;

/**
 * 直播用户Token: the chat token, the anchor's user id (room id) and portrait url.
 */
public class LiveTokenBean implements Serializable {
    private String token;
    private String userId;
    private String imageUrl;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
