/*
 * Builds ViewPager pages, each showing a user card's number, age, sex, photo and a QR code made
 * from the card id, on a front and a back face. Tapping a page flips it with a freshly loaded pair
 * of animators. The flip records the visible face as a Boolean view tag and reports it to the
 * click listener. onPageSelected reads the same tag for the select listener. While scrolling, the
 * outgoing page gains padding and the incoming page loses it in proportion to the offset. These
 * scroll callbacks only run once the adapter is registered as the pager's page change listener.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.util.DimenUtils;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.QRCodeUtils;
import cc.galbetro.qqgpc_android.widget.CircleImageView;

import java.util.List;

/*
将ViewPager快速翻转3D动画的适配器
*/

public class MineCardAdapter extends AbstractViewPagerAdapter<UserCardBean> implements ViewPager.OnPageChangeListener {

    /**
     * The same list is handed to the base class; initViewData and onPageScrolled index it by page
     * position.
     */
    private List<UserCardBean> mCardList;

    //view item水平偏移量
    public static int sWidthPadding = DimenUtils.dp2px(24);
    //view item竖直偏移量
    public static int sHeightPadding = DimenUtils.dp2px(32);
    //左右翻转的动画效果
    private AnimatorSet mRightOutSet;
    /**
     * Both sets are reloaded on every flip, so they always belong to the page flipped last.
     */
    private AnimatorSet mLeftInSet;
    //点击当前view的监听
    private OnPageViewClickListener mPageViewClickListener;
    //页面切换监听
    private OnPageSelectListener listener;
    private int padding;
    private Context mContext;
    //表示当前view显示的是卡片或者二维码
    private boolean mIsShowBack = false;
    /**
     * These view fields are overwritten by each newView call and point only at the most recently
     * built page. initView must therefore run right before initViewData for the same page.
     */
    private TextView mCardNumber;
    private TextView mSex;
    private TextView mAge;
    private CircleImageView mImg;
    private ImageView mCardQr;

    public MineCardAdapter(Context context, List<UserCardBean> mList) {
        super(mList);
        mCardList = mList;
        mContext = context;
        padding = DimenUtils.dp2px(40);
    }

    /**
     * 新建一个View对象，重载这个方法可以实现各种动画
     */
    @Override
    public View newView(final int position) {
        // The page is inflated without a parent. position is captured final so the click handler
        // reports the page it was built for.
        View view = View.inflate(mContext, R.layout.item_card, null);
        final LinearLayout mFrontView = (LinearLayout) view.findViewById(R.id.ll_card_front);
        final RelativeLayout mBackView = (RelativeLayout) view.findViewById(R.id.ll_card_back);
        initView(view);
        initViewData(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip runs before the listener call because flipCard updates the tag, so the
                // listener gets the face now showing.
                flipCard(v, mFrontView, mBackView);
                if (mPageViewClickListener != null) {
                    mPageViewClickListener.onViewClick(position, (boolean) v.getTag());
                }
            }
        });
        // The tag holds the face state as a Boolean. flipCard, the click handler and
        // onPageSelected all cast it, so it must stay a Boolean. A new page shows its front.
        view.setTag(false);

        setCameraDistance(view);
        return view;
    }

    private void initView(View view) {
        mCardNumber = (TextView) view.findViewById(R.id.tv_card_number);
        mSex = (TextView) view.findViewById(R.id.tv_sex);
        mAge = (TextView) view.findViewById(R.id.tv_age);
        mImg = (CircleImageView) view.findViewById(R.id.iv_img);
        mCardQr = (ImageView) view.findViewById(R.id.iv_card_qr);
    }

    private void initViewData(int position) {
        UserCardBean bean = mCardList.get(position);
        if (bean != null) {
            mCardNumber.setText("卡号：" + bean.getCardNumber());
            mAge.setText("年龄：" + bean.getAge());
            // Sex value 1 picks the first label; every other value, including unknown codes, picks
            // the second.
            if (bean.getSex() == 1) {
                mSex.setText("性别：男");
            } else {
                mSex.setText("性别：女");
            }


            GlideUtils.loadImage(mContext,mImg, bean.getPhoto());
            // The QR bitmap encodes the card id, not the displayed card number.
            Bitmap bitmap = QRCodeUtils.createQRCode(bean.getId());
            mCardQr.setImageBitmap(bitmap);
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1 as page position slides out. At offset 0.25 the outgoing
        // page gets 6dp horizontal and 8dp vertical padding, and the next page 18dp and 24dp. The
        // inner check keeps position + 1 inside mViews.
        if (mCardList.size() > 0 && position < mCardList.size()) {
            int outHeightPadding = (int) (sHeightPadding * positionOffset);
            int outWidthPadding = (int) (sWidthPadding * positionOffset);
            mViews.get(position).setPadding(outWidthPadding, outHeightPadding,
                    outWidthPadding, outHeightPadding);
            if (position < mViews.size() - 1) {
                int inWidthPadding = (int) (sWidthPadding * (1 - positionOffset));
                int inHeightPadding = (int) (sHeightPadding * (1 - positionOffset));
                mViews.get(position + 1).setPadding(inWidthPadding, inHeightPadding,
                        inWidthPadding, inHeightPadding);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            // The cast expects the page's tag to be the Boolean that newView set.
            listener.select(position, (boolean) mViews.get(position).getTag());
        }
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public void setOnPageViewClickListener(OnPageViewClickListener listener) {
        this.mPageViewClickListener = listener;
    }


    /**
     * 加载动画并监听动画
     */
    private void setAnimators(final View view) {
        // New sets and listeners are inflated on each call and bound to the given view, so a
        // page's click blocking is tied to its own flip.
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.anim_out);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.anim_in);
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //禁止点击事件，防止多次点击
                view.setClickable(false);
            }
        });

        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //启用点击事件
                view.setClickable(true);
            }
        });
    }

    /**
     * 设置view的视角距离，可以不用在意
     */
    private void setCameraDistance(View view) {
        int distance = 16000;
        // The distance is scaled by screen density: 16000 × 3 gives 48000 on a density-3 screen,
        // for both faces.
        float scale = mContext.getResources().getDisplayMetrics().density * distance;
        view.findViewById(R.id.ll_card_front).setCameraDistance(scale);
        view.findViewById(R.id.ll_card_back).setCameraDistance(scale);
    }

    /**
     * 左右翻转view动画效果
     */
    public void flipCard(View view, View frontView, View backView) {
        // The sets are loaded for this page, so their listeners block and free its clicks.
        setAnimators(view);

        // A false tag means the front shows, so the out set targets the front and the in set
        // targets the back, and both start together. The else branch swaps the targets.
        // mIsShowBack only mirrors the last flipped page.
        if (!(boolean) view.getTag()) {
            mRightOutSet.setTarget(frontView);
            mLeftInSet.setTarget(backView);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
            view.setTag(mIsShowBack);
        } else {
            mRightOutSet.setTarget(backView);
            mLeftInSet.setTarget(frontView);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
            view.setTag(mIsShowBack);
        }
    }


    /**
     * view被点击监听
     */
    public interface OnPageViewClickListener {
        /**
         * isShowBack is the tag value after the flip has been applied.
         */
        void onViewClick(int position, boolean isShowBack);
    }

    /**
     * view被选中监听
     */
    public interface OnPageSelectListener {
        /**
         * 选中view
         */
        void select(int position, boolean isShowBack);
    }
}
