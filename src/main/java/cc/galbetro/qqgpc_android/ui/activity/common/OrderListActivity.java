/*
 * Shows a paged list of the user's orders, filtered by the "type" intent extra into all, unpaid or
 * awaiting-receipt orders, and lets the user act on each row. onRefresh resets paging and calls
 * requestData, and onLoadMoreRequested advances the page and calls it again. The request callback
 * replaces or appends adapter data depending on the inherited isRefresh flag, and it records
 * totalPage to bound further paging. Confirm-receipt, cancel and delete each go through a confirm
 * dialog, call the order API and then refresh. Other row buttons open detail, logistics, comment,
 * payment or organizer screens, and bus events for payment or comment success also trigger a
 * refresh.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.base.BaseListActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.OrderQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CancelOrderRefresh;
import cc.galbetro.qqgpc_android.event.CommentSuccessEvent;
import cc.galbetro.qqgpc_android.event.PaySuccessRefresh;
import cc.galbetro.qqgpc_android.event.ReceiveSuccessRefresh;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.OrganizerListActivity;
import cc.galbetro.qqgpc_android.ui.adapter.OrderAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Sent as the "from" extra to the payment screen so that screen can tell which caller opened
     * it.
     */
    public static final String NAME = "OrderListActivity";
    /**
     * Key of the int extra that selects the filter; the values 1 and 3 below are also the status
     * codes placed in the query by requestData.
     */
    public static final String TYPE = "type";
    public static final int ALL = 0;
    public static final int UNPAY = 1;
    public static final int UNRECEIVE = 3;

    /**
     * Backing list handed to OrderAdapter; later updates go through adapter.setNewData and
     * addData, not through this field directly.
     */
    private List<OrderBean> mDatas = new ArrayList<>();

    private String mTitle;
    /**
     * Filter read from the intent in initView; it decides both the title and the status sent with
     * every page request.
     */
    private int status;
    /**
     * Shown only when a refresh returns an empty list; tapping it retries the refresh.
     */
    private View notDataView;
    /**
     * Shown when a refresh request fails; tapping it retries, while a failed next-page load uses
     * nextPageFailed instead.
     */
    private View errorView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A missing extra falls back to ALL, which sends no status filter.
        status = getIntent().getIntExtra(TYPE, ALL);

        if (status == ALL) {
            mTitle = "全部订单";
        } else if (status == UNPAY) {
            mTitle = "待支付";
        } else if (status == UNRECEIVE) {
            mTitle = "待收货";
        }

        new TitleBuilder(this).setTitleText(mTitle)
                .setLeftOnClickListener(this)
                .build();
        // Loads the first page as soon as the view is set up.
        onRefresh();
    }

    @Override
    protected void getData() {
        // Base-class hook; fetches whatever page and mode the inherited page and isRefresh fields
        // currently hold.
        requestData();
    }

    @Override
    protected void initRecyclerView() {
        LinearLayoutManager linear = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linear);
        // Inflated against the list's parent only for layout params and not attached (false); the
        // adapter shows it through setEmptyView.
        notDataView = getLayoutInflater().inflate(R.layout.view_order_empty, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onRefresh();
            }
        });
        // The shop button inside the empty view is handled in onViewClick, which opens
        // MainActivity.
        notDataView.findViewById(R.id.go_guangugang).setOnClickListener(this);
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.this.onRefresh();
            }
        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Assigns the inherited adapter field as well as returning it, so the callbacks here can
        // use adapter directly.
        adapter = new OrderAdapter(mDatas);
        return adapter;
    }

    /**
     *  确认收货
     */
    private void showReceiveDialog(final int position) {
        // The position is captured now but the order is looked up only when the user confirms,
        // from the adapter's data at that moment.
        final ConfirmDialog dialog = new ConfirmDialog(mContext, "您是否确认收货？");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                OrderBean orderBean = (OrderBean) adapter.getData().get(position);
                String id = orderBean.getId();
                OrderApiImpl.confirmReceipt(mContext,id) .subscribe(new ResultSubscriber() {
                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                    }

                    @Override
                    public void onNext(Object object) {
                        ToastUtil.showToast("收货成功");
                        // Tells other screens that an order was received, then reloads this list
                        // from page 1.
                        AppBus.getInstance().post(new ReceiveSuccessRefresh());
                        onRefresh();
                    }
                });
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     *  取消订单
     */
    private void showCancelDialog(final  int position) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext, "您确定要取消订单吗？");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                // Same lookup as the receive dialog; cancelling also posts CancelOrderRefresh
                // before the list reloads.
                OrderBean orderBean = (OrderBean) adapter.getData().get(position);
                String id = orderBean.getId();
                OrderApiImpl.cancelOrder(OrderListActivity.this, id).subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        ToastUtil.showToast("取消订单成功");
                        AppBus.getInstance().post(new CancelOrderRefresh());
                        onRefresh();
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                    }
                });
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 删除订单
     */
    private void showDeleteDialog(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext, "您确定要删除订单吗？");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                OrderBean orderBean = (OrderBean) adapter.getData().get(position);
                String id = orderBean.getId();
                // Unlike receive and cancel, a successful delete posts no bus event and only
                // reloads this list.
                OrderApiImpl.deleteOrder(OrderListActivity.this,id).subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        ToastUtil.showToast("删除订单成功");
                        onRefresh();
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                    }
                });
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestData() {
        // A new query is built for each request from the inherited pageSize and page values.
        OrderQueryBean orderQueryBean = new OrderQueryBean();
        orderQueryBean.setPageSize(pageSize);
        orderQueryBean.setPageNum(page);
        // For ALL no status is set, so the server returns orders of every status.
        if (status == UNPAY){
            orderQueryBean.setStatus(1);
        }else if (status == UNRECEIVE){
            orderQueryBean.setStatus(3);
        }
        OrderApiImpl.getOrderList(mContext, orderQueryBean)
                .subscribe(new ResultSubscriber<PageBean<List<OrderBean>>>() {
                    @Override
                    public void onNext(PageBean<List<OrderBean>> listPageBean) {
                        // Stored for onLoadMoreRequested, which stops paging once page passes this
                        // count.
                        totalPage = listPageBean.getTotalPages();
                        List<OrderBean> orderBeanList = listPageBean.getContent();
                        // A refresh replaces the list; a load-more appends to it and marks loading
                        // done.
                        if (isRefresh) {
                            adapter.setNewData(orderBeanList);
                            // The empty view is set only for a non-null list of size zero; a null
                            // content list skips it.
                            if (orderBeanList != null && orderBeanList.size() <= 0) {
                                adapter.setEmptyView(notDataView);
                            }
                        } else {
                            adapter.addData(orderBeanList);
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        // The swipe and load-more reset from onCompleted is repeated here so both
                        // controls are restored when the request fails.
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setEnabled(true);
                        if (isRefresh) {
                            // A failed first page replaces the list with the tappable error view;
                            // a failed later page is handed to the base class.
                            adapter.setEmptyView(errorView);
                        } else {
                            nextPageFailed();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Ends both the swipe spinner and the load-more lock set by onRefresh and
                        // onLoadMoreRequested.
                        super.onCompleted();
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Starting at page 1 with isRefresh true makes the callback replace data instead of
        // appending.
        page = 1;
        isRefresh = true;
        // 刷新期间禁止加载更多
        adapter.setEnableLoadMore(false);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page loads so the two requests do not run together;
        // it is re-enabled when the request ends or right away when there is nothing more to load.
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        page++;
        // Example: with totalPage 3 and page 3 loaded, the next call makes page 4, which is above
        // 3, so loadMoreEnd is shown and no request is made; onRefresh later resets page to 1.
        if (page <= totalPage) {
            requestData();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<OrderBean>(){

            @Override
            public void onItemClick(BaseQuickAdapter<OrderBean, ? extends BaseViewHolder> adapter, View view, int position) {
                OrderBean item =adapter.getData().get(position);
                // isBan is true only when a begin date exists and has passed, and the end date is
                // either absent or not yet reached; dates are parsed with Long.valueOf and
                // compared to the current epoch milliseconds. Example: begin 1000 and no end gives
                // true, while begin 1000 and end 2000 with a later clock gives false.
                boolean isBan;
                if (item.getBeginForbiddenDate() == null){
                    isBan = false;
                }else if ( Long.valueOf(item.getBeginForbiddenDate())< System.currentTimeMillis()){
                    if (item.getEndForbiddenDate() == null){
                        isBan = true;
                    }else if (Long.valueOf(item.getEndForbiddenDate()) < System.currentTimeMillis()){
                        isBan = false;
                    }else {
                        isBan = true;
                    }
                }else {
                    isBan = false;
                }
                        // Only a banned order with status 1, the unpaid code, is kept from opening
                        // its detail screen; every other tap opens OrderInfoActivity with the
                        // order.
                        if (!(isBan && item.getStatus() == 1)) {
                    Intent intent = new Intent(mContext, OrderInfoActivity.class);
                    intent.putExtra("orderbean",(Serializable) adapter.getData().get(position));
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<OrderBean>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<OrderBean, ? extends BaseViewHolder> adapter, View view, final int position) {

                // Dispatches on the id of the tapped button inside the row.
                switch (view.getId()){
                    case R.id.tv_order_confirm:
                        showReceiveDialog(position);
                        break;
                    case R.id.tv_order_cancle:
                        showCancelDialog(position);
                        break;
                    case R.id.tv_order_del:
                        showDeleteDialog(position);
                        break;
                    case R.id.tv_order_logistics:
                        Intent intent1 = new Intent(OrderListActivity.this,CheckOrderLogisticsActivity.class);
                        intent1.putExtra("orderbean",(Serializable) adapter.getData().get(position));
                        startActivity(intent1);
                        break;
                    case R.id.tv_comment:
                        Intent intentComment = new Intent(mContext, GoCommentActivity.class);
                        // The comment screen gets the order's commit id plus an ActivityBean
                        // filled with only the order's image and name.
                        intentComment.putExtra("commentid", ((OrderBean)adapter.getData().get(position)).getCommitId());
                        ActivityBean activityBean = new ActivityBean();
                        activityBean.setImage(((OrderBean)adapter.getData().get(position)).getImage());
                        activityBean.setName(((OrderBean)adapter.getData().get(position)).getName());
                        intentComment.putExtra("activity", activityBean);
                        startActivity(intentComment);
                        break;
                    case R.id.tv_pay:
                        Intent intent = new Intent(mContext, YearCardPayActivity.class);
                        intent.putExtra("from", NAME);
                        // The payment screen receives the order id and name together with this
                        // activity's NAME as its source.
                        intent.putExtra("orderId", ((OrderBean)adapter.getData().get(position)).getId());
                        intent.putExtra("ordername", ((OrderBean)adapter.getData().get(position)).getName() );
                        startActivity(intent);
                        break;
                    case R.id.tv_coutse_organizer:
                        Intent intentOrganizer = new Intent(mContext,OrganizerListActivity.class);
                        intentOrganizer.putExtra("organizerid", ((OrderBean)adapter.getData().get(position)).getOrganizerId());
                        intentOrganizer.putExtra("organizername", ((OrderBean)adapter.getData().get(position)).getOrganizerName());
                        // The order type is passed under the key "prdTp" along with the organizer
                        // id and name.
                        intentOrganizer.putExtra("prdTp", ((OrderBean)adapter.getData().get(position)).getOrderType());
                        startActivity(intentOrganizer);
                        break;
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.go_guangugang:
                // Reached from the empty view's shop button.
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("gg","gg");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering lets the @Subscribe methods below receive bus events; it is undone in
        // onDestroy.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }


    @Subscribe
    public void paySuccess(PaySuccessRefresh paySuccessRefresh) {
        // Reloads the list after a payment elsewhere so the paid order shows its new state.
        onRefresh();
    }

    @Subscribe
    public void CommentSuccess(CommentSuccessEvent paySuccessRefresh) {
        // Reloads the list after a comment is submitted.
        onRefresh();
    }
}
