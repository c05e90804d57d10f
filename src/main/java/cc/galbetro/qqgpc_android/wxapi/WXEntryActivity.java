/*
 * Has no members of its own; all behavior comes from WXCallbackActivity.
 */
package cc.galbetro.qqgpc_android.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
