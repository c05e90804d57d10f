/*
 * Hosts the app's three tab screens in one container and switches among them by hiding and
 * showing, so each tab keeps its state. It also forwards RongIM's private-chat unread count to the
 * event bus, opens a web page when an intent carries a URL, and caches the current splash ad in
 * SPUtils. The unread observer is added in initData and removed in onDestroy.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RadioGroup;

import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.HomeApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.BannerBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.MessageStatusEvent;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.fragment.HomeFragment;
import cc.galbetro.qqgpc_android.ui.fragment.ITabFragment;
import cc.galbetro.qqgpc_android.ui.fragment.MineFragment;
import cc.galbetro.qqgpc_android.ui.fragment.YearCardFragment;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The three tabs (home, year card, mine), kept alive while switching. It also relays the IM unread
 * count to the tabs and caches the splash ad for the next start.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The banner position of the splash ad.
     */
    private static final int SPLASH_BANNER_POSITION = 1;

    /**
     * Kept as typed fields so showTab can tell them apart by identity and call their ban-count
     * queries.
     */
    private final HomeFragment mHome = new HomeFragment();

    private final MineFragment mMine = new MineFragment();

    /**
     * The array index is the tab index: 0 home, 1 year card, 2 mine, matching the mapping in
     * onCheckedChanged.
     */
    private final ITabFragment[] mTabs = {mHome, new YearCardFragment(), mMine};

    /**
     * Each count change is posted as a MessageStatusEvent, so tabs learn it through the bus
     * without holding a reference to this activity.
     */
    private final IUnReadMessageObserver mUnreadObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int count) {
            AppBus.getInstance().post(new MessageStatusEvent(count));
        }
    };

    private RadioGroup mTabGroup;

    /**
     * The fragment currently shown; null until the first showTab, which is why hiding it is
     * guarded.
     */
    private Fragment mShown;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTabGroup = findView(R.id.rg_tab);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        showTab(0);
        openUrl(intent);
        // Only private conversations are counted.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnreadObserver, Conversation.ConversationType.PRIVATE);
        cacheSplashAd();
    }

    @Override
    protected void setListener() {
        mTabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first started the activity.
        setIntent(intent);
        // Any non-null "gg" extra selects the home tab. check() fires onCheckedChanged only if
        // home is not already checked, and that in turn calls showTab(0).
        if (intent.getStringExtra("gg") != null) {
            mTabGroup.check(R.id.rb_home);
        }
        openUrl(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the card and mine buttons, the home button included, maps to tab 0.
        showTab(checkedId == R.id.rb_card ? 1 : checkedId == R.id.rb_mine ? 2 : 0);
    }

    /**
     * Shows one tab and hides the one shown before; each tab is added once and kept. Showing the
     * home or mine tab to a logged-in user checks for banned orders.
     */
    private void showTab(int index) {
        Fragment fragment = mTabs[index].getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mShown != null) {
            transaction.hide(mShown);
        }
        // A fragment is added only on its first showing and just shown after that, so switching
        // back keeps its views and state.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        // commitNow applies the transaction at once, so isAdded is already true on the next switch
        // and the same fragment is never added twice.
        transaction.commitNow();
        mShown = fragment;
        // Skipped for logged-out users; the year card tab never runs a query here.
        if (UserManager.getInstance().hasUserInfo()) {
            if (fragment == mHome) {
                mHome.QueryForbiddenCount();
            } else if (fragment == mMine) {
                mMine.QueryForbiddenNumber();
            }
        }
    }

    private void openUrl(Intent intent) {
        String url = intent.getStringExtra(WebActivity.URL_NAME);
        // A null or empty URL opens nothing; otherwise the URL is passed on unchanged to a new
        // WebActivity.
        if (!TextUtils.isEmpty(url)) {
            Intent web = new Intent(mContext, WebActivity.class);
            web.putExtra(WebActivity.URL_NAME, url);
            startActivity(web);
        }
    }

    /**
     * Keeps the current splash ad (image as Base64, seconds, link) for SplashActivity's next start;
     * without one, the splash goes straight on.
     */
    private void cacheSplashAd() {
        HomeApiImpl.getBanner(mContext, SPLASH_BANNER_POSITION).subscribe(new ResultSubscriber<List<BannerBean>>() {
            @Override
            public void onNext(List<BannerBean> banners) {
                // No banner: only the image URL key is blanked, so the next splash finds no ad,
                // while the older image, time and link stay stored.
                if (banners.isEmpty()) {
                    SPUtils.put(mContext, Constant.ADIMGURL, "");
                    return;
                }
                // Only the first banner is used, even when more come back.
                final BannerBean ad = banners.get(0);
                // Loaded with the application context, so the download is tied to the app's
                // lifecycle rather than this activity and can still finish if the activity closes.
                Glide.with(getApplicationContext()).load(ad.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the 100 quality value.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        SPUtils.put(mContext, Constant.ADIMGBITMAP, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
                        // A banner with no seconds gets 3; a missing product link is stored as an
                        // empty string.
                        SPUtils.put(mContext, Constant.ADIMGTIME, ad.getSeconds() == null ? 3 : ad.getSeconds());
                        SPUtils.put(mContext, Constant.ADIMGPRODUCTURL, ad.getProductUrl() == null ? "" : ad.getProductUrl());
                        // All four keys are written only once the bitmap has loaded. If the image
                        // fails to load, none are written and the previously cached ad stays.
                        SPUtils.put(mContext, Constant.ADIMGURL, ad.getImageUrl());
                    }
                });
            }

            // Failures are ignored, leaving the cached ad as it was.
            @Override
            public void onError(ResponseModel errorModel) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so RongIM stops calling back into an activity that is
        // being destroyed.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnreadObserver);
        super.onDestroy();
    }
}
