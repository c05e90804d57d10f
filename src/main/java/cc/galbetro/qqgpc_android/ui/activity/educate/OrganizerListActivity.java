/*
 * Lists one organizer's activities or courses in a paged, pull-to-refresh list and opens the
 * detail screen that matches each item's product type. Callers pass the organizer id, display name
 * and product type as intent extras under the public keys here, and the name becomes the title.
 * Paging state (page, pageSize, totalPage, isRefresh), the swipe layout and the adapter field are
 * inherited from BaseListActivity. initData starts with onRefresh, and each getData result either
 * replaces the list (refresh) or appends a page (load more). Taps on items inside their forbidden
 * time window are ignored.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.base.BaseListActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;
import cc.galbetro.qqgpc_android.ui.adapter.OrganizaAdapter;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrganizerListActivity extends BaseListActivity {

    /**
     * Intent extra keys for the organizer id, display name and product type.
     */
    public static final String ORGANIZERID = "organizerid";
    public static final String ORGANIZERNAME = "organizername";
    public static final String PRDTP = "prdTp";

    private Integer proType;   // 1 活动报名 2 课程报名
    /**
     * Backing list handed to OrganizaAdapter in initAdapter.
     */
    private List<ActivityBean> mDatas = new ArrayList<>();
    /**
     * Shown when a refresh returns no items; inflated in initRecyclerView.
     */
    private View notDataView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getIntent().getStringExtra(OrganizerListActivity.ORGANIZERID);
        String organizerName = getIntent().getStringExtra(OrganizerListActivity.ORGANIZERNAME);
        // A missing extra gives 0, which getData then sends as the product type "0".
        proType = getIntent().getIntExtra(OrganizerListActivity.PRDTP, 0);
        new TitleBuilder(this).setTitleText(organizerName).setLeftOnClickListener(this).build();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_organizer_list;
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        onRefresh();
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

    @Override
    protected void getData() {
        // Coordinates are stored as strings; an empty string means none is stored, and that
        // coordinate is then left unset on the query, e.g. "31.2" is parsed to 31.2 but "" is
        // skipped.
        String latitute = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        ActivityQueryBean activityQueryBean = new ActivityQueryBean();
        activityQueryBean.setPageNum(page);
        activityQueryBean.setPageSize(pageSize);
        // Concatenation turns the Integer into text, e.g. 2 becomes "2".
        activityQueryBean.setProductType("" + proType);
        if (!TextUtils.isEmpty(latitute))
            activityQueryBean.setLatitude(Double.parseDouble(latitute));
        // The organizer id is read from the intent on every request rather than kept in a field.
        activityQueryBean.setOrganizerId(getIntent().getStringExtra(ORGANIZERID));
        if (!TextUtils.isEmpty(longitude))
            activityQueryBean.setLongitude(Double.parseDouble(longitude));
        ActivityApiImpl.getActivityList(mContext, activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // totalPage is updated on every response so the inherited paging state knows how
                // many pages the server holds.
                totalPage = listPageBean.getTotalPages();
                List<ActivityBean> activityBeanList = listPageBean.getContent();
                // A refresh replaces all items and sets notDataView first if the page is empty; a
                // load-more appends the page and marks the load-more footer as finished.
                if (isRefresh) {
                    if (activityBeanList.size() <= 0)
                        adapter.setEmptyView(notDataView);
                    adapter.setNewData(activityBeanList);
                } else {
                    adapter.addData(activityBeanList);
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // Error and completion reset the same state: they stop the refresh spinner and
                // re-enable load-more and pull-to-refresh, so either outcome leaves the list ready
                // for the next request.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        // Done here because mRecyclerView is available by now; the parent gives layout params
        // without attaching the view.
        notDataView = getLayoutInflater().inflate(R.layout.view_search_empty,
                (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is the load-more listener, bound to mRecyclerView.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter,
                                    View view, int position) {
                ActivityBean activityBean = (ActivityBean) adapter.getData().get(position);
                // isBan is true only when the forbidden start time is in the past and the end time
                // is either missing or not yet past, both parsed as millisecond timestamps.
                // Example with now = 3000: begin 1000, end 5000 gives banned; begin 1000, end 2000
                // gives not banned; begin 4000 gives not banned; no begin gives not banned.
                boolean isBan;
                if (activityBean.getBeginForbiddenDate() == null)
                    isBan = false;
                else if (Long.valueOf(activityBean.getBeginForbiddenDate()) < System.currentTimeMillis())
                    if (activityBean.getEndForbiddenDate() == null)
                        isBan = true;
                    else
                        isBan = Long.valueOf(activityBean.getEndForbiddenDate()) < System
                                .currentTimeMillis() ? false : true;
                else
                    isBan = false;
                if (!isBan) {
                    // Type 1 opens ActionInfoActivity with "activityId"; type 2 opens
                    // CourseInfoActivity, and any other type ProductInfoActivity, both with
                    // "productId".
                    if (((ActivityBean) adapter.getData().get(position)).getProductType() == 1) {
                        Intent intent = new Intent(mContext, ActionInfoActivity.class);
                        intent.putExtra("activityId", ((ActivityBean) adapter.getData().get(position)).getId());
                        startActivity(intent);
                    } else if (((ActivityBean) adapter.getData().get(position)).getProductType() == 2) {
                        Intent intent = new Intent(mContext, CourseInfoActivity.class);
                        intent.putExtra("productId", ((ActivityBean) adapter.getData().get(position)).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ProductInfoActivity.class);
                        intent.putExtra("productId", ((ActivityBean) adapter.getData().get(position)).getId());
                        startActivity(intent);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Also stored in the inherited adapter field, which getData and initRecyclerView use.
        adapter = new OrganizaAdapter(mDatas);
        return adapter;
    }


}
