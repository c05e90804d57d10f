/*
 * Fills the "mine" tab: a header with nickname and avatar, order shortcuts with count badges, and
 * rows that open other screens. bindData fetches the user detail when logged in and seeds the
 * counters unPay, unReceive and unComment, which drive the badges. Between reloads, Otto bus
 * events raise or lower those counters locally, while pull-to-refresh and MineRefresh fetch the
 * detail again. Taps go through onViewClick, which sends a logged-out user to a login prompt
 * except for the header and the about row. The bus is joined in onStart and left in onDestroy.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.HostManager;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseFragment;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.OrderQueryBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CancelOrderRefresh;
import cc.galbetro.qqgpc_android.event.CommentSuccessEvent;
import cc.galbetro.qqgpc_android.event.CreateOrderRefresh;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.event.PaySuccessRefresh;
import cc.galbetro.qqgpc_android.event.PersonInfoRefresh;
import cc.galbetro.qqgpc_android.event.ReceiveSuccessRefresh;
import cc.galbetro.qqgpc_android.event.UnCommentInc;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.common.FeedBackActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.OrderListActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.UnCommentActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;
import cc.galbetro.qqgpc_android.ui.activity.cooperator.CooperatorActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.AddressActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.MineCardActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.MineCollectActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.PersonInfoActivity;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Implementing SwipeRefreshLayout.OnRefreshListener lets the swipe gesture call onRefresh on this
 * fragment, and ITabFragment is met through getFragment.
 */
