/*
 * Holds the logged-in user as a lazily created singleton. The user bean is kept in memory and also
 * stored as JSON in the "UserInfo" shared preferences under a single key. Getters load the stored
 * copy on first use if memory is empty, updates write to both places, and clearing wipes both.
 * connect signs into RongIM with an IM token and, on success, registers a fixed lookup table
 * holding the user and four customer-service accounts.
 */
package cc.galbetro.qqgpc_android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.galbetro.qqgpc_android.App;
import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.UserBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>  用户信息存储信息存取单利</p>
 */
public class UserManager {
    private static final String CACHE_KEY = "user_info";
    /**
     * In-memory copy of the user. It stays null until it is read or set, and clearUserInfo resets
     * it to null.
     */
    private UserBean userInfoBean;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the singleton
     * is built only then.
     */
    private static class UserManagerHolder {
        private static final UserManager instance = new UserManager();
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        return UserManagerHolder.instance;
    }

    /**
     * 获取当前用户Token
     *
     * @return 空字符串, 无信息; userInfo.getAccessToken(): 包含信息
     */
    @Nullable
    public String getToken() {
        if (userInfoBean == null) {
            readUserInfo();
        }

        // Returns "" rather than null when no user is stored.
        return userInfoBean == null ? "" : userInfoBean.getAccessToken();
    }


    @Nullable
    public String getImToken() {
        if (userInfoBean == null) {
            readUserInfo();
        }

        return userInfoBean == null ? "" : userInfoBean.getImToken();
    }

    /**
     * 获取当前用户ID
     *
     * @return null, 无信息; userInfoBean.getId(): 包含信息
     */
    @Nullable
    public String getUserId() {
        if (userInfoBean == null) {
            readUserInfo();
        }

        // Unlike the token getters, this returns null when no user is stored.
        return userInfoBean == null ? null : userInfoBean.getId();
    }

    /**
     * 保存用户的信息
     *
     * @param userInfo 用户信息
     */
    public void updateUserInfo(String userInfo) {
        // Null or empty strings are ignored, so both the memory copy and the stored data stay as
        // they were.
        if (!TextUtils.isEmpty(userInfo)) {

            try {
                userInfoBean = JsonUtil.json2Bean(userInfo, UserBean.class);
            } catch (Throwable t) {
                t.printStackTrace();
                // If parsing throws, the assignment never happens and nothing is written, so the
                // old user survives.
                return;
            }

            // apply writes in the background, but the memory copy already holds the new bean.
            getPreferences().edit().putString(CACHE_KEY, userInfo).apply();
        }
    }

    /**
     * 使用UserBean更新用户信息
     *
     * @param userInfo 用户信息
     */
    public void updateUserInfo(UserBean userInfo) {
        if (userInfo != null) {

            userInfoBean = userInfo;
            // Serialized so that readUserInfo can rebuild the bean after the process restarts.
            String userInfoStr = JsonUtil.toJSONString(userInfo);

            getPreferences().edit().putString(CACHE_KEY, userInfoStr).apply();
        }
    }

    /**
     * 读取uesr信息
     *
     * @return null, 无用户信息
     */
    @Nullable
    public UserBean readUserInfo() {

        // Preferences are read only when memory is empty, so while a bean is cached the stored
        // JSON is never read again.
        if (userInfoBean == null) {
            final String res = getPreferences().getString(CACHE_KEY, null);
            try {
                userInfoBean = JsonUtil.json2Bean(res, UserBean.class);
            } catch (Throwable t) {
                // A parse failure is only logged, and the memory copy stays null.
                t.printStackTrace();
            }
        }

        return userInfoBean;
    }

    /**
     * 判断用户是否登陆
     *
     * @return true 已经登陆
     */
    public boolean hasUserInfo() {
        // Checks the stored string, not memory, so stored JSON that fails to parse still counts as
        // logged in.
        final String res = getPreferences().getString(CACHE_KEY, null);
        return res != null;
    }

    /**
     * 清空当前用户信息
     */
    public void clearUserInfo() {
        userInfoBean = null;
        // clear removes every key in the "UserInfo" file, not just the user entry.
        getPreferences().edit().clear().apply();
    }

    private SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }


    /**
     * The bean must not be null, and its IM token is used directly rather than the stored user's
     * token.
     */
    public void connect(final UserBean userBean) {
        RongIM.connect(userBean.getImToken(), new RongIMClient.ConnectCallback() {
            // This callback and onError are empty, so a failed connection registers no provider
            // and caches nothing.
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                //连接成功
                String imgUri = "";
                final List<UserInfo> userInfoList = new ArrayList<>();
                // An empty icon leaves the text as "", which is parsed into an empty Uri.
                if (!TextUtils.isEmpty(userBean.getIcon())) {
                    imgUri = userBean.getIcon();
                }
                UserInfo loginUserInfo = new UserInfo(userBean.getId(), userBean.getNickname(), Uri.parse(imgUri));

                Uri iconTqhd = Uri.parse("drawable://" + R.drawable.ic_service_activity);//亲子活动客服
                Uri iconNkkf = Uri.parse("drawable://" + R.drawable.ic_service_card);
                Uri iconJyjg = Uri.parse("drawable://" + R.drawable.ic_service_education);
                Uri iconCpkf = Uri.parse("drawable://" + R.drawable.ic_service_product);

                UserInfo userTqhd = new UserInfo(Constant.ACTIVITY_SERVICE_ID, "亲子活动客服", iconTqhd);
                UserInfo userNkkf = new UserInfo(Constant.CARD_SERVICE_ID, "年卡客服", iconNkkf);
                UserInfo userJyjg = new UserInfo(Constant.ORGANIZATION_SERVICE_ID, "教育机构客服", iconJyjg);
                UserInfo userCpkf = new UserInfo(Constant.PRODUCT_SERVICE_ID, "独家产品客服", iconCpkf);

                userInfoList.add(loginUserInfo);
                userInfoList.add(userTqhd);
                userInfoList.add(userNkkf);
                userInfoList.add(userJyjg);
                userInfoList.add(userCpkf);

                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        // Linear search over the five fixed entries. Any other id returns null.
                        for (UserInfo userInfo : userInfoList) {
                            if (userInfo.getUserId().equals(s)) {
                                return userInfo;
                            }
                        }
                        return null;
                    }
                }, true);

                // Refreshes RongIM's cache for all five entries right after connecting.
                RongIM.getInstance().refreshUserInfoCache(loginUserInfo);
                RongIM.getInstance().refreshUserInfoCache(userTqhd);
                RongIM.getInstance().refreshUserInfoCache(userNkkf);
                RongIM.getInstance().refreshUserInfoCache(userJyjg);
                RongIM.getInstance().refreshUserInfoCache(userCpkf);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
