/*
 * Shows a paged list of comment records awaiting review for the user id passed in the intent, with
 * pull-to-refresh and load-more on one RecyclerView. Both onRefresh and onLoadMoreRequested set
 * the shared page and isRefresh fields and then call requestData. Its callbacks read isRefresh to
 * decide whether the response replaces or extends the list, and whether a failure shows the error
 * view or rolls the page back. totalPage, taken from the latest response, limits load-more. A
 * CommentSuccessEvent from the app bus, subscribed from onStart to onDestroy, reloads everything
 * from page 1.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CommentApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.UncommentQueryBean;
import cc.galbetro.qqgpc_android.bean.response.CommentBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CommentSuccessEvent;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.educate.OrganizerListActivity;
import cc.galbetro.qqgpc_android.ui.adapter.UnCommentAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 待评价
 */
public class UnCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * One-based page number sent with each request; load-more increments it before requesting, and
     * refresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Chooses the branch in the response callbacks: true replaces the adapter data, false appends
     * to it.
     */
    private boolean isRefresh = true;
    private List<CommentBean> mDatas = new ArrayList<>();
    private UnCommentAdapter adapter;
    private String userid = "";//用户id

    public static final String USERID = "userid";


    /**
     * Stays 0 until a response arrives, so a load-more before any success goes straight to
     * loadMoreEnd.
     */
    private  int totalPage;

    /**
     * 列表为空
     */
    private View notDataView;

    /**
     * 加载错误
     */
    private View errorView;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_un_comment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("待评价")
                .setLeftOnClickListener(this).build();
        // The title builder above passes this as its click listener, so the back arrow reaches
        // onViewClick as titlebar_iv_left.
        mRecyclerView=findView(R.id.rv_list);
        mSwipeRefreshLayout=findView(R.id.swipeLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        initRecyclerview();
        initAdapter();
        // The spinner stays visible until the first request's onCompleted or onError turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initRecyclerview() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        // Inflated against the list's parent but not attached, so the adapter can show it as its
        // empty view after an empty refresh.
        notDataView = getLayoutInflater().inflate(R.layout.view_order_empty,  (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // The button inside the empty view is handled in onViewClick, which opens MainActivity.
        notDataView.findViewById(R.id.go_guangugang).setOnClickListener(this);
        errorView = getLayoutInflater().inflate(R.layout.error_view,  (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        adapter = new UnCommentAdapter(mDatas);
        // Binding to mRecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this,mRecyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<CommentBean>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<CommentBean, ? extends BaseViewHolder> adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_coutse_organizer://点击课程机构
                        Intent intentOrganizer=new Intent(mContext,OrganizerListActivity.class);
                        // All three extras come from the activity nested in the tapped record.
                        intentOrganizer.putExtra("organizerid",adapter.getData().get(position).getActivity().getOrganizerId());
                        intentOrganizer.putExtra("organizername",adapter.getData().get(position).getActivity().getOrganizerName());
                        intentOrganizer.putExtra("prdTp",adapter.getData().get(position).getActivity().getProductType());
                        startActivity(intentOrganizer);
                        break;
                    case R.id.tv_comment://点击去评论
                        Intent intent = new Intent(UnCommentActivity.this, GoCommentActivity.class);
                        // The whole record is not passed on, only its id and its nested activity.
                        CommentBean commentBean = (CommentBean) adapter.getData().get(position);
                        intent.putExtra("commentid", commentBean.getId());
                        intent.putExtra("activity", commentBean.getActivity());
                        startActivity(intent);
                        break;
                }

            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CommentBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<CommentBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // Only product types 3 and 4 open order details; a tap on any other type does
                // nothing. The OrderBean sent carries just the record's order id.
                if(adapter.getData().get(position).getActivity().getProductType()==3||adapter.getData().get(position).getActivity().getProductType()==4){
                    Intent intent=new Intent(mContext, OrderInfoActivity.class);
                    OrderBean orderBean=new OrderBean();
                    orderBean.setId(adapter.getData().get(position).getOrderId());
                    intent.putExtra("orderbean",orderBean);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        // Load-more stays off while a refresh is in flight, so a scroll cannot fire a page request
        // alongside it; onCompleted or onError turns it back on.
        adapter.setEnableLoadMore(false);
        requestData();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Replaces the empty default with the extra; getStringExtra gives null when the extra is
        // absent.
        userid= intent.getStringExtra(USERID);
        onRefresh();
    }

    private void requestData() {
        UncommentQueryBean uncommentQueryBean=new UncommentQueryBean();
        uncommentQueryBean.setPageNum(page);
        uncommentQueryBean.setPageSize(pageSize);
        uncommentQueryBean.setSort("ASC");
        uncommentQueryBean.setUserId(userid);



                CommentApiImpl.getListUncomment(this,uncommentQueryBean)
                .subscribe(new ResultSubscriber<PageBean<List<CommentBean>>>() {

            @Override
            public void onNext(PageBean<List<CommentBean>> listPageBean) {
                // Refreshed on every response, so the load-more bound follows the server's current
                // count.
                totalPage=listPageBean.getTotalPages();
                List<CommentBean> activityBeens = listPageBean.getContent();
                if (isRefresh) {
                    adapter.setNewData(activityBeens);
                    // A non-null empty list shows the empty view, while a null list skips this
                    // check.
                    if (activityBeens!=null&&activityBeens.size() <= 0) {
                        adapter.setEmptyView(notDataView);
                    }
                } else {
                    adapter.addData(activityBeens);
                    // Lets the adapter accept the next load-more trigger.
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mSwipeRefreshLayout.setRefreshing(false);
                // Re-enables both gestures on success, undoing the lock set in onRefresh or
                // onLoadMoreRequested.
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                if (isRefresh) {
                    // Tapping the error view calls onRefresh, which retries from page 1.
                    adapter.setEmptyView(errorView);
                } else {
                    // the failed page is asked for again next time
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.go_guangugang:
                Intent intent=new Intent(this, MainActivity.class);
                intent.putExtra("gg","gg");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is locked while a page loads so it cannot reset page and isRefresh in
        // the middle of a request.
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        page++;
        // With totalPage 3 and page 3 shown, page becomes 4, which exceeds 3, so loadMoreEnd runs
        // and no request is sent; page stays at 4 until the next refresh.
        if (page <= totalPage) {
            requestData();
        }else{
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration starts here, so commnetSuccess can only fire after onStart.
        AppBus.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }


    @Subscribe
    public void commnetSuccess(CommentSuccessEvent event) {
        onRefresh();
    }
}
