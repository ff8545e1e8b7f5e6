/*
 * Stand-in for RongIM's UserInfo (io.rong.imlib.model), which no registry serves. Only what the
 * app calls: the chat user built from id, name and portrait.
 */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat user.
 */
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
