/*
 * Base for screens showing a paged list with pull-to-refresh and load-more. initView connects the
 * layout's RecyclerView and SwipeRefreshLayout to the subclass's adapter. onRefresh and
 * onLoadMoreRequested set page and isRefresh, then call the subclass's getData. Its reply, handled
 * through pageSubscriber, goes to showPage, or on error to loadFinished and nextPageFailed. The
 * pull gesture stays disabled while a request runs, and loadFinished turns it back on.
 */
package cc.galbetro.qqgpc_android.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * descripion:基于下拉刷新的列表界面
 */

public abstract class BaseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected BaseQuickAdapter adapter;
    /**
     * page is 1-based and reset to 1 by each refresh; totalPage stays 0 until showPage records it
     * from a reply.
     */
    protected int page = 1;
    protected int pageSize = 10;
    protected boolean isRefresh = true;
    protected View loadingView;
    protected int totalPage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The loading view is inflated first because it becomes the adapter's empty view below,
        // kept until a refresh returns no items and showPage swaps in empty_view.
        loadingView();
        adapter = initAdapter();
        // The layout must contain rv_list and swipeLayout, or the calls below fail on null.
        mRecyclerView = findView(R.id.rv_list);
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setEmptyView(loadingView);
        initRecyclerView();
    }

    protected abstract BaseQuickAdapter initAdapter();
    protected abstract void initRecyclerView();
    protected abstract void getData();
    private void loadingView() {
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, null, false);
    }


    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        adapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setEnabled(false);
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        page += 1;
        // E.g. with totalPage 3 and page 3, load-more makes page 4, which exceeds 3, so no request
        // is made, the swipe is re-enabled and the adapter shows its end state. Before any reply
        // totalPage is 0, so load-more ends at once.
        if (page <= totalPage) {
            getData();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }

    /**
     * Shows a page that getData fetched: a refresh replaces the list (an empty one shows the
     * empty view), load-more appends to it.
     */
    protected void showPage(PageBean<? extends List> pageBean) {
        totalPage = pageBean.getTotalPages();
        if (isRefresh) {
            if (pageBean.getContent().size() <= 0) {
                // The empty view is inflated against the RecyclerView's parent without attaching,
                // so it takes that parent's layout params.
                adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false));
            }
            adapter.setNewData(pageBean.getContent());
        } else {
            adapter.addData(pageBean.getContent());
            adapter.loadMoreComplete();
        }
        loadFinished();
    }

    /**
     * Handles the reply to getData's page request: shows the page, or ends the load on an error.
     */
    protected <T> ResultSubscriber<PageBean<List<T>>> pageSubscriber() {
        return new ResultSubscriber<PageBean<List<T>>>() {
            @Override
            public void onNext(PageBean<List<T>> pageBean) {
                showPage(pageBean);
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // On a refresh error page stays 1 and the list already shown is kept.
                loadFinished();
                if (!isRefresh) {
                    nextPageFailed();
                }
            }
        };
    }

    /**
     * A load-more whose page did not come: page goes back, so the next load-more asks for it again.
     */
    protected void nextPageFailed() {
        // E.g. a failed request for page 3 sets page back to 2, and the next load-more raises it
        // to 3 again.
        page--;
        adapter.loadMoreFail();
    }

    /**
     * After getData's reply or error: the spinner stops, and pulling and load-more work again.
     */
    protected void loadFinished() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        adapter.setEnableLoadMore(true);
    }
}
