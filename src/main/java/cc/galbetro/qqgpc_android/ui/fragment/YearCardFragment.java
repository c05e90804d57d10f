/*
 * Shows a two-column grid of year-card activities under a user header, a search box and three
 * drop-down pickers for district, sort order and activity type. The grid first shows rows cached
 * in DBManager under FROMTYPE, then onRefresh asks the server for page 1 through requestData, and
 * load-more asks for later pages until totalPage is passed. The filter fields mCity, mdiqu,
 * sortType, mFilter and keyword are shared state that requestData reads on every call, and each
 * change to them resets to page 1 before requesting again. Bus events received between onStart and
 * onDestroy refresh the user header, bind-card prompt and city.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseFragment;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityTypeBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.db.DBManager;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CityChangeEvent;
import cc.galbetro.qqgpc_android.event.HasBindCardRefresh;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.event.PersonInfoRefresh;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardBindActivity;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.adapter.ActionAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.PopSelectAdapter;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.RegionUtils;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.CircleImageView;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 年卡页面
 */
public class YearCardFragment extends BaseFragment implements ITabFragment,SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private TextView mBuyCard;
    private TextView mBindCard;
    private TextView mUserIsBuyCard; // 用户是否办理年卡
    private RecyclerView mRecyclerView;

    //刷新
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Key under which this screen's rows are cached in DBManager; read to seed the adapter and
     * wiped and rewritten after each successful page-1 load.
     */
    public static final String FROMTYPE = "carddata";
    private ActionAdapter adapter;
    private View notDataView;
    private View errorView;

    private List<ActivityBean> actionBeens = new ArrayList<>();

    /**
     * page is the number of the page last requested and totalPage comes from the latest response;
     * with totalPage 3, load-more asks for pages 2 and 3, and the next attempt (page 4) ends
     * loading.
     */
    private int page = 1, pageSize = 10,totalPage;
    /**
     * Tells a response whether to replace the list (page 1) or append to it (later pages), and
     * which failure view to use.
     */
    private boolean isRefresh = true;

    private ImageView mSearchBtn; // 搜索按钮
    private EditText mSearchView; // 搜索输入框
    private boolean isSearchShow = false;

    private TextView mTvArea;
    private TextView mTvOrder;
    private TextView mTvFilter;
    private LinearLayout mLLArea;
    private LinearLayout mLLOrder;
    private LinearLayout mLLFilter;
    private PopupWindow mPopArea;
    private PopupWindow mPopOrder;
    private PopupWindow mPopFilter;
    /**
     * First entry is the city itself, followed by its districts.
     */
    private List<String> mRegionList; // 地区列表
    private List<String> mOrderList; // 排序列表
    /**
     * First entry is "全部", then the type names in the order of mFilterList, so picker position p >
     * 0 maps to mFilterList index p - 1.
     */
    private List<String> mStringFilterList;
    private List<ActivityTypeBean> mFilterList; // 筛选列表

    /**
     * null leaves the district out of the query; choosing the first (city) entry sets it to ""
     * instead.
     */
    private String mdiqu = null; //上海-> 普陀区
    /**
     * Sort code sent to the server: 2 by default, 5 or 3 for the second and third order choices.
     */
    private Integer sortType = 2;
    private String keyword; //搜索框

    private CircleImageView mUserImg;
    private TextView mUserName;



    /**
     * Activity type id for the query; "" means all types.
     */
    private String mFilter = "";
    private String mCity; // 当前城市
    private DBManager dbManager;
    private Subscription mListSubscription; // the list request in flight
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_year_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created before initAdapter because getLocalData reads the cache through it.
        dbManager = new DBManager(mActivity);
        mBuyCard = findView(R.id.tv_buy_card);
        mBindCard = findView(R.id.tv_bind_card);
        mRecyclerView = findView(R.id.rv_list);
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(YearCardFragment.this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSearchBtn = findView(R.id.iv_search);
        mSearchView = findView(R.id.et_search);

        mTvArea = findView(R.id.tv_area);
        mTvOrder = findView(R.id.tv_order);
        mTvFilter = findView(R.id.tv_filter);
        mLLArea = findView(R.id.ll_area);
        mLLOrder = findView(R.id.ll_order);
        mLLFilter = findView(R.id.ll_filter);

        mUserImg = findView(R.id.iv_user_img);
        mUserName = findView(R.id.tv_user_name);
        mUserIsBuyCard = findView(R.id.tv_isbuy_card);

        // Read from SharedPreferences with "" as the default when no location is saved.
        mCity = (String) SPUtils.get(mActivity,"default_location","");

        // Order matters: onRefresh calls adapter.setEnableLoadMore, so the layout manager and
        // adapter must be in place first.
        initRecyclerview();
        initAdapter();
        onRefresh();

    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {
        initRegionList();
        initOrderList();
        initActivityTypeList();
        //初始化用户信息
        bindUserData();
    }

    private void initOrderList(){
        mOrderList = new ArrayList<>();
        mOrderList.add("综合排序");
        mOrderList.add("距我最近");
        mOrderList.add("评分最高");
    }

    // 获取全部地区数据
    private void initRegionList(){
        String city = (String) SPUtils.get(mActivity,"default_location","");
        int id = RegionUtils.getRegionIdByName(mActivity,city,"2");
        List<String> list = new ArrayList<>();
        list.add(city);
        if(id > 0){
            List<RegionUtils.RegionVO> regionList = RegionUtils.getRegionByParentId(mActivity,""+id);
            for (RegionUtils.RegionVO regionVO : regionList) {
                list.add(regionVO.getRegionName());
            }
        }
        mRegionList = list;
    }

    //获取筛选列表数据
    private void initActivityTypeList(){
        // Asks for the type list with "1"; the string list is rebuilt only for a non-empty result,
        // while mFilterList takes the result even when empty, and errors leave both lists as they
        // were.
        ActivityApiImpl.getActivityTypeList(mActivity,"1").subscribe(new ResultSubscriber<List<ActivityTypeBean>>() {
            @Override
            public void onNext(List<ActivityTypeBean> activityTypeBeens) {
                if(activityTypeBeens != null && activityTypeBeens.size()>0){
                    mStringFilterList = new ArrayList<>();
                    mStringFilterList.add("全部");
                    for (ActivityTypeBean typeBean: activityTypeBeens) {
                        mStringFilterList.add(typeBean.getName());
                    }
                }
                mFilterList = activityTypeBeens;
            }

            @Override
            public void onError(ResponseModel errorModel) {
            }
        });
    }

    //初始化用户信息
    private void bindUserData(){
        // Logged in: fetch details and fill the header; logged out: show the placeholder name,
        // default avatar and the not-bound prompt without a request.
        if(isLogin()){
            //获取用户信息
            UserApiImpl.detail(getActivity()).subscribe(new ResultSubscriber<UserBean>() {
                @Override
                public void onNext(UserBean userBean) {
                    // An empty nickname falls back to the placeholder text.
                    if(TextUtils.isEmpty(userBean.getNickname())){
                        mUserName.setText("用户名称");
                    }else{
                        mUserName.setText(userBean.getNickname());
                    }
                    GlideUtils.loadHeaderImage(mActivity,mUserImg,userBean.getIcon());

                    // 判断是否绑定过年卡
                    if( userBean.getBindCardNum() <= 0){
                        mUserIsBuyCard.setVisibility(View.VISIBLE);
                        mUserIsBuyCard.setText("您还没有绑定过年卡");
                        mUserIsBuyCard.setClickable(false);
                    }else{
                        mUserIsBuyCard.setText("点击查看详情>");
                        mUserIsBuyCard.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ResponseModel errorModel) {
                }
            });
        }else{
            mUserName.setText("用户名称");
            mUserIsBuyCard.setVisibility(View.VISIBLE);
            mUserIsBuyCard.setText("您还没有绑定过年卡");
            mUserImg.setImageResource(R.mipmap.morentouxiang);
        }

    }

    private void initRecyclerview(){
        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,2));
    }

    private void initAdapter(){
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it as its empty view when page 1 returns no rows.
        notDataView = mActivity.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        errorView = mActivity.getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        // Tapping the error view retries page 1 the same way as pulling to refresh.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        // Starts with the cached rows so the grid is filled before the first response arrives.
        adapter = new ActionAdapter(getLocalData());
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter, View view, int position) {
                Intent intent = new Intent(mActivity, ActionInfoActivity.class);
                // The activity id is taken from the adapter's current data at the tapped position.
                intent.putExtra("activityId",adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    //本地数据
    private List<ActivityBean> getLocalData(){
        return dbManager.findAllActivits(FROMTYPE);
    }

    private void requestData(){
        // 从sp中获取最新地理位置
        String latitude = (String) SPUtils.get(mActivity, "latitute", "");
        String longitude = (String) SPUtils.get(mActivity, "longitude", "");
        ActivityQueryBean activityQueryBean = new ActivityQueryBean();
        activityQueryBean.setProductType("1");// 约卡必选参数
        // Re-read from the box on each call so every page of a query uses the same text shown on
        // screen.
        keyword = mSearchView.getText().toString();
        if(keyword != null){
            activityQueryBean.setKeyword(keyword);
        }
        if(mCity != null){
            activityQueryBean.setCity(mCity);
        }
        if(mdiqu != null){
            activityQueryBean.setDistrict(mdiqu);
        }
        activityQueryBean.setSortType(sortType);
        if(mFilter != null){
            activityQueryBean.setTypeId(mFilter);
        }
        if(!TextUtils.isEmpty(latitude)){
            activityQueryBean.setLatitude(Double.parseDouble(latitude));
        }
        if(!TextUtils.isEmpty(longitude)){
            activityQueryBean.setLongitude(Double.parseDouble(longitude));
        }
        activityQueryBean.setPageNum(page);
        activityQueryBean.setPageSize(pageSize);
        // Only the newest request may fill the list.
        if (mListSubscription != null) {
            mListSubscription.unsubscribe();
        }
        mListSubscription = ActivityApiImpl.getActivityList(mActivity,activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // Updated on every response, so a refresh with new filters also resets the page
                // limit.
                totalPage = listPageBean.getTotalPages();
                List<ActivityBean> activityBeanList = listPageBean.getContent();

                // A page-1 response replaces the grid and rewrites the cache: all rows under
                // FROMTYPE are deleted, then the new ones saved, so the cache always mirrors the
                // latest first page.
                if(isRefresh){
                    if(activityBeanList.size()<=0){
                        adapter.setEmptyView(notDataView);
                    }
                    adapter.setNewData(activityBeanList);
                    dbManager.deleteAllActivitys(FROMTYPE);
                    dbManager.saveOrUpdateActivity(activityBeanList,FROMTYPE);
                }else{
                    // Later pages are appended and the load-more footer returns to idle.
                    adapter.addData(activityBeanList);
                    adapter.loadMoreComplete();
                }

            }
            @Override
            public void onError(ResponseModel errorModel) {
                // Spinner, load-more and swipe are reset here as in onCompleted, so a failed
                // request leaves the controls usable.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                if (isRefresh) {
                    adapter.setEmptyView(errorView);
                } else {
                    // the failed page is asked for again next time
                    page--;
                    adapter.loadMoreFail();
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
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        adapter.setEnableLoadMore(false);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled during a page load so a refresh can't start alongside it.
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        // page is raised before the check; with totalPage 2 and page 2, page becomes 3, which is
        // above 2, so loading ends and swipe is re-enabled. Before any response totalPage is 0, so
        // every load-more ends at once.
        page++;
        if(page<=totalPage){
            requestData();
        }else{
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }


    @Override
    protected void setListener() {
        mBuyCard.setOnClickListener(this);
        mBindCard.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts a new page-1 request that replaces the list and drops the one
                // still in flight; load-more waits for it, as in onRefresh.
                keyword = mSearchView.getText().toString();
                page = 1;
                isRefresh = true;
                adapter.setEnableLoadMore(false);
                requestData();
            }
        });
        mLLArea.setOnClickListener(this);
        mLLOrder.setOnClickListener(this);
        mLLFilter.setOnClickListener(this);
    }

    private void ShowPopArea(){
        // A new popup and adapter are built on each tap, listing the current mRegionList.
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_select_list, null);
        mPopArea = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        PopSelectAdapter adapter = new PopSelectAdapter(mRegionList);
        rv_list.setAdapter(adapter);

        // Focusable so the popup takes input while shown; the transparent drawable gives it a
        // background without drawing one.
        mPopArea.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopArea.setBackgroundDrawable(dw);
        mPopArea.showAsDropDown(mLLArea, 0, 0, Gravity.CENTER);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter, View view, int position) {
                mPopArea.dismiss();
                mTvArea.setText(mRegionList.get(position));
                // Position 0 is the whole city, so the district is cleared to "" rather than set
                // to the city name.
                if(position == 0){
                    mdiqu = "";
                }else
                    mdiqu = mRegionList.get(position);
                onRefresh();
            }
        });

    }

    private void ShowPopOrder(){
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_select_list, null);
        mPopOrder = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        PopSelectAdapter adapter = new PopSelectAdapter(mOrderList);
        rv_list.setAdapter(adapter);

        mPopOrder.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopOrder.setBackgroundDrawable(dw);
        mPopOrder.showAsDropDown(mLLOrder, 0,0, Gravity.CENTER);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter, View view, int position) {
                mPopOrder.dismiss();
                mTvOrder.setText(mOrderList.get(position));
                // Example: choosing "距我最近" (position 1) sends sortType 5, "评分最高" sends 3, anything
                // else sends 2.
                if(position == 1){
                    sortType = 5;
                }else if(position == 2){
                    sortType = 3;
                }else{
                    sortType = 2;
                }
                onRefresh();
            }
        });

    }

    private void ShowPopFilter(){
        // Lists mStringFilterList, which is only built after the type list request has returned at
        // least one type.
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_select_list, null);
        mPopFilter = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        PopSelectAdapter adapter = new PopSelectAdapter(mStringFilterList);
        rv_list.setAdapter(adapter);

        mPopFilter.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopFilter.setBackgroundDrawable(dw);
        mPopFilter.showAsDropDown(mLLFilter, 0, 0, Gravity.CENTER);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter,  View view, int position) {
                mPopFilter.dismiss();
                mTvFilter.setText(mStringFilterList.get(position));
                // Example: position 2 picks mFilterList.get(1), because entry 0 of the picker list
                // is the added "全部".
                if(position == 0){
                    mFilter ="";
                }else{
                    mFilter = mFilterList.get(position-1).getId();
                }
                onRefresh();
            }
        });
    }
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_card: //我要买年卡
              intent2Activity(YearCardInfoActivity.class);
                break;
            case R.id.ll_area: // 地区
                ShowPopArea();
                break;
            case R.id.ll_order: // 排序
                ShowPopOrder();
                break;
            case R.id.ll_filter: // 筛选
                ShowPopFilter();
                break;
            case R.id.tv_bind_card: // 我要绑卡
                if(!isLogin()){
                    // 跳转登录
                    showLoginDialog();
                }else{
                    // 跳转绑定
                    intent2Activity(YearCardBindActivity.class);
                }
                break;
            case R.id.iv_search:
                // Only visibility changes; hiding the box keeps its text, so the hidden keyword
                // still filters later requests.
                if(!isSearchShow){ // 显示
                    mSearchView.setVisibility(View.VISIBLE);
                    isSearchShow = (isSearchShow)?false:true;
                }else{ // 隐藏
                    mSearchView.setVisibility(View.GONE);
                    isSearchShow = (isSearchShow)?false:true;
                }
                break;
        }
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    public boolean isLogin(){
        // A user counts as logged in when UserManager holds stored user info.
        return UserManager.getInstance().hasUserInfo();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers for the bus handlers below; the unregister is in onDestroy.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    // 用户登录、注销页面数据刷新
    @Subscribe
    public void onRefreshMine(MineRefresh mineRefresh){
        //初始化信息
        bindUserData();
    }

    @Subscribe
    public void CityChange(CityChangeEvent cityChangeEvent){
        // The new city is re-read from SharedPreferences rather than taken from the event.
        mCity = (String) SPUtils.get(mActivity,"default_location","");
        // A city change resets district, sort, type filter and the three labels and rebuilds the
        // district list for the new city before reloading.
        mdiqu = null;
        sortType = 2;
        mFilter = "";
        mTvOrder.setText("排序");
        mTvArea.setText("地区");
        mTvFilter.setText("筛选");
        initRegionList();
        onRefresh();
    }

    @Subscribe
    public void onRefreshMine(PersonInfoRefresh personInfoRefresh){
        // Only the name label is updated; avatar and bind prompt stay as they were.
        mUserName.setText(personInfoRefresh.getName());
    }

    @Subscribe
    public void refreshHasBindCard(HasBindCardRefresh hasBindCardRefresh){
        // Only visibility changes; the prompt's text is whatever bindUserData last set.
        if(hasBindCardRefresh.isBind){
            mUserIsBuyCard.setVisibility(View.GONE);
        }else{
            mUserIsBuyCard.setVisibility(View.VISIBLE);
        }

    }

    private void showLoginDialog() {
        // Confirm closes the dialog and opens the login screen; cancel only closes it.
        String title = "请登录";
        final ConfirmDialog dialog = new ConfirmDialog(mActivity, title);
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
