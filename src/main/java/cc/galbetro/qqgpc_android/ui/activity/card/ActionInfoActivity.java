/*
 * Shows the detail screen for one venue. initData reads the venue id and parent id from the
 * launching Intent, and the onNext of getActivityDetial fills the header, banner, three tab pages
 * and the nearby-venue entry. Clicks are routed by view id in onViewClick, including views inside
 * popups and dialogs that are built later: the child-venue list, the share sheet and the map
 * chooser. The child-venue popup shares page, totalPage, isRefresh and adapter with onRefresh,
 * onLoadMoreRequested and getChildActivityList, so showChildPlacePop must build it before any list
 * request. mActivityBean is set only by the detail response, and most click handlers read it.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.HostManager;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.api.impl.CollectionApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityDetailQueryBean;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CollectionRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.common.BigImageActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.adapter.ChildAdapter;
import cc.galbetro.qqgpc_android.ui.fragment.CommentFragment;
import cc.galbetro.qqgpc_android.ui.fragment.WebFragment;
import cc.galbetro.qqgpc_android.util.AppBarStateChangeListener;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.LogUtils;
import cc.galbetro.qqgpc_android.util.MapUtils;
import cc.galbetro.qqgpc_android.util.NumberUtil;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.ScreenUtil;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.CustomPopWindow;
import cc.galbetro.qqgpc_android.widget.FlowLayout;
import cc.galbetro.qqgpc_android.widget.StarBar;
import cc.galbetro.qqgpc_android.widget.banner.BannerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>场馆详情</p>
 */
