/*
 * Shows one year card's details: the card is fetched from the card API when the screen starts, its
 * fields and comma-separated label strings are bound into the header views, and two web pages
 * about the card sit in tabs below. mCardBean is filled only by the fetch callback and is read
 * later by the buy button, so a tap before the response arrives shows a toast instead of the
 * purchase screen. The title's right icon, the customer service action and buying all need a user
 * id, and without one they offer a login dialog. A share popup posts fixed text to one of three
 * platforms, and a delayed observer swaps the message icon as the unread private chat count
 * changes, and onDestroy removes it again.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import cc.galbetro.qqgpc_android.api.impl.CardApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.CardBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.fragment.WebFragment;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.LogUtils;
import cc.galbetro.qqgpc_android.util.NumberUtil;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.CustomPopWindow;
import cc.galbetro.qqgpc_android.widget.LableTextView;
import cc.galbetro.qqgpc_android.widget.TagImageView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 年卡详情
 */

public class YearCardInfoActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles; the array length also sets the adapter's page count, so fragmentList must hold
     * at least as many entries (two here).
     */
    private String mTitle[] = {"年卡介绍", "使用说明"};
    /**
     * Built by initFragment before initViewPager sets the adapter; entry i is the page shown under
     * title i.
     */
    private List<Fragment> fragmentList;
    private CardAdapter mAdapter;
    private TextView mTvBuy;
    private TextView mCardName;
    private TextView mCardDes;
    private TextView mCardPrice;
    private TextView mCardSaleNum;
    private TextView mCustomer;
    private TextView mTvMiddleLabel;
    private LinearLayout mLables;
    private LinearLayout mLlMiddleLabel;
    /**
     * Right icon of the title bar, found by its id once TitleBuilder has built it; the unread
     * observer switches its image.
     */
    private ImageView mMessage;
    private LinearLayout mLLShare;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_year_card_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both title icons send their clicks to onViewClick, where their ids pick back navigation
        // or the conversation list.
        new TitleBuilder(this)
                .setTitleText("年卡详情")
                .setRightImage(R.mipmap.message)
                .setLeftOnClickListener(this)
                .setRightOnClickListener(this)
                .build();
        mViewPager = findView(R.id.vp_card);
        mTabLayout = findView(R.id.tab_card);
        mTvBuy = findView(R.id.tv_buy);
        mCardImg = findView(R.id.tiv_card_img);
        mCardName = findView(R.id.tv_card_name);
        mCardDes = findView(R.id.tv_card_des);
        mCardPrice = findView(R.id.tv_card_price);
        mCardSaleNum = findView(R.id.tv_card_sale_num);
        mCustomer = findView(R.id.tv_customer);
        mLables = findView(R.id.ll_card_smalllabels);
        // This id belongs to the title bar, so the lookup only works because TitleBuilder.build
        // ran above.
        mMessage = findView(R.id.titlebar_iv_right);
        mTvMiddleLabel = findView(R.id.tv_middle_label);
        mLlMiddleLabel = findView(R.id.ll_middle_label);
        mLLShare = findView(R.id.ll_share);
        // Registering here starts the 500 ms delay as soon as the views exist.
        initUnreadCountListener();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The card request is asynchronous, so the tabs are set up right away and the header fills
        // in when the response arrives.
        getCardInfo();
        // initFragment must run before initViewPager, because the adapter reads fragmentList
        // whenever a page is requested.
        initFragment();
        initViewPager();
    }

    /**
     * Requests the card detail; a null result leaves the header unbound and mCardBean null, and
     * the error callback leaves everything as it is.
     */
    private void getCardInfo() {
        CardApiImpl.getCardDetail(mContext).subscribe(new ResultSubscriber<CardBean>() {
            @Override
            public void onNext(CardBean cardBean) {
                if(cardBean!=null){
                    // Stored before binding because bindCardData reads the price from this field
                    // and the buy branch passes it on.
                    mCardBean = cardBean;
                    bindCardData(mCardBean);
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {

            }
        });
    }

    /**
     * Fills the header from the card; each label field is optional, and an empty one hides,
     * disables or clears its view, so binding again leaves no old labels behind.
     */
    private void bindCardData(CardBean cardBean) {
        GlideUtils.loadActivityImage(mContext, mCardImg, cardBean.getImage());
        // Big labels appear as a tag on the card image; an empty value turns the tag off.
        if(!TextUtils.isEmpty(cardBean.getBigLabels())){
            mCardImg.setTagEnable(true);
            mCardImg.setTagText(cardBean.getBigLabels());
        }else {
            mCardImg.setTagEnable(false);
        }
        if(!TextUtils.isEmpty(cardBean.getMiddleLabels())){
            mLlMiddleLabel.setVisibility(View.VISIBLE);
            // Only the first comma-separated entry is shown: "A,B" displays "A".
            String[] middle = cardBean.getMiddleLabels().split(",");
            mTvMiddleLabel.setText(middle[0]);
        }else {
            mLlMiddleLabel.setVisibility(View.GONE);
        }
        mCardName.setText(cardBean.getName());
        mCardDes.setText(cardBean.getDescription());
        // getPrice() must not be null here, since doubleValue() is called on it; the rounded
        // number is prefixed with the yuan sign.
        mCardPrice.setText("¥" + NumberUtil.roundWithtwo(mCardBean.getPrice().doubleValue()));
        String littleLabels = cardBean.getLittleLabels();
        //清空标签
        mLables.removeAllViews();
        // Each comma-separated small label becomes its own LableTextView: "a,b,c" adds three
        // views, "a,b," adds two because split drops trailing empty strings, and an empty string
        // adds none.
        if (!TextUtils.isEmpty(littleLabels)) {
            String[] lables = littleLabels.split(",");
            for (int i = 0; i < lables.length; i++) {
                LableTextView lableTextView = new LableTextView(mContext);
                lableTextView.setText(lables[i]);
                mLables.addView(lableTextView);
            }
        }
        // A sales value of 12 shows 已售12份.
        mCardSaleNum.setText("已售" + cardBean.getSales() + "份");
    }

    /**
     * setupWithViewPager takes its tab titles from getPageTitle; MODE_FIXED lays the two tabs
     * across the full width.
     */
    private void initViewPager() {
        mAdapter = new CardAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Null until getCardInfo succeeds; the buy branch checks it before passing it to the purchase
     * screen.
     */
    private CardBean mCardBean;
    private TagImageView mCardImg;

    //Adapter
    class CardAdapter extends FragmentPagerAdapter {

        /**
         * Pages come from fragmentList and titles from mTitle, matched by position; getCount uses
         * mTitle.length, so the two must stay the same length.
         */
        public CardAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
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

    /**
     * Both tabs load the same page from the web host and differ only in the type query parameter:
     * 1 for the first tab, 2 for the second.
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        String url = HostManager.getWebHost() + "/card_details_app.html?type=1";
        String url2 = HostManager.getWebHost() + "/card_details_app.html?type=2";
        fragmentList.add(WebFragment.getInstance(url));
        fragmentList.add(WebFragment.getInstance(url2));
    }

    /**
     * The share popup's icons get their listeners in initShare, because they exist only once the
     * popup is inflated.
     */
    @Override
    protected void setListener() {
        mTvBuy.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
        mLLShare.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share:
                showSharePop();
                break;
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.titlebar_iv_right:
                //判断是否登录
                if(UserManager.getInstance().getUserId()!=null){
                    //开启会话列表
                    RongIM.getInstance().startSubConversationList(mContext, Conversation.ConversationType.PRIVATE);
                }else {
                        showLoginDialog();
                }
                break;
            case R.id.tv_customer:
                // Opens a private chat with the fixed card service id; like the other actions it
                // needs a user id, otherwise the login dialog appears.
                if(UserManager.getInstance().getUserId()!=null){
                    RongIM.getInstance().startPrivateChat(mContext, Constant.CARD_SERVICE_ID, "年卡客服");
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_buy:
                // A logged-in user whose card has not loaded yet gets a toast instead of the
                // purchase screen.
                if (UserManager.getInstance().getUserId() != null) {
                    //进入购买页面
                    if(mCardBean!=null){
                        Intent intent = new Intent(mContext, YearCardBuyActivity.class);
                        // The CardBean travels as an Intent extra under the key cardinfo, so it
                        // has to be Parcelable or Serializable.
                        intent.putExtra("cardinfo", mCardBean);
                        startActivity(intent);
                    }else {
                        ToastUtil.showToast("年卡数据异常");
                    }
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.iv_moments:
                //删除原有授权
                mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN_CIRCLE, null);
                // Shares only fixed text, reporting through umShareListener; the popup closes
                // right after share() returns.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("虫趣亲子分享")
                        .setCallback(umShareListener)
                        .share();
                mSharePopWindow.dismiss();
                break;
            case R.id.iv_wechat:
                //删除原有授权
                mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                // Same steps as the moments case, only the platform differs.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText("虫趣亲子分享")
                        .setCallback(umShareListener)
                        .share();
                mSharePopWindow.dismiss();
                break;
            case R.id.iv_weibo:
                //删除原有授权
                mShareAPI.deleteOauth(this, SHARE_MEDIA.SINA, null);
                // Same steps again, for the SINA platform.
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withText("虫趣亲子分享")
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
     * Both are set each time showSharePop runs, which builds a new popup on every share tap; the
     * share click cases use these instances.
     */
    private CustomPopWindow mSharePopWindow;
    private UMShareAPI mShareAPI;
    /**
     * Inflates the share layout, wires its icons to this activity, then shows the popup at the
     * bottom with the background dimmed to alpha 0.7.
     */
    private void showSharePop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        initShare(contentView);
        mSharePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .setAnimationStyle(R.style.popwindow_anim_style)
                .create()
                .showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each icon forwards to onViewClick, where its id picks the platform; the share API is fetched
     * here so it exists before any icon can be tapped.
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
        //初始化分享类
        mShareAPI = UMShareAPI.get(mContext);
    }

    /**
     * The callbacks only log: the result logs the platform, an error logs its message when a
     * throwable is given, and start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.d("plat","platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.d("throw","throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Used by every action that needs login; confirming closes the dialog and opens the login
     * screen, cancelling only closes it.
     */
    private void showLoginDialog() {
        String title = "请登录";
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                //跳转登录页面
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
     * Any positive unread count shows the unread icon; zero restores the plain message icon.
     */
    private IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            if (i > 0) {
                mMessage.setImageResource(R.mipmap.message_unread);
            } else {
                mMessage.setImageResource(R.mipmap.message);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so the chat library stops calling into this finished screen.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
    }

    /**
     * Registers the unread observer for private chats 500 ms after the views are set up; the
     * Handler posts back to the thread that called initView.
     */
    private void initUnreadCountListener() {
        final Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE};
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // a screen already destroyed no longer removes it
                if (!isDestroyed()) {
                    RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, conversationTypes);
                }
            }
        }, 500);
    }
}
