/*
 * Lets the user buy year cards: it shows the card passed in, a chosen quantity, a live total and a
 * receiving address, then creates an order. The default address is fetched at start, and picking
 * another comes back through onActivityResult; both paths go through showAddress, which sets
 * mAddress. commitOrder checks the quantity and address, sends the order, and on success opens
 * YearCardPayActivity with the new order's id and name.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.api.impl.UserAddressApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.OrderCreateBean;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;
import cc.galbetro.qqgpc_android.bean.response.CardBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CreateOrderRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.user.ChoiceAddressActivity;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.NumberUtil;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.AmountView;

/**
 * Buying year cards: how many and where they are sent; the order goes to payment.
 */
public class YearCardBuyActivity extends BaseActivity {

    /**
     * Request code for ChoiceAddressActivity; onActivityResult accepts a result only when this
     * matches.
     */
    private static final int REQUEST_ADDRESS = 1;

    /**
     * The card being bought, read from the "cardinfo" extra; its price and id feed both the total
     * and the order.
     */
    private CardBean mCardBean;

    /**
     * Null until a default or chosen address arrives; commitOrder refuses to submit while it is
     * null.
     */
    private AddressBean mAddress;

    /**
     * Starts at 1 and follows every change of the amount view.
     */
    private int mBuyNum = 1;

    private AmountView mAmount;

    private TextView mTotalPrice, mReceiver, mReceiverAddress;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_year_card_buy;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("购买年卡").setLeftOnClickListener(this).build();
        mAmount = findView(R.id.av_buy_num);
        mTotalPrice = findView(R.id.tv_total_price);
        mReceiver = findView(R.id.tv_receive_name);
        mReceiverAddress = findView(R.id.tv_address);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        mCardBean = (CardBean) intent.getSerializableExtra("cardinfo");
        GlideUtils.loadActivityImage(mContext, findView(R.id.iv_card_img), mCardBean.getImage());
        ((TextView) findView(R.id.tv_card_name)).setText(mCardBean.getName());
        ((TextView) findView(R.id.tv_card_price)).setText("¥" + NumberUtil.roundWithtwo(mCardBean.getPrice()));
        // The amount view starts at 1 and the total is shown at once, so the screen shows the
        // single-card price before any change.
        mAmount.setDefaultAmount(mBuyNum);
        showTotal();
        // A failed lookup is silently ignored, and so is a null result, leaving the user to pick
        // an address by hand.
        UserAddressApiImpl.getDefaultAddress(this).subscribe(new ResultSubscriber<AddressBean>() {
            @Override
            public void onNext(AddressBean addressBean) {
                if (addressBean != null) {
                    showAddress(addressBean);
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
            }
        });
    }

    @Override
    protected void setListener() {
        findView(R.id.ll_address).setOnClickListener(this);
        findView(R.id.tv_submit).setOnClickListener(this);
        mAmount.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Kept in the field because both showTotal and commitOrder read the count from
                // here, not from the view.
                mBuyNum = amount;
                showTotal();
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.ll_address:
                startActivityForResult(new Intent(mContext, ChoiceAddressActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.tv_submit:
                commitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 999 from the address screen counts; any other code, such as leaving it
        // with back, keeps the current address.
        if (requestCode == REQUEST_ADDRESS && resultCode == 999) {
            showAddress((AddressBean) data.getSerializableExtra("addressbean"));
        }
    }

    private void showAddress(AddressBean address) {
        mAddress = address;
        // Name and phone on one line, split by two spaces.
        mReceiver.setText(address.getName() + "  " + address.getTelephone());
        mReceiverAddress.setText(fullAddress(address));
    }

    private String fullAddress(AddressBean address) {
        // The parts are joined with no separators. The same string is shown and sent as
        // receiverAddr, so screen and order always match.
        return address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress();
    }

    private void showTotal() {
        // Example: a price of 99.5 and 3 cards gives 298.5, which NumberUtil.roundWithtwo formats
        // before the currency suffix is added.
        mTotalPrice.setText(NumberUtil.roundWithtwo(mCardBean.getPrice() * mBuyNum) + "元");
    }

    private void commitOrder() {
        // Validation order: the count first, then the address; the first failure shows its toast
        // and stops.
        if (mBuyNum < 1) {
            ToastUtil.showToast("请选择购买数量");
            return;
        }
        if (mAddress == null) {
            ToastUtil.showToast("请选择收货地址");
            return;
        }
        OrderCreateBean orderCreateBean = new OrderCreateBean();
        orderCreateBean.setProductId(mCardBean.getId());
        orderCreateBean.setName(mCardBean.getName());
        // orderType 1 is the value this screen sends for every order.
        orderCreateBean.setOrderType(1);
        orderCreateBean.setPrice(mCardBean.getPrice());
        orderCreateBean.setQuantity(mBuyNum);
        // Quantity and total number both get the chosen count.
        orderCreateBean.setTotalNumber(mBuyNum);
        // The total is formatted the same way as showTotal and then parsed back, so the amount
        // sent equals the amount displayed.
        orderCreateBean.setTotalPrice(Double.parseDouble(NumberUtil.roundWithtwo(mCardBean.getPrice() * mBuyNum)));
        orderCreateBean.setReceiverName(mAddress.getName());
        orderCreateBean.setReceiverTel(mAddress.getTelephone());
        orderCreateBean.setReceiverAddr(fullAddress(mAddress));
        OrderApiImpl.createOrder(mContext, orderCreateBean).subscribe(new ProgressSubscriber<OrderBean>() {
            @Override
            public void onNext(OrderBean orderBean) {
                Intent intent = new Intent(mContext, YearCardPayActivity.class);
                // The payment screen gets the created order's id and name, not the card's.
                intent.putExtra(YearCardPayActivity.ORDERID, orderBean.getId());
                intent.putExtra(YearCardPayActivity.ORDERNAME, orderBean.getName());
                startActivity(intent);
                // This screen closes before the event is posted, so going back from payment does
                // not return to the purchase form. The posted event lets registered screens
                // refresh their order lists.
                finish();
                AppBus.getInstance().post(new CreateOrderRefresh());
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // The failure text from the response model is shown as is.
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }
}
