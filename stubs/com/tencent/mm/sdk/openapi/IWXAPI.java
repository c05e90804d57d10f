/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served here); WXAPIFactory
 * makes one.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
