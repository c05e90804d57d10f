/*
 * Fragment counterpart of the paged pull-to-refresh list: the same page, isRefresh and totalPage
 * bookkeeping drives the subclass's getData. It has no loading or empty view and no shared reply
 * handling. The subclass's reply code must therefore set totalPage, stop the spinner, finish the
 * adapter's load-more and re-enable the swipe layout.
 */
package cc.galbetro.qqgpc_android.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cc.galbetro.qqgpc_android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * descripion:基于下拉刷新的列表界面
 */

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected BaseQuickAdapter adapter;
    protected int page = 1;
    protected int pageSize = 10;
    protected boolean isRefresh = true;
    protected int totalPage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = initAdapter();
        mRecyclerView = findView(R.id.rv_list);
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    protected abstract BaseQuickAdapter initAdapter();

    protected abstract void getData();


    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        // Unlike the activity version, a refresh leaves the swipe layout enabled; only load-more
        // is switched off, until getData's handler turns it back on.
        adapter.setEnableLoadMore(false);
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        page += 1;
        // Since totalPage stays 0 until the subclass sets it, a load-more before then ends the
        // list without making a request.
        if (page <= totalPage) {
            getData();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }


}
