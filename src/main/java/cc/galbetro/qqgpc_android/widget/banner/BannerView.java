/*
 * Image carousel on ViewPager. setUpData installs an adapter that, when looping, repeats the list
 * many times and starts in the middle. mScrollTask then advances one page per interval and posts
 * itself again until onStop removes it. Pages map back to banners by position modulo list size.
 * Images are loaded through the DisplayImageListener, and clicks are reported with the banner
 * index.
 */
package cc.galbetro.qqgpc_android.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 轮播图：图片由DisplayImageListener加载，默认循环并每隔若干秒自动翻到下一张
 */
public class BannerView extends ViewPager {

    /**
     * Pages per image while looping; paging starts in the middle so both directions last.
     */
    private static final int LOOP_PAGES = 10000;

    private ArrayList<Banner> mBanners = new ArrayList<>();
    private DisplayImageListener mDisplayImageListener;
    private OnBannerItemClickListener mClickListener;
    /**
     * When false, a single banner neither loops nor auto-scrolls.
     */
    private boolean mSingleLoop = true;
    private boolean mLoop = true;
    private int mInterval = 3;//秒

    /**
     * Reposts itself after each step, so one post keeps the carousel turning until
     * removeCallbacks.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1);
            postDelayed(this, mInterval * 1000L);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayImageListener(DisplayImageListener listener) {
        mDisplayImageListener = listener;
    }

    /**
     * 只有一张图时不循环
     */
    public void disableSingleLoop() {
        mSingleLoop = false;
    }

    /**
     * 关闭循环和自动轮播
     */
    public void disableEnableLoop() {
        mLoop = false;
    }

    /**
     * @param seconds 自动轮播间隔，单位秒
     */
    public void setScrollInterval(int seconds) {
        mInterval = seconds;
    }

    public void setUpData(ArrayList<Banner> banners, OnBannerItemClickListener listener) {
        // Stops any running timer so a second setUpData does not run two timers at once.
        onStop();
        mBanners = banners;
        mClickListener = listener;
        // Loops only with at least one banner, or at least two once disableSingleLoop is called.
        // An empty list never loops and gets a zero-page adapter.
        boolean loop = mLoop && banners.size() > (mSingleLoop ? 0 : 1);
        setAdapter(new BannerAdapter(loop ? banners.size() * LOOP_PAGES : banners.size()));
        if (loop) {
            // Starts mid-range so the user can swipe a long way either way. With 3 banners the
            // count is 30000 and the start is 15000, and 15000 % 3 = 0 shows the first banner.
            setCurrentItem(banners.size() * LOOP_PAGES / 2, false);
            postDelayed(mScrollTask, mInterval * 1000L);
        }
    }

    /**
     * 停止自动轮播
     */
    public void onStop() {
        removeCallbacks(mScrollTask);
    }

    private class BannerAdapter extends PagerAdapter {
        private final int mCount;

        BannerAdapter(int count) {
            mCount = count;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Folds the looped page number back to a banner index; index is final so the click
            // listener reports the same banner.
            final int index = position % mBanners.size();
            ImageView imageView = new ImageView(getContext());
            // Loaded before it joins the pager, because the listeners set plain LayoutParams.
            if (mDisplayImageListener != null) {
                mDisplayImageListener.displayImage(imageView, mBanners.get(index).imageUrl);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onBannerClick(index, mBanners.get(index));
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static class Banner {
        public String imageUrl;
        public String redirectUrl;

        public Banner(String imageUrl, String redirectUrl) {
            this.imageUrl = imageUrl;
            this.redirectUrl = redirectUrl;
        }
    }

    public interface DisplayImageListener {
        void displayImage(ImageView imageView, String url);
    }

    public interface OnBannerItemClickListener {
        void onBannerClick(int index, Banner banner);
    }
}
