/*
 * Builds the home tab: a city label and message icon at the top, then a list whose header holds a
 * banner, a flipping one-line notice strip, two ad images and three category shortcuts. Below that
 * come two sections of recommended items in a two-column staggered grid, and a footer with a
 * horizontal course strip and a fixed eight-entry course menu. initView binds the top views, and
 * initData first asks for the default city and then builds the list, seeding it from the local
 * database cache. Once the city arrives, requestData rebuilds the first section and chains
 * requestActivityData to append the second, while requestCourseData fills the footer strip.
 * Pull-to-refresh and a CityChangeEvent rerun the same loads. mDatas is the shared list behind the
 * main adapter, and adList is kept so the ad image clicks can find their targets.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.api.impl.HomeApiImpl;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.base.BaseFragment;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.request.OrderQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.AdBean;
import cc.galbetro.qqgpc_android.bean.response.BannerBean;
import cc.galbetro.qqgpc_android.bean.response.CourseMenuBean;
import cc.galbetro.qqgpc_android.bean.response.HomeBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.OrderFirbbenCount;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.db.DBManager;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CityChangeEvent;
import cc.galbetro.qqgpc_android.event.MessageStatusEvent;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.CityChangeActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.OrderListActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.SearchActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.UnCommentActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseListActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseTypeListActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductListActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.adapter.CourseAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.CourseMenuAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.HomeSectionAdapter;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.banner.BannerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own banner image loader, banner click handler and swipe-refresh listener, so those
 * callbacks are all implemented as methods of this fragment rather than as separate objects.
 */
