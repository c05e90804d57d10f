/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk, not served here): the WeChat
 * app's answer: the request's command type (5 = pay), errCode (0 done, -2 cancelled) and errStr.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;

    public String errStr;

    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
