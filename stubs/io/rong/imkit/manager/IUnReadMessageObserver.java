/*
 * Stand-in for RongCloud IMKit's IUnReadMessageObserver (not served here): told the unread count.
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
