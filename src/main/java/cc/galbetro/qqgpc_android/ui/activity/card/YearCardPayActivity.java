/*
 * Lets the user pick WeChat or Alipay for an order and starts that payment. The order id and name
 * come from the launching intent and go into the pay request; WeChat is the default, and mPayType,
 * toggled by the two rows, decides which request the pay button makes. A WeChat response becomes a
 * PayReq sent to the WeChat app, and this screen then finishes; an Alipay order string is paid on
 * a worker thread, whose result returns through handler to the main thread, where the status code
 * picks the toast and the result screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.alipay.PayResult;
import cc.galbetro.qqgpc_android.api.impl.OrderPayApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.PayBean;
import cc.galbetro.qqgpc_android.bean.response.WxPayBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.PaySuccessRefresh;
import cc.galbetro.qqgpc_android.event.UnCommentInc;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付页面
 */

public class YearCardPayActivity extends BaseActivity {

    /**
     * Values held by mPayType; any value other than ALIPAY takes the WeChat path.
     */
    private static final String ALIPAY = "alipay";
    private static final String WEIXIN = "weixin";
    private RelativeLayout mWeixinPay;
    private RelativeLayout mAlipay;
    private ImageView mWeixinCheckStatus;
    private ImageView mAlipayCheckStatus;
    private String mPayType;
    private TextView mPay;
    private String mOrderId;
    private String mOrderName;
    public static final String FROM = "from";
    /**
     * Intent extra keys for passing the order into this screen.
     */
    public static final String ORDERID = "orderId";
    public static final String ORDERNAME = "ordername";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_year_card_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this)
                .setTitleText("支付方式")
                .setLeftOnClickListener(this)
                .build();
        mPay = findView(R.id.tv_pay);
        mWeixinPay = findView(R.id.rl_weixinpay);
        mAlipay = findView(R.id.rl_alipay);
        mWeixinCheckStatus = findView(R.id.iv_check_weixin);
        mAlipayCheckStatus = findView(R.id.iv_check_alipay);
        // WeChat starts out selected, so the check mark and mPayType agree before any tap.
        mWeixinCheckStatus.setVisibility(View.VISIBLE);
        mPayType = WEIXIN;
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

        // Either value is null when its extra is missing; both go unchanged into each pay request.
        mOrderId = getIntent().getStringExtra(ORDERID);
        mOrderName = intent.getStringExtra(ORDERNAME);
    }

    @Override
    protected void setListener() {
        mPay.setOnClickListener(this);
        mWeixinPay.setOnClickListener(this);
        mAlipay.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            // Pay uses whichever method was chosen last.
            case R.id.tv_pay:
                if (mPayType.equals(ALIPAY)) {
                    getAliPayInfo();
                } else {
                    getWxpayInfo();
                }
                break;
            // Exactly one check mark is visible at a time, matching mPayType.
            case R.id.rl_weixinpay:
                mPayType = WEIXIN;
                mWeixinCheckStatus.setVisibility(View.VISIBLE);
                mAlipayCheckStatus.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_alipay:
                mPayType = ALIPAY;
                mWeixinCheckStatus.setVisibility(View.INVISIBLE);
                mAlipayCheckStatus.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for WeChat pay parameters for this order, with progress shown while waiting;
     * an error shows the exception text from the response.
     */
    private void getWxpayInfo() {
        PayBean requestBean = new PayBean();
        requestBean.setOrderId(mOrderId);
        requestBean.setBody(mOrderName);
        OrderPayApiImpl.wxpay(mContext, requestBean).subscribe(new ProgressSubscriber<WxPayBean>() {
            @Override
            public void onNext(WxPayBean wxPayBean) {
                weixinPay(wxPayBean);
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }

    /**
     * Copies the server's signed fields into a PayReq with the fixed package value "Sign=WXPay";
     * the screen finishes right after sendReq, so the outcome is not handled here.
     */
    private void weixinPay(WxPayBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, bean.getAppid());
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        api.sendReq(request);
        finish();
    }

    /**
     * Extra key for the result screen, which receives "9000" on success and "0" on failure.
     */
    public static final String PAY_RESULT = "pay_result";
    private static final int PAY_FLAG_ALIPAY = 1;
    /**
     * Built on the main thread during construction, so messages from the pay thread are handled
     * there, where toasts and activity starts are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG_ALIPAY:
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast("支付成功");
                        // Posted before the result screen opens, so subscribers learn of the
                        // payment even though this screen then finishes.
                        AppBus.getInstance().post(new PaySuccessRefresh());
                        AppBus.getInstance().post(new UnCommentInc());
                        Intent intent = new Intent(YearCardPayActivity.this, YearCardPayResultActivity.class);
                        intent.putExtra(YearCardPayActivity.PAY_RESULT, "9000");
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，"可以告知用户，交易会在稍后会有处理结果推送，或者调用查询接口查支付结果。
                        ToastUtil.showToast("支付结果确认中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showToast("支付失败");
                        // Any status other than 9000 or 8000 opens the result screen with "0";
                        // 8000 keeps this screen open with only a toast.
                        Intent intent = new Intent(YearCardPayActivity.this, YearCardPayResultActivity.class);
                        intent.putExtra(YearCardPayActivity.PAY_RESULT, "0");
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the signed Alipay order string; the raw subscriber hands it over as an Object, which
     * is cast to String.
     */
    protected void getAliPayInfo() {
        PayBean requestBean = new PayBean();
        requestBean.setOrderId(mOrderId);
        requestBean.setBody(mOrderName);
        OrderPayApiImpl.alipay(mContext,requestBean).subscribe(new ProgressSubscriber(){
            @Override
            public void onError(ResponseModel errorModel) { }

            @Override
            public void onNext(Object object) {
                String payInfo = (String) object;
                alipay(payInfo);
            }
        });
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread, and its result
     * string travels in msg.obj to handler.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(YearCardPayActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = PAY_FLAG_ALIPAY;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
