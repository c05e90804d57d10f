/*
 * Lists the partner's activities with pull-to-refresh and opens the QR scanner for the one tapped.
 * initView sets up the layout manager and adapter, then calls onRefresh so the first load starts
 * at once. Each refresh replaces the whole list from PartnerApiImpl.getActivityList, with no
 * paging. The chosen id reaches the scanner under ACTIVITYID.
 */
package cc.galbetro.qqgpc_android.ui.activity.cooperator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.PartnerVerifyActivityListBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.common.QRCodeScannerActivity;
import cc.galbetro.qqgpc_android.ui.adapter.CooperatorActivityListAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CooperatorActivityListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private List<ActivityBean> mDatas = new ArrayList<>();
    private boolean isRefresh = true;
    private CooperatorActivityListAdapter adapter;
    private View errorView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Intent extra key for the chosen activity's id; CooperatorActivity also uses it when it skips
     * this screen.
     */
    public static final String ACTIVITYID = "activityId";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this)
                .setTitleText("我的活动")
                .setLeftOnClickListener(this).build();
        mRecyclerView= findView(R.id.rv_list);
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        initRecyclerview();
        // The adapter has to exist before onRefresh runs, since the response handler writes into
        // it.
        initAdapter();
        // Unlike the history screen, the spinner is not shown for this first load; it appears only
        // when the user pulls.
        onRefresh();

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    private void initRecyclerview() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initAdapter() {

        // Inflated against the RecyclerView's parent with attachToRoot false, so it takes that
        // parent's layout params without being added to it; tapping it runs onRefresh again.
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        adapter = new CooperatorActivityListAdapter(mDatas);

        // The whole list arrives in one response, so the load-more footer is turned off.
        adapter.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter, View view, int position) {
                Intent intent = new Intent(CooperatorActivityListActivity.this, QRCodeScannerActivity.class);
                // Reads the item from the adapter's current data, which setNewData replaces on
                // each refresh.
                intent.putExtra(ACTIVITYID,adapter.getData().get(position).getId());
                startActivity(intent);

            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void getAcitvityList() {
        PartnerVerifyActivityListBean partnerVerifyActivityListBean = new PartnerVerifyActivityListBean();
        partnerVerifyActivityListBean.setPartnerId(UserManager.getInstance()
                .getUserId());
        PartnerApiImpl.getActivityList(mContext).subscribe(new ResultSubscriber<List<ActivityBean>>() {
            @Override
            public void onError(ResponseModel errorModel) {
                // On error the spinner stops and the previous list stays on screen.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onNext(List<ActivityBean> activityBeens) {
                // Replaces the entire list, so each refresh is a full reload.
                adapter.setNewData(activityBeens);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getAcitvityList();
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

}