public class ActionInfoActivity extends BaseActivity implements BannerView.DisplayImageListener, BannerView.OnBannerItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Extra key for passing a whole venue bean. initData reads only the ACTIVITYID and "parentid"
     * extras, not this key.
     */
    public static final String ACTIVITYBEAN = "activityBean";
    /**
     * 活动ID
     */
    public static final String ACTIVITYID = "activityId";

    private BannerView mBanner;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Pager adapter for the three tabs. initViewPager replaces it each time a detail response
     * arrives.
     */
    private CardAdapter mAdapter;

    private ImageView mBack;
    private ImageView mCustomer;
    private TextView mActivityName;
    private TextView mActivityMobile;
    private TextView mActivityLocation;
    private TextView mActivityDistance;
    private TextView mBuyCard;
    private FlowLayout mFlowLayout;
    private ImageView mIvLogo;
    private LinearLayout mLLLocation;
    private LinearLayout mLLCollect;
    private LinearLayout mLLShare;
    private TextView mContentTitle;
    private StarBar mStarScore;
    private TextView mTvScore;

    private ImageView mIvCollect;
    private TextView mTvCollect;

    /**
     * Tab titles. Their order must match the fragments that initFragment adds to fragmentList, and
     * their length sets the page count in CardAdapter.
     */
    private String[] mTitle = {"场馆介绍", "年卡使用说明", "场馆评论"};


    /**
     * Banner entries built in initBanner in the same order as imgUrls, so a banner index also
     * indexes imgUrls. Both lists stay null when the venue has no image string.
     */
    private ArrayList<BannerView.Banner> bannerUrls = null;
    private ArrayList<String> imgUrls = null;
    private List<Fragment> fragmentList;

    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * Page count from the latest child-list response. onLoadMoreRequested compares the incremented
     * page with it. It stays 0 until the first response.
     */
    private int totalPage;
    private int pageSize = 10;

    /**
     * True means the next child-list response replaces the adapter data; false means it is
     * appended.
     */
    private boolean isRefresh = true;

    private String mActivityId;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Becomes true when a row in the child popup is tapped, or when the venue has no children.
     * tv_child_confirm opens a venue only when it is true.
     */
    private boolean isClickChild = false;
    /**
     * Makes the buy-card hint dialog appear only on the first tap.
     */
    private boolean isFirstClickChild = true;
    /**
     * Once the child popup has been shown, or the venue has no children, the buy-card button goes
     * straight to the year-card screen.
     */
    private boolean isShowChildList = false;

    /**
     * Map chooser dialog. The txt_baidu and txt_gaode branches of onViewClick dismiss it through
     * this field.
     */
    private AlertDialog dialog;


    //场馆详情
    private ActivityBean mActivityBean;
    private LinearLayout mLLChild;
    /**
     * Starts as "0" but is replaced in initData by the "parentid" extra. A missing extra makes it
     * null, and it goes into the detail request as it is.
     */
    private String mParentId = "0";

    //分享
    private CustomPopWindow mSharePopWindow;
    private UMShareAPI mShareAPI;
    private LinearLayout mLLFindRoundPlace;
    /**
     * Child-venue flag from the detail response, with null stored as 0.
     */
    private Integer hasChild;

    /**
     * Holds only the most recent page of child venues. The adapter holds the accumulated list.
     */
    private List<ActivityBean> activityBeanList = new ArrayList<>();
    /**
     * Index, in the adapter data, of the last tapped row in the child popup.
     */
    private Integer mChildPosition;
    private View loadingView;
    /**
     * First banner image, used as the share thumbnail. When it is empty, the launcher icon is used
     * instead.
     */
    private String mShareImgUrl;

    /**
     * 弹窗
     */
    private CustomPopWindow customPopWindow;
    /**
     * Share payload, rebuilt by ininShareContent every time the share popup opens.
     */
    private UMWeb mUMweb;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_action_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Binds the header views. Their content is filled only after the detail request returns.
        mBanner = findView(R.id.bv_banner);
        mViewPager = findView(R.id.vp_card);
        mTabLayout = findView(R.id.tab_card);
        mActivityName = findView(R.id.tv_name);
        mActivityMobile = findView(R.id.tv_mobile);
        mActivityLocation = findView(R.id.tv_location);
        mActivityDistance = findView(R.id.tv_distance);
        mBack = findView(R.id.iv_back);
        mCustomer = findView(R.id.iv_customer);
        mBuyCard = findView(R.id.tv_buy_card);
        mFlowLayout = findView(R.id.fl_lables);
        mIvLogo = findView(R.id.iv_logo);
        mLLLocation = findView(R.id.ll_location);
        mLLCollect = findView(R.id.ll_collect);
        mLLShare = findView(R.id.ll_share);
        mStarScore = findView(R.id.star_score);
        mTvScore = findView(R.id.tv_score);
        mContentTitle = findView(R.id.tv_title);
        mIvCollect = findView(R.id.iv_collect);
        mTvCollect = findView(R.id.tv_collect);
        mLLFindRoundPlace = findView(R.id.ll_find_round_place);

        AppBarLayout appbar = findView(R.id.appbar);
        // The title in the bar is visible only when the app bar is fully collapsed. The expanded
        // and intermediate states hide it with INVISIBLE, so it keeps its space in the layout.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                LogUtils.d("STATE", state.name());
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    mContentTitle.setVisibility(View.INVISIBLE);
                }
                //收起
                else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    mContentTitle.setVisibility(View.VISIBLE);
                } else {
                    mContentTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // getStringExtra returns null for a missing extra, so a missing id goes to the request as
        // null.
        mActivityId = getIntent().getStringExtra(ACTIVITYID);
        mParentId = getIntent().getStringExtra("parentid");
        mBanner.disableSingleLoop();
        mBanner.disableEnableLoop();
        // Every other part of the screen is filled from this request's response.
        getActivityDetial();

    }

    /**
     * 场馆详情
     */
    private void getActivityDetial() {
        // Coordinates are stored as strings. An empty string means unknown and leaves the field
        // unset in the query. A non-numeric value makes Double.parseDouble throw.
        String latitude = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        String userId = UserManager.getInstance().getUserId();
        ActivityDetailQueryBean activityDetailQueryBean = new ActivityDetailQueryBean();
        // The user id is sent only when a user is signed in.
        if (userId != null) {
            activityDetailQueryBean.setUserId(userId);
        }

        activityDetailQueryBean.setId(mActivityId);
        activityDetailQueryBean.setParentId(mParentId);
        if (!TextUtils.isEmpty(latitude)) {
            activityDetailQueryBean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            activityDetailQueryBean.setLongitude(Double.parseDouble(longitude));
        }

        ActivityApiImpl.getActivityDetail(mContext, activityDetailQueryBean).subscribe(new ResultSubscriber<ActivityBean>() {
            @Override
            public void onNext(ActivityBean activityBean) {
                // A null response leaves the screen unfilled, and mActivityBean stays null.
                if (activityBean != null) {
                    mActivityBean = activityBean;

                    //初始化卡片
                    initCardInfo();

                    //Banner
                    initBanner();

                    //设置fragment,图文详情
                    initFragment(mActivityBean);
                    initViewPager();

                    //获取是否查找附近场馆
                    hasChild = activityBean.getHasChildActivity() == null ? 0 : activityBean.getHasChildActivity();
                    switch (hasChild) {
                        case 0:
                            mLLFindRoundPlace.setVisibility(View.GONE);
                            isClickChild = true;
                            isShowChildList = true;
                            break;
                        case 1:
                            mLLFindRoundPlace.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }


            @Override
            public void onError(ResponseModel errorModel) {
                // Shows the error text from the response model as a toast.
                ToastUtil.showToast(errorModel.getException());
            }

        });
    }

    /**
     * 卡片基本信息
     */
    private void initCardInfo() {
        // Any value other than 1, null too, shows the not-collected state.
        if (Integer.valueOf(1).equals(mActivityBean.getIsCollection())) {
            mIvCollect.setImageResource(R.mipmap.collect);
            mTvCollect.setText("已收藏");
        } else {
            mIvCollect.setImageResource(R.mipmap.collect_no);
            mTvCollect.setText("收藏");
        }
        mContentTitle.setText(mActivityBean.getName());
        mActivityName.setText(mActivityBean.getName());
        mActivityMobile.setText(mActivityBean.getTelNumber());
        mActivityLocation.setText(mActivityBean.getAddress());
        // The star bar and the text both show the same score value.
        mStarScore.setStarMark(mActivityBean.getScore().floatValue());
        mTvScore.setText("" + mActivityBean.getScore());
        // The distance is divided by 1000.0 and shown with a km suffix. For example, 2500 becomes
        // 2.5 before NumberUtil.roundWithtwo formats it. A null distance leaves the text as it
        // was.
        if (mActivityBean.getDistance() != null)
            mActivityDistance.setText(" 距离您" + NumberUtil.roundWithtwo(mActivityBean.getDistance() / 1000.0) + "km");

        // With no logo the image view is removed from the layout, which also affects the divider
        // rule for labels below.
        if (!TextUtils.isEmpty(mActivityBean.getLogo())) {
            mIvLogo.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, mIvLogo, mActivityBean.getLogo());
        } else {
            mIvLogo.setVisibility(View.GONE);
        }


        //设置Lable
        mFlowLayout.removeAllViews();
        String littleLabels = mActivityBean.getLittleLabels();
        if (!TextUtils.isEmpty(littleLabels)) {
            // Labels are comma-separated. "a,b" gives two label views, and Java's split drops
            // trailing empty pieces, so "a,b," also gives two.
            String[] lables = littleLabels.split(",");


            for (int i = 0; i < lables.length; i++) {
                // Inflated with a null parent, so the root's layout params from XML are not
                // applied before addView.
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_lable, null);
                TextView lableTextView = (TextView) view.findViewById(R.id.tv_lable);
                View line = view.findViewById(R.id.v_line);
                // The divider is hidden only when there is exactly one label and no logo.
                if (lables.length == 1 && TextUtils.isEmpty(mActivityBean.getLogo())) {
                    //只有一个标签
                    line.setVisibility(View.GONE);
                }
                lableTextView.setText(lables[i]);
                mFlowLayout.addView(view);
            }
        }
    }

    /**
     * Banner
     */
    private void initBanner() {
        // The image field is a comma-separated URL list. With an empty string the banner is not
        // set up and mShareImgUrl stays unset.
        String imgstr = mActivityBean.getImage();

        if (!TextUtils.isEmpty(imgstr)) {
            String[] imgs = imgstr.split(",");

            bannerUrls = new ArrayList<>();
            imgUrls = new ArrayList<>();
            // The first URL becomes the share thumbnail.
            mShareImgUrl = imgs[0];
            for (int i = 0; i < imgs.length; i++) {
                // Each banner gets an empty caption.
                bannerUrls.add(new BannerView.Banner(imgs[i], ""));
                imgUrls.add(imgs[i]);
            }

            //初始化banner
            mBanner.setDisplayImageListener(this);
            mBanner.setUpData(bannerUrls, this);
        }
    }

    // 加载Banner图片
    @Override
    public void displayImage(ImageView imageView, String url) {
        // Each banner image fills its slot. FIT_XY stretches it without keeping the aspect ratio.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideUtils.loadActivityImage(mContext, imageView, url);
    }

    @Override
    public void onBannerClick(int index, BannerView.Banner banner) {
        // Passes the full URL list and the tapped index. The keys "imglist" and "positon" must
        // match what BigImageActivity reads.
        Intent intent = new Intent(mContext, BigImageActivity.class);
        intent.putExtra("imglist", imgUrls);
        intent.putExtra("positon", index);
        startActivity(intent);
    }

    @Override
    protected void setListener() {
        // Every registered view is handled by onViewClick.
        mBack.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
        mBuyCard.setOnClickListener(this);
        mActivityMobile.setOnClickListener(this);
        mLLLocation.setOnClickListener(this);
        mLLCollect.setOnClickListener(this);
        mLLShare.setOnClickListener(this);
        mLLFindRoundPlace.setOnClickListener(this);

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // When the child list has not been shown and this is the first tap, a hint offers the
            // nearby list. The flag is cleared before the dialog shows, so the hint appears once
            // per screen instance. For example, with hasChild 1, the first tap shows the hint, and
            // a second tap opens the year-card screen even if the hint was cancelled.
            case R.id.tv_buy_card:
                if (!isShowChildList && isFirstClickChild) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this, "点击地址信息下方的“查看附近场馆”可选择离您最近的场馆，是否前往查看？");
                    isFirstClickChild = false;
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            // The popup is built before the request because the response writes
                            // into adapter and mLLChild.
                            showChildPlacePop();
                            getChildActivityList();
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else
                    intent2Activity(YearCardInfoActivity.class);
                break;
            case R.id.ll_collect:
                // A null collection flag makes the tap do nothing, and values other than 0 and 1
                // are ignored too.
                if (mActivityBean.getIsCollection() != null)
                    if (mActivityBean.getIsCollection() == 0) {
                        collect();
                    } else if (mActivityBean.getIsCollection() == 1) {
                        canclecollect();
                    }

                break;
            case R.id.ll_share:
                showSharePop();
                break;
            case R.id.tv_mobile:
                //打电话
                showCallDialog();
                break;
            case R.id.ll_location:
                //选择地图应用
                showMapSelectDialog();
                break;
            case R.id.ll_find_round_place:
                //查找附近场馆
                showChildPlacePop();
                getChildActivityList();
                break;
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_customer:

                // Customer chat needs a signed-in user id; otherwise the login prompt is shown.
                if (UserManager.getInstance().getUserId() != null) {
                    //客服
                    RongIM.getInstance().startPrivateChat(mContext, Constant.CARD_SERVICE_ID, "年卡客服");
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_child_confirm:
                customPopWindow.dismiss();
                // Without a tapped row the popup just closes. The chosen child opens as a new
                // instance of this screen, which keeps its own venue.
                if (isClickChild) {
                    Intent intent = new Intent(this, ActionInfoActivity.class);
                    // 列表可能已加载多页，按适配器中的完整数据取选中项
                    intent.putExtra(ACTIVITYID, ((ActivityBean) adapter.getData().get(mChildPosition)).getId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_child_cancel:
                customPopWindow.dismiss();
                break;
            // Rows of the map chooser. Each one dismisses the dialog, then opens a map app with
            // the venue address.
            case R.id.txt_baidu:
                dialog.dismiss();
                MapUtils.openBaiduMap(mContext, mActivityBean.getAddress());
                break;
            case R.id.txt_gaode:
                dialog.dismiss();
                MapUtils.openAMap(mContext, mActivityBean.getAddress());
                break;

            // Each share row clears the stored authorization for its platform, then shares the
            // mUMweb built when the popup opened. umShareListener only logs the outcome.
            case R.id.iv_moments://朋友圈分享
                mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN_CIRCLE, null);

                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mUMweb).setCallback(umShareListener).share();
                mSharePopWindow.dismiss();

                break;
            case R.id.iv_wechat:
                mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mUMweb).setCallback(umShareListener).share();
                mSharePopWindow.dismiss();
                break;
            case R.id.iv_weibo:
                mShareAPI.deleteOauth(this, SHARE_MEDIA.SINA, null);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(mUMweb).setCallback(umShareListener).share();
                mSharePopWindow.dismiss();
                break;
            // Closes the share sheet without sharing.
            case R.id.tv_cancle:
                mSharePopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 显示查找附近场馆PopWindow
     */
    private void showChildPlacePop() {
        // Resets selection and paging for a fresh popup. isClickChild goes false, so confirm
        // cannot act on a row from an earlier popup.
        isClickChild = false;
        isShowChildList = true;
        // a new list always starts at the first page
        page = 1;
        isRefresh = true;
        // A new view and adapter are created on every call, so rows from an earlier popup are
        // discarded.
        View view = getLayoutInflater().inflate(R.layout.cp_2, null);
        // The loading layout is set as the adapter's empty view, so it shows while the adapter has
        // no rows.
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, null, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_child);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_child);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter = new ChildAdapter(new ArrayList<>()));
        // Scrolling to the end of this list calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setEmptyView(loadingView);
        view.findViewById(R.id.tv_child_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_child_cancel).setOnClickListener(this);
        mLLChild = (LinearLayout) view.findViewById(R.id.ll_child_parent);
        // Full screen, not focusable, and outside touches do not dismiss it, so the confirm and
        // cancel buttons are what close it.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .setFocusable(false)//是否获取焦点，默认为ture
                .setOutsideTouchable(false)//是否PopupWindow 以外触摸dissmiss
                .create()
                .showAtLocation(view, Gravity.CENTER, 0, 0);
        // Marks only the tapped row as selected and redraws the list. For example, with rows 0, 1
        // and 2, tapping row 1 leaves the flags false, true, false and sets mChildPosition to 1.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mChildPosition = position;
                List<ActivityBean> activityBeen = adapter.getData();
                for (int i = 0; i < activityBeen.size(); i++) {
                    if (i == position) {
                        activityBeen.get(i).setSelect(true);
                    } else {
                        activityBeen.get(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                isClickChild = true;
            }
        });
    }

    /**
     * 获取场馆列表
     */
    private void getChildActivityList() {
        // Builds a page query for venues whose parent is the current venue. It uses the same
        // stored coordinates as the detail request, plus the stored city.
        String latitude = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        ActivityQueryBean activityQueryBean = new ActivityQueryBean();

        if (!TextUtils.isEmpty(latitude)) {
            activityQueryBean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            activityQueryBean.setLongitude(Double.parseDouble(longitude));
        }

        activityQueryBean.setProductType(mActivityBean.getProductType() + "");
        // page is set by showChildPlacePop, onRefresh or onLoadMoreRequested before this call,
        // with 10 rows per page.
        activityQueryBean.setPageNum(page);
        activityQueryBean.setPageSize(pageSize);
        activityQueryBean.setParentId(mActivityBean.getId());

        String city = (String) SPUtils.get(mContext, "default_location", "");
        activityQueryBean.setCity(city);

        ActivityApiImpl.getActivityList(mContext, activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // totalPage is refreshed on every response, so load-more limits follow the latest
                // server count.
                totalPage = listPageBean.getTotalPages();
                activityBeanList = listPageBean.getContent();
                // A refresh replaces the rows. Otherwise the page is appended and the load-more
                // footer is closed.
                if (isRefresh) {
                    adapter.setNewData(activityBeanList);
                } else {
                    adapter.addData(activityBeanList);
                    adapter.loadMoreComplete();
                }

                //更改Popwindow布局
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLLChild.getLayoutParams();
                if (activityBeanList.size() == 1) {
                    lp.height = ScreenUtil.getScreenHeight(ActionInfoActivity.this) / 16 * 5;
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    mLLChild.setLayoutParams(lp);
                } else if (activityBeanList.size() == 2) {
                    lp.height = ScreenUtil.getScreenHeight(ActionInfoActivity.this) / 16 * 7;
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    mLLChild.setLayoutParams(lp);
                } else if (activityBeanList.size() == 3) {
                    lp.height = ScreenUtil.getScreenHeight(ActionInfoActivity.this) / 2;
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    mLLChild.setLayoutParams(lp);
                }


            }

            @Override
            public void onError(ResponseModel errorModel) {
                // Re-enables pull-to-refresh and load-more, which onRefresh and
                // onLoadMoreRequested turned off.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);
                // Only a failed load-more rolls back the page. For example, a failed page 3 sets
                // page to 2, and the next load-more requests page 3 again.
                if (!isRefresh) {
                    // the failed page is asked for again next time
                    page--;
                    adapter.loadMoreFail();
                }


            }

            @Override
            public void onCompleted() {
                // Re-enables refresh and load-more after a successful request as well.
                super.onCompleted();
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setEnabled(true);

            }
        });
    }


    /**
     * 收藏商品
     */
    private void collect() {

        // The screen and the collection flag change only in onNext, so a failed request leaves the
        // old state. The CollectionRefresh event on AppBus lets listeners elsewhere reload their
        // collections.
        CollectionApiImpl.saveCollection(mContext, mActivityBean.getId()).subscribe(new ProgressSubscriber() {
            @Override
            public void onNext(Object o) {
                mIvCollect.setImageResource(R.mipmap.collect);
                mTvCollect.setText("已收藏");
                ToastUtil.showToast("收藏成功");
                mActivityBean.setIsCollection(1);
                AppBus.getInstance().post(new CollectionRefresh());
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
            }


        });
    }

    /**
     * 取消收藏商品
     */
    private void canclecollect() {
        // Mirrors collect: the icon, text and flag change to not-collected only after success, and
        // CollectionRefresh is posted.
        CollectionApiImpl.deleteCollection(mContext, mActivityBean.getId()).subscribe(new ProgressSubscriber() {
            @Override
            public void onNext(Object o) {
                mIvCollect.setImageResource(R.mipmap.collect_no);
                mTvCollect.setText("收藏");
                ToastUtil.showToast("取消收藏");
                AppBus.getInstance().post(new CollectionRefresh());
                mActivityBean.setIsCollection(0);
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
            }


        });
    }


    /**
     * 显示分享Pop
     */
    private void showSharePop() {
        // initShare runs first, so the row listeners and mUMweb are ready before the sheet shows.
        // size(-1, -2) means match-parent width and wrap-content height, and the background is
        // dimmed to 0.7.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        initShare(contentView);
        mSharePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(-1, -2)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setAnimationStyle(R.style.popwindow_anim_style)
                .create()
                .showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The callbacks only log the platform on success and the message on error. Start and cancel do
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.d("plat", "platform" + platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * The title comes from the venue name and the link from the web host plus the venue id. The
     * thumbnail is the first banner image, or the launcher icon when there is none.
     */
    private void ininShareContent() {
        String title = mActivityBean.getName();
        String content = "去哪玩?在哪学?贵州亲子年卡带你逛翻全省.";
        String url = HostManager.getWebHost() + "/activity_details.html?id=" + mActivityBean.getId();

        UMImage image;
        if (TextUtils.isEmpty(mShareImgUrl)) {
            image = new UMImage(mContext, R.mipmap.ic_launcher);
        } else {
            image = new UMImage(mContext, mShareImgUrl);
        }

        mUMweb = new UMWeb(url);
        mUMweb.setTitle(title);//标题
        mUMweb.setThumb(image);  //缩略图
        mUMweb.setDescription(content);//描述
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

        // mShareAPI is obtained only here, so the share-row branches in onViewClick need this
        // popup to have been opened first.
        mShareAPI = UMShareAPI.get(mContext);
        ininShareContent();
    }


    /**
     * 初始化Viewpager
     */
    private void initViewPager() {
        // MODE_FIXED spreads the three tabs across the bar's width.
        mAdapter = new CardAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }


    // ViewPager Adapter
    class CardAdapter extends FragmentPagerAdapter {

        public CardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }
    }


    /**
     * 初始化Fragment
     *
     * @param activityBean
     */
    private void initFragment(ActivityBean activityBean) {
        // Two web pages differ only in the type parameter (1 and 2), then a comment list gets the
        // venue id, type 1 and a user id that may be null.
        fragmentList = new ArrayList<>();

        String url = HostManager.getWebHost() + "/activity_details_app.html?type=1" + "&id=" + activityBean.getId();
        String url2 = HostManager.getWebHost() + "/activity_details_app.html?type=2" + "&id=" + activityBean.getId();
        fragmentList.add(WebFragment.getInstance(url));
        fragmentList.add(WebFragment.getInstance(url2));
        String userId = UserManager.getInstance().getUserId();
        fragmentList.add(CommentFragment.getInstance(activityBean.getId(), 1, userId));
    }


    @Override
    public void onRefresh() {
        // Starts over from page 1 and replaces the rows. Load-more is disabled until the request
        // ends.
        page = 1;
        isRefresh = true;
        // Load-more and pull-to-refresh are switched off during the request. Both are turned back
        // on in onCompleted or onError.
        adapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setEnabled(false);
        getChildActivityList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page loads.
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        // The page is incremented before the check. For example, with totalPage 2, the next call
        // requests page 2. A later call reaches page 3, which ends loading with loadMoreEnd. page
        // stays at 3 until onRefresh or a new popup resets it to 1.
        page++;
        if (page <= totalPage) {
            getChildActivityList();
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            adapter.loadMoreEnd();
        }
    }

    /**
     * 打电话弹窗
     */
    private void showCallDialog() {
        // Shows the phone number. Confirm opens the dialer with a tel: URI; ACTION_DIAL only fills
        // in the number and does not place the call.
        String title = mActivityBean.getTelNumber();
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title,"拨打","取消");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                Uri uri = Uri.parse("tel:" + mActivityBean.getTelNumber());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * 请登录弹窗
     */
    private void showLoginDialog() {
        // Confirm opens LoginActivity. Either button dismisses the dialog.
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


    /**
     * 打开地图
     */
    private void showMapDialog() {
        // Asks before opening the venue address with MapUtils.openBaiduMap.
        String title = "将要打开百度地图";
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title,"打开","取消");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                MapUtils.openBaiduMap(mContext, mActivityBean.getAddress());
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 选择地图
     */
    private void showMapSelectDialog() {
        // The dialog rows are wired to onViewClick. builder.show() both creates and shows the
        // dialog, and the dialog field keeps it so the row handlers can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_map, null);
        view.findViewById(R.id.txt_baidu).setOnClickListener(this);
        view.findViewById(R.id.txt_gaode).setOnClickListener(this);
        builder.setView(view);
        builder.create();
        dialog = builder.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is passed on to UMShareAPI after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is stopped only if initView bound it.
        if (mBanner != null) {
            mBanner.onStop();
        }
    }
}
