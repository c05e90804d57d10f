/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk, not served here): a request to the
 * WeChat app, known by its command type.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
