/*
 * Shows the detail screen for one activity or product whose id arrives in the starting intent.
 * initData sends one detail request, and its success callback fills the header card, the image
 * banner and the two tab pages (a web detail page and a comment list). It also decides whether a
 * popup list of nearby child activities is offered. Taps on this screen and on every popup or
 * dialog it inflates go through onViewClick, which needs the loaded mActivityBean. The child popup
 * pages through results using the shared page, isRefresh and totalPage fields, set by
 * showChildPlacePop, onRefresh and onLoadMoreRequested and read by getChildActivityList.
 */
package cc.galbetro.qqgpc_android.ui.activity.product;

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
import cc.galbetro.qqgpc_android.util.DateUtils;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情
 */
public class ProductInfoActivity extends BaseActivity implements BannerView.DisplayImageListener,
		BannerView.OnBannerItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
	/**
	 * Intent extra key for the id of the activity to show; the child-list confirm handler also
	 * uses it to open the chosen child in a new instance of this screen.
	 */
	public static final String PRODUCTID = "productId";
	/**
	 * Tab titles; CardAdapter takes its page count (two) from this array, so fragmentList built in
	 * initFragment must hold at least that many pages.
	 */
	private String[] mTitle = {"活动详情", "活动评论"};
	private BannerView mBanner;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private TextView mActivityName;
	private TextView mActivityMobile;
	private TextView mActivityLocation;
	private TextView mActivityDescription;
	private TextView mOrganiza;
	private TextView mActivityDistance;
	private ImageView mBack;
	private ImageView mCustomer;
	private TextView mApply;
	private ImageView mIvLogo;
	private TextView mIntroduce;
	private LinearLayout mLLLocation;
	private FlowLayout mFlowLayout;
	private CardAdapter mAdapter;
	/**
	 * Built together with imgUrls in initBanner from one comma-separated string, so a banner
	 * position indexes the same image in imgUrls; both stay null when the detail has no images.
	 */
	private ArrayList<BannerView.Banner> bannerUrls = null;
	private ArrayList<String> imgUrls = null;
	private LinearLayout mLLCollect;
	private ImageView mIvCollect;
	private TextView mTvCollect;
	private StarBar mStarScore;
	private TextView mTvScore;
	private LinearLayout mLLShare;
	private UMShareAPI mShareAPI;
	private CustomPopWindow mSharePopWindow;
	private CustomPopWindow customPopWindow;
	private LinearLayout mLLChild;
	private RecyclerView mRecyclerView;
	private List<Fragment> fragmentList;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Child-activity flag from the detail response; a null value is stored as 0 before the switch
	 * reads it.
	 */
	private Integer hasChild;
	/**
	 * Child-list page to request next: reset to 1 by showChildPlacePop and onRefresh, raised by
	 * onLoadMoreRequested, and lowered again when a load-more request fails.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Page count from the latest child-list response; onLoadMoreRequested stops requesting once
	 * page goes past it.
	 */
	private int totalPage;
	/**
	 * True when the next child-list response replaces the rows, false when it appends to them.
	 */
	private boolean isRefresh = true;
	private BaseQuickAdapter adapter;
	private View loadingView;
	/**
	 * Gates the popup's confirm button: false when the popup opens, true after a row is tapped;
	 * also set true when the activity has no children.
	 */
	private boolean isClickChild = false;
	/**
	 * Makes the apply button show the nearby-activities hint at most once per screen instance.
	 */
	private boolean isFirstClickChild = true;
	/**
	 * Once true, because the child popup has opened or there are no children, the apply button
	 * skips the hint and goes to the ban and login checks.
	 */
	private boolean isShowChildList = false;
	private String mProductId;
	/**
	 * Replaced in initData by the "parentid" extra, which is null when the starting intent does
	 * not carry it.
	 */
	private String mParentId = "0";
	/**
	 * Set only when the detail request returns a non-null bean; until then onViewClick ignores
	 * every tap except back.
	 */
	private ActivityBean mActivityBean;
	/**
	 * Holds only the most recent page of child activities; the adapter keeps the accumulated rows.
	 */
	private List<ActivityBean> activityBeanList = new ArrayList<>();
	/**
	 * Map chooser shown by showMapSelectDialog; the two map option handlers dismiss it.
	 */
	private AlertDialog dialog;
	private LinearLayout mLLFindRoundPlace;
	private TextView mPrice;
	/**
	 * Adapter position of the last tapped child row, read by the popup's confirm handler.
	 */
	private int mChildPosition;
	/**
	 * First banner image, used as the share thumbnail; when it is empty ininShareContent uses the
	 * launcher icon instead.
	 */
	private String mShareImgUrl;
	private TextView mContentTitle;

	/**
	 * Share callbacks only log: a result logs the platform, an error logs its message when there
	 * is one, and start and cancel do nothing.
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
	 * Web link to share, rebuilt by ininShareContent each time the share popup opens and sent by
	 * each of the three share buttons.
	 */
	private UMWeb mUMweb;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_product_info;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mBanner = findView(R.id.bv_banner);
		mViewPager = findView(R.id.vp_card);
		mTabLayout = findView(R.id.tab_card);
		mActivityName = findView(R.id.tv_name);
		mActivityMobile = findView(R.id.tv_mobile);
		mActivityLocation = findView(R.id.tv_location);
		mActivityDescription = findView(R.id.tv_description);
		mOrganiza = findView(R.id.tv_time);
		mActivityDistance = findView(R.id.tv_distance);
		mBack = findView(R.id.iv_back);
		mCustomer = findView(R.id.iv_customer);
		mApply = findView(R.id.tv_apply);
		mFlowLayout = findView(R.id.fl_lables);
		mIvLogo = findView(R.id.iv_logo);
		// Bound to the same tv_description view as mActivityDescription, so both setText calls in
		// initCardInfo write the description to one view.
		mIntroduce = findView(R.id.tv_description);
		mLLLocation = findView(R.id.ll_location);
		mLLCollect = findView(R.id.ll_collect);
		mIvCollect = findView(R.id.iv_collect);
		mTvCollect = findView(R.id.tv_collect);
		mStarScore = findView(R.id.star_score);
		mTvScore = findView(R.id.tv_score);
		mLLShare = findView(R.id.ll_share);
		mPrice = findView(R.id.tv_price);
		mContentTitle = findView(R.id.tv_title);
		mLLFindRoundPlace = findView(R.id.ll_find_round_place);

		AppBarLayout appbar = findView(R.id.appbar);
		// Shows the small title only when the header is fully collapsed; expanded and in-between
		// states hide it, and INVISIBLE keeps its space in the layout.
		appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				LogUtils.d("STATE", state.name());
				if (state == State.EXPANDED) {
					//展开状态
					mContentTitle.setVisibility(View.INVISIBLE);
				} else if (state == State.COLLAPSED) {
					mContentTitle.setVisibility(View.VISIBLE);
					//折叠状态

				} else {
					mContentTitle.setVisibility(View.INVISIBLE);
				}
			}
		});
	}


	@Override
	protected void initData(Intent intent, Bundle savedInstanceState) {

		mProductId = getIntent().getStringExtra(PRODUCTID);

		// Intent.getStringExtra returns null for a missing key, so the "0" default does not
		// survive when no parent id is passed.
		mParentId = getIntent().getStringExtra("parentid");

		// The banner's loop settings are applied before the detail request, so they are in place
		// before initBanner hands the banner its data.
		mBanner.disableSingleLoop();

		mBanner.disableEnableLoop();

		getActivityDetial();

	}

	private void getActivityDetial() {

		// Coordinates are stored in preferences as strings; each is put on the query only when
		// non-empty, and the user id only when someone is logged in.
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

		// On a non-null bean the order matters: initFragment must fill fragmentList before
		// initViewPager attaches CardAdapter, whose getItem reads that list.
		ActivityApiImpl.getActivityDetail(mContext, activityDetailQueryBean).subscribe(new ResultSubscriber<ActivityBean>() {
			@Override
			public void onError(ResponseModel errorModel) {
				ToastUtil.showToast(errorModel.getException());
			}

			@Override
			public void onNext(ActivityBean activityBean) {
				if (activityBean != null) {
					mActivityBean = activityBean;
					initCardInfo(mActivityBean);
					initBanner(mActivityBean);
					initFragment(mActivityBean);
					initViewPager();
					hasChild = activityBean.getHasChildActivity() == null ? 0 : activityBean.getHasChildActivity();


					// With 0 the nearby button is hidden and both flags are set so the apply
					// button skips the hint; with 1 the button shows and the flags keep their
					// starting values, so the first apply tap shows the hint. Any other value
					// changes nothing.
					switch (hasChild) {
						case 0://没有子活动
							mLLFindRoundPlace.setVisibility(View.GONE);
							isClickChild = true;
							isShowChildList = true;
							break;
						case 1://有子活动
							mLLFindRoundPlace.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		});
	}

	/**
	 * 初始化卡片信息
	 *
	 * @param mActivity
	 */
	private void initCardInfo(final ActivityBean mActivity) {
		mContentTitle.setText(mActivity.getName());
		mActivityName.setText(mActivity.getName());
		mActivityDescription.setText(mActivity.getDescription());
		mActivityMobile.setText(mActivity.getTelNumber());
		mActivityLocation.setText(mActivity.getAddress());
		//评分为0时显示5颗星
		if (mActivity.getScore() == 0) {
			mStarScore.setStarMark(5);
			mTvScore.setText("5.0");
		} else {
			// A nonzero score is shown as its plain string form next to the matching star mark.
			mStarScore.setStarMark(mActivity.getScore());
			mTvScore.setText(mActivity.getScore() + "");
		}
		mIntroduce.setText(mActivity.getDescription());
		// Date range text: begin and end dates formatted with the same year-month-day pattern and
		// joined by "~".
		mOrganiza.setText(DateUtils.format("yyyy年MM月dd日", mActivity.getBeginDate()) + "~" + DateUtils.format("yyyy年MM月dd日", mActivity.getEndDate()));

		// Comparing via Integer.valueOf(1).equals lets a null flag fall to the not-collected look.
		if (Integer.valueOf(1).equals(mActivity.getIsCollection())) {
			mIvCollect.setImageResource(R.mipmap.collect);
			mTvCollect.setText("已收藏");
		} else {
			mIvCollect.setImageResource(R.mipmap.collect_no);
			mTvCollect.setText("收藏");
		}
		// The distance is divided by 1000 for the km label, so 2345 becomes 2.345 before
		// NumberUtil rounds it; nothing is written when the distance is null.
		if (mActivity.getDistance() != null) {
			mActivityDistance.setText(" 距离您" + NumberUtil.roundWithtwo(mActivity.getDistance() / 1000) + "km");
		}

		if (!TextUtils.isEmpty(mActivity.getLogo())) {
			mIvLogo.setVisibility(View.VISIBLE);
			GlideUtils.loadImage(mContext, mIvLogo, mActivity.getLogo());
		} else {
			mIvLogo.setVisibility(View.GONE);
		}

		// Type 4 or 3 sets the accent colour, its label and enables the button; the status checks
		// below run after, so status 4 (full) or 5 (ended) overrides with a grey disabled button
		// whatever the type.
		if (mActivity.getProductType() == 4) {//独家产品
			mApply.setText("报名成团");
			mApply.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			mApply.setEnabled(true);
		}


		if (mActivity.getProductType() == 3) {//亲子活动
			mApply.setText("立即购买");
			mApply.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			mApply.setEnabled(true);
		}

		if (mActivity.getStatus() == 4) {//已满额
			mApply.setText("已满额");
			mApply.setBackgroundColor(Color.GRAY);
			mApply.setEnabled(false);
		}
		if (mActivity.getStatus() == 5) {//已结束
			mApply.setText("已结束");
			mApply.setBackgroundColor(Color.GRAY);
			mApply.setEnabled(false);
		}


		//判断产品是否被禁售
		boolean isBan;
		// Banned only when the begin time has passed and the end time is null or still ahead, both
		// read as millisecond values against the current time. Example: begin past and end null
		// gives banned; begin past and end past gives not banned; begin in the future gives not
		// banned whatever the end.
		if (mActivity.getBeginForbiddenDate() == null) {
			isBan = false;
		} else {
			if (Long.valueOf(mActivity.getBeginForbiddenDate()) < System.currentTimeMillis()) {
				if (mActivity.getEndForbiddenDate() == null) {
					isBan = true;
				} else {
					if (Long.valueOf(mActivity.getEndForbiddenDate()) < System.currentTimeMillis()) {
						isBan = false;
					} else {
						isBan = true;
					}
				}
			} else {
				isBan = false;
			}
		}

		// Only the colour changes here; the enabled state set above is kept, and the apply handler
		// repeats this same check. Confirm in the non-cancelable dialog finishes the screen,
		// cancel only closes the dialog.
		if (isBan) {//显示禁售弹窗
			mApply.setBackgroundColor(Color.GRAY);
			final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "非常抱歉，您当前选择的活动已经紧急禁售，请退出后选择其他产品，谢谢您的配合。", false);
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
			confirmDialog.setCanceledOnTouchOutside(false);

			confirmDialog.show();
		}

		//标签
		mFlowLayout.removeAllViews();
		// One inflated label view per comma-separated entry; the layout is cleared first so a
		// repeated call does not stack labels. The separator line is hidden only when there is
		// exactly one label and no logo.
		String littleLabels = mActivity.getLittleLabels();
		if (!TextUtils.isEmpty(littleLabels)) {
			String[] lables = littleLabels.split(",");
			for (int i = 0; i < lables.length; i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_lable, null);
				TextView lableTextView = (TextView) view.findViewById(R.id.tv_lable);
				View line = view.findViewById(R.id.v_line);
				if (lables.length == 1) {
					if (TextUtils.isEmpty(mActivity.getLogo())) {
						line.setVisibility(View.GONE);
					}
				}
				lableTextView.setText(lables[i]);
				mFlowLayout.addView(view);
			}
		}

		// DecimalFormat "0.##" drops trailing zeros and keeps at most two decimals: 25.0 shows as
		// "￥25", 25.5 as "￥25.5", 25.456 as "￥25.46".
		mPrice.setText("￥" + new DecimalFormat("0.##").format(mActivity.getPrice()));
	}

	/**
	 * 初始化轮播图
	 *
	 * @param mActivity
	 */
	private void initBanner(ActivityBean mActivity) {
		// With an empty image string nothing is set, so the banner gets no data and mShareImgUrl
		// stays null.
		String imgstr = mActivity.getImage();
		if (!TextUtils.isEmpty(imgstr)) {
			String[] imgs = imgstr.split(",");

			bannerUrls = new ArrayList<>();
			imgUrls = new ArrayList<>();
			mShareImgUrl = imgs[0];
			for (int i = 0; i < imgs.length; i++) {
				bannerUrls.add(new BannerView.Banner(imgs[i], ""));
				imgUrls.add(imgs[i]);
			}
			// This activity serves both as the banner's image loader (displayImage) and as its
			// click handler (onBannerClick).
			mBanner.setDisplayImageListener(this);
			mBanner.setUpData(bannerUrls, this);
		}
	}

	@Override
	public void displayImage(ImageView imageView, String url) {
		//手动设置适配参数，以达到图片适配的效果
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// FIT_XY stretches each image over the full-size layout params without keeping its aspect
		// ratio; Glide shows white until the image loads, then cross-fades.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(imageView.getContext())
				.load(url)
				.placeholder(R.color.white)
				.crossFade()
				.into(imageView);
	}

	@Override
	public void onBannerClick(int position, BannerView.Banner banner) {

		Intent intent = new Intent(mContext, BigImageActivity.class);

		// The whole URL list plus the tapped index let the viewer open at the same image; the keys
		// "imglist" and "positon" are the ones BigImageActivity is sent.
		intent.putExtra("imglist", imgUrls);

		intent.putExtra("positon", position);

		startActivity(intent);
	}

	@Override
	protected void setListener() {
		// Every one of these routes to onViewClick; views inside popups and dialogs register this
		// activity the same way when they are inflated.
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
		// Until the detail has come, only back works.
		if (mActivityBean == null && v.getId() != R.id.iv_back) {
			return;
		}
		switch (v.getId()) {
			case R.id.ll_collect:
				//收藏与取消收藏

				if (mActivityBean.getIsCollection() != null) {
					// A null collection flag sends no request; 0 collects and 1 uncollects, and
					// the request's success callback flips the flag so the next tap does the
					// opposite.
					if (mActivityBean.getIsCollection() == 0) {
						//没有收藏
						collect(mActivityBean);
					} else if (mActivityBean.getIsCollection() == 1) {
						//已经收藏
						canclecollect(mActivityBean);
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
				// The popup must be built first, because getChildActivityList uses the adapter,
				// refresh layout and container that showChildPlacePop creates.
				showChildPlacePop();
				getChildActivityList();
				break;
			case R.id.iv_back:
				back();
				break;
			case R.id.iv_customer:
				// Chat needs a logged-in user; product type 3 and type 4 open chats with different
				// service ids, and any other type does nothing.
				if (UserManager.getInstance().getUserId() != null) {
					//咨询客服
					if (mActivityBean.getProductType() == 3) {
						RongIM.getInstance().startPrivateChat(mContext, Constant.ACTIVITY_SERVICE_ID, "亲子活动客服");
					} else if (mActivityBean.getProductType() == 4) {
						RongIM.getInstance().startPrivateChat(mContext, Constant.PRODUCT_SERVICE_ID, "独家产品客服");
					}
				} else {
					showLoginDialog();
				}
				break;
			case R.id.tv_apply:

				// First tap, while the child list has never been shown, shows the hint once and
				// clears isFirstClickChild; its confirm opens the child popup. Later taps repeat
				// the ban check and then need user info before opening ProductApplyActivity with
				// the whole bean.
				if (isShowChildList == false && isFirstClickChild == true) {
					final ConfirmDialog confirmDialog = new ConfirmDialog(this, "点击地址信息下方的“查看附近活动”可选择离您最近的活动，是否前往查看？");
					isFirstClickChild = false;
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
				} else {

					//判断产品是否被禁售
					boolean isBan;
					if (mActivityBean.getBeginForbiddenDate() == null) {
						isBan = false;
					} else {
						if (Long.valueOf(mActivityBean.getBeginForbiddenDate()) < System.currentTimeMillis()) {
							if (mActivityBean.getEndForbiddenDate() == null) {
								isBan = true;
							} else {
								if (Long.valueOf(mActivityBean.getEndForbiddenDate()) < System.currentTimeMillis()) {
									isBan = false;
								} else {
									isBan = true;
								}
							}
						} else {
							isBan = false;
						}
					}

					if (isBan) {//显示禁售弹窗

						final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "非常抱歉，您当前选择的活动已经紧急禁售，请退出后选择其他产品，谢谢您的配合。", false);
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
					} else {
						// Opening the apply screen uses hasUserInfo, while the chat button above
						// only checks for a user id.
						if (UserManager.getInstance().hasUserInfo()) {
							Intent intent = new Intent(mContext, ProductApplyActivity.class);
							intent.putExtra("product", mActivityBean);

							startActivity(intent);
						} else {
							showLoginDialog();
						}
					}
				}
				break;
			case R.id.tv_child_confirm:
				customPopWindow.dismiss();
				// Confirm always closes the popup but opens a child only after a row was tapped,
				// using that row's id from the adapter data.
				if (isClickChild) {
					Intent intent = new Intent(this, ProductInfoActivity.class);
					//选中位置对应适配器中的全部数据，而不只是最后一页
					intent.putExtra(PRODUCTID, ((ActivityBean) adapter.getData().get(mChildPosition)).getId());
					startActivity(intent);
				}
				break;
			case R.id.tv_child_cancel:
				customPopWindow.dismiss();
				break;
			case R.id.txt_baidu:
				// Each map option closes the chooser first, then hands the address text to the
				// chosen map app.
				dialog.dismiss();
				MapUtils.openBaiduMap(mContext, mActivityBean.getAddress());
				break;
			case R.id.txt_gaode:
				dialog.dismiss();
				MapUtils.openAMap(mContext, mActivityBean.getAddress());
				break;
			case R.id.iv_moments://分享到朋友圈
				// Each share target first clears that platform's stored authorization, then shares
				// mUMweb with umShareListener and closes the popup; mShareAPI and mUMweb are set
				// by initShare, which runs when the share popup opens.
				mShareAPI.deleteOauth(ProductInfoActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, null);
				new ShareAction(ProductInfoActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.withMedia(mUMweb)
						.setCallback(umShareListener)
						.share();
				mSharePopWindow.dismiss();
				break;
			case R.id.iv_wechat://分享到微信好友
				mShareAPI.deleteOauth(ProductInfoActivity.this, SHARE_MEDIA.WEIXIN, null);
				new ShareAction(ProductInfoActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.withMedia(mUMweb)
						.setCallback(umShareListener)
						.share();
				mSharePopWindow.dismiss();
				break;
			case R.id.iv_weibo://分享到新浪微博
				mShareAPI.deleteOauth(ProductInfoActivity.this, SHARE_MEDIA.SINA, null);
				new ShareAction(ProductInfoActivity.this)
						.setPlatform(SHARE_MEDIA.SINA)
						.withMedia(mUMweb)
						.setCallback(umShareListener)
						.share();
				mSharePopWindow.dismiss();
				break;
			case R.id.tv_cancle:
				mSharePopWindow.dismiss();
				break;
		}
	}

	/**
	 * 显示子活动列表
	 */
	private void showChildPlacePop() {


		// Opening the popup clears any earlier pick and marks the list as shown, which the apply
		// button checks.
		isClickChild = false;

		isShowChildList = true;
		// a new list always starts at the first page
		page = 1;
		isRefresh = true;

		// Views, adapter and popup are created anew on every call, so each opening starts from an
		// empty list.
		View view = getLayoutInflater().inflate(R.layout.cp_2, null);

		loadingView = getLayoutInflater().inflate(R.layout.loading_view, null, false);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_child);

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_child);

		mSwipeRefreshLayout.setOnRefreshListener(this);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new ChildAdapter(new ArrayList<>());

		mRecyclerView.setAdapter(adapter);

		adapter.setOnLoadMoreListener(this, mRecyclerView);//加载更多

		// The loading view shows as the empty view until the first page arrives.
		adapter.setEmptyView(loadingView);

		view.findViewById(R.id.tv_child_confirm).setOnClickListener(this);

		view.findViewById(R.id.tv_child_cancel).setOnClickListener(this);

		mLLChild = (LinearLayout) view.findViewById(R.id.ll_child_parent);
		// Full-screen popup that neither takes focus nor closes on outside touches; only the
		// confirm and cancel buttons dismiss it.
		customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
				.setView(view)
				.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				.setFocusable(false)
				.setOutsideTouchable(false)
				.create()
				.showAtLocation(view, Gravity.CENTER, 0, 0);


		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Single selection: the tapped row is marked and every other row unmarked before
				// the list redraws.
				mChildPosition = position;
				List<ActivityBean> activityBeen = adapter.getData();
				for (int i = 0; i < activityBeen.size(); i++) {
					if (i == position) {
						activityBeen.get(i).setSelect(true);
					} else
						activityBeen.get(i).setSelect(false);
				}
				adapter.notifyDataSetChanged();
				isClickChild = true;
			}
		});
	}

	/**
	 * 获取子活动列表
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

		// Children are queried by the current activity's id as parent, with its product type sent
		// as a string, the current page and ten rows per page.
		activityQueryBean.setProductType(mActivityBean.getProductType() + "");
		activityQueryBean.setPageNum(page);
		activityQueryBean.setPageSize(pageSize);
		activityQueryBean.setParentId(mActivityBean.getId());

		// City comes from preferences and is sent even when empty.
		String city = (String) SPUtils.get(mContext, "default_location", "");
		activityQueryBean.setCity(city);


		ActivityApiImpl.getActivityList(mContext, activityQueryBean).subscribe(new ResultSubscriber<PageBean<List<ActivityBean>>>() {
			@Override
			public void onError(ResponseModel errorModel) {
				// A failure re-enables refresh and load-more; only a failed load-more (isRefresh
				// false) steps page back and marks the load as failed.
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
			public void onNext(PageBean<List<ActivityBean>> listPageBean) {
				// The page count is refreshed on every response, so onLoadMoreRequested checks
				// against the latest total.
				totalPage = listPageBean.getTotalPages();

				activityBeanList = listPageBean.getContent();

				// A refresh replaces all rows; a load-more appends and ends the loading footer.
				if (isRefresh) {
					adapter.setNewData(activityBeanList);
				} else {
					adapter.addData(activityBeanList);
					adapter.loadMoreComplete();
				}
				//动态调整高度
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLLChild.getLayoutParams();
				// Height follows the row count of this page only, not the whole list. For a
				// 1920-pixel screen: one row gives 1920/16*5 = 600, two give 840, three give 960;
				// four or more leave the height as it is.
				if (activityBeanList.size() == 1) {

					lp.height = (int) (ScreenUtil.getScreenHeight(ProductInfoActivity.this) / 16 * 5);
					lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
					mLLChild.setLayoutParams(lp);
				} else if (activityBeanList.size() == 2) {

					lp.height = (int) (ScreenUtil.getScreenHeight(ProductInfoActivity.this) / 16 * 7);
					lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
					mLLChild.setLayoutParams(lp);
				} else if (activityBeanList.size() == 3) {

					lp.height = (int) (ScreenUtil.getScreenHeight(ProductInfoActivity.this) / 2);
					lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
					mLLChild.setLayoutParams(lp);
				}
			}

			@Override
			public void onCompleted() {
				// After a successful stream, refresh stops spinning and both refresh and load-more
				// are allowed again.
				super.onCompleted();

				mSwipeRefreshLayout.setRefreshing(false);

				adapter.setEnableLoadMore(true);
				mSwipeRefreshLayout.setEnabled(true);
			}
		});

	}

	/**
	 * 活动收藏
	 *
	 * @param mActivityBean
	 */
	private void collect(final ActivityBean mActivityBean) {
		// Success switches icon and text, stores 1 on the bean so the next tap uncollects, and
		// posts CollectionRefresh on AppBus.
		CollectionApiImpl.saveCollection(mContext, mActivityBean.getId()).subscribe(new ProgressSubscriber() {
			@Override
			public void onError(ResponseModel errorModel) {
				ToastUtil.showToast(errorModel.getException());
			}

			@Override
			public void onNext(Object o) {
				mIvCollect.setImageResource(R.mipmap.collect);
				mTvCollect.setText("已收藏");
				ToastUtil.showToast("收藏成功");
				mActivityBean.setIsCollection(1);
				AppBus.getInstance().post(new CollectionRefresh());
			}
		});

	}

	/**
	 * 取消活动收藏
	 *
	 * @param mActivityBean
	 */
	private void canclecollect(final ActivityBean mActivityBean) {
		// Mirror of collect: success stores 0 on the bean so the next tap collects again, and
		// posts the same CollectionRefresh event.
		CollectionApiImpl.deleteCollection(mContext, mActivityBean.getId()).subscribe(new ProgressSubscriber() {
			@Override
			public void onError(ResponseModel errorModel) {
				ToastUtil.showToast(errorModel.getException());
			}

			@Override
			public void onNext(Object o) {
				mIvCollect.setImageResource(R.mipmap.collect_no);
				mTvCollect.setText("收藏");
				ToastUtil.showToast("取消收藏");
				mActivityBean.setIsCollection(0);
				AppBus.getInstance().post(new CollectionRefresh());
			}
		});
	}

	/**
	 * 显示分享弹窗
	 */
	private void showSharePop() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
		// initShare runs before the popup is built, so the share buttons and the link exist by the
		// time it shows.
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
		// Share link: web host plus the product detail page, with the activity id and its product
		// type as targetType.
		String url = HostManager.getWebHost() + "/d_product_details.html" + "?id=" + mActivityBean.getId() + "&targetType=" + mActivityBean.getProductType();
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

	/**
	 * 初始化分享
	 *
	 * @param contentView
	 */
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
	 * 初始化Viewpager
	 */
	private void initViewPager() {
		// The pager reads fragmentList, so initFragment must have run first.
		mAdapter = new CardAdapter(getSupportFragmentManager());//获得ViewPager适配器对象
		mViewPager.setAdapter(mAdapter);//给ViewPager添加适配器
		mTabLayout.setupWithViewPager(mViewPager);//将指示器和ViewPager关联
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);//固定模式，不可滚动
	}

	/**
	 * 初始化Fragment
	 *
	 * @param activityBean
	 */
	private void initFragment(ActivityBean activityBean) {
		fragmentList = new ArrayList<>();
		// The first tab is a web page for this activity id with type=1.
		String url = HostManager.getWebHost() + "/activity_details_app.html" + "?type=1&id=" + activityBean.getId();
		fragmentList.add(WebFragment.getInstance(url));
		String userId = UserManager.getInstance().getUserId();
		// The comment tab gets type 3 for product type 3 and type 4 for every other type, plus the
		// current user id, which may be null.
		if (activityBean.getProductType() == 3) {
			fragmentList.add(CommentFragment.getInstance(activityBean.getId(), Integer.valueOf(3), userId));
		} else {
			fragmentList.add(CommentFragment.getInstance(activityBean.getId(), Integer.valueOf(4), userId));
		}


	}

	/**
	 * Pager adapter over fragmentList with titles from mTitle.
	 */
	class CardAdapter extends FragmentPagerAdapter {

		public CardAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 1.初始化数据源
		 */
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);//返回的是Fragment类型的数据
		}

		@Override
		public int getCount() {
			return mTitle.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitle[position];
		}

		//刷新
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate its pages whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 in replace mode; load-more and the refresh gesture
		// stay off until the request completes or fails.
		page = 1;
		isRefresh = true;
		adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
		mSwipeRefreshLayout.setEnabled(false);
		getChildActivityList();
	}

	@Override
	public void onLoadMoreRequested() {
		// Example: with totalPage 3 and page 3, page becomes 4, which is over the total, so the
		// footer shows the end and refresh is turned back on without a request.
		mSwipeRefreshLayout.setEnabled(false);
		isRefresh = false;
		page = page + 1;
		if (page <= totalPage) {
			getChildActivityList();
		} else {
			mSwipeRefreshLayout.setEnabled(true);
			adapter.loadMoreEnd();
		}
	}

	/**
	 * 电话确认Dialog
	 */
	private void showCallDialog() {
		// The dialog shows the phone number; confirm opens the dialer with it filled in, without
		// placing the call.
		String title = mActivityBean.getTelNumber();
		final ConfirmDialog dialog = new ConfirmDialog(mContext, title, "拨打", "取消");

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
	 * 请登录Dialog，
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

	/**
	 * 地图Dialog
	 */
	private void showMapDialog() {
		// Asks for confirmation, then opens the map app with the activity address.
		String title = "将要打开百度地图";
		final ConfirmDialog dialog = new ConfirmDialog(mContext, title, "打开", "取消");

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

	private void showMapSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_map, null);
		view.findViewById(R.id.txt_baidu).setOnClickListener(this);
		view.findViewById(R.id.txt_gaode).setOnClickListener(this);
		builder.setView(view);
		builder.create();
		// The dialog returned by show is kept in the field so the map option handlers in
		// onViewClick can dismiss it.
		dialog = builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the share library so its share and authorization flows receive
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
