/*
 * Stand-in for RongCloud IMLib's UserInfo (not served here): a user, known by id (name and portrait are not kept).
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String userId;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
