/*
 * Shows a paginated list of comments for one target, with pull-to-refresh and load-more.
 * getInstance packs the target id, target type and an optional user id into the arguments.
 * initView reads them back, and initData builds the list and triggers the first refresh. onRefresh
 * and onLoadMoreRequested set page and isRefresh before calling requestData, whose result either
 * replaces the list or is appended to it. Each gesture is disabled while the other is running, and
 * both the error and completion callbacks turn them back on.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CommentApiImpl;
import cc.galbetro.qqgpc_android.base.BaseFragment;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CommentQueryBean;
import cc.galbetro.qqgpc_android.bean.response.CommentBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.CommentAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommentAdapter adapter;
    private List<CommentBean> mDatas = new ArrayList<>();
    /**
     * One-based number of the page last requested. Load-more increments it before asking, and a
     * failed load-more decrements it.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total pages reported by the last response. It stays 0 until the first response arrives, so
     * an earlier load-more ends at once.
     */
    private int totalPage;
    private View notDataView;
    /**
     * Decides whether onNext replaces or appends the data, and whether onError rolls the page
     * back.
     */
    private boolean isRefresh = true;
    private String mActivityId;
    private Integer type;

    private String userId;

    /**
     * An empty or null userid is simply not sent with the query.
     */
    public static CommentFragment getInstance(String activityId, Integer type,String userid) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putInt("targetType",type);
        bundle.putString("userid",userid);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_spot_comment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mActivityId = getArguments().getString("activityId");
        // getInt returns 0 if the key is absent.
        type = getArguments().getInt("targetType");
        userId = getArguments().getString("userid");
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = findView(R.id.rv_list);
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {
        initRecyclerview();
        onRefresh();
    }

    private void initRecyclerview() {
        // Inflated against the RecyclerView's parent for layout params but not attached, because
        // setEmptyView attaches it later.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.view_activity_comment_empty,(ViewGroup) mRecyclerView.getParent(),false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new CommentAdapter(mDatas);
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the list end
        // is reached.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CommentBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<CommentBean, ? extends BaseViewHolder> adapter, View view, int position) {
            }
        });
        mRecyclerView.setAdapter(adapter);
    }



    private void requestData() {

        CommentQueryBean commentQueryBean = new CommentQueryBean();

        commentQueryBean.setPageNum(page);

        commentQueryBean.setPageSize(pageSize);

        commentQueryBean.setTargetId(mActivityId);

        commentQueryBean.setTargetType(type);

        // The user filter is added only for a non-empty id, so a missing id queries all users'
        // comments for the target.
        if(!TextUtils.isEmpty(userId)) {
            commentQueryBean.setUserId(userId);
        }

        CommentApiImpl.getCommentList(mActivity, commentQueryBean).subscribe(new ResultSubscriber<PageBean<List<CommentBean>>>() {

            @Override
            public void onNext(PageBean<List<CommentBean>> listPageBean) {
                totalPage = listPageBean.getTotalPages();
                List<CommentBean> commentBeanList = listPageBean.getContent();
                if (isRefresh) {
                    adapter.setNewData(commentBeanList);
                    // The empty view is set only for a non-null, zero-length page.
                    if (commentBeanList != null && commentBeanList.size() <= 0) {
                        adapter.setEmptyView(notDataView);
                    }
                } else {
                    adapter.addData(commentBeanList);
                    // Lets the adapter fire onLoadMoreRequested again for the next page.
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                // A failed refresh keeps page 1. A failed load-more of page 3 steps back to 2, and
                // the adapter shows its retry state.
                if (!isRefresh) {
                    // the failed page is asked for again next time
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onCompleted() {
                // Re-enables both gestures that onRefresh or onLoadMoreRequested turned off.
                super.onCompleted();
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }


    @Override
    public void onRefresh() {
        // Load-more stays disabled until this request's callbacks run, so the two requests cannot
        // interleave.
        page = 1;
        isRefresh = true;
        adapter.setEnableLoadMore(false);
        requestData();

    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is turned off during a load-more and turned back on by the callbacks or by
        // the end branch below.
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        page = page + 1;
        // With totalPage 3 and page 3 already shown, page becomes 4, nothing is requested, and
        // loadMoreEnd ends paging. The page stays 4 until the next refresh resets it.
        if (page <= totalPage) {
            requestData();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }

}