public class MineFragment extends BaseFragment implements ITabFragment, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Badge views for the order shortcuts; mUnReadAll is hidden on every path here and is never
     * given text.
     */
    private TextView mLoginOrRegister, mUnReadAll, mUnReadPay, mUnReadReceive, mUnReadComment;

    private ImageView mImageIcon;

    /**
     * Tappable rows; setListener makes this fragment the click listener for each of them.
     */
    private RelativeLayout mTop, mAllOrder, mUnPayOrder, mUnReceiveOrder, mUnCommnetOrder;

    private LinearLayout mMineCard, mMineFeedback, mAboutUs, mMineAddress, mCooperator, mCollect;

    /**
     * Last user detail received in bindData; null until the first successful load, passed to
     * PersonInfoActivity and edited in place by the PersonInfoRefresh handler.
     */
    private UserBean mUserbean;

    /**
     * Header background that shows the user icon again when logged in and a placeholder image when
     * logged out.
     */
    private ImageView mGaosiBg;

    /**
     * Local badge counts seeded from the detail response, with null read as 0. Bus events then
     * change them without a server call, and each decrement is clamped at 0.
     */
    private int unComment, unPay, unReceive;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mLoginOrRegister = findView(R.id.tv_login_or_register);
        mImageIcon = findView(R.id.iv_mine_icon);
        mAllOrder = findView(R.id.rl_all_order);
        mMineCard = findView(R.id.ll_mine_card);
        mMineAddress = findView(R.id.ll_mine_address);
        mMineFeedback = findView(R.id.ll_feedback);
        mAboutUs = findView(R.id.ll_about_us);
        mCooperator = findView(R.id.ll_cooperator);
        mTop = findView(R.id.ll_mine_top);
        mGaosiBg = findView(R.id.iv_gaosi_bg);
        mUnPayOrder = findView(R.id.rl_unpay_order);
        mUnReceiveOrder = findView(R.id.rl_unreceive_order);
        mUnCommnetOrder = findView(R.id.rl_uncomment_order);
        mUnReadAll = findView(R.id.tv_unread_quesiton_count);
        mUnReadPay = findView(R.id.tv_unpay_order_count);
        mUnReadReceive = findView(R.id.tv_unreceive_order_count);
        mUnReadComment = findView(R.id.tv_uncomment_order_count);
        mCollect = findView(R.id.ll_mine_collect);
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

        bindData();

    }

    /**
     * Requests page 1 of orders with the forbiddenOrder flag set to 1 and counts the orders whose
     * ban is in force now, split by status 1 and status 4. It then shows one of three dialogs
     * depending on which counts are non-zero, or nothing when both are 0. A failed request is
     * ignored silently.
     */
    public void QueryForbiddenNumber() {
        OrderQueryBean orderQueryBean = new OrderQueryBean();
        orderQueryBean.setForbiddenOrder(1);
        orderQueryBean.setPageNum(1);
        OrderApiImpl.getOrderList(getActivity(), orderQueryBean)
                .subscribe(new ResultSubscriber<PageBean<List<OrderBean>>>() {
                    @Override
                    public void onError(ResponseModel errorModel) {

                    }

                    @Override
                    public void onNext(PageBean<List<OrderBean>> listPageBean) {

                        // Only the first page is examined, so the counts cover only the orders
                        // returned on that page.
                        List<OrderBean> list = listPageBean.getContent();
                        Integer waitPayCount = 0;
                        Integer finishCount = 0;
                        for (OrderBean orderBean : list) {
                            // An order is banned if the ban has started and has not yet ended
                            boolean isBan;
                            if (orderBean.getBeginForbiddenDate() == null) {
                                isBan = false;
                            } else {
                                // Both dates are turned into millisecond values with Long.valueOf
                                // and compared with the current time. With now at 2000: begin 1000
                                // and no end gives banned; begin 1000 and end 1500 gives not
                                // banned; begin 3000 gives not banned yet.
                                if (Long.valueOf(orderBean.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                                    if (orderBean.getEndForbiddenDate() == null) {
                                        isBan = true;
                                    } else {
                                        if (Long.valueOf(orderBean.getEndForbiddenDate()) < System.currentTimeMillis()) {
                                            isBan = false;
                                        } else {
                                            isBan = true;
                                        }
                                    }
                                } else {
                                    isBan = false;
                                }
                            }
                            if (isBan) {
                                // Status 1 orders are counted as awaiting payment and status 4
                                // orders as completed, matching the wording of the dialogs below.
                                // Banned orders with any other status are not counted.
                                if (orderBean.getStatus() == 1) {
                                    waitPayCount++;
                                } else if (orderBean.getStatus() == 4) {
                                    finishCount++;
                                }
                            }
                        }
                        // Only the message differs between the three branches. Confirm opens
                        // OrderListActivity with no type extra, and cancel just closes the dialog.
                        if (waitPayCount != 0 && finishCount != 0) {
                            // Declared final so the anonymous listener can dismiss this same
                            // dialog.
                            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有" + waitPayCount + "个”待付款“和" + finishCount + "个“已完成”的订单已经紧急禁售是否前往查看", "点击”取消订单“即可取消该订单");
                            confirmDialog.setConfirmBtnText("前往");
                            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                                @Override
                                public void doConfirm() {
                                    confirmDialog.dismiss();
                                    intent2Activity(OrderListActivity.class);
                                }

                                @Override
                                public void doCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        } else if (waitPayCount == 0 && finishCount != 0){
                            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有" + finishCount + "个“已完成”的订单已经紧急禁售是否前往查看", "点击”取消订单“即可取消该订单");
                            confirmDialog.setConfirmBtnText("前往");
                            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                                @Override
                                public void doConfirm() {
                                    confirmDialog.dismiss();
                                    intent2Activity(OrderListActivity.class);
                                }

                                @Override
                                public void doCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        } else if (waitPayCount != 0 && finishCount == 0){
                            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有" + waitPayCount + "个“待付款”的订单已经紧急禁售是否前往查看", "点击”取消订单“即可取消该订单");
                            confirmDialog.setConfirmBtnText("前往");
                            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                                @Override
                                public void doConfirm() {
                                    confirmDialog.dismiss();
                                    intent2Activity(OrderListActivity.class);
                                }

                                @Override
                                public void doCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        }
                    }
                });
    }

    /**
     * Id of the current user from the last detail response; stays empty until a load succeeds and
     * is passed to UnCommentActivity.
     */
    private String userid = "";

    /**
     * Refreshes the whole screen from the login state. When logged in, it fetches the detail and
     * fills the header, counters and badges asynchronously. When logged out, it resets the header
     * to placeholders and hides the badges at once.
     */
    private void bindData() {
        if (isLogin()) {
            // Pull-to-refresh is on only for a logged-in user; the logged-out branch turns it off.
            mSwipeRefreshLayout.setEnabled(true);
            UserApiImpl.detail(getActivity()).subscribe(new ResultSubscriber<UserBean>() {
                @Override
                public void onNext(UserBean detailBean) {
                    mUserbean = detailBean;
                    // Boxed counts are unboxed here with null as 0, so the ++ and -- in the bus
                    // handlers work on plain ints.
                    unComment = mUserbean.getUncommentNum() != null ? mUserbean.getUncommentNum() : 0;
                    unPay = mUserbean.getOrderedNum() != null ? mUserbean.getOrderedNum() : 0;
                    unReceive = mUserbean.getDeliveredNum() != null ? mUserbean.getDeliveredNum() : 0;
                    userid = detailBean.getId();
                    if (TextUtils.isEmpty(detailBean.getNickname())) {
                        mLoginOrRegister.setText("用户名称");
                    } else {
                        mLoginOrRegister.setText(detailBean.getNickname());
                    }
                    // Only users with userType 2 see the cooperator row; every other value hides
                    // it.
                    if (detailBean.getUserType() == 2) {
                        mCooperator.setVisibility(View.VISIBLE);
                    } else {
                        mCooperator.setVisibility(View.GONE);
                    }
                    GlideUtils.loadHeaderImage(getActivity(), mImageIcon, detailBean.getIcon());
                    GlideUtils.loadImage(getActivity(), mGaosiBg, detailBean.getIcon(), 2);
                    // All badges are hidden first and then shown only for counts above 0, so a
                    // count that fell to 0 since the last load disappears. For example, an
                    // orderedNum of 3 shows "3" on the unpaid badge, while 0 or null leaves it
                    // hidden.
                    mUnReadAll.setVisibility(View.GONE);
                    mUnReadComment.setVisibility(View.GONE);
                    mUnReadReceive.setVisibility(View.GONE);
                    mUnReadPay.setVisibility(View.GONE);
                    if (detailBean.getOrderedNum() != null && detailBean.getOrderedNum() > 0) {
                        mUnReadPay.setText(detailBean.getOrderedNum() + "");
                        mUnReadPay.setVisibility(View.VISIBLE);
                    }
                    if (detailBean.getUncommentNum() != null && detailBean.getUncommentNum() > 0) {
                        mUnReadComment.setText(detailBean.getUncommentNum() + "");
                        mUnReadComment.setVisibility(View.VISIBLE);
                    }
                    if (detailBean.getDeliveredNum() != null && detailBean.getDeliveredNum() > 0) {
                        mUnReadReceive.setText(detailBean.getDeliveredNum() + "");
                        mUnReadReceive.setVisibility(View.VISIBLE);
                    }
                    // The spinner is stopped in both callbacks, so a refresh always ends whether
                    // the request succeeds or fails.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(ResponseModel errorModel) {
                    ToastUtil.showToast(errorModel.getException());
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // The counter fields are left as they were here; only the views are reset.
            mLoginOrRegister.setText("登录/注册");
            mImageIcon.setImageResource(R.mipmap.touxianzhanwei);
            mGaosiBg.setImageResource(R.mipmap.touxiangbeijing);
            mSwipeRefreshLayout.setEnabled(false);
            mCooperator.setVisibility(View.GONE);
            mUnReadAll.setVisibility(View.GONE);
            mUnReadComment.setVisibility(View.GONE);
            mUnReadReceive.setVisibility(View.GONE);
            mUnReadPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handlers below receive events from onStart until onDestroy, so updates still arrive
        // while the fragment is stopped.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void unCommentInc(UnCommentInc unCommentInc) {
        // Raises the uncommented count by one without asking the server and always shows the
        // badge.
        unComment++;
        mUnReadComment.setVisibility(View.VISIBLE);
        mUnReadComment.setText(unComment + "");
    }

    @Subscribe
    public void commnetSuccess(CommentSuccessEvent event) {
        // Lowers the count and hides the badge once it reaches 0. From 1 it goes to 0 and hides;
        // from 0 it would go to -1, so it is reset to 0 and stays hidden.
        unComment--;
        if (unComment > 0) {
            mUnReadComment.setVisibility(View.VISIBLE);
            mUnReadComment.setText(unComment + "");
        } else {
            unComment = 0;
            mUnReadComment.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void createOrder(CreateOrderRefresh createOrderRefresh) {
        // A new order adds one to the unpaid badge and makes it visible.
        unPay++;
        mUnReadPay.setVisibility(View.VISIBLE);
        mUnReadPay.setText(unPay + "");
    }

    @Subscribe
    public void paySuccess(PaySuccessRefresh paySuccessRefresh) {
        // A payment removes one unpaid order, using the same clamp-at-0 rule as the comment
        // counter.
        unPay--;
        if (unPay > 0) {
            mUnReadPay.setVisibility(View.VISIBLE);
            mUnReadPay.setText(unPay + "");
        } else {
            unPay = 0;
            mUnReadPay.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void cancelOrder(CancelOrderRefresh paySuccessRefresh) {
        // Cancelling an order lowers the unpaid count exactly as a payment does.
        unPay--;
        if (unPay > 0) {
            mUnReadPay.setVisibility(View.VISIBLE);
            mUnReadPay.setText(unPay + "");
        } else {
            unPay = 0;
            mUnReadPay.setVisibility(View.GONE);
        }
    }


    @Subscribe
    public void receiveSuccess(ReceiveSuccessRefresh receiveSuccessRefresh) {
        // Confirming receipt lowers the awaiting-receipt count with the same clamp at 0.
        unReceive--;
        if (unReceive > 0) {
            mUnReadReceive.setVisibility(View.VISIBLE);
            mUnReadReceive.setText(unReceive + "");
        } else {
            unReceive = 0;
            mUnReadReceive.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRefreshMine(MineRefresh mineRefresh) {
        // A MineRefresh event reloads everything from the server through bindData.
        bindData();
    }

    @Subscribe
    public void onRefreshMine(PersonInfoRefresh personInfoRefresh) {
        // Updates the header name and the cached bean without a reload. It expects mUserbean to be
        // already set by a successful bindData, because its setters are called directly.
        mLoginOrRegister.setText(personInfoRefresh.getName());
        mUserbean.setNickname(personInfoRefresh.getName());
        mUserbean.setEmail(personInfoRefresh.getEmail());
    }

    @Override
    protected void setListener() {
        // Every row shares this fragment as its listener, and onViewClick tells them apart by view
        // id.
        mTop.setOnClickListener(this);
        mMineCard.setOnClickListener(this);
        mMineFeedback.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mMineAddress.setOnClickListener(this);
        mAllOrder.setOnClickListener(this);
        mCooperator.setOnClickListener(this);
        mUnPayOrder.setOnClickListener(this);
        mUnReceiveOrder.setOnClickListener(this);
        mUnCommnetOrder.setOnClickListener(this);
        mCollect.setOnClickListener(this);
    }

    private void showLogOutDialog() {
        // Login prompt shown when a logged-out user taps a gated row; confirm opens LoginActivity
        // and cancel only closes the dialog.
        final String title = "请登录";
        final ConfirmDialog dialog = new ConfirmDialog(mActivity, title);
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

    @Override
    protected void onViewClick(View v) {
        // Logged-out users may use only the header and the about row; any other tap shows the
        // login prompt instead of opening a screen.
        if (!isLogin() && v.getId() != R.id.ll_mine_top && v.getId() != R.id.ll_about_us) {
            showLogOutDialog();
        } else {
            switch (v.getId()) {
                case R.id.ll_mine_top:
                    // The header opens the profile screen with the cached bean under the
                    // "userbean" key; that bean is null if no detail load has succeeded yet.
                    if (isLogin()) {
                        Intent intent = new Intent(mActivity, PersonInfoActivity.class);
                        intent.putExtra("userbean", mUserbean);
                        startActivity(intent);
                    } else {
                        intent2Activity(LoginActivity.class);
                    }
                    break;
                case R.id.rl_all_order:
                    Intent intent = new Intent(mActivity, OrderListActivity.class);
                    // The type extra picks which order list is shown: ALL, UNPAY or UNRECEIVE.
                    intent.putExtra(OrderListActivity.TYPE, OrderListActivity.ALL);
                    startActivity(intent);
                    break;
                case R.id.rl_unpay_order:
                    Intent unpayIntent = new Intent(mActivity, OrderListActivity.class);
                    unpayIntent.putExtra(OrderListActivity.TYPE, OrderListActivity.UNPAY);
                    startActivity(unpayIntent);
                    break;
                case R.id.rl_unreceive_order:
                    Intent unreceiveIntent = new Intent(mActivity, OrderListActivity.class);
                    unreceiveIntent.putExtra(OrderListActivity.TYPE, OrderListActivity.UNRECEIVE);
                    startActivity(unreceiveIntent);
                    break;
                case R.id.rl_uncomment_order:
                    Intent unCommentIntent = new Intent(mActivity, UnCommentActivity.class);
                    // Passes the id saved by bindData, which is still empty if the detail never
                    // loaded.
                    unCommentIntent.putExtra("userid", userid);
                    startActivity(unCommentIntent);
                    break;
                case R.id.ll_cooperator:
                    intent2Activity(CooperatorActivity.class);
                    break;
                case R.id.ll_mine_card:
                    intent2Activity(MineCardActivity.class);
                    break;
                case R.id.ll_mine_collect:
                    intent2Activity(MineCollectActivity.class);
                    break;
                case R.id.ll_mine_address:
                    intent2Activity(AddressActivity.class);
                    break;
                case R.id.ll_feedback:
                    intent2Activity(FeedBackActivity.class);
                    break;
                case R.id.ll_about_us:
                    Intent aboutIntent = new Intent(mActivity, WebActivity.class);
                    // The about page address is the web host from HostManager plus a fixed path,
                    // passed along with a from_type extra of "about_us".
                    String url = HostManager.getWebHost() + "/m_about_us_app.html";
                    aboutIntent.putExtra("url", url);
                    aboutIntent.putExtra("from_type", "about_us");
                    startActivity(aboutIntent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    public boolean isLogin() {
        // Login state is read from UserManager on every call and is not cached, so it reflects a
        // login or logout made elsewhere.
        return UserManager.getInstance().hasUserInfo();
    }

    @Override
    public void onRefresh() {
        bindData();
    }
}
