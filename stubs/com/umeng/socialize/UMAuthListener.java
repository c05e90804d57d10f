/*
 * Stand-in for Umeng share's UMAuthListener (not served here): the app only passes null for it.
 */
package com.umeng.socialize;

public interface UMAuthListener {
}
