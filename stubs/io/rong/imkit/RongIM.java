/*
 * Stand-in for RongCloud IMKit's RongIM (not served by any registry reached here): only the
 * members the app calls. There is no IM server: connect accepts the token the backend stand-in
 * handed out and keeps the user infos it is given; chats open the app's own conversation screens
 * through their rong:// intent-filters, and the unread count is always 0.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private static UserInfoProvider userInfoProvider;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    private final List<IUnReadMessageObserver> unReadObservers = new ArrayList<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Without an IM server there is nothing to set up.
     */
    public static void init(Context appContext) {
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** Opens ConversationActivity: rong://<package>/conversation/private?targetId=..&title=.. */
    public void startPrivateChat(Context context, String targetId, String title) {
        startRongActivity(context, conversationUri(context, "conversation/private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build());
    }

    /** Opens SubConversationListActivtiy: rong://<package>/subconversationlist?type=private */
    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        startRongActivity(context, conversationUri(context, "subconversationlist")
                .appendQueryParameter("type", type.name().toLowerCase(Locale.ROOT)).build());
    }

    private static Uri.Builder conversationUri(Context context, String path) {
        return new Uri.Builder().scheme("rong").authority(context.getPackageName()).appendEncodedPath(path);
    }

    private static void startRongActivity(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** No IM server delivers messages, so the count an observer gets is 0. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        unReadObservers.add(observer);
        observer.onCountChanged(0);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unReadObservers.remove(observer);
    }
}
