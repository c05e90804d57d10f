/*
 * Shows a summary of a product booking and turns it into a server order that leads on to payment.
 * initData reads the product, the chosen price slot, the adult and child counts and a total string
 * from the launching intent, then fills the views. onViewClick routes the title-bar buttons, the
 * organizer link, the agreement link and the pay button. commitOrder builds an OrderCreateBean
 * from those same fields and the stored user's contact details. On success it opens
 * YearCardPayActivity with the new order id, closes this screen and posts CreateOrderRefresh.
 */
package cc.galbetro.qqgpc_android.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.HostManager;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.OrderCreateBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.ProductPriceBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CreateOrderRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.OrganizerListActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.util.DateUtils;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class ProductOrderConfirmActivity extends BaseActivity {
    /**
     * These are the intent extra keys the launcher must use; PRODUCTPRICEBEANID carries a whole
     * serialized ProductPriceBean, not just an id.
     */
    public static final String PRODUCTBEAN = "product";
    public static final String PRODUCTPRICEBEANID = "productPriceId";
    public static final String ADULTNUM = "adultNum";
    public static final String CHILDNUM = "childNum";
    public static final String TOTALPRICE = "totalPrice";
    private ActivityBean mProduct;
    private ProductPriceBean mProductPriceBean;
    private int mAdultNum;
    private int mChildNUm;
    /**
     * The total is kept exactly as the string passed in; it is shown as is and parsed only when
     * the order is built.
     */
    private String mTotalPrice;


    private ImageView mProductImg;
    private TextView mProductName;
    private TextView mChoiceDate;
    private TextView mProductNum;
    private TextView mProductPrice;
    private TextView mProductTotalPrice;
    private TextView mUserKnow;
    private TextView mBtnPay;
    private TextView mOrganizer;
    private ImageView mOrganizerLogo;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_order_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("确认订单")
                .setRightImage(R.mipmap.message)
                .setLeftOnClickListener(this).setRightOnClickListener(this).build();
        mProductImg = findView(R.id.iv_product_img);
        mProductName = findView(R.id.tv_product_name);
        mChoiceDate = findView(R.id.tv_choice_date);
        mProductNum = findView(R.id.tv_person_num);
        mProductPrice = findView(R.id.tv_product_price);
        mProductTotalPrice = findView(R.id.tv_total_price);
        mUserKnow = findView(R.id.tv_user_know);
        mBtnPay = findView(R.id.tv_pay_product);
        mOrganizer = findView(R.id.tv_coutse_organizer);
        mOrganizerLogo = findView(R.id.iv_organizer);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

        // Both serializable extras are dereferenced below without null checks, so the launching
        // intent must supply them; the two counts fall back to 0 when absent.
        mProduct = (ActivityBean) getIntent().getSerializableExtra(PRODUCTBEAN);
        mProductPriceBean = (ProductPriceBean) getIntent().getSerializableExtra(PRODUCTPRICEBEANID);
        mAdultNum = getIntent().getIntExtra(ADULTNUM, 0);
        mChildNUm = getIntent().getIntExtra(CHILDNUM, 0);
        mTotalPrice = getIntent().getStringExtra(TOTALPRICE);

        // 承办方设置
        if(mProduct.getProductType().intValue() == 3 && mProduct.getOrganizerName() != null){
            mOrganizer.setVisibility(View.VISIBLE);
            mOrganizerLogo.setVisibility(View.VISIBLE);
            mOrganizer.setText("承办方：" + mProduct.getOrganizerName());
            if(mProduct.getOrganizerLogo() != null){
                GlideUtils.loadImage(mContext, mOrganizerLogo, mProduct.getOrganizerLogo());
            }
        }else{
            mOrganizer.setVisibility(View.GONE);
            mOrganizerLogo.setVisibility(View.GONE);
        }


        // The image field may hold several comma-separated URLs and only the first is shown, so
        // "a.jpg,b.jpg" loads "a.jpg"; the length check matters because a string of only commas
        // splits to an empty array.
        String imgstr = mProduct.getImage();
        if (!TextUtils.isEmpty(imgstr)) {
            String[] imgs = imgstr.split(",");
            if (imgs.length > 0)
                GlideUtils.loadActivityImage(mContext, mProductImg, imgs[0]);
        }
        mProductName.setText(mProduct.getName());
        mChoiceDate.setText(DateUtils.format(mProductPriceBean.getBeginDate()));
        // Integer addition runs before the string concatenation, so 2 adults and 1 child display
        // "3", not "21".
        mProductNum.setText(mAdultNum + mChildNUm + "");
        // The unit price comes from the product, while the total is the caller's value and is not
        // recomputed here.
        mProductPrice.setText(mProduct.getPrice() + "元");
        mProductTotalPrice.setText(mTotalPrice + "元");


    }

    @Override
    protected void setListener() {
        mUserKnow.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mOrganizer.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Title-bar ids reach this switch because initView passed this activity to TitleBuilder as
        // both listeners; the other ids are wired in setListener.
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.tv_coutse_organizer: {
                // 承办方
                Intent intent = new Intent(mContext, OrganizerListActivity.class);
                // These string keys are the contract with OrganizerListActivity; the product type
                // is passed through unchanged as prdTp.
                intent.putExtra("organizerid", mProduct.getOrganizerId());
                intent.putExtra("organizername", mProduct.getOrganizerName());
                intent.putExtra("prdTp", mProduct.getProductType());
                startActivity(intent);
                break;
            }
            case R.id.tv_user_know: {
                //想让先看的内容
                Intent konwIntent = new Intent(mContext, WebActivity.class);
                String url = HostManager.getWebHost() + "/user_agreement_app.html";
                konwIntent.putExtra("url", url);
                startActivity(konwIntent);
                break;
            }
            case R.id.titlebar_iv_right: {
                // 融云会话列表
                if (UserManager.getInstance().getUserId() != null) {
                    RongIM.getInstance().startSubConversationList(this, Conversation.ConversationType.PRIVATE);
                } else {
                    this.showLoginDialog();
                }
                break;
            }
            case R.id.tv_pay_product: {


                commitOrder();


                break;
            }
            default:
                break;
        }
    }

    private void commitOrder() {

        // Receiver details come from the locally stored user, not from this screen; a user with no
        // nickname gets the mobile number as receiver name.
        UserBean userBean =  UserManager.getInstance().readUserInfo();

        OrderCreateBean orderCreateBean = new OrderCreateBean();
        orderCreateBean.setProductId(mProduct.getId());
        orderCreateBean.setName(mProduct.getName());
        orderCreateBean.setOrderType(mProduct.getProductType());
        orderCreateBean.setPrice(mProduct.getPrice());
        // Quantity is fixed at one booking, and head counts travel separately: 2 adults and 1
        // child give totalNumber 3.
        orderCreateBean.setQuantity(1);
        // Double.valueOf throws on a null or non-numeric string, so TOTALPRICE must be a plain
        // number such as "199.00".
        orderCreateBean.setTotalPrice(Double.valueOf(mTotalPrice));
        orderCreateBean.setTotalNumber(mAdultNum + mChildNUm);
        orderCreateBean.setAdultNumber(mAdultNum);
        orderCreateBean.setChildNumber(mChildNUm);
        orderCreateBean.setOrderType(mProduct.getProductType());
        orderCreateBean.setProductPriceId(mProductPriceBean.getId());
        orderCreateBean.setReceiverTel(userBean.getMobile() );  // 收货人手机号码
        if (!TextUtils.isEmpty(userBean.getNickname()))
            orderCreateBean.setReceiverName(userBean.getNickname() );  // 收件人姓名
        else
            orderCreateBean.setReceiverName(userBean.getMobile());
        // The address is sent as an empty string rather than left unset.
        orderCreateBean.setReceiverAddr("");  // 收件地址

        OrderApiImpl.createOrder(mContext, orderCreateBean)
                .subscribe(new ProgressSubscriber<OrderBean>() {
                    @Override
                    public void onNext(final OrderBean orderBean) {
                        Intent intent = new Intent(mContext, YearCardPayActivity.class);
                        intent.putExtra("orderId", orderBean.getId());
                        intent.putExtra("ordername", orderBean.getName());
                        startActivity(intent);
                        finish();
                        AppBus.getInstance().post(new CreateOrderRefresh());

                    }


                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                    }
                });
    }


    /**
     * Both buttons dismiss the dialog; only confirm navigates to LoginActivity, and this screen
     * stays underneath.
     */
    private void showLoginDialog() {
        String title = "请登录";
        final ConfirmDialog dialog = new ConfirmDialog(this, title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                intent2Activity(LoginActivity.class);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
