/*
 * Lists the user's collected items page by page and opens the matching detail screen when a row is
 * tapped. The adapter's click handler picks the detail activity from the item's product type and
 * passes its id as an extra. initData registers the activity on the Otto bus and loads the first
 * page, and a CollectionRefresh event posted on the bus reloads the list. onDestroy unregisters
 * it, so the bus stops holding the activity. getData sends the base class's page and pageSize to
 * the collection API and hands the result to the shared page subscriber.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CollectionApiImpl;
import cc.galbetro.qqgpc_android.base.BaseListActivity;
import cc.galbetro.qqgpc_android.bean.request.CollectQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CollectionRefresh;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;
import cc.galbetro.qqgpc_android.ui.adapter.CollectAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

/**
 * The user's collections, paged; a tap opens the item's detail.
 */
public class MineCollectActivity extends BaseListActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        new TitleBuilder(this).setTitleText("我的收藏").setLeftOnClickListener(this).build();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        CollectAdapter collectAdapter = new CollectAdapter(null);
        collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ActivityBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ActivityBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // position indexes the adapter's current data, which the page subscriber fills.
                ActivityBean bean = adapter.getData().get(position);
                Intent intent;
                // Type 1 opens ActionInfoActivity with the ACTIVITYID extra and 2 opens
                // CourseInfoActivity with PRODUCTID. Every other value, unexpected ones included,
                // opens ProductInfoActivity with its PRODUCTID.
                if (bean.getProductType() == 1) {
                    intent = new Intent(mContext, ActionInfoActivity.class);
                    intent.putExtra(ActionInfoActivity.ACTIVITYID, bean.getId());
                } else if (bean.getProductType() == 2) {
                    intent = new Intent(mContext, CourseInfoActivity.class);
                    intent.putExtra(CourseInfoActivity.PRODUCTID, bean.getId());
                } else {
                    intent = new Intent(mContext, ProductInfoActivity.class);
                    intent.putExtra(ProductInfoActivity.PRODUCTID, bean.getId());
                }
                startActivity(intent);
            }
        });
        return collectAdapter;
    }

    @Override
    protected void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Registered before the first load, so a CollectionRefresh posted while it runs still
        // reaches collectionChanged.
        AppBus.getInstance().register(this);
        onRefresh();
    }

    @Override
    protected void getData() {
        CollectQueryBean bean = new CollectQueryBean();
        bean.setPageNum(page);
        bean.setPageSize(pageSize);
        CollectionApiImpl.getCollectionList(mContext, bean).subscribe(this.<ActivityBean>pageSubscriber());
    }

    @Subscribe
    public void collectionChanged(CollectionRefresh event) {
        onRefresh();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otto throws if an object that was never registered is unregistered, so this relies on
        // initData having run.
        AppBus.getInstance().unregister(this);
    }
}
