/*
 * Stand-in for Umeng's WeChat callback activity (com.umeng.weixin.callback, not served here): the
 * WeChat app would answer a share through it; there is none, so if opened it just closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
