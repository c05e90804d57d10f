/*
 * Shows the user's cards in a ViewPager and, below them, a paged list of use records for the
 * selected card. initData fetches the cards once. It installs one MineCardAdapter as both the
 * pager adapter and a page-change listener, and sends the adapter's page-select callback to
 * selectCard. selectCard stores the chosen card's id in mCardId and calls onRefresh. onRefresh
 * hands over to the base list refresh only once a card id exists, and getData builds each record
 * request from that id and the base class's page and pageSize.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CardApiImpl;
import cc.galbetro.qqgpc_android.base.BaseListActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CardUseRecordRequestBean;
import cc.galbetro.qqgpc_android.bean.response.CardUseRecordBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.CardUseRecordAdapter;
import cc.galbetro.qqgpc_android.ui.adapter.MineCardAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * The user's year cards as flip cards (the back holds the QR code), with the selected card's use
 * records paged below.
 */
public class MineCardActivity extends BaseListActivity {

    private ViewPager mCardPager;

    /**
     * Cards from the successful fetch; selectCard indexes it by pager position, so it must be set
     * before any selection.
     */
    private List<UserCardBean> mCards;

    /**
     * Selected card's id, sent as userCardId in every record request; null until a card is first
     * selected.
     */
    private String mCardId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        new TitleBuilder(this).setTitleText("我的年卡").setLeftOnClickListener(this).build();
        mCardPager = findView(R.id.vp_card);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new CardUseRecordAdapter(null);
    }

    @Override
    protected void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        CardApiImpl.getUserCardList(mContext).subscribe(new ProgressSubscriber<List<UserCardBean>>() {
            @Override
            public void onNext(List<UserCardBean> cards) {
                // Stored before the adapter and its callback are set up, so a selection can
                // already look cards up by position.
                mCards = cards;
                MineCardAdapter cardAdapter = new MineCardAdapter(mContext, cards);
                cardAdapter.setOnPageSelectListener(new MineCardAdapter.OnPageSelectListener() {
                    @Override
                    public void select(int position, boolean isShowBack) {
                        selectCard(position);
                    }
                });
                mCardPager.setAdapter(cardAdapter);
                mCardPager.addOnPageChangeListener(cardAdapter);
                // No page-selected callback arrives for the starting page, so card 0 is selected
                // by hand; an empty list skips this and leaves mCardId null.
                if (!cards.isEmpty()) {
                    selectCard(0);
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // A failed card request only shows the error; the pager stays empty and mCardId
                // stays null.
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }

    /**
     * position must be a valid index into mCards, which holds for a pager position or for 0 after
     * the emptiness check.
     */
    private void selectCard(int position) {
        mCardId = mCards.get(position).getId();
        onRefresh();
    }

    @Override
    protected void getData() {
        CardUseRecordRequestBean bean = new CardUseRecordRequestBean();
        bean.setPageNum(page);
        bean.setPageSize(pageSize);
        bean.setUserCardId(mCardId);
        CardApiImpl.getUseRecordList(mContext, bean).subscribe(this.<CardUseRecordBean>pageSubscriber());
    }

    @Override
    public void onRefresh() {
        // Stops a refresh, such as a swipe, that comes before any card is selected: the spinner is
        // turned off and no request goes out without a card id.
        if (mCardId != null) {
            super.onRefresh();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.titlebar_iv_left) {
            back();
        }
    }
}
