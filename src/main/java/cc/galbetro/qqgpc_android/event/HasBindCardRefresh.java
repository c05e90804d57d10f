/*
 * Carries one public flag, isBind, which stays false until set.
 */
package cc.galbetro.qqgpc_android.event;

/**
 * 刷新绑定卡情况
 */
public class HasBindCardRefresh {
    public boolean isBind = false;
}
