package com.melvero.saleconsumeractivity.live;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 直播聊天室入口: connects to the chat service and keeps the user the room speaks as.
 */
public class LiveKit {

    private static UserInfo currentUser;

    /**
     * 连接融云服务器
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }
}
