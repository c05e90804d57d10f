/*
 * Receives WeChat SDK callbacks through handleIntent, reacts only to responses of type 5, and
 * turns each one into a toast and a YearCardPayResultActivity launch before it closes.
 */
package cc.galbetro.qqgpc_android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.PaySuccessRefresh;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayResultActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent dispatches the incoming intent to onReq or onResp on this activity.
        api.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the existing instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, and the activity then stays open.
        if (resp.getType() == 5) {//微信支付返回操作
            String str = null;
            Intent intent = new Intent(this, YearCardPayResultActivity.class);
            // errCode 0 is the only case that posts PaySuccessRefresh on AppBus and passes "9000".
            // errCode -2 and every other code pass "0", so the result screen can tell success from
            // failure.
            switch (resp.errCode) {
                case 0:
                    str = "支付已完成";
                    AppBus.getInstance().post(new PaySuccessRefresh());//通知支付成功
                    intent.putExtra("pay_result", "9000");
                    startActivity(intent);
                    break;
                case -2:
                    str = "支付已取消";
                    intent.putExtra("pay_result", "0");
                    startActivity(intent);
                    break;
                default:
                    // If the SDK gives no error text, a generic message is used instead.
                    str = resp.errStr == null ? "支付遇到问题" : resp.errStr;
                    intent.putExtra("pay_result", "0");
                    startActivity(intent);
                    break;
            }
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
            // finish runs only after a type-5 response, so the activity does not stay in the back
            // stack behind the result screen.
            finish();
        }
    }
}
