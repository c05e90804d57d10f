/*
 * Shows a partner's verification history as a paged list with pull-to-refresh and load-more at the
 * bottom. Both gestures lead into RequestData, which asks PartnerApiImpl.getVerifyList for the
 * current page. The listeners and the response callbacks share the fields page, isRefresh and
 * totalPage. A refresh resets to page 1 and replaces the adapter's data, while load-more moves to
 * the next page and appends. Each gesture is disabled while the other's request runs, and both are
 * enabled again when a request completes or fails.
 */
package cc.galbetro.qqgpc_android.ui.activity.cooperator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.PartnerVerifyRecordBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.HistoryRecordsAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckHistoryActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Backing list handed to the adapter when it is built; later pages reach the adapter through
     * setNewData or addData.
     */
    private List<UserCardBean> mDatas = new ArrayList<>();
    /**
     * 1-based page number sent to the server; it moves forward before a load-more request and back
     * again if that request fails.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Set by the gesture that started the request, so onNext knows whether to replace the list or
     * append to it.
     */
    private boolean isRefresh = true;
    private HistoryRecordsAdapter adapter;

    /**
     * Total page count from the last response; it is zero until the first response arrives, so a
     * load-more before then ends the list.
     */
    private int totalPage;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this)
                .setTitleText("历史记录")
                .setLeftOnClickListener(this).build();
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = findView(R.id.rv_list);
        initRecyclerview();
        // setRefreshing only shows the spinner and does not call the listener, so onRefresh is
        // called explicitly to load the first page.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initRecyclerview();
    }

    private void initRecyclerview() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new HistoryRecordsAdapter(mDatas);
        // The adapter calls onLoadMoreRequested on this activity when the list is scrolled to its
        // end.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<UserCardBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<UserCardBean, ? extends BaseViewHolder> adapter, View view, int position) {
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        // Keeps a scroll to the bottom from starting a second request while page 1 loads;
        // onCompleted or onError turns load-more back on.
        adapter.setEnableLoadMore(false);
        RequestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked while a page is being appended, so a reset to page 1 cannot
        // interleave with it.
        mSwipeRefreshLayout.setEnabled(false);
        page++;
        isRefresh = false;
        // Example: with totalPage 3 and pages 1 to 3 loaded, page becomes 4, the check fails, and
        // the adapter shows its end-of-list footer instead of sending a request.
        if (page <= totalPage) {
            RequestData();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            default:
                break;
        }
    }

    private void RequestData(){
        PartnerVerifyRecordBean partnerVerifyRecordBean = new PartnerVerifyRecordBean();
        partnerVerifyRecordBean.setPageNum(page);
        partnerVerifyRecordBean.setPageSize(pageSize);
        partnerVerifyRecordBean.setPartnerId(UserManager.getInstance().getUserId());
        PartnerApiImpl.getVerifyList(this,partnerVerifyRecordBean)
        .subscribe(new ResultSubscriber<PageBean<List<UserCardBean>>>() {
            @Override
            public void onNext(PageBean<List<UserCardBean>> listPageBean) {
                // Read from every response, so the limit follows the server if the number of
                // records changes.
                totalPage = listPageBean.getTotalPages();
                List<UserCardBean> userCardBeanList = listPageBean.getContent();
                if (isRefresh) {
                    adapter.setNewData(userCardBeanList);

                } else {
                    adapter.addData(userCardBeanList);
                    // Clears the load-more footer so the next scroll to the end can ask for
                    // another page.
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Runs after both refresh and load-more, so it hides the spinner and re-enables
                // both gestures whichever one started the request.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);

            }

            @Override
            public void onError(ResponseModel errorModel) {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                // A failed refresh leaves page at 1 and the list as it was; only a failed
                // load-more undoes its page step.
                if (!isRefresh) {
                    // the failed page is asked for again next time
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }
}
