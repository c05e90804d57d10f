/*
 * Shows one course's detail screen: it fetches the course by the id passed in the intent, then
 * fills the header card, image banner, label chips and a two-tab pager holding a web details page
 * and a comments list. Taps on the card drive collecting, sharing, dialing, map choice, customer
 * chat and ordering, and onViewClick handles each of them by view id. When the course has child
 * entries, a popup lists them page by page through getChildActivityList. onRefresh and
 * onLoadMoreRequested share the page, isRefresh and totalPage fields for that list, and confirming
 * a choice opens a new instance of this screen for the picked child. Most handlers read
 * mActivityBean, which is set only after the detail request succeeds.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

import android.content.Intent;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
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
 * Acts as the banner's image loader and click handler and as the refresh and load-more listener
 * for the child list popup. Clicks registered with this are dispatched by view id in onViewClick.
 */
public class CourseInfoActivity extends BaseActivity implements BannerView.DisplayImageListener, BannerView.OnBannerItemClickListener
        , SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView mBack;
    private ImageView mCustomer;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private BannerView mBanner;
    private TextView mActivityName;
    private TextView mIntroduce;
    private TextView mActivityMobile;
    private TextView mOrganiza;
    private TextView mActivityLocation;
    private TextView mActivityDistance;
    private TextView mApply;
    /**
     * Tab titles for the pager. CardAdapter takes its page count from this array's length, so
     * fragmentList built in initFragment must hold at least as many pages.
     */
    private String[] mTitle = {"课程详情", "课程评论"};
    /**
     * Intent extra keys read in initData. PRODUCTID carries the course id and PARENTID the parent
     * id sent with the detail query.
     */
    public static final String PRODUCTID = "productId";
    public static final String PARENTID = "parentid";
    private CardAdapter mAdapter;
    private List<Fragment> fragmentList;
    private FlowLayout mFlowLayout;
    private ActivityBean mActivityBean;
    private ImageView mIvLogo;
    private LinearLayout mLLLocation;
    private StarBar mStarScore;
    private TextView mTvScore;
    /**
     * Both lists are built together in initBanner from the same comma separated image string, so a
     * banner index also indexes imgUrls when the big image view opens.
     */
    private ArrayList<BannerView.Banner> bannerUrls = null;
    private ArrayList<String> imgUrls = null;
    private LinearLayout mLLCollect;
    private LinearLayout mLLShare;
    private ImageView mIvCollect;
    private TextView mTvCollect;
    private CustomPopWindow customPopWindow;
    private TextView mPrice;
    private TextView mContentTitle;
    private UMShareAPI mShareAPI;
    private UMWeb mUMweb;
    private CustomPopWindow mSharePopWindow;
    /**
     * First image of the banner string, used as the share thumbnail. While it is null or empty,
     * ininShareContent falls back to the launcher icon.
     */
    private String mShareImgUrl;
    private String mProductId;
    private LinearLayout mLLFindRoundPlace;
    /**
     * Child flag from the detail response, with null read as 0. A value of 0 hides the
     * nearby-course entry and 1 shows it.
     */
    private Integer hasChild;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter adapter;
    private View loadingView;
    /**
     * Paging state for the child list popup. page is the page number to fetch, isRefresh chooses
     * between replacing and appending the adapter data, and totalPage comes from the last
     * response.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean isRefresh = true;
    private int totalPage;
    /**
     * Index of the tapped row in the popup adapter's data, read on confirm to pick the child id.
     */
    private int mChildPosition;
    /**
     * Becomes true once there is something to confirm: after a row is tapped, or when the course
     * has no children. showChildPlacePop resets it to false.
     */
    private boolean isClickChild = false;
    /**
     * isFirstClickChild lets the apply button show the nearby-course prompt only once.
     * isShowChildList records that the child list has been opened or is not needed, and either
     * case also skips that prompt.
     */
    private boolean isFirstClickChild = true;
    private boolean isShowChildList = false;
    private LinearLayout mLLChild;
    /**
     * initData always overwrites this default with the PARENTID extra, so the "0" never reaches
     * the query.
     */
    private String mParentId = "0";
    /**
     * Holds only the content of the most recently fetched page, not everything shown in the popup
     * adapter.
     */
    private List<ActivityBean> activityBeanList=new ArrayList<>();
    /**
     * Map choice dialog, kept so the map item cases in onViewClick can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_info;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views are looked up once here. They are filled only after the detail request returns in
        // getActivityDetial.
        mBanner = findView(R.id.bv_banner);
        mViewPager = findView(R.id.vp_card);
        mTabLayout = findView(R.id.tab_card);
        mActivityName = findView(R.id.tv_name);
        mIntroduce = findView(R.id.tv_description);
        mActivityMobile = findView(R.id.tv_mobile);
        mOrganiza = findView(R.id.tv_organiza);
        mActivityLocation = findView(R.id.tv_location);
        mActivityDistance = findView(R.id.tv_distance);
        mBack = findView(R.id.iv_back);
        mCustomer = findView(R.id.iv_customer);
        mApply = findView(R.id.tv_apply);
        mFlowLayout = findView(R.id.fl_lables);
        mIvLogo = findView(R.id.iv_logo);
        mLLLocation = findView(R.id.ll_location);
        mLLCollect = findView(R.id.ll_collect);
        mLLShare = findView(R.id.ll_share);
        mStarScore = findView(R.id.star_score);
        mTvScore = findView(R.id.tv_score);
        mIvCollect = findView(R.id.iv_collect);
        mTvCollect = findView(R.id.tv_collect);
        mPrice = findView(R.id.tv_price);
        mContentTitle = findView(R.id.tv_title);
        mLLFindRoundPlace = findView(R.id.ll_find_round_place);
        AppBarLayout appbar = findView(R.id.appbar);
        // The toolbar title appears only when the bar is fully collapsed. The expanded and
        // in-between states both hide it.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                LogUtils.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    mContentTitle.setVisibility(View.INVISIBLE);
                } else if (state == State.COLLAPSED) {
                    mContentTitle.setVisibility(View.VISIBLE);
                } else {
                    mContentTitle.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Both extras are read before the request because getActivityDetial sends them as the id
        // and parent id.
        mProductId = getIntent().getStringExtra(PRODUCTID);
        mParentId = getIntent().getStringExtra(PARENTID);
        // Banner looping options are switched off here, before initBanner supplies data after the
        // detail request.
        mBanner.disableSingleLoop();
        mBanner.disableEnableLoop();
        getActivityDetial();
    }

    /**
     * Builds the detail query from the stored coordinates, the user id and the intent ids, then
     * fills every part of the screen from the response on success. User id is sent only when
     * logged in and coordinates only when stored as non-empty strings. An anonymous user without a
     * saved location therefore sends just the two ids.
     */
    private void getActivityDetial() {
        // Coordinates are stored as strings under the keys "latitute" and "longitude", with an
        // empty string when absent.
        String latitude = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        String userId = UserManager.getInstance().getUserId();
        ActivityDetailQueryBean activityDetailQueryBean = new ActivityDetailQueryBean();
        if (userId != null) {
            activityDetailQueryBean.setUserId(userId);
        }
        activityDetailQueryBean.setId(mProductId);
        activityDetailQueryBean.setParentId(mParentId);
        if (!TextUtils.isEmpty(latitude)) {
            activityDetailQueryBean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            activityDetailQueryBean.setLongitude(Double.parseDouble(longitude));
        }
        // initFragment must run before initViewPager because CardAdapter.getItem reads the
        // fragmentList that initFragment builds.
        ActivityApiImpl.getActivityDetail(mContext, activityDetailQueryBean).subscribe(new ResultSubscriber<ActivityBean>() {
            @Override
            public void onNext(ActivityBean activityBean) {
                if (activityBean != null) {
                    mActivityBean = activityBean;
                    initCardInfo();
                    initBanner();
                    initFragment(mActivityBean);
                    initViewPager();
                    // A value other than 0 or 1 matches neither case and leaves the entry's
                    // visibility and both flags as they were.
                    hasChild = activityBean.getHasChildActivity() == null ? 0 : activityBean.getHasChildActivity().intValue();
                    switch (hasChild) {
                        case 0:
                            mLLFindRoundPlace.setVisibility(View.GONE);
                            // With no children, both flags are set so the apply button goes
                            // straight to the ban and login checks instead of prompting for a
                            // nearby course.
                            isClickChild = true;
                            isShowChildList = true;
                            break;
                        case 1:
                            mLLFindRoundPlace.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // On failure only a toast is shown, and mActivityBean keeps its previous value.
                ToastUtil.showToast(errorModel.getException());
            }

        });
    }


    /**
     * Fills the header card from mActivityBean. It reads getScore, getPrice and getStatus without
     * null checks, so the response must carry them.
     */
    private void initCardInfo() {
        mContentTitle.setText(mActivityBean.getName());
        mActivityName.setText(mActivityBean.getName());
        mIntroduce.setText(mActivityBean.getDescription());
        // A score of exactly zero is shown as five full stars and "5.0". Any other score, for
        // example 4.5, is shown as it is.
        if (mActivityBean.getScore().floatValue() == 0.0f) {
            mStarScore.setStarMark(5.0f);
            mTvScore.setText("5.0");
        } else {
            mStarScore.setStarMark(mActivityBean.getScore().floatValue());
            mTvScore.setText("" + mActivityBean.getScore());
        }
        mActivityMobile.setText(mActivityBean.getTelNumber());
        mActivityLocation.setText(mActivityBean.getAddress());
        mPrice.setText("¥" + NumberUtil.roundWithtwo(mActivityBean.getPrice().doubleValue()));
        mOrganiza.setText(mActivityBean.getOrganizerName());
        // Comparing through Integer.valueOf(1).equals keeps a null collection flag on the
        // not-collected branch instead of unboxing it.
        if (Integer.valueOf(1).equals(mActivityBean.getIsCollection())) {
            mIvCollect.setImageResource(R.mipmap.collect);
            mTvCollect.setText("已收藏");
        } else {
            mIvCollect.setImageResource(R.mipmap.collect_no);
            mTvCollect.setText("收藏");
        }
        if (mActivityBean.getDistance() != null) {
            // The distance is divided by 1000 and given a km suffix, so a value of 2350 is passed
            // to roundWithtwo as 2.35.
            mActivityDistance.setText(" 距离您" + NumberUtil.roundWithtwo(mActivityBean.getDistance().doubleValue() / 1000.0) + "km");
        }
        // Status 4 shows the full-quota label and status 5 the ended label. Each greys the apply
        // button and makes it unclickable, and other statuses leave the button as it is.
        if (mActivityBean.getStatus().intValue() == 4) {
            mApply.setText("已满额");
            mApply.setBackgroundColor(Color.GRAY);
            mApply.setClickable(false);
        }
        if (mActivityBean.getStatus().intValue() == 5) {
            mApply.setText("已结束");
            mApply.setBackgroundColor(Color.GRAY);
            mApply.setClickable(false);
        }
        if (!TextUtils.isEmpty(mActivityBean.getLogo())) {
            mIvLogo.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, mIvLogo, mActivityBean.getLogo());
        } else {
            mIvLogo.setVisibility(View.GONE);
        }
        // Old chips are removed first so that a repeated call does not append a second set of
        // labels.
        mFlowLayout.removeAllViews();
        String littleLabels = mActivityBean.getLittleLabels();
        if (!TextUtils.isEmpty(littleLabels)) {
            // Labels arrive as one comma separated string, so "a,b" gives two chips. An empty or
            // null string adds none.
            String[] lables = littleLabels.split(",");
            for (int i = 0; i < lables.length; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_lable, null);
                TextView lableTextView = (TextView) view.findViewById(R.id.tv_lable);
                View line = view.findViewById(R.id.v_line);
                // The divider in a chip is hidden only when there is exactly one label and no
                // logo. With two labels, or with a logo, every divider stays.
                if (lables.length == 1 && TextUtils.isEmpty(mActivityBean.getLogo())) {
                    line.setVisibility(View.GONE);
                }
                lableTextView.setText(lables[i]);
                mFlowLayout.addView(view);
            }
        }
    }

    /**
     * Splits the comma separated image string into banner entries and the matching URL list for
     * the big image view, and keeps the first URL for sharing. When the string is empty nothing
     * changes, so the banner and both lists keep whatever an earlier call left, which is null on
     * the first call.
     */
    private void initBanner() {
        String imgstr = mActivityBean.getImage();
        if (!TextUtils.isEmpty(imgstr)) {
            String[] imgs = imgstr.split(",");
            bannerUrls = new ArrayList<>();
            imgUrls = new ArrayList<>();
            mShareImgUrl = imgs[0];
            for (int i = 0; i < imgs.length; i++) {
                bannerUrls.add(new BannerView.Banner(imgs[i], ""));
                imgUrls.add(imgs[i]);
            }
            mBanner.setDisplayImageListener(this);
            mBanner.setUpData(bannerUrls, this);
        }
    }

    @Override
    public void displayImage(ImageView imageView, String url) {
        // Each page image is stretched with FIT_XY to fill the banner, and a white placeholder
        // shows while Glide loads it.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(imageView.getContext()).load(url).placeholder(R.color.white).crossFade().into(imageView);
    }

    @Override
    public void onBannerClick(int index, BannerView.Banner banner) {
        // The full URL list and the tapped index are passed so the big image screen can start at
        // the same picture. The keys "imglist" and "positon" must stay in step with the keys
        // BigImageActivity reads.
        Intent intent = new Intent(mContext, BigImageActivity.class);
        intent.putExtra("imglist", imgUrls);
        intent.putExtra("positon", index);
        startActivity(intent);
    }

    @Override
    protected void setListener() {
        // Only views in the activity layout are registered here. Popup and dialog buttons are
        // registered when their views are inflated, in showChildPlacePop, initShare and
        // showMapSelectDialog.
        mBack.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
        mApply.setOnClickListener(this);
        mActivityMobile.setOnClickListener(this);
        mLLLocation.setOnClickListener(this);
        mLLCollect.setOnClickListener(this);
        mLLShare.setOnClickListener(this);
        mLLFindRoundPlace.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collect:
                // A null collection flag ignores the tap, 0 saves and 1 deletes. Each handler
                // flips the flag on success, so the next tap does the opposite.
                if (mActivityBean.getIsCollection() != null) {
                    if (mActivityBean.getIsCollection().intValue() == 0) {
                        collect();
                    } else if (mActivityBean.getIsCollection().intValue() == 1) {
                        canclecollect();
                    }
                }

                break;
            case R.id.ll_share:
                showSharePop();
                break;
            case R.id.tv_mobile:
                showCallDialog();
                break;
            case R.id.ll_location:
                showMapSelectDialog();
                break;
            case R.id.ll_find_round_place:
                // The popup is built first because it creates the adapter that
                // getChildActivityList fills when the response arrives.
                showChildPlacePop();
                getChildActivityList();
                break;
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_customer:
                // Chat needs a user id. Without one, the login prompt is shown instead.
                if (UserManager.getInstance().getUserId()!=null){
                    RongIM.getInstance().startPrivateChat(mContext, Constant.ORGANIZATION_SERVICE_ID, "教育机构客服");
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_apply:
                // First gate: when the course has children and the list hasn't been opened, the
                // first tap only offers to open it and then returns. isFirstClickChild is cleared,
                // so a second tap falls through to the checks below.
                if (!isShowChildList&&isFirstClickChild){
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, "点击地址信息下方的“查看附近课程”可选择离您最近的课程地点，是否前往查看？");
                    isFirstClickChild=false;
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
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
                    return;
                }
                // Sale ban window: a missing start means no ban, and a start in the past with no
                // end means banned. With both set, the ban holds until the end time passes. For
                // example, a start an hour ago with an end an hour ahead gives banned, while a
                // start still in the future gives not banned. Both values are compared as
                // millisecond times against System.currentTimeMillis.
                boolean isBan=false;
                if (mActivityBean.getBeginForbiddenDate()==null){
                    isBan=false;
                }else {
                    if (Long.valueOf(mActivityBean.getBeginForbiddenDate())<System.currentTimeMillis()){
                        if (mActivityBean.getEndForbiddenDate()==null){
                            isBan=true;
                        }else {
                            if (Long.valueOf(mActivityBean.getEndForbiddenDate())<System.currentTimeMillis()){
                                isBan=false;
                            }else {
                                isBan=true;
                            }

                        }
                    }else {
                        isBan=false;
                    }
                }
                if (isBan){
                    // The single-button dialog closes this screen on confirm, so ordering cannot
                    // continue from it.
                    ConfirmDialog confirmDialog=new ConfirmDialog(mContext,"非常抱歉，您当前选择的课程已经紧急禁售，请退出后选择其他课程，谢谢您的配合。",false);
                    confirmDialog.setConfirmBtnText("确定");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    return;
                }

                // Ordering requires stored user info rather than just a user id. The whole bean
                // goes to the order screen as the "product" extra.
                if (UserManager.getInstance().hasUserInfo()) {
                    Intent intent = new Intent(mContext, CourseOrderConfirmActivity.class);
                    intent.putExtra("product", mActivityBean);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_child_confirm:
                // The popup reference is dropped after closing so that the next opening builds a
                // fresh one.
                customPopWindow.dismiss();
                customPopWindow = null;
                // Nothing opens unless a row was tapped since the popup was shown, because
                // showChildPlacePop resets isClickChild.
                if (isClickChild){
                    Intent intent=new Intent(this,CourseInfoActivity.class);
                    // Only PRODUCTID is passed, so the new screen's mParentId reads null.
                    // the position refers to all loaded pages, not only the last one
                    intent.putExtra(PRODUCTID, ((ActivityBean) adapter.getData().get(mChildPosition)).getId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_child_cancel:
                customPopWindow.dismiss();
                customPopWindow = null;
                break;
            case R.id.txt_baidu:
                // Each map option closes the selection dialog first and then hands the course
                // address to MapUtils.
                dialog.dismiss();
                MapUtils.openBaiduMap(mContext, mActivityBean.getAddress());
                break;
            case R.id.txt_gaode:
                dialog.dismiss();
                MapUtils.openAMap(mContext, mActivityBean.getAddress());
                break;
            case R.id.iv_moments:
                // Each share button clears the stored authorization for its platform before
                // sharing the web link built in ininShareContent, then closes the share popup.
                // mUMweb exists only after showSharePop has run initShare.
                mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN_CIRCLE, null);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(mUMweb)
                        .setCallback(umShareListener)
                        .share();
                mSharePopWindow.dismiss();
                break;
            case R.id.iv_wechat:
                mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(mUMweb)
                        .setCallback(umShareListener)
                        .share();
                mSharePopWindow.dismiss();
                break;
            case R.id.iv_weibo:
                mShareAPI.deleteOauth(this, SHARE_MEDIA.SINA, null);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(mUMweb)
                        .setCallback(umShareListener)
                        .share();
                mSharePopWindow.dismiss();
                break;
            case R.id.tv_cancle:
                mSharePopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the full-screen child list popup with an empty ChildAdapter. The adapter's
     * empty view is a loading view until the first page arrives. Row taps mark exactly one entry
     * as selected and record its index for the confirm button.
     */
    private void showChildPlacePop() {
        isClickChild = false;
        isShowChildList = true;
        // a new list always starts at the first page
        page = 1;
        isRefresh = true;
        View view = getLayoutInflater().inflate(R.layout.cp_2, null);
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, null, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_child);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_child);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull to refresh starts disabled, so new pages come only through the adapter's load-more
        // callback.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter replaces the old one on every opening, so an earlier selection and earlier
        // pages are not carried over.
        mRecyclerView.setAdapter(adapter = new ChildAdapter(new ArrayList()));
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setEmptyView(loadingView);
        view.findViewById(R.id.tv_child_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_child_cancel).setOnClickListener(this);
        mLLChild = (LinearLayout) view.findViewById(R.id.ll_child_parent);
        // The popup is not focusable and ignores outside touches, so its confirm and cancel
        // buttons are the way to dismiss it.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .create()
                .showAtLocation(view,Gravity.CENTER,0,0);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mChildPosition = position;
                List<ActivityBean> activityBeen = adapter.getData();
                // Every row's select flag is rewritten, so only the tapped row ends up selected.
                // For three rows and position 1 the flags become false, true, false.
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
     * Requests one page of children whose parent is the current product, using page and pageSize
     * plus the stored coordinates and city. Depending on isRefresh, the response either replaces
     * or extends the adapter data, and the popup's height is sized to the page length.
     */
    private void getChildActivityList() {
        String latitude = (String) SPUtils.get(mContext, "latitute", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");
        ActivityQueryBean activityQueryBean = new ActivityQueryBean();
        if (!TextUtils.isEmpty(latitude)) {
            activityQueryBean.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            activityQueryBean.setLongitude(Double.parseDouble(longitude));
        }
        // productType is sent in string form, which for a null type is the text "null".
        activityQueryBean.setProductType(""+mActivityBean.getProductType());
        activityQueryBean.setPageNum(page);
        activityQueryBean.setPageSize(pageSize);
        activityQueryBean.setParentId(mProductId);
        // The city comes from the "default_location" preference and is sent as an empty string
        // when none is saved.
        String city = (String) SPUtils.get(mContext, "default_location", "");
        activityQueryBean.setCity(city);
        ActivityApiImpl.getActivityList(mContext, activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
            @Override
            public void onNext(PageBean<List<ActivityBean>> listPageBean) {
                // totalPage is refreshed from every response so that onLoadMoreRequested can tell
                // when to stop.
                totalPage = listPageBean.getTotalPages();
                activityBeanList = listPageBean.getContent();
                // A refresh replaces the rows. A load-more appends them and tells the adapter that
                // this page has finished.
                if (isRefresh) {
                    adapter.setNewData(activityBeanList);
                } else {
                    adapter.addData(activityBeanList);
                    adapter.loadMoreComplete();
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLLChild.getLayoutParams();
                // Height follows the size of the latest page only: one row takes 5/16 of the
                // screen height, two take 7/16 and three take half. On a 1920 pixel screen that is
                // 600, 840 and 960. Any other size, including an empty page, leaves the height as
                // it was.
                if (activityBeanList.size() == 1) {
                    lp.height = ScreenUtil.getScreenHeight(CourseInfoActivity.this) / 16 * 5;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mLLChild.setLayoutParams(lp);
                } else if (activityBeanList.size() == 2) {
                    lp.height = ScreenUtil.getScreenHeight(CourseInfoActivity.this) / 16 * 7;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mLLChild.setLayoutParams(lp);
                } else if (activityBeanList.size() == 3) {
                    lp.height = ScreenUtil.getScreenHeight(CourseInfoActivity.this) / 2;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mLLChild.setLayoutParams(lp);
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // Whatever the outcome, the spinner stops and load more is enabled again so the
                // list can ask for pages.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                if (!isRefresh) {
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
            }
        });
    }

    /**
     * Replaces the shown course with the entry at mChildPosition in the latest page and rebuilds
     * the card, banner and pager as getActivityDetial does. It leaves isShowChildList untouched.
     */
    private void changeInfoToChild() {
        mActivityBean = activityBeanList.get(mChildPosition);
        initCardInfo();
        initBanner();
        initFragment(mActivityBean);
        initViewPager();
        hasChild = mActivityBean.getHasChildActivity() == null ? 0 : mActivityBean.getHasChildActivity().intValue();
        switch (hasChild) {
            case 0:
                mLLFindRoundPlace.setVisibility(View.GONE);
                isClickChild = true;
                break;
            case 1:
                mLLFindRoundPlace.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Saves the course as collected. On success the header switches to the collected state, the
     * local flag becomes 1 and a CollectionRefresh event is posted on AppBus for its listeners.
     * Errors only show a toast and leave the flag unchanged.
     */
    private void collect() {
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
     * The reverse of collect: it deletes the collection, sets the flag to 0 and posts the same
     * refresh event.
     */
    private void canclecollect() {
        CollectionApiImpl.deleteCollection(mContext, mActivityBean.getId()).subscribe(new ProgressSubscriber() {
            @Override
            public void onNext(Object o) {
                mIvCollect.setImageResource(R.mipmap.collect_no);
                mTvCollect.setText("收藏");
                ToastUtil.showToast("取消收藏");
                mActivityBean.setIsCollection(0);
                AppBus.getInstance().post(new CollectionRefresh());
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }

    /**
     * Inflating the share layout wires its buttons and builds mUMweb before the popup appears, so
     * the share cases in onViewClick find content to send.
     */
    private void showSharePop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        initShare(contentView);
        mSharePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .setAnimationStyle(R.style.popwindow_anim_style)
                .create()
                .showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

    }

    private void ininShareContent() {
        String title = mActivityBean.getName();
        String content = "去哪玩?在哪学?贵州亲子年卡带你逛翻全省.";
        // The web link carries the course id and product type as query parameters.
        String url=HostManager.getWebHost() + "/d_product_details.html?id=" + mActivityBean.getId()+"&targetType="+mActivityBean.getProductType();
        UMImage image;
        // With no banner image recorded, the launcher icon becomes the thumbnail.
        if (TextUtils.isEmpty(mShareImgUrl)) {
            image = new UMImage(mContext, R.mipmap.ic_launcher);
        } else {
            image = new UMImage(mContext, mShareImgUrl);
        }
        mUMweb = new UMWeb(url);
        mUMweb.setTitle(title);
        mUMweb.setThumb(image);
        mUMweb.setDescription(content);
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
        mShareAPI = UMShareAPI.get(mContext);
        ininShareContent();
    }

    /**
     * Binds the tabs to a new pager adapter. Fixed mode shows both titles at once.
     */
    private void initViewPager() {
        mAdapter = new CardAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Serves the pages built by initFragment, with titles from mTitle.
     */
    class CardAdapter extends FragmentPagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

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

    }

    private void initFragment(ActivityBean activityBean) {
        fragmentList = new ArrayList<Fragment>();
        // The details tab is a web page addressed by the course id. The comments tab gets the id,
        // type 2 and the user id, which is null when nobody is logged in.
        String url=HostManager.getWebHost()+"/activity_details_app.html?type=1"+"&id="+activityBean.getId();
        fragmentList.add(WebFragment.getInstance(url));
        String userId = UserManager.getInstance().getUserId();
        fragmentList.add(CommentFragment.getInstance(activityBean.getId(),Integer.valueOf(2),userId));
    }

    /**
     * Restarts the child list from page 1 in replace mode, with load more disabled until the
     * request completes.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        adapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setEnabled(false);
        getChildActivityList();
    }

    /**
     * Fetches the next page only while it stays within totalPage. For totalPage 3, a request after
     * page 3 moves page to 4 and ends loading instead of fetching.
     */
    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        isRefresh = false;
        page++;
        if (page <= totalPage) {
            getChildActivityList();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Confirming opens the dialer with the course number filled in through ACTION_DIAL, which does
     * not place the call itself.
     */
    private void showCallDialog() {
        String title = mActivityBean.getTelNumber();
        ConfirmDialog dialog = new ConfirmDialog(mContext, title, "拨打", "取消");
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
     * Confirming goes to LoginActivity through intent2Activity.
     */
    private void showLoginDialog() {
        String title = "请登录";
        ConfirmDialog dialog = new ConfirmDialog(mContext, title);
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
     * Asks before opening the course address with MapUtils.openBaiduMap.
     */
    private void showMapDialog() {
        String title = "将要打开百度地图";
        ConfirmDialog dialog = new ConfirmDialog(mContext, title, "打开", "取消");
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
     * Share results and errors are only logged, and start and cancel are ignored.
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
    //自定义dialog
    private void showMapSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_map, null);
        view.findViewById(R.id.txt_baidu).setOnClickListener(this);
        view.findViewById(R.id.txt_gaode).setOnClickListener(this);
        builder.setView(view);
        builder.create();
        // The shown dialog is stored in the field so that the map option handlers can close it.
        dialog = builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share library receives the outcome of
        // screens it starts.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
