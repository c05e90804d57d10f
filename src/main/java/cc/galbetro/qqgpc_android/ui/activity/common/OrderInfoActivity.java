/*
 * Shows the details of one order and lets the user pay, or ask for a refund or a "gaiyue"
 * after-sales service on it. The caller passes an OrderBean under the ORDERBEAN extra, but only
 * its id is used: initData asks OrderApiImpl for fresh details, and the response callback stores
 * them in the orderBean field and fills every view. The click handlers read that stored field, so
 * paying, refunding and gaiyue all act on the order last returned by the server. Both after-sales
 * actions go through a ConfirmDialog and then send an AfterSalesBean whose service type tells them
 * apart.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.AfterSalesBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;
import cc.galbetro.qqgpc_android.util.DateUtils;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller must put a Serializable OrderBean; initData casts it
     * and reads only its id.
     */
    public static final String ORDERBEAN = "orderbean";
    private ImageView mCardImg;
    private TextView mGoosName;
    private TextView mOrderTime;
    private TextView mOrderCount;
    private TextView mGoosPrice;
    private TextView mTotlePrice;
    private TextView mReceiveName;
    private TextView mMobile;
    private TextView mAddress;
    private TextView mPay;
    /**
     * Holds the server's copy of the order. Only the response callback in requestOrderDetail sets
     * it, and the pay, refund and gaiyue handlers read it.
     */
    private OrderBean orderBean;
    private TextView mOrderStatus;
    private TextView mOrderNumber;
    private TextView mGaiyue;
    private TextView mReFund;
    /**
     * After-sales row holding the refund and gaiyue buttons; requestOrderDetail shows it only for
     * status 6 orders of type 3 or 4.
     */
    private LinearLayout mLLAfterSales;
    /**
     * Receiver name, phone and address block; it is visible only for orders of type 1.
     */
    private LinearLayout mLLReceive;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The left title icon gets this activity as its listener, so its clicks arrive in
        // onViewClick under titlebar_iv_left.
        new TitleBuilder(this)
                .setTitleText("订单详情")
                .setLeftOnClickListener(this)
                .build();
        mOrderStatus = findView(R.id.tv_order_status);
        mOrderNumber = findView(R.id.tv_order_number);
        mGoosName = findView(R.id.tv_card_name);
        mOrderTime = findView(R.id.tv_order_time);
        mOrderCount = findView(R.id.tv_goods_count);
        mGoosPrice = findView(R.id.tv_goods_price);
        mTotlePrice = findView(R.id.tv_total_price);
        mReceiveName = findView(R.id.tv_receive_name);
        mMobile = findView(R.id.tv_mobile);
        mAddress = findView(R.id.tv_address);
        mPay = findView(R.id.tv_pay);
        mCardImg = findView(R.id.iv_img);
        mGaiyue = findView(R.id.tv_gaiyue);
        mReFund = findView(R.id.tv_refund);
        mLLAfterSales = findView(R.id.ll_aftersales);
        mLLReceive = findView(R.id.ll_receive);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // A local variable, so the field stays unset until the detail request answers; a missing
        // extra makes getId throw here.
        OrderBean orderBean = (OrderBean) intent
                .getSerializableExtra(ORDERBEAN);
        requestOrderDetail(orderBean.getId());
    }

    @Override
    protected void setListener() {
        // The title bar's left icon is wired in initView, so only the three action views are
        // registered here.
        mPay.setOnClickListener(this);
        mGaiyue.setOnClickListener(this);
        mReFund.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.tv_pay:
                // Pay hands the order id and name to YearCardPayActivity; this view is visible
                // only while the order status is 1.
                Intent intent = new Intent(this, YearCardPayActivity.class);
                intent.putExtra("orderId", orderBean.getId());
                intent.putExtra("ordername", orderBean.getName());
                startActivity(intent);
                break;
            case R.id.tv_gaiyue:
                gaiyue();
                break;
            case R.id.tv_refund:
                refund();
                break;
            default:
                break;
        }
    }

    private void refund() {
        ConfirmDialog dialog;
        // isBan ends up true only when a forbidden start exists and has passed and the end is
        // absent or still ahead. Example: start one hour ago with no end gives true; start one
        // hour ago with an end one hour ago gives false; a start in the future gives false.
        boolean isBan = true;
        //当前是否处于封禁时间段内
        if(orderBean.getBeginForbiddenDate() == null){
            isBan = false;
        }else {
            // Both forbidden dates are strings parsed as epoch milliseconds, so a non-numeric
            // value makes Long.valueOf throw NumberFormatException.
            if(Long.valueOf(orderBean.getBeginForbiddenDate()) < System.currentTimeMillis()){
                if(orderBean.getEndForbiddenDate() == null){
                    isBan = true;
                }else {
                    if(Long.valueOf(orderBean.getEndForbiddenDate()) < System.currentTimeMillis()){
                        isBan = false;
                    }else{
                        isBan = true;
                    }
                }
            }else{
                isBan = false;
            }
        }
        //判断活动有多久开始
        if(System.currentTimeMillis() <= (orderBean.getBeginDate() - 24*3600*1000)){ // 大于24小时
            if(isBan){
                // isBan picks which terms text is shown; the two 24-hour branches build the same
                // dialogs and differ only in the last constructor flag, false here.
                dialog = new ConfirmDialog(OrderInfoActivity.this, "取消条款", "1、活动类产品网上支付后修改订单数量或取消订单，因用户自身原因退费需要在活动举行72小时之前致电客服进行办理，并可退全部费用，活动举行前72小时内到48小时之前只退缴纳的一半费用，48小时以后取消则费用不允退还。若因平台原因取消活动，则全部退还所有费用。\n" +
                        "2、退款提现须知： \n" +
                        "（1）用户确定退款后，示例平台客服将致电与您联系，确定相关退款详细信息及个人信息，以保证退款的顺利。\n" +
                        "（2）选择退款的用户，在确认退款之后的3个工作日内，完成退款；用户确认退款后，款项将退回至实际付款人的账户余额、银行卡等原支付渠道。", "提交申请", "取消", true, false);
            }else{
                dialog = new ConfirmDialog(OrderInfoActivity.this, "退款须知", "1、活动开始前72小时取消可全额退款；活动开始前24-72小时取消将扣除50%费用；\n" +
                        "\n" +
                        "2、活动开始前24小时内取消将不予退款；\n" +
                        "\n" +
                        "3、守时是美德，请提前十分钟左右到达活动地点，迟到十五分钟视为自动取消。\n" +
                        "\n" +
                        "4、因天气原因或者不可抗拒因素，我方有权对最终日期和活动行程进行调整；\n" +
                        "\n" +
                        "5、人满即成团（满15个家庭即成团.不足15个家庭活动将取消）", "提交申请", "取消", true, false);
            }
        }else { //小于24小时
            // Same texts as the branch above, but built with the last flag set to true.
            if(isBan){
                dialog = new ConfirmDialog(OrderInfoActivity.this, "取消条款", "1、活动类产品网上支付后修改订单数量或取消订单，因用户自身原因退费需要在活动举行72小时之前致电客服进行办理，并可退全部费用，活动举行前72小时内到48小时之前只退缴纳的一半费用，48小时以后取消则费用不允退还。若因平台原因取消活动，则全部退还所有费用。\n" +
                        "2、退款提现须知： \n" +
                        "（1）用户确定退款后，示例平台客服将致电与您联系，确定相关退款详细信息及个人信息，以保证退款的顺利。\n" +
                        "（2）选择退款的用户，在确认退款之后的3个工作日内，完成退款；用户确认退款后，款项将退回至实际付款人的账户余额、银行卡等原支付渠道。", "提交申请", "取消", true, true);
            }else {
                dialog = new ConfirmDialog(OrderInfoActivity.this, "退款须知", "1、活动开始前72小时取消可全额退款；活动开始前24-72小时取消将扣除50%费用；\n" +
                        "\n" +
                        "2、活动开始前24小时内取消将不予退款；\n" +
                        "\n" +
                        "3、守时是美德，请提前十分钟左右到达活动地点，迟到十五分钟视为自动取消。\n" +
                        "\n" +
                        "4、因天气原因或者不可抗拒因素，我方有权对最终日期和活动行程进行调整；\n" +
                        "\n" +
                        "5、人满即成团（满15个家庭即成团.不足15个家庭活动将取消）", "提交申请", "取消", true, true);
            }
        }


        // The dialog variable is not reassigned after the branches, so the anonymous listener can
        // capture it.
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {

                AfterSalesBean afterSalesBean = new AfterSalesBean();
                afterSalesBean.setOrderId(orderBean.getId());
                // Service type 1 marks the request as a refund; gaiyue sends 2 to the same
                // endpoint.
                afterSalesBean.setServiceType(1);
                OrderApiImpl
                        .afterSales(mContext, afterSalesBean)
                        .subscribe(new ResultSubscriber() {

                            @Override
                            public void onError(ResponseModel errorModel) {
                                ToastUtil.showToast(errorModel.getException());
                            }

                            @Override
                            public void onNext(Object data) {
                                // On success the result screen opens and this activity finishes,
                                // so returning does not show the old order state.
                                intent2Activity(AfterSalesResultActivity.class);
                                finish();
                            }
                        });
                // The dialog closes right after subscribing, without waiting for the response;
                // errors are reported only by toast.
                dialog.dismiss();

            }

            @Override
            public void doCancel() {
                dialog.dismiss();

            }
        });
        dialog.show();
        // Called after show, once the dialog exists on screen, to change how the content is
        // aligned.
        dialog.setContentGravity(true);

    }

    private void gaiyue() {
        // Unlike refund, gaiyue shows one fixed question with no terms and no time checks.
        final ConfirmDialog dialog = new ConfirmDialog(OrderInfoActivity.this,
                "您确定要提交改约申请吗？", "提交申请", "取消");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                AfterSalesBean afterSalesBean = new AfterSalesBean();
                afterSalesBean.setOrderId(orderBean.getId());
                // Service type 2 sends the gaiyue request through the same afterSales call used by
                // refund.
                afterSalesBean.setServiceType(2);
                OrderApiImpl
                        .afterSales(mContext, afterSalesBean)
                        .subscribe(new ResultSubscriber() {

                            @Override
                            public void onError(ResponseModel errorModel) {
                                ToastUtil.showToast(errorModel.getException());
                            }

                            @Override
                            public void onNext(Object data) {
                                intent2Activity(AfterSalesResultActivity.class);
                                finish();
                            }
                        });
                dialog.dismiss();

            }

            @Override
            public void doCancel() {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    private void requestOrderDetail(String orderid) {
        // Fetches the full order by id; every view update and the orderBean field depend on this
        // callback arriving.
        OrderApiImpl.getOrderDetail(mContext, orderid).subscribe(
                new ResultSubscriber<OrderBean>() {

                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());

                    }

                    @Override
                    public void onNext(OrderBean orderBean) {
                        // Stores the response so the click handlers use the server's data and not
                        // the intent's copy.
                        OrderInfoActivity.this.orderBean = orderBean;
                        //申请售后的逻辑
                        if (orderBean.getStatus() == 6
                                && (orderBean.getOrderType() == 3 || orderBean
                                .getOrderType() == 4)) {
                            mLLAfterSales.setVisibility(View.VISIBLE);
                        } else {
                            mLLAfterSales.setVisibility(View.GONE);
                        }
                        //售后的状态
                        if (orderBean.getAfterSaleStatus() != null) {
                            if (orderBean.getAfterSaleStatus() == 2 && orderBean.getAfterSaleType() != null) {
                                if(orderBean.getAfterSaleType() == 1){
                                    mReFund.setText("已退款");
                                    mReFund.setEnabled(false);
                                }else if(orderBean.getAfterSaleType() == 2){
                                    mGaiyue.setText("已改约");
                                    mGaiyue.setEnabled(false);
                                }
                            }
                        }
                        //订单类型为1时显示收货人信息
                        if (orderBean.getOrderType() == 1) {
                            mLLReceive.setVisibility(View.VISIBLE);
                        } else {
                            mLLReceive.setVisibility(View.GONE);
                        }

                        if (orderBean != null) {
                            // Image holds comma-separated URLs and only the first is loaded; a
                            // string with no comma gives one element, the whole string.
                            String[] imgs = orderBean.getImage().split(",");
                            GlideUtils.loadActivityImage(mContext, mCardImg,
                                    imgs[0]);
                            mGoosName.setText("商品名称：" + orderBean.getName());

                            // Maps status codes 1 to 7 to labels; any other code leaves the status
                            // view with its layout text.
                            switch (orderBean.getStatus()) {
                                case 1:
                                    mOrderStatus.setText("订单状态：" + "待付款");
                                    break;
                                case 2:
                                    mOrderStatus.setText("订单状态：" + "待发货");
                                    break;
                                case 3:
                                    mOrderStatus.setText("订单状态：" + "待收货");
                                    break;
                                case 4:
                                    mOrderStatus.setText("订单状态：" + "已完成");
                                    break;
                                case 5:
                                    mOrderStatus.setText("订单状态：" + "取消 ");
                                    break;
                                case 6:
                                    mOrderStatus.setText("订单状态：" + "待评价 ");
                                    break;
                                case 7:
                                    mOrderStatus.setText("订单状态：" + "已退款 ");
                                    break;
                                default:
                                    break;
                            }
                            // Status 1 is the unpaid state, the only one where the pay button is
                            // shown.
                            if (orderBean.getStatus() == 1) {
                                mPay.setVisibility(View.VISIBLE);
                            } else {
                                mPay.setVisibility(View.GONE);
                            }

                            mOrderNumber.setText("订单编号：\n" + orderBean.getSn());
                            mReceiveName.setText(orderBean.getReceiverName());
                            mMobile.setText(orderBean.getReceiverTel());
                            mAddress.setText(orderBean.getReceiverAddr());
                            mOrderTime.setText(DateUtils.format(orderBean
                                    .getCreateDate()));
                            // Without goods the count, unit price and total views keep their
                            // layout text, so no total appears even though the discount price lies
                            // on the order itself.
                            if (orderBean.getGoods() != null) {
                                // Type 1 orders count items with the 张 unit; other types count
                                // participants with the 位 unit via getTotalNumber.
                                if (orderBean.getOrderType() == 1) {
                                    mOrderCount.setText(orderBean.getGoods()
                                            .getQuantity() + "张");

                                } else {
                                    mOrderCount.setText(orderBean.getGoods()
                                            .getTotalNumber() + "位");
                                }
                                mGoosPrice.setText(orderBean.getGoods()
                                        .getPrice() + "元");
                                // The total shows the order's discount price as is, not price
                                // times quantity.
                                mTotlePrice.setText(orderBean.getDiscountPrice()
                                        + "元");
                            }
                        }

                    }
                });
    }
    private long getNetDate() throws IOException {
        URL url = new URL("http://www.bjtime.cn");
        URLConnection uc = url.openConnection();//生成连接对象
        uc.connect(); //发出连接
        long ld = uc.getDate(); //取得网站日期时间

        Date date = new Date(ld);
        //转换为标准时间对象
        //分别取得时间中的小时，分钟和秒，并输出
        System.out.print(date.getHours() + "时" + date.getMinutes() + "分" + date.getSeconds() + "秒");
        return ld;
    }

}
