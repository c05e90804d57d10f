/*
 * Shows a paged list of products for one product type taken from the launching intent. It uses the
 * adapter and the paging state (page, pageSize, totalPage, isRefresh) inherited from
 * BaseListActivity. Three drop-down popups set the age filter, the sort order and the type id, and
 * the keyboard search action sets a keyword. Each of these stores its value in a field and then
 * reloads the list. getData builds an ActivityQueryBean from those fields plus location and city
 * read through SPUtils, then either replaces the adapter data or appends a page. The type popup
 * reads mStringTypeList and mTypeList, which are filled by a separate asynchronous request started
 * in initData.
 */
package cc.galbetro.qqgpc_android.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.base.BaseListActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.request.enums.AgeRangeEnum;
import cc.galbetro.qqgpc_android.bean.request.enums.SortTypeEnum;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityTypeBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.adapter.PopAgeFilterAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.PopOrderAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.PopSelectAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.ProductAdapter;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.CustomPopWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 通用产品列表
 **/

public class ProductListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TextView mTvFilter;
    private TextView mTvOrder;
    private TextView mTvType;
    private List<ActivityBean> actionBeens = new ArrayList<>();

    /**
     * Intent extra key for the product type. Its value is sent with both the list and type-list
     * requests and decides which chat the service icon opens.
     */
    public static final String PRODUCTTYPE = "producttype";
    private LinearLayout mLLFilter;
    private LinearLayout mLLOrder;
    private LinearLayout mLLType;
    private CustomPopWindow mPopType;
    private View notDataView;
    /**
     * Null means getData leaves the sort type off the query; otherwise it holds the SortTypeEnum
     * value picked in the order popup.
     */
    private Integer sortType = null;
    private List<SortTypeEnum> mOrderList;
    private CustomPopWindow mPopOrder;
    private CustomPopWindow mPopFilter;
    private List<AgeRangeEnum> mFilterList;
    /**
     * Passed to setAgeRange as is, so null is sent when no age option has been picked yet.
     */
    private Integer mAgeFilter = null;
    /**
     * Type id sent with each query; it is reset to empty when the first entry of the type popup is
     * chosen.
     */
    private String mType = "";
    /**
     * Server type list; entry i here matches entry i + 1 of mStringTypeList, because that list has
     * one extra leading entry.
     */
    private List<ActivityTypeBean> mTypeList;
    private String mProductType;
    private EditText mSearchView;
    private List<String> mStringTypeList;
    private ImageView mKefu;
    private View errorView;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Read before the first request, since getData and initActivityTypeList both send it.
        mProductType = getIntent().getStringExtra(PRODUCTTYPE);
        mTvFilter = findView(R.id.tv_filter);
        mTvOrder = findView(R.id.tv_order);
        mTvType = findView(R.id.tv_type);
        mLLFilter = findView(R.id.ll_filter);
        mLLOrder = findView(R.id.ll_order);
        mLLType = findView(R.id.ll_type);
        mSearchView = findView(R.id.et_search);
        findView(R.id.iv_back).setOnClickListener(this);
        mKefu = findView(R.id.iv_kefu);


        // Starts the first load as soon as the views are found.
        onRefresh();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new ProductAdapter(new ArrayList<>());
    }

    @Override
    protected void setListener() {

        mLLFilter.setOnClickListener(this);
        mLLOrder.setOnClickListener(this);
        mLLType.setOnClickListener(this);
        mKefu.setOnClickListener(this);
        // The search action restarts paging from page 1 with isRefresh set, so onNext replaces the
        // list instead of appending. The list is cleared first so old results do not show while
        // the request runs.
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    isRefresh = true;
                    getData();
                    // Returning true consumes the search action; any other action returns false
                    // and keeps its default handling.
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Both back controls leave the screen, but iv_back goes through back() while the
            // title-bar icon calls finish() directly.
            case R.id.iv_back:
                back();
                break;
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.ll_type:
                ShowPopType();
                break;
            case R.id.ll_order:
                ShowPopOrder();
                break;
            case R.id.iv_kefu:
                // A non-null user id counts as logged in; without one, a login prompt is shown
                // instead of a chat.
                if (UserManager.getInstance().getUserId() != null) {
                    // Product type "4" opens a chat with PRODUCT_SERVICE_ID and "3" with
                    // ACTIVITY_SERVICE_ID; for any other type, tapping does nothing.
                    if (mProductType.equals("4")) {
                        RongIM.getInstance().startPrivateChat(mContext, Constant.PRODUCT_SERVICE_ID, "独家产品客服");
                    } else if (mProductType.equals("3")) {
                        RongIM.getInstance().startPrivateChat(mContext, Constant.ACTIVITY_SERVICE_ID, "亲子活动客服");
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.ll_filter:
                ShowPopFilter();
                break;
        }
    }

    @Override
    protected void getData() {
        // Coordinates are stored as strings, and an empty string means unset, so that coordinate
        // is left off the query. Double.parseDouble throws NumberFormatException for a non-numeric
        // stored value.
        String latitude = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        ActivityQueryBean activityQueryBean = new ActivityQueryBean();
        activityQueryBean.setAgeRange(mAgeFilter);
        if (sortType != null) {
            activityQueryBean.setSortType(sortType);
        }
        if (mType != null) {
            activityQueryBean.setTypeId(mType);
        }
        if (!TextUtils.isEmpty(latitude)) {
            activityQueryBean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            activityQueryBean.setLongitude(Double.parseDouble(longitude));
        }
        // The keyword is sent only when the search box is not empty, so clearing the box and
        // searching again drops the keyword filter.
        if (!TextUtils.isEmpty(mSearchView.getText().toString())) {
            activityQueryBean.setKeyword(mSearchView.getText().toString());
        }
        activityQueryBean.setProductType(mProductType);
        // page comes from the base class and is 1 after a search, so page 1 is the first page.
        activityQueryBean.setPageNum(page);
        activityQueryBean.setPageSize(pageSize);
        String city = (String) SPUtils.get(mContext, "default_location", "");
        activityQueryBean.setCity(city);
        // The city is always set, even when it is the empty default.
        ActivityApiImpl.getActivityList(mContext, activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {

            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // totalPage is stored for the base class's load-more handling before the results
                // are applied.
                totalPage = listPageBean.getTotalPages();
                List<ActivityBean> activityBeanList = listPageBean.getContent();
                // A refresh replaces the data. If it returns, for example, 0 items, notDataView is
                // set as the empty view and then the empty list is applied. A later page is
                // appended instead, and loadMoreComplete ends that load-more cycle.
                if (isRefresh) {
                    if (activityBeanList.size() <= 0) {
                        adapter.setEmptyView(notDataView);
                    }
                    adapter.setNewData(activityBeanList);
                } else {
                    adapter.addData(activityBeanList);
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // On failure the refresh spinner stops, and both pull-to-refresh and load-more are
                // enabled again. A failed refresh shows errorView; a failed later page calls
                // nextPageFailed.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                if (isRefresh) {
                    adapter.setEmptyView(errorView);
                } else {
                    nextPageFailed();
                }
            }

            @Override
            public void onCompleted() {
                // Success ends here, and the same controls are restored as in onError.
                super.onCompleted();
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    @Override
    protected void initRecyclerView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Inflated against the list's parent with attachToRoot false, so the view gets its layout
        // params without being added. Tapping the empty view reloads the list.
        notDataView = getLayoutInflater().inflate(R.layout.view_search_empty,
                (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        // Tapping the error view also reloads the list, which lets the user retry a failed
        // refresh.
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter, View view, int position) {

                // 处于禁售时间段内的产品不可打开
                boolean flag;
                // An item is blocked only while inside its forbidden window, and both ends are
                // compared in milliseconds with System.currentTimeMillis. With no begin date, or a
                // begin date still in the future, the item opens. If the begin date has passed, an
                // item with no end date stays blocked. If the end date has also passed, the item
                // opens again; otherwise it stays blocked.
                if (adapter.getData().get(position).getBeginForbiddenDate() == null) {
                    flag = false;
                } else if (Long.valueOf(adapter.getData().get(position).getBeginForbiddenDate()) < System.currentTimeMillis()) {
                    if (adapter.getData().get(position).getEndForbiddenDate() == null) {
                        flag = true;
                    } else if (Long.valueOf(adapter.getData().get(position).getEndForbiddenDate()) < System.currentTimeMillis()) {
                        flag = false;
                    } else {
                        flag = true;
                    }

                } else {
                    flag = false;
                }

                // A blocked item just ignores the tap. An allowed item opens ProductInfoActivity
                // with its id under the "productId" extra.
                if (!flag) {
                    Intent intent = new Intent(mContext, ProductInfoActivity.class);
                    intent.putExtra("productId", adapter.getData().get(position).getId());
                    startActivity(intent);
                }

            }
        });


    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The age and order lists are built locally in a fixed order, while the type list arrives
        // later from the server.
        initRegionList();
        initOrderList();
        initActivityTypeList();
    }

    private void initOrderList() {
        // This order is the order shown in the order popup, and the click handler maps the tapped
        // position back through this list.
        mOrderList = new ArrayList<>();
        mOrderList.add(SortTypeEnum.TYPE_SALE_TOP);
        mOrderList.add(SortTypeEnum.TYPE_PRICE_TOP);
        mOrderList.add(SortTypeEnum.TYPE_PRICE_BOTTOM);
        mOrderList.add(SortTypeEnum.TYPE_DISTANCE_SHORT);
    }

    private void initRegionList() {
        // Age options in popup order; the tapped position indexes this list to get the name and
        // value.
        mFilterList = new ArrayList<>();
        mFilterList.add(AgeRangeEnum.TYPE_ALL);
        mFilterList.add(AgeRangeEnum.TYPE_NO);
        mFilterList.add(AgeRangeEnum.TYPE_01);
        mFilterList.add(AgeRangeEnum.TYPE_02);
        mFilterList.add(AgeRangeEnum.TYPE_03);
        mFilterList.add(AgeRangeEnum.TYPE_04);
        mFilterList.add(AgeRangeEnum.TYPE_05);
    }

    //获取所有类型
    private void initActivityTypeList() {
        // Fetches the types for the current product type and builds the popup labels, with "全部"
        // first and then each type name in server order.
        ActivityApiImpl.getActivityTypeList(mContext, mProductType).subscribe(new ResultSubscriber<List<ActivityTypeBean>>() {
            @Override
            public void onNext(List<ActivityTypeBean> activityTypeBeens) {
                if (activityTypeBeens != null && activityTypeBeens.size() >= 0) {
                    mStringTypeList = new ArrayList<>();
                    mStringTypeList.add("全部");
                    for (ActivityTypeBean activityTypeBean : activityTypeBeens) {
                        mStringTypeList.add(activityTypeBean.getName());
                    }
                }
                // mTypeList is assigned even when the reply is null, keeping it the same length as
                // the labels after the leading entry.
                mTypeList = activityTypeBeens;

            }

            @Override
            public void onError(ResponseModel errorModel) {
                // A failed type request only shows a toast, so both type lists keep their previous
                // values.
                ToastUtil.showToast(errorModel.getException());
            }
        });

    }

    private void ShowPopFilter() {
        // Each call inflates new content and builds a new popup. The popup is kept in mPopFilter
        // so the item handler can dismiss it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_list, null);
        RecyclerView rv_list = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));

        PopAgeFilterAdapter adapter = new PopAgeFilterAdapter(mFilterList);

        rv_list.setAdapter(adapter);

        mPopFilter = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)//显示的布局
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) //设置显示的大小
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()//创建PopupWindow
                .showAsDropDown(mLLFilter, 0, 0, Gravity.CENTER);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<AgeRangeEnum>() {
            @Override
            public void onItemClick(BaseQuickAdapter<AgeRangeEnum, ? extends BaseViewHolder> adapter, View view, int position) {
                // Picking an option closes the popup, shows the option's name on the filter label,
                // stores its value and reloads the list.
                mPopFilter.dismiss();
                mTvFilter.setText(mFilterList.get(position).getName());
                mAgeFilter = mFilterList.get(position).getValue();
                onRefresh();
            }
        });


    }

    private void ShowPopOrder() {
        // Same popup setup as the age filter, anchored under the order control.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_list, null);
        RecyclerView rv_list = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));

        PopOrderAdapter adapter = new PopOrderAdapter(mOrderList);

        rv_list.setAdapter(adapter);

        mPopOrder = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)//显示的布局
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) //设置显示的大小
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()//创建PopupWindow
                .showAsDropDown(mLLOrder, 0, 0, Gravity.CENTER);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<SortTypeEnum>() {
            @Override
            public void onItemClick(BaseQuickAdapter<SortTypeEnum, ? extends BaseViewHolder> adapter, View view, int position) {

                mPopOrder.dismiss();
                mTvOrder.setText(mOrderList.get(position).getName());
                // The stored value is sent as the sort type from then on, because sortType is no
                // longer null.
                sortType = mOrderList.get(position).getValue();
                onRefresh();
            }
        });


    }

    private void ShowPopType() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_list, null);
        RecyclerView rv_list = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));

        PopSelectAdapter adapter = new PopSelectAdapter(mStringTypeList);

        rv_list.setAdapter(adapter);

        // Unlike the other two popups, this one is shown with a horizontal offset of 20.
        mPopType = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)//显示的布局
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) //设置显示的大小
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()//创建PopupWindow
                .showAsDropDown(mLLType, 20, 0, Gravity.CENTER);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter, View view, int position) {
                mPopType.dismiss();
                mTvType.setText(mStringTypeList.get(position));
                // Position 0 is the leading "全部" entry and clears the type id. Any other position
                // maps back by one; for example, position 2 takes the id of mTypeList entry 1.
                if (position != 0) {
                    mType = mTypeList.get(position - 1).getId();
                } else {
                    mType = "";
                }
                onRefresh();

            }
        });


    }

    /**
     * Confirming closes the dialog and opens LoginActivity; cancelling only closes it.
     */
    private void showLoginDialog() {
        String title = "请登录";
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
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

}
