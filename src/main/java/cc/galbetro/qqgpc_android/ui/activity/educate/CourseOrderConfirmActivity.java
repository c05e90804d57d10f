/*
 * Confirms the purchase of one course product, passed in as a Serializable ActivityBean extra. The
 * screen shows the image, the organizer, the unit price and a total that follows the quantity
 * selector. mBuyNum is shared by the quantity listener, the total label and the order request.
 * Pressing pay builds an order from the product, the quantity and the stored user, sends it, and
 * on success opens the payment screen, finishes and posts CreateOrderRefresh on the app bus. Other
 * taps open the organizer list, a terms web page or the private conversation list, which needs a
 * logged-in user.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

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
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CreateOrderRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.NumberUtil;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.AmountView;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 确认订单
 */
public class CourseOrderConfirmActivity extends BaseActivity {
    /**
     * The caller must supply this extra. initData dereferences the product without a null check.
     */
    public static final String PRODUCTBEAN = "product";
    //定义ImageView
    private ImageView mCourseImg, mOrganizerLogo;
    //定义TextView
    private TextView mCourseName, mCoursePrice, mCourseTotalPrice, mUserKnow, mBtnPay, mOrganizer;
    private AmountView mAvCourseNum;
    private ActivityBean mProduct;
    /**
     * Starts at 1 to match setDefaultAmount(1), and is changed only by the amount listener.
     */
    private int mBuyNum = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_order_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //标题栏
        new TitleBuilder(CourseOrderConfirmActivity.this)
                .setTitleText("确认订单")
                .setRightImage(R.mipmap.message)
                .setLeftOnClickListener(this)
                .setRightOnClickListener(this)
                .build();
        //图片
        mCourseImg = findView(R.id.iv_course_img);
        //TextView
        mCourseName = findView(R.id.tv_course_name);
        mCoursePrice = findView(R.id.tv_course_price);
        mAvCourseNum = findView(R.id.av_buy_num);
        mCourseTotalPrice = findView(R.id.tv_total_price);
        mUserKnow = findView(R.id.tv_user_know);
        mBtnPay = findView(R.id.tv_pay_course);
        mOrganizer = findView(R.id.tv_coutse_organizer);
        mOrganizerLogo = findView(R.id.iv_organizer);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        mProduct = (ActivityBean) getIntent().getSerializableExtra(PRODUCTBEAN);
        String imgstr = mProduct.getImage();
        if (!TextUtils.isEmpty(imgstr)) {
            // The image field is a comma-separated list, and only the first entry is shown.
            // Example: "a.jpg,b.jpg" shows a.jpg.
            String[] imgs = imgstr.split(",");
            if (imgs.length > 0) {
                GlideUtils.loadActivityImage(mContext, mCourseImg, imgs[0]);
            }
        }
        // A null organizer name hides both the label and the logo. The logo is loaded only when
        // its URL is present.
        if (mProduct.getOrganizerName()!=null){
            mOrganizer.setVisibility(View.VISIBLE);
            mOrganizerLogo.setVisibility(View.VISIBLE);
            mOrganizer.setText(mProduct.getOrganizerName());
            if (mProduct.getOrganizerLogo()!=null){
                GlideUtils.loadImage(mContext,mOrganizerLogo,mProduct.getOrganizerLogo());
            }
        }else{
            mOrganizer.setVisibility(View.GONE);
            mOrganizerLogo.setVisibility(View.GONE);
        }
        mCourseName.setText(mProduct.getName());
        // Both prices pass through NumberUtil.roundWithtwo. The unit price gets a "￥" prefix and
        // the total gets a "元" suffix.
        mCoursePrice.setText("￥"+ NumberUtil.roundWithtwo(mProduct.getPrice()));
        mCourseTotalPrice.setText(NumberUtil.roundWithtwo(mProduct.getPrice() * mBuyNum) + "元");
        mAvCourseNum.setDefaultAmount(1);
    }

    @Override
    protected void setListener() {
        mAvCourseNum.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Stored so that commitOrder charges for the quantity currently shown.
                mBuyNum = amount;
                mCourseTotalPrice.setText(NumberUtil.roundWithtwo(mProduct.getPrice() * amount) + "元");
            }
        });
        mUserKnow.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mOrganizer.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                //返回
                back();
                break;
            case R.id.tv_coutse_organizer:
                Intent intent=new Intent(mContext, OrganizerListActivity.class);
                // The organizer list receives the id, name and product type of this product.
                intent.putExtra("organizerid",mProduct.getOrganizerId());
                intent.putExtra("organizername",mProduct.getOrganizerName());
                intent.putExtra("prdTp",mProduct.getProductType());
                startActivity(intent);
                break;
            case R.id.tv_user_know:
                //用户需知
                Intent konwIntent = new Intent(mContext, WebActivity.class);
                // The terms page is built on the web host from HostManager.
                String url = HostManager.getWebHost() + "/user_agreement_app.html";
                konwIntent.putExtra("url", url);
                startActivity(konwIntent);
                break;
            case R.id.tv_pay_course:
                //支付
                commitOrder();
                break;
            case R.id.titlebar_iv_right:
                // A non-null user id is the only login check before opening the private
                // conversation list.
                if (UserManager.getInstance().getUserId() != null) {
                    RongIM.getInstance().startSubConversationList(this, Conversation.ConversationType.PRIVATE);
                } else {
                    showLoginDialog();
                }
                break;
        }
    }


    /**
     * 提交订单
     */
    private void commitOrder() {
        UserBean userBean = UserManager.getInstance().readUserInfo();
        OrderCreateBean orderCreateBean = new OrderCreateBean();
        orderCreateBean.setProductId(mProduct.getId());
        orderCreateBean.setName(mProduct.getName());
        orderCreateBean.setOrderType(mProduct.getProductType());
        orderCreateBean.setPrice(mProduct.getPrice());
        // Quantity is always 1. The chosen count travels in totalNumber, and totalPrice is unit
        // price × count, rounded by roundWithtwo and parsed back to a double, for example 19.9 ×
        // 3.
        orderCreateBean.setQuantity(1);
        orderCreateBean.setTotalPrice(Double.parseDouble(NumberUtil.roundWithtwo(mProduct.getPrice() * mBuyNum)));
        orderCreateBean.setOrderType(mProduct.getProductType());
        orderCreateBean.setReceiverTel(userBean.getMobile());
        orderCreateBean.setTotalNumber(mBuyNum);
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the mobile
        // number as the receiver name.
        if (!TextUtils.isEmpty(userBean.getNickname())) {
            orderCreateBean.setReceiverName(userBean.getNickname());
        } else {
            orderCreateBean.setReceiverName(userBean.getMobile());
        }
        // No address is collected here, so an empty string is sent.
        orderCreateBean.setReceiverAddr("");
        OrderApiImpl.createOrder(mContext, orderCreateBean).subscribe(new ProgressSubscriber<OrderBean>() {

            @Override
            public void onNext(OrderBean orderBean) {
                Intent intent = new Intent(mContext, YearCardPayActivity.class);
                // The payment screen receives the new order's id and name from the server
                // response.
                intent.putExtra("orderId", orderBean.getId());
                intent.putExtra("ordername", orderBean.getName());
                startActivity(intent);
                //关闭当前页面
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
     * The confirm button dismisses the dialog and opens LoginActivity; cancel only dismisses it.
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
