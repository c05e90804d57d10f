/*
 * Shows a paged list of course products for the subject passed in the intent, filtered by
 * district, sort order and course type picked from three drop-down popups. initView reads the
 * subject and the saved city and starts the first load through onRefresh. getData builds a query
 * from the current filter fields and the stored coordinates. Its response either replaces the
 * adapter data on a refresh or appends it on a page load. Each popup choice writes one filter
 * field and refreshes again. The district and sort lists are built locally in initData, while the
 * type list arrives later from a server call.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.base.BaseListActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.request.enums.SortTypeEnum;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityTypeBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.PopOrderAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.PopSelectAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.ProductAdapter;
import cc.galbetro.qqgpc_android.util.LogUtils;
import cc.galbetro.qqgpc_android.util.RegionUtils;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.CustomPopWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The refresh and load-more callbacks come from BaseListActivity, which owns page, pageSize,
 * totalPage, isRefresh, adapter and the swipe layout used below.
 */
public class CourseListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Intent extra key for the subject. Its value becomes the title, is sent with every list query
     * and selects which course types are fetched.
     */
    public static final String SUBJECT = "subject";
    private LinearLayout mLLArea, mLLOrder, mLLType;
    private TextView mTvArea, mTvOrder, mTvType;
    private CustomPopWindow mPopArea,mPopOrder,mPopType;
    /**
     * mRegionList holds the city first and its districts after it. mStringFilterList holds "全部"
     * first and then the type names, so display index i > 0 matches mFilterList index i - 1.
     */
    private List<String> mRegionList,mStringFilterList;
    private List<ActivityTypeBean> mFilterList;
    private List<SortTypeEnum> mOrderList;


    /**
     * These two views are inflated in initRecyclerView and set as the adapter's empty view after a
     * refresh. Tapping either one reloads.
     */
    private View notDataView;
    private View errorView;
    private List<ActivityBean> actionBeens=new ArrayList<>();

    /**
     * The filter fields start as null, which leaves them out of the query. Picking the first entry
     * of the district or type popup sets "" instead, and "" is still sent.
     */
    private String mdiqu=null;
    private Integer sortType=null;
    private String mType=null;
    private String mCity;
    private String mSubject;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The subject must be read before the title is built and before onRefresh, so that the
        // first query carries it.
        mSubject = getIntent().getStringExtra(SUBJECT);
        //标题栏
        new TitleBuilder(this)
                .setTitleText(mSubject)
                .setLeftOnClickListener(this)
                .build();
        mTvArea = findView(R.id.tv_area);
        mTvOrder = findView(R.id.tv_order);
        mTvType = findView(R.id.tv_type);
        //标签
        mLLArea = findView(R.id.ll_area);
        mLLOrder = findView(R.id.ll_order);
        mLLType = findView(R.id.ll_type);

        // Defaults to "" when no location has been saved.
        mCity = (String) SPUtils.get(mContext, "default_location", "");

        // Starts the first load.
        onRefresh();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Starts empty; rows arrive through setNewData or addData in getData.
        return new ProductAdapter(new ArrayList<ActivityBean>());
    }

    @Override
    protected void setListener() {
        //地区
        mLLArea.setOnClickListener(this);
        //排序
        mLLOrder.setOnClickListener(this);
        //类型
        mLLType.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // titlebar_iv_left is the back arrow, wired through
        // TitleBuilder.setLeftOnClickListener(this).
        switch (v.getId()) {
            case R.id.ll_area:
                //地区
                ShowPopArea();
                break;
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.ll_type:
                //类型
                ShowPopType();
                break;
            case R.id.ll_order:
                //排序
                ShowPopOrder();
                break;
        }
    }

    @Override
    protected void getData() {
        // Coordinates are stored as strings. An empty string means the position is unknown, and
        // that axis is left out of the query.
        String latitude = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        ActivityQueryBean activityQueryBean = new ActivityQueryBean();
        if (mCity != null) {
            activityQueryBean.setCity(mCity);
        }
        if (mdiqu != null) {
            activityQueryBean.setDistrict(mdiqu);
        }
        if (sortType != null) {
            activityQueryBean.setSortType(sortType);
        }
        if (mType != null) {
            activityQueryBean.setTypeId(mType);
        }
        if (!TextUtils.isEmpty(latitude)) {
            // Double.parseDouble throws NumberFormatException if the stored text is not numeric.
            activityQueryBean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            activityQueryBean.setLongitude(Double.parseDouble(longitude));
        }
        // The city actually sent is this value, read again from preferences when the request is
        // made.
        String city = (String) SPUtils.get(mContext, "default_location", "");
        activityQueryBean.setCity(city);
        // A fixed product type of "2" is always sent.
        activityQueryBean.setProductType("2");
        activityQueryBean.setPageNum(page);
        activityQueryBean.setPageSize(pageSize);
        activityQueryBean.setSubject(mSubject);
        ActivityApiImpl.getActivityList(mContext, activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // totalPage is written to the base-class field on every response.
                totalPage = listPageBean.getTotalPages();
                List<ActivityBean> activityBeanList = listPageBean.getContent();
                LogUtils.e("sdfsdfds");
                // On a refresh with no rows, the empty view is set first, so setNewData with an
                // empty list shows notDataView. Only the append path calls loadMoreComplete.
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
                // Under the RxJava Subscriber contract, onError and onCompleted are exclusive.
                // Both therefore reset the spinner and re-enable swipe and load-more.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                // A failed refresh replaces the list with errorView. A failed page load keeps the
                // rows and calls nextPageFailed.
                if (isRefresh) {
                    adapter.setEmptyView(errorView);
                } else {
                    nextPageFailed();
                }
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
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 没有数据
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        // 加载失败
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // isBan is true only when the begin time has passed and the end time is either
                // null or still ahead. Example: begin = now − 1000 ms and end = now + 1000 ms
                // gives a ban, so the tap is ignored. With end = now − 1 ms, the course opens. The
                // times are strings of epoch milliseconds, and Long.valueOf throws on non-numeric
                // text.
                boolean isBan;
                ActivityBean item= (ActivityBean) adapter.getData().get(position);
                if (item.getBeginForbiddenDate() == null) {
                    isBan = false;
                } else {
                    if (Long.valueOf(item.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                        if (item.getEndForbiddenDate() == null) {
                            isBan = true;
                        } else {
                            if (Long.valueOf(item.getEndForbiddenDate()) < System.currentTimeMillis()) {
                                isBan = false;
                            } else {
                                isBan = true;
                            }
                        }
                    } else {
                        isBan = false;
                    }
                }

                if (!isBan) {
                    Intent intent = new Intent(mContext, CourseInfoActivity.class);
                    // The detail screen receives only the product id.
                    intent.putExtra("productId", ((ActivityBean) adapter.getData().get(position)).getId());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The region and order lists are ready when this returns. mStringFilterList stays null
        // until the type request answers.
        initRegionList();
        initOrderList();
        initActivityTypeList();
    }

    /**
     * Popup positions map straight to these entries, so this order decides which sortType each row
     * sends.
     */
    private void initOrderList() {
        mOrderList = new ArrayList<>();
        mOrderList.add(SortTypeEnum.TYPE_DISTANCE_SHORT);
        mOrderList.add(SortTypeEnum.TYPE_PRICE_BOTTOM);
        mOrderList.add(SortTypeEnum.TYPE_PRICE_TOP);
        mOrderList.add(SortTypeEnum.TYPE_PRAISE_TOP);
    }

    private void initRegionList() {
        String city = (String) SPUtils.get(mContext, "default_location", "");
        // A positive id means the city was found. Otherwise the list holds only the city. Example:
        // a city with three child districts gives a list of four.
        int id = RegionUtils.getRegionIdByName(mContext, city, "2");
        List<String> list = new ArrayList<>();
        list.add(city);
        if (id > 0) {
            List<RegionUtils.RegionVO> regionList = RegionUtils.getRegionByParentId(mContext, id + "");
            for (RegionUtils.RegionVO regionVO : regionList) {
                list.add(regionVO.getRegionName());
            }
        }
        mRegionList = list;
    }

    private void initActivityTypeList() {
        ActivityApiImpl.getTypeListBySubject(mContext, mSubject).subscribe(new ResultSubscriber<List<ActivityTypeBean>>() {
            @Override
            public void onNext(List<ActivityTypeBean> activityTypeBeens) {
                // A non-null response rebuilds the display list with "全部" first. mFilterList takes
                // the response as it is, even when it is null.
                if (activityTypeBeens != null && activityTypeBeens.size() >= 0) {
                    mStringFilterList = new ArrayList<>();
                    // This leading entry is why position 0 clears the type filter and the other
                    // positions are shifted by one.
                    mStringFilterList.add("全部");
                    for (ActivityTypeBean activityTypeBean : activityTypeBeens) {
                        mStringFilterList.add(activityTypeBean.getName());
                    }
                }
                mFilterList = activityTypeBeens;
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }

    /**
     * Each tap inflates a new popup and adapter over the current mRegionList.
     */
    private void ShowPopArea() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_list, null);
        RecyclerView rv_list = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        PopSelectAdapter adapter = new PopSelectAdapter(mRegionList);
        rv_list.setAdapter(adapter);
        mPopArea = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAsDropDown(mLLArea, 0, 0, Gravity.CENTER);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter, View view, int position) {
                mPopArea.dismiss();
                mTvArea.setText(mRegionList.get(position));
                // Position 0 is the city itself, so choosing it sets the district to "" and drops
                // the district narrowing.
                if (position == 0) {
                    mdiqu = "";
                } else {
                    mdiqu = mRegionList.get(position);
                }
                onRefresh();
            }
        });
    }

    private void ShowPopOrder() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_list, null);
        RecyclerView rv_list = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        PopOrderAdapter adapter = new PopOrderAdapter(mOrderList);
        rv_list.setAdapter(adapter);
        mPopOrder = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAsDropDown(mLLOrder, 0, 0, Gravity.CENTER);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<SortTypeEnum>() {
            @Override
            public void onItemClick(BaseQuickAdapter<SortTypeEnum, ? extends BaseViewHolder> adapter, View view, int position) {
                mPopOrder.dismiss();
                mTvOrder.setText(mOrderList.get(position).getName());
                // The enum's value is what the query sends; its name only labels the tab.
                sortType = mOrderList.get(position).getValue();
                onRefresh();

            }
        });
    }

    private void ShowPopType() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_list, null);
        RecyclerView rv_list = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        PopSelectAdapter adapter = new PopSelectAdapter(mStringFilterList);
        rv_list.setAdapter(adapter);
        mPopType = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAsDropDown(mLLType, 0, 0, Gravity.CENTER);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter, View view, int position) {
                mPopType.dismiss();
                mTvType.setText(mStringFilterList.get(position));
                if (position!=0) {
                    // Example: position 2 picks mFilterList.get(1), the second fetched type.
                    mType = mFilterList.get(position - 1).getId();
                }else {
                    mType="";
                }
                // Unlike the district and order popups, this one skips the reload when a refresh
                // is already in progress.
                if (!mSwipeRefreshLayout.isRefreshing()){
                    onRefresh();
                }

            }
        });

    }

}
