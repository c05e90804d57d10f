/*
 * Searches products by keyword and product type and shows the results in a paged list with
 * pull-to-refresh and load-more. initData picks the starting type from the FINDTYPE extra and
 * builds the adapter. A keyboard search, a pull-down or a scroll to the end each set page and
 * isRefresh and then call requestData. Its callbacks replace or append the list depending on
 * isRefresh. The latitude and longitude it sends are the strings SplashActivity's location
 * listener saves under the same keys. Tapping a row opens a detail screen chosen by the row's
 * product type, unless the row is inside its forbidden period.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;
import cc.galbetro.qqgpc_android.ui.adapter.SearchAdapter;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.widget.CustomPopWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 搜索页面
 */
public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
         BaseQuickAdapter.RequestLoadMoreListener{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView mIvBack;
    private EditText mEtSearch;
    /**
     * Initial backing list for the adapter; later code reads and clears rows through
     * adapter.getData() instead of this field.
     */
    private List<ActivityBean> mDatas = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * Type filter sent with each query: "1" is labelled 年卡, "2" 兴趣班 and "3,4" 活动. It stays "1"
     * when the FINDTYPE extra matches neither FINDSUBJECT nor FINDYEARCARD.
     */
    private String productType = "1";
    private LinearLayout mllSearchType;
    private TextView searchType;
    private CustomPopWindow mSharePopWindow;
    /**
     * 1-based page of the latest request; onRefresh and a keyboard search reset it to 1, load-more
     * increments it and a failed load-more steps it back.
     */
    private int page = 1;
    private int pageSize = 10;
    protected View loadingView;
    private TextView mLoadingTxt;
    /**
     * Page count from the last response, compared with page before any load-more request is sent.
     */
    private int totalPage;
    /**
     * Tells onNext what to do with a response: true replaces the whole list, false appends it as a
     * further page.
     */
    private boolean isRefresh = true;
    private View notDataView;
    /**
     * Extra key whose value sets the initial type; only FINDSUBJECT and FINDYEARCARD have branches
     * in initData, so FINDACTIVITY leaves the default.
     */
    public static final String FINDTYPE = "findType";
    public static final String FINDACTIVITY = "findActivity";
    public static final String FINDSUBJECT = "findSubject";
    public static final String FINDYEARCARD = "findYearCard";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadingView();
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = findView(R.id.rv_list);
        mEtSearch = findView(R.id.et_search);
        mIvBack = findView(R.id.iv_back);
        mllSearchType = findView(R.id.ll_search_type);
        searchType = findView(R.id.tv_SearchType);
    }

    @Override
    protected void initData(Intent savedInstance,Bundle savedInstanceStates) {
        // Only the label and filter are set here; nothing is requested until the user searches or
        // pulls to refresh.
        if (savedInstance.getStringExtra(FINDTYPE).equals(FINDSUBJECT)) {
            searchType.setText("兴趣班");
            productType = "2";
        }else if (savedInstance.getStringExtra(FINDTYPE).equals(FINDYEARCARD)){
            searchType.setText("年卡");
            productType = "1";
        }
        initRecyclerview();
    }

    private void initRecyclerview() {
        // Empty-state view for a refresh with no rows; inflated against the list's parent so its
        // layout params resolve, but not attached.
        notDataView = getLayoutInflater().inflate(R.layout.view_search_empty, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SearchAdapter(mDatas);
        // Binds load-more to this list, so scrolling to its end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>(){
            @Override
            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // A row is banned while now lies inside its forbidden window: begin is set and
                // already past, and end is unset or still ahead. Both dates are parsed with
                // Long.valueOf and compared with System.currentTimeMillis(). Example: begin 1000,
                // end 5000, now 3000 is banned; now 6000 is not; an unset begin is never banned.
                boolean isBan ;
                ActivityBean bean = (ActivityBean) adapter.getData().get(position);
                if (bean.getBeginForbiddenDate() == null){///beginDate null
                    isBan = false;
                }else if (Long.valueOf(bean.getBeginForbiddenDate()) < System.currentTimeMillis()){///beginDate 不等于null，已开始禁用
                    if (bean.getEndForbiddenDate() == null){
                        isBan = true;
                    }else if (Long.valueOf(bean.getEndForbiddenDate()) < System.currentTimeMillis()){///beginDate 不等于null，endDate 不等于null
                        isBan = false;
                    }else
                        isBan = true;
                }else
                    isBan = false;
                // Tapping a banned row does nothing. Type 1 opens ActionInfoActivity with an
                // activityId extra; type 2 opens CourseInfoActivity and any other type
                // ProductInfoActivity, both with a productId extra.
                if (!isBan){
                    if (adapter.getData().get(position).getProductType() == 1) {
                        Intent intent = new Intent(SearchActivity.this, ActionInfoActivity.class);
                        intent.putExtra("activityId", adapter.getData().get(position).getId());
                        startActivity(intent);
                    } else if (adapter.getData().get(position).getProductType() == 2) {
                        Intent intent = new Intent(SearchActivity.this, CourseInfoActivity.class);
                        intent.putExtra("productId", adapter.getData().get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SearchActivity.this, ProductInfoActivity.class);
                        intent.putExtra("productId", adapter.getData().get(position).getId());
                        startActivity(intent);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void loadingView(){
        // Built once and reused as the adapter's empty view while a request is pending.
        loadingView = getLayoutInflater().inflate(R.layout.loading_view,null,false);
        mLoadingTxt = (TextView)loadingView.findViewById(R.id.tv_loading);
    }

    /***
     * 请求商品数据
     */
    private void requestData() {
        // Shows the loading view in place of an empty list until a response arrives. Its text is
        // made visible again because a type switch hides it.
        adapter.setEmptyView(loadingView);
        mLoadingTxt.setVisibility(View.VISIBLE);
        // The stored coordinates are strings, and the "latitute" key must match the one
        // SplashActivity writes. When nothing was saved the default is an empty string, which
        // leaves that coordinate unset in the query instead of reaching Double.parseDouble.
        String latitude = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        String keyword = mEtSearch.getText().toString();
        ActivityQueryBean activityQueryBean = new ActivityQueryBean();
        activityQueryBean.setKeyword(keyword);
        activityQueryBean.setPageNum(page);
        activityQueryBean.setPageSize(pageSize);
        if (!TextUtils.isEmpty(latitude))
            activityQueryBean.setLatitude(Double.parseDouble(latitude));
        if (!TextUtils.isEmpty(longitude))
            activityQueryBean.setLongitude(Double.parseDouble(longitude));
        // productType may be a comma list such as "3,4" and is passed through as a string.
        if (!TextUtils.isEmpty(productType))
            activityQueryBean.setProductType(productType);
        ActivityApiImpl.getActivityList(mContext, activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {

            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // Kept for the page check in onLoadMoreRequested.
                totalPage = listPageBean.getTotalPages();
                List<ActivityBean> activityBeanList = listPageBean.getContent();
                if (isRefresh) {
                    // Only a refresh switches to the empty-state view; setNewData with an empty
                    // list then shows it in place of the loading view.
                    if (activityBeanList.size() <= 0){
                        adapter.setEmptyView(notDataView);
                    }
                    adapter.setNewData(activityBeanList);}
                else {
                    // The load-more path appends the page, and loadMoreComplete lets the footer
                    // accept another load.
                    adapter.addData(activityBeanList);
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // Resets the same controls as onCompleted so the screen can be refreshed or
                // scrolled again after a failure.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                if (!isRefresh) {
                    // the failed page is asked for again next time
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Re-enables pull-to-refresh and load-more, which onRefresh and
                // onLoadMoreRequested turned off before sending the request.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled so a scroll to the end cannot send a second request sharing page
        // and isRefresh with this one.
        page = 1;
        isRefresh = true;
        adapter.setEnableLoadMore(false);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked during load-more for the same reason. Example: with totalPage
        // 3 and page 3, page becomes 4 and 4 > 3, so no request is sent and the adapter shows its
        // end footer. Page stays 4 until the next refresh or search resets it.
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        page++;
        if (page <= totalPage) {
            requestData();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void setListener() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = true;
                // Only the keyboard's search action starts a new query. Clearing first keeps rows
                // from the previous keyword off screen while loading. Other actions return false
                // so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    isRefresh = true;
                    requestData();
                }else {handle=false;}
                return handle;
            }
        });
        // This activity is the click listener for both views, and onViewClick tells them apart by
        // id.
        mIvBack.setOnClickListener(this);
        mllSearchType.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Each pop-up entry clears the list only when the type really changes, and hides the
        // loading text so the empty list does not read as loading. None of them sends a request,
        // so the new type applies on the next search or refresh.
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.ll_search_type:
                showMenuPop();
                break;
            case R.id.tv_pop_yearCard:
                if (!productType.equals("1")){
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    mLoadingTxt.setVisibility(View.INVISIBLE);
                }
                searchType.setText("年卡");
                productType = "1";
                mSharePopWindow.dismiss();
                break;
            case R.id.tv_pop_activity:
                if (!productType.equals("3,4")){
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    mLoadingTxt.setVisibility(View.INVISIBLE);
                }
                searchType.setText("活动");
                productType = "3,4";
                mSharePopWindow.dismiss();
                break;
            case R.id.tv_pop_interesting:
                if (!productType.equals("2")){
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    mLoadingTxt.setVisibility(View.INVISIBLE);
                }
                searchType.setText("兴趣班");
                productType = "2";
                mSharePopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void showMenuPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_search_menu, null);
        // A new pop-up is built on every tap and kept in mSharePopWindow so that the entry clicks
        // handled in onViewClick can dismiss it.
        mSharePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(mllSearchType);
        contentView.findViewById(R.id.tv_pop_yearCard).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pop_activity).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pop_interesting).setOnClickListener(this);
    }

    private void initShare(View contentView) {
        ImageView mIvMoments = (ImageView) contentView.findViewById(R.id.iv_moments);
        ImageView mIvWeChat = (ImageView) contentView.findViewById(R.id.iv_wechat);
        ImageView mIvWeibo = (ImageView) contentView.findViewById(R.id.iv_weibo);
        TextView mCancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        mIvMoments.setOnClickListener(this);
        mIvWeChat.setOnClickListener(this);
        mIvWeibo.setOnClickListener(this);
        mCancle.setOnClickListener(this);

    }

}