public class HomeFragment extends BaseFragment implements ITabFragment, BannerView.DisplayImageListener, BannerView.OnBannerItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * mRecyclerView is the main two-column list, and the other two live inside the footer view:
     * mFooterCourse is the horizontal course strip and mFooterCourseMenu is the four-column course
     * menu grid.
     */
    private RecyclerView mRecyclerView, mFooterCourse, mFooterCourseMenu;
    private List<ActivityBean> mCourses = new ArrayList<>();
    private CourseAdapter mCourseadapter;
    private CourseMenuAdapter mMenuAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mCourseImg, mAdImg1, mAdImg2, mMessage;
    private TextView mCity, mSearch;
    private BannerView mBanner;
    private LinearLayout mLLProduct, mLLFamilyActivity, mLLEducation, mLLAutoAd;
    private ViewFlipper mAutoVfAd;
    /**
     * Ad entries from the last getHomeAd response; entries 0 and 1 back mAdImg1 and mAdImg2 in
     * onViewClick, and the list stays null until the first response arrives.
     */
    private List<BannerBean> adList;
    /**
     * Backing list for the main adapter, holding section header entries followed by item entries;
     * getLocalData, requestData and requestActivityData all append to it, and only requestData
     * clears it.
     */
    private List<HomeBean> mDatas = new ArrayList<>();
    /**
     * Created in initView and closed in onDestroy; it serves the cached list read by getLocalData
     * and the cache rewrite in requestData.
     */
    private DBManager dbManager;

    /**
     * Key under which the first-section items are cached in the database, used both for reading in
     * getLocalData and for delete-then-save in requestData.
     */
    public static final String FROMTYPE = "homedata";
    /**
     * Title passed to the first section's header entry; HUODONGTUIJIAN below is the title of the
     * second section's header entry.
     */
    public static final String NIANKATUIJIAN = "niankatuijian";
    public static final String HUODONGTUIJIAN = "huodongtuijian";


    private HomeSectionAdapter adapter;//section适配器

    /**
     * City sent with every list query; it is set by the getDefaultCity response or by a
     * CityChangeEvent, and it is null until one of those arrives.
     */
    private String mDefaultCity;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The database helper must exist before initData runs, because getLocalData reads from it
        // while building the list.
        dbManager = new DBManager(mActivity);
        mCity = findView(R.id.tv_city);
        mMessage = findView(R.id.iv_message);

        // The refresh spinner is stopped again in requestData's onCompleted or onError, and by
        // requestActivityData's onError.
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mRecyclerView = findView(R.id.rv_list);
        mSearch = findView(R.id.tv_search);
    }

    @Override
    protected void initData(Bundle bundle, Bundle savedInstanceState) {
        // getDefaultCity starts the network loads, and those callbacks use adapter and
        // mCourseadapter, which initRecyclerview creates on the next line.
        getDefaultCity();
        initRecyclerview();
    }


    /**
     * Asks the server for counts of banned orders and shows at most one of three dialogs: one for
     * both kinds, one for status-6-style comment counts only, one for pay counts only. When both
     * counts are zero no dialog is shown, and errors are ignored.
     */
    public void QueryForbiddenCount(){
        OrderApiImpl.countFirbben(getActivity()).subscribe(new ResultSubscriber<OrderFirbbenCount>() {

            @Override
            public void onError(ResponseModel errorModel) {

            }

            @Override
            public void onNext(OrderFirbbenCount orderFirbbenCount) {
                final int waitPayCount = orderFirbbenCount.getPayCount();
                final int uncommentCount = orderFirbbenCount.getCommentCount();
                // Both counts non-zero gives a combined message and opens the full order list with
                // no filter; for example, counts 2 and 3 show the combined dialog rather than
                // either numbered one.
                if (waitPayCount != 0 && uncommentCount != 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有多个订单已经紧急禁售，是否前往查看?",
                            "退订规则：\n" +
                                    "1.待支付 — 点击“取消订单”即可完成退订\n" +
                                    "2.待评价 -  进入详情页，可改约或者退款。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            intent2Activity(OrderListActivity.class);
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (waitPayCount == 0 && uncommentCount != 0) {
                    // Only the comment count is non-zero, so the number goes into the message and
                    // confirming opens UnCommentActivity for the logged-in user.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有" + uncommentCount + "个“待评价”的订单已经紧急禁售，是否前往查看？",
                            "点击进入详情页，可改约或者退款。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(getActivity(), UnCommentActivity.class);
                            // The user id comes from UserManager at the moment of the tap, not
                            // from when the counts were fetched.
                            intent.putExtra("userid", UserManager.getInstance().getUserId());
                            startActivity(intent);
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                } else if (waitPayCount != 0 && uncommentCount == 0) {
                    // Only the pay count is non-zero; confirming opens OrderListActivity with the
                    // UNPAY filter, unlike the combined case, which passes no filter.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有" + waitPayCount + "个“待支付”的订单已经紧急禁售，是否前往查看?",
                            "前往后，点击该页面的“取消订单”按钮即可完成退订。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(getActivity(), OrderListActivity.class);
                            intent.putExtra(OrderListActivity.TYPE, OrderListActivity.UNPAY);
                            startActivity(intent);
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                }
            }
        });
    }



    /**
     * 查询待支付或待评价并且被禁售的订单数量
     */
    @Deprecated
    public void QueryForbiddenNumber() {
        // Older variant that counts banned orders on the device instead of asking the server for
        // counts; it only looks at the first page of results.
        OrderQueryBean bean = new OrderQueryBean();
        bean.setForbiddenOrder(1);//1代表货品被禁售的
        bean.setPageNum(1);
        OrderApiImpl.getOrderList(getActivity(), bean).subscribe(new ResultSubscriber<PageBean<List<OrderBean>>>() {

            @Override
            public void onError(ResponseModel errorModel) {

            }

            @Override
            public void onNext(PageBean<List<OrderBean>> listPageBean) {
                // Counts are built by checking each order's own ban window against the current
                // time, then only status 1 (counted as pay) and status 6 (counted as comment) are
                // tallied.
                List<OrderBean> list = listPageBean.getContent(); //获取数据
                Integer waitPayCount = 0;
                Integer uncommentCount = 0;
                boolean isBan;
                // Ban rule, also used by both item click handlers: no begin date means not banned.
                // A begin date in the future means not banned. A past begin date with no end date
                // means banned. A past begin date with an end date still ahead means banned, and
                // an end date already past means not banned. Dates are strings parsed as epoch
                // milliseconds. For example, begin = now - 1000 and end = now + 1000 gives banned.
                for (OrderBean orderBean : list) {
                    //判断该订单的货品是否被禁售
                    if (orderBean.getBeginForbiddenDate() == null) {
                        isBan = false;
                    } else if (Long.valueOf(orderBean.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                        if (orderBean.getEndForbiddenDate() == null) {
                            isBan = true;
                        } else if (Long.valueOf(orderBean.getEndForbiddenDate()) < System.currentTimeMillis()) {
                            isBan = false;
                        } else {
                            isBan = true;
                        }
                    } else {
                        isBan = false;
                    }
                    // Banned orders with any status other than 1 or 6 are left out of both counts.
                    if (isBan) {
                        if (orderBean.getStatus() == 1) {
                            waitPayCount++;
                        } else if (orderBean.getStatus() == 6) {
                            uncommentCount++;
                        }
                    }
                }
                // From here the dialog choice is the same three-way split as in
                // QueryForbiddenCount.
                if (waitPayCount != 0 && uncommentCount != 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有多个订单已经紧急禁售，是否前往查看?",
                            "退订规则：\n" +
                                    "1.待支付 — 点击“取消订单”即可完成退订\n" +
                                    "2.待评价 -  进入详情页，可改约或者退款。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            intent2Activity(OrderListActivity.class);
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (waitPayCount == 0 && uncommentCount != 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有" + uncommentCount + "个“待评价”的订单已经紧急禁售，是否前往查看？",
                            "点击进入详情页，可改约或者退款。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(getActivity(), UnCommentActivity.class);
                            intent.putExtra("userid", UserManager.getInstance().getUserId());
                            startActivity(intent);
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                } else if (waitPayCount != 0 && uncommentCount == 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您有" + waitPayCount + "个“待支付”的订单已经紧急禁售，是否前往查看?",
                            "前往后，点击该页面的“取消订单”按钮即可完成退订。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(getActivity(), OrderListActivity.class);
                            intent.putExtra(OrderListActivity.TYPE, OrderListActivity.UNPAY);
                            startActivity(intent);
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                }
            }
        });
    }


    /**
     * Wires the top bar views and the two ad images to onViewClick; initHeader also sets the ad
     * images, so they get the same listener twice.
     */
    @Override
    protected void setListener() {
        mCity.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mAdImg1.setOnClickListener(this);
        mAdImg2.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Dispatches on the clicked view's id, covering top bar views, header shortcuts and ad
        // images; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The search screen is opened with a fixed findType value, so search from the home
                // tab always runs in that mode.
                intent.putExtra("findType", "findYearCard");
                startActivity(intent);
                break;
            case R.id.tv_city:
                intent2Activity(CityChangeActivity.class);
                break;
            case R.id.iv_message:
                // A non-null user id is taken as logged in; otherwise a login prompt is shown
                // instead of the chat list.
                if (UserManager.getInstance().getUserId() != null) {
                    RongIM.getInstance().startSubConversationList(mActivity, Conversation.ConversationType.PRIVATE);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.ll_product:
                Intent intentProduct = new Intent(mActivity, ProductListActivity.class);
                // The two product shortcuts open the same list screen and differ only in the
                // producttype extra, "4" here and "3" for the family activity shortcut.
                intentProduct.putExtra("producttype", "4");
                startActivity(intentProduct);
                break;
            case R.id.ll_family_activity:
                Intent intentFamily = new Intent(mActivity, ProductListActivity.class);
                intentFamily.putExtra("producttype", "3");
                startActivity(intentFamily);
                break;
            case R.id.ll_education:
                intent2Activity(CourseTypeListActivity.class);
                break;
            case R.id.iv_ad1:
                // The first ad is only handled once adList holds at least one entry, so a tap
                // before the ad response arrives does nothing.
                if (adList != null && adList.size() >= 1) {
                    // A product id takes priority over a URL. Type 1 opens ActionInfoActivity with
                    // an activityId extra, types 3 or 4 open ProductInfoActivity, and any other
                    // type falls through to CourseInfoActivity. For example, an ad with id "A" and
                    // type 2 opens the course page even if it also has a URL.
                    if (!TextUtils.isEmpty(adList.get(0).getProductId())) {
                        if (adList.get(0).getProductType() == 1) {
                            Intent intent1 = new Intent(mActivity, ActionInfoActivity.class);
                            intent1.putExtra("activityId", adList.get(0).getProductId());
                            startActivity(intent1);
                        } else if(adList.get(0).getProductType() == 3 || adList.get(0).getProductType() == 4){
                            Intent intent1 = new Intent(mActivity, ProductInfoActivity.class);
                            intent1.putExtra("productId", adList.get(0).getProductId());
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(mActivity, CourseInfoActivity.class);
                            intent1.putExtra("productId", adList.get(0).getProductId());
                            startActivity(intent1);
                        }

                    } else if(!TextUtils.isEmpty(adList.get(0).getProductUrl())){
                        // Reached only when the product id is empty; if the URL is empty too, the
                        // tap does nothing.
                        Intent intentad1 = new Intent(mActivity, WebActivity.class);
                        intentad1.putExtra("url", adList.get(0).getProductUrl());
                        startActivity(intentad1);
                    }
                }
                break;
            case R.id.iv_ad2:
                // Same routing as the first ad but for entry 1, so it needs at least two ads; with
                // a single ad the second image does nothing when tapped.
                if (adList != null && adList.size() >= 2) {
                    if (!TextUtils.isEmpty(adList.get(1).getProductId())) {
                        if (adList.get(1).getProductType() == 1) {
                            Intent intent1 = new Intent(mActivity, ActionInfoActivity.class);
                            intent1.putExtra("activityId", adList.get(1).getProductId());
                            startActivity(intent1);
                        } else if(adList.get(1).getProductType() == 3 || adList.get(1).getProductType() == 4){
                            Intent intent1 = new Intent(mActivity, ProductInfoActivity.class);
                            intent1.putExtra("productId", adList.get(1).getProductId());
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(mActivity, CourseInfoActivity.class);
                            intent1.putExtra("productId", adList.get(1).getProductId());
                            startActivity(intent1);
                        }
                    } else if(!TextUtils.isEmpty(adList.get(1).getProductUrl())) {
                        Intent intentad1 = new Intent(mActivity, WebActivity.class);
                        intentad1.putExtra("url", adList.get(1).getProductUrl());
                        startActivity(intentad1);
                    }

                }
                break;
            default:
                break;
        }

    }


    /**
     * Reads the stored city under the "location" key, using "defaultcity" when none is saved, and
     * asks the server to resolve it. The response drives the rest of the first load.
     */
    private void getDefaultCity() {
        String city = (String) SPUtils.get(mActivity, "location", "defaultcity");
        HomeApiImpl.getDefaultCity(mActivity, city).subscribe(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                // The response object is cast to String, so the server result is expected to be a
                // plain city name; a null result is still shown and used for queries.
                mDefaultCity = (String) o;
                if (mDefaultCity != null) {
                    // The resolved city is saved under a different key, "default_location", than
                    // the one read above; a null result skips the save.
                    SPUtils.put(mActivity, "default_location", mDefaultCity);
                }
                mCity.setText(mDefaultCity);
                // Both list loads run only after the city is known, because each query sends
                // mDefaultCity; if the city request fails, neither runs until a refresh or city
                // change.
                requestData();
                requestCourseData();
            }

            @Override
            public void onError(ResponseModel errorModel) {

            }
        });
    }

    /**
     * Builds the first-section entries from the database cache so the list has content before the
     * network answers. It appends to mDatas without clearing it first, and returns that same
     * shared list.
     */
    public List<HomeBean> getLocalData() {
        // Reads the items saved under FROMTYPE by the last successful requestData.
        List<ActivityBean> activityBeens = dbManager.findAllActivits(FROMTYPE);
        //创建集合数据，设置标题样式和一般样式两种
        mDatas.add(new HomeBean(true, NIANKATUIJIAN, true));
        // An empty cache still leaves the section header entry in the list.
        for (ActivityBean activityBeen : activityBeens) {
            mDatas.add(new HomeBean(activityBeen));
        }
        return mDatas;
    }

    /**
     * Inflates the header and footer, builds their child lists, then creates the section adapter
     * over the cached data and attaches it to mRecyclerView.
     */
    private void initRecyclerview() {
        // Views inside the header are looked up here rather than in initView, because they belong
        // to this separately inflated layout.
        View headerview = LayoutInflater.from(mActivity).inflate(R.layout.home_add_header_view, null);
        if (headerview != null) {
            mBanner = (BannerView) headerview.findViewById(R.id.bv_banner);
            mLLAutoAd = (LinearLayout) headerview.findViewById(R.id.ll_text_ad);
            mAutoVfAd = (ViewFlipper) headerview.findViewById(R.id.vf_text_ad);
            mLLProduct = (LinearLayout) headerview.findViewById(R.id.ll_product);
            mLLFamilyActivity = (LinearLayout) headerview.findViewById(R.id.ll_family_activity);
            mLLEducation = (LinearLayout) headerview.findViewById(R.id.ll_education);
            mAdImg1 = (ImageView) headerview.findViewById(R.id.iv_ad1);
            mAdImg2 = (ImageView) headerview.findViewById(R.id.iv_ad2);

            initHeader();
        }
        View footerview = LayoutInflater.from(mActivity).inflate(R.layout.home_add_footer_view, null);
        if (footerview != null) {
            mFooterCourse = (RecyclerView) footerview.findViewById(R.id.rv_footer_course);
            mFooterCourseMenu = (RecyclerView) footerview.findViewById(R.id.rv_course_menu);
            mCourseImg = (ImageView) footerview.findViewById(R.id.iv_course);
            initFooterCourse();
            initFooterCourseMenu();
        }

        // Two columns in a staggered grid; section header entries sit in the same grid as items.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        //自定义的SectionAdepter
        adapter = new HomeSectionAdapter(R.layout
                .item_action, R.layout.view_home_section_header, getLocalData());

        // The header and footer are attached to the adapter, so they scroll with the list instead
        // of staying fixed.
        adapter.addHeaderView(headerview);
        adapter.addFooterView(footerview);
        //设置Item的监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<HomeBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<HomeBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // The clicked entry is looked up by position in mDatas, and section headers return
                // early before any item data is read.
                HomeBean homeBean = mDatas.get(position);
                if (homeBean.isHeader) return;
                // The item is read again through the adapter's own data at the same position; both
                // lookups must point at the same entry for the click to be routed correctly.
                ActivityBean item = adapter.getData().get(position).t;
                boolean isBan;
                //判断该货品是否被禁售
                if (item.getBeginForbiddenDate() == null) {
                    // Same ban rule as in QueryForbiddenNumber; banned items ignore the tap.
                    isBan = false;
                } else if (Long.valueOf(item.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                    if (item.getEndForbiddenDate() == null) {
                        isBan = true;
                    } else if (Long.valueOf(item.getEndForbiddenDate()) < System.currentTimeMillis()) {
                        isBan = false;
                    } else {
                        isBan = true;
                    }
                } else {
                    isBan = false;
                }
                // Only entries with a non-null id navigate. Type 1 opens ActionInfoActivity, and
                // types 3 or 4 open ProductInfoActivity. Any other type does nothing here, unlike
                // the ad images, which send other types to the course page.
                if (!isBan){
                    if (!homeBean.isHeader&&homeBean.t.getId()!=null){

                        ActivityBean activityBean=homeBean.t;
                        if (1 == (activityBean.getProductType())) { //点击常规活动
                            Intent intent = new Intent(mActivity, ActionInfoActivity.class);
                            intent.putExtra("activityId", homeBean.t.getId());
                            startActivity(intent);
                        }else if (activityBean.getProductType() == 3 || activityBean.getProductType() == 4){
                            Intent intent=new Intent(mActivity,ProductInfoActivity.class);
                            intent.putExtra("productId",homeBean.t.getId());
                            startActivity(intent);
                        }
                    }
                }

            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Loads the banner and ads right away, separately from the city-based list loads, and wires
     * the three shortcuts and both ad images to onViewClick.
     */
    private void initHeader() {
        initBannerAndAd();
        mLLProduct.setOnClickListener(this);
        mLLFamilyActivity.setOnClickListener(this);
        mLLEducation.setOnClickListener(this);
        mAdImg1.setOnClickListener(this);
        mAdImg2.setOnClickListener(this);
    }

    /**
     * Sets up the footer's horizontal course strip with an empty adapter; requestCourseData later
     * replaces its data.
     */
    private void initFooterCourse() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFooterCourse.setLayoutManager(linearLayoutManager);
        // Starts empty so the strip shows nothing until the course request returns.
        mCourseadapter = new CourseAdapter(new ArrayList<ActivityBean>());
        mFooterCourse.setAdapter(mCourseadapter);
        mCourseadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>() {
            @Override

            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // Tapped courses go through the same ban check as the main list; a course that is
                // not banned opens CourseInfoActivity with its id.
                ActivityBean item = adapter.getData().get(position);
                boolean isBan;
                //判断该货品是否被禁售
                if (item.getBeginForbiddenDate() == null) {
                    isBan = false;
                } else if (Long.valueOf(item.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                    if (item.getEndForbiddenDate() == null) {
                        isBan = true;
                    } else if (Long.valueOf(item.getEndForbiddenDate()) < System.currentTimeMillis()) {
                        isBan = false;
                    } else {
                        isBan = true;
                    }
                } else {
                    isBan = false;
                }
                if (!isBan) {
                    Intent intent = new Intent(mActivity, CourseInfoActivity.class);
                    intent.putExtra("productId", adapter.getData().get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Builds a four-column menu from the fixed list in getFooterMenuData; the eight entries make
     * two rows.
     */
    private void initFooterCourseMenu() {
        mFooterCourseMenu.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mMenuAdapter = new CourseMenuAdapter(getFooterMenuData());
        mFooterCourseMenu.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CourseMenuBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<CourseMenuBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // 最后一项“更多”进入课程分类列表
                if (position != 7) {
                    // Every entry except index 7 opens the course list filtered by the entry's
                    // name as subject. Index 7 is the last of the eight entries in
                    // getFooterMenuData, so adding or reordering entries there would change which
                    // one opens the full type list.
                    Intent intent = new Intent(mActivity, CourseListActivity.class);
                    intent.putExtra("subject", adapter.getData().get(position).getName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, CourseTypeListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The menu is built locally from fixed names and drawable ids, not from the server, and its
     * order decides the position check in initFooterCourseMenu.
     */
    private List<CourseMenuBean> getFooterMenuData() {
        List<CourseMenuBean> menuBeanList = new ArrayList<>();
        menuBeanList.add(new CourseMenuBean("美术", R.mipmap.meishu));
        menuBeanList.add(new CourseMenuBean("书法", R.mipmap.shufa));
        menuBeanList.add(new CourseMenuBean("乐器", R.mipmap.yueqi));
        menuBeanList.add(new CourseMenuBean("武术", R.mipmap.wushu));
        menuBeanList.add(new CourseMenuBean("舞蹈", R.mipmap.wudao));
        menuBeanList.add(new CourseMenuBean("语言", R.mipmap.yuyan));
        menuBeanList.add(new CourseMenuBean("声乐", R.mipmap.shengyue));
        menuBeanList.add(new CourseMenuBean("更多", R.mipmap.gengduo));
        return menuBeanList;
    }

    //获取推荐的活动
    private void requestData() {
        // Coordinates are read from stored strings under the keys "latitute" and "longitude"; an
        // empty string leaves that coordinate unset on the query.
        String latitude = (String) SPUtils.get(mActivity, "latitute", "");
        String longitude = (String) SPUtils.get(mActivity, "longitude", "");
        ActivityQueryBean bean = new ActivityQueryBean();
        bean.setCity(mDefaultCity);
        bean.setPageNum(1);
        // Asks for the first page of four items of product type "1", sort type 1, in the current
        // city.
        bean.setPageSize(4);
        bean.setSortType(1);
        bean.setProductType("1");
        if (!TextUtils.isEmpty(latitude)) {
            // Double.parseDouble runs only on a non-empty string, so a missing coordinate is
            // skipped rather than parsed.
            bean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            bean.setLongitude(Double.parseDouble(longitude));
        }

        // On success, replaces both sections: the first is rebuilt here, then requestActivityData
        // appends the second.
        ActivityApiImpl.getActivityList(mActivity, bean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                List<ActivityBean> activityBeanList = listPageBean.getContent();
                // Both mDatas and the adapter's data are emptied, so the cached entries from
                // getLocalData or an earlier refresh do not pile up.
                mDatas.clear();
                adapter.getData().clear();
                //创建集合数据，设置标题样式和一般样式两种
                mDatas.add(new HomeBean(true, NIANKATUIJIAN, true));

                for (ActivityBean activityBean : activityBeanList) {
                    mDatas.add(new HomeBean(activityBean));
                }
                // The first section is shown before the second request starts, so the list briefly
                // holds only one section.
                adapter.setNewData(mDatas);
                // Chaining the second request from here, after mDatas has been rebuilt, is what
                // keeps the second section after the first instead of racing with the clear above.
                requestActivityData();

                //缓存获取的列表
                dbManager.deleteAllActivitys(FROMTYPE);
                // The cache under FROMTYPE is cleared and then refilled with exactly this
                // response's items, which getLocalData reads on the next start.
                dbManager.saveOrUpdateActivity(activityBeanList, FROMTYPE);
            }

            @Override
            public void onError(ResponseModel errorModel) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // After the request completes, load-more and pull-to-refresh are switched back on
                // and the spinner stops.
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    //获取推荐的活动 ---- 趟玩活动
    private void requestActivityData() {
        // Uses the same stored coordinates and city as requestData, but asks for the second
        // section's items.
        String latitude = (String) SPUtils.get(mActivity, "latitute", "");
        String longitude = (String) SPUtils.get(mActivity, "longitude", "");
        ActivityQueryBean bean = new ActivityQueryBean();
        bean.setCity(mDefaultCity);
        bean.setPageNum(1);
        bean.setPageSize(4);
        bean.setSortType(1);
        // Asks for four items of the comma-separated types "3,4", the types the item click handler
        // sends to ProductInfoActivity.
        bean.setProductType("3,4");
        if (!TextUtils.isEmpty(latitude)) {
            bean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            bean.setLongitude(Double.parseDouble(longitude));
        }

        ActivityApiImpl.getActivityList(mActivity, bean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                List<ActivityBean> activityBeanList = listPageBean.getContent();

                // An empty result adds no header, so the second section disappears entirely rather
                // than showing a title with nothing under it.
                if (activityBeanList.size() > 0) {
                    mDatas.add(new HomeBean(true, HUODONGTUIJIAN, true));

                    for (ActivityBean activityBean : activityBeanList) {
                        mDatas.add(new HomeBean(activityBean));
                    }
                    // Entries are appended after the first section's entries already in mDatas,
                    // and the whole list is handed to the adapter again.
                    adapter.setNewData(mDatas);
                }

            }

            @Override
            public void onError(ResponseModel errorModel) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private void requestCourseData() {
        // Loads the footer course strip with the same city and coordinates as the other queries.
        String latitude = (String) SPUtils.get(mActivity, "latitute", "");
        String longitude = (String) SPUtils.get(mActivity, "longitude", "");
        ActivityQueryBean bean = new ActivityQueryBean();
        bean.setCity(mDefaultCity);
        bean.setPageNum(1);
        // Ten items of product type "2", the type the notice click handler sends to
        // CourseInfoActivity.
        bean.setPageSize(10);
        bean.setSortType(1);
        bean.setProductType("2");
        if (!TextUtils.isEmpty(latitude)) {
            bean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            bean.setLongitude(Double.parseDouble(longitude));
        }
        ActivityApiImpl.getActivityList(mActivity, bean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // A null page leaves the strip's previous data in place; a non-null page replaces
                // it, even with an empty list.
                if (listPageBean != null) {
                    List<ActivityBean> courses = listPageBean.getContent();
                    mCourseadapter.setNewData(courses);
                }
                // The image above the strip is hidden when there is no page or the page is empty,
                // and shown otherwise; for example, zero courses hides it and three courses shows
                // it.
                if (listPageBean == null || listPageBean.getContent().size() == 0) {
                    mCourseImg.setVisibility(View.GONE);
                } else {
                    mCourseImg.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(ResponseModel errorModel) {
            }
        });
    }

    /**
     * Reruns all three loads; only requestData's callbacks stop the refresh spinner on success, so
     * the spinner state follows the main list rather than the banner or courses.
     */
    @Override
    public void onRefresh() {
        requestData();
        initBannerAndAd();
        requestCourseData();
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }


    private void initBannerAndAd() {
        // Loads the banner, the two ad images and the notice strip from one getHomeAd response;
        // errors leave whatever was shown before.
        mBanner.disableSingleLoop();
        HomeApiImpl.getHomeAd(mActivity).subscribe(new ResultSubscriber<AdBean>() {

            @Override
            public void onNext(AdBean adBean) {
                ArrayList<BannerView.Banner> bannerUrls = new ArrayList<>();
                // Banner entries come from the main page list, and each becomes an image URL plus
                // a redirect URL taken from productUrl.
                List<BannerBean> bannerBeans = adBean.getMainPageList();
                if (bannerBeans != null && bannerBeans.size() > 0) {
                    // Only the first entry's seconds value sets the banner's scroll interval, and
                    // a null value keeps the banner's current interval.
                    if (bannerBeans.get(0).getSeconds() != null) {
                        mBanner.setScrollInterval(bannerBeans.get(0).getSeconds());
                    }
                }
                // A null list still goes through setUpData below, with an empty banner list.
                if (bannerBeans != null) {
                    for (BannerBean bannerBean : bannerBeans) {
                        bannerUrls.add(new BannerView.Banner(bannerBean.getImageUrl(), bannerBean.getProductUrl()));
                    }
                }
                // The fragment is registered as the image loader before the data is set, so
                // displayImage is in place when the banner draws its pages.
                mBanner.setDisplayImageListener(HomeFragment.this);
                mBanner.setUpData(bannerUrls, HomeFragment.this);

                // adList is replaced on every load, and the ad image clicks read from it later.
                adList = adBean.getAdList();
                // Any ad at all makes both images visible, even when only one entry exists.
                if (adList != null && adList.size() > 0) {
                    mAdImg1.setVisibility(View.VISIBLE);
                    mAdImg2.setVisibility(View.VISIBLE);
                    if (adList.get(0) != null) {
                        GlideUtils.loadActivityImage(mActivity, mAdImg1, adList.get(0).getImageUrl());
                        // The second image is loaded with a null URL first, so a one-ad response
                        // does not keep the image of an earlier second ad; a second entry then
                        // overwrites it.
                        GlideUtils.loadActivityImage(mActivity, mAdImg2, null);
                    }
                    if (adList.size() > 1) {
                        if (adList.get(1) != null)
                            GlideUtils.loadActivityImage(mActivity, mAdImg2, adList.get(1).getImageUrl());
                    }
                } else {
                    mAdImg1.setVisibility(View.GONE);
                    mAdImg2.setVisibility(View.GONE);
                }

                // Notice entries become single-line TextViews inside the flipper, each routed on
                // tap.
                List<BannerBean> noticeList = adBean.getNoticeList();
                if (noticeList != null && noticeList.size() > 0) {
                    mLLAutoAd.setVisibility(View.VISIBLE);
                    // Notice seconds are converted to milliseconds for the flipper; for example, 3
                    // gives 3000 ms, and a null value falls back to 5000 ms.
                    if (noticeList.get(0).getSeconds() != null) {
                        mAutoVfAd.setFlipInterval(noticeList.get(0).getSeconds() * 1000);
                    } else {
                        mAutoVfAd.setFlipInterval(5 * 1000);
                    }
                    // Flipping is stopped and old views are removed before rebuilding, so a
                    // refresh does not leave duplicate notices.
                    mAutoVfAd.stopFlipping();
                    mAutoVfAd.removeAllViews();
                    for (final BannerBean bannerBean : noticeList) {
                        final TextView textView = new TextView(mActivity);
                        textView.setText(bannerBean.getContent());
                        textView.setTextColor(getResources().getColor(R.color.text_ad));
                        textView.setLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        // 只有一条公告时再加一份，使其仍能翻动
                        if (noticeList.size() == 1) {
                            // A single notice gets a copy added before it, giving the flipper two
                            // children to switch between; with one child it would not visibly
                            // flip.
                            TextView tvTemp = new TextView(mActivity);
                            tvTemp.setText(bannerBean.getContent());
                            tvTemp.setTextColor(getResources().getColor(R.color.text_ad));
                            tvTemp.setLines(1);
                            tvTemp.setEllipsize(TextUtils.TruncateAt.END);
                            // a tap on the copy opens the same notice
                            tvTemp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // performClick runs the original view's listener at tap time,
                                    // so the copy works even though that listener is set after the
                                    // copy is added.
                                    textView.performClick();
                                }
                            });
                            mAutoVfAd.addView(tvTemp);
                        }
                        // Each notice view is added before its own listener is set; adding it does
                        // not depend on that listener.
                        mAutoVfAd.addView(textView);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the ad images, a notice with a URL opens WebActivity
                                // first and only uses the product id when the URL is empty.
                                Integer productType = bannerBean.getProductType();
                                String productUrl = bannerBean.getProductUrl();
                                String productId = bannerBean.getProductId();
                                // With no URL, type 1 opens ActionInfoActivity, types 3 or 4 open
                                // ProductInfoActivity, and type 2 opens CourseInfoActivity. A null
                                // type or any other value does nothing.
                                if (TextUtils.isEmpty(productUrl)) {
                                    if (productType != null) {
                                        if (productType == 1) {
                                            Intent intent1 = new Intent(mActivity, ActionInfoActivity.class);
                                            intent1.putExtra("activityId", productId);
                                            startActivity(intent1);
                                        } else if (productType == 3 || productType == 4) {
                                            Intent intent1 = new Intent(mActivity, ProductInfoActivity.class);
                                            intent1.putExtra("productId", productId);
                                            startActivity(intent1);
                                        } else if (productType == 2) {
                                            Intent intent1 = new Intent(mActivity, CourseInfoActivity.class);
                                            intent1.putExtra("productId", productId);
                                            startActivity(intent1);
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent(mActivity, WebActivity.class);
                                    intent.putExtra("url", productUrl);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    mAutoVfAd.startFlipping();
                } else {
                    mLLAutoAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {

            }
        });
    }

    /**
     * Stretches each banner image to fill its page with FIT_XY, so the aspect ratio is not kept.
     */
    @Override
    public void displayImage(ImageView imageView, String imagePath) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtils.loadActivityImage(mActivity, imageView, imagePath);
    }

    @Override
    public void onBannerClick(int index, BannerView.Banner banner) {
        // Banners without a redirect URL do nothing on tap; the URL here is the productUrl given
        // to the banner in initBannerAndAd.
        if (!TextUtils.isEmpty(banner.redirectUrl)) {
            // The banner is stopped before leaving for the web page.
            mBanner.onStop();
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("url", banner.redirectUrl);
            startActivity(intent);
        }
    }


    /**
     * Stops the banner and closes the database helper when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from AppBus here, while registration happens in onStart, so the fragment
        // keeps receiving events between onStop and onDestroy.
        AppBus.getInstance().unregister(this);

        if (mBanner != null) {
            mBanner.onStop();
        }

        //数据库关闭
        dbManager.closeDb();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppBus.getInstance().register(this);
    }

    /**
     * A city change updates the label and reruns every load with the new city; unlike
     * getDefaultCity, it does not save the city under "default_location".
     */
    @Subscribe
    public void CityChange(CityChangeEvent event) {
        mDefaultCity = event.getCity();
        mCity.setText(mDefaultCity);
        onRefresh();
    }

    /**
     * Any count above zero switches the message icon to its unread image; zero or a negative count
     * restores the plain icon.
     */
    @Subscribe
    public void messageReadStatus(MessageStatusEvent event) {
        int count = event.getCount();
        if (count > 0) {
            mMessage.setImageResource(R.mipmap.message_unread);
        } else {
            mMessage.setImageResource(R.mipmap.message);
        }

    }

    /**
     * Shown when the message icon is tapped without a user id; confirming dismisses it and opens
     * LoginActivity, and cancelling only dismisses it.
     */
    private void showLoginDialog() {
        String text = "请登录";
        final ConfirmDialog dialog = new ConfirmDialog(mActivity, text);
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
