/*
 * Lets the user pick a city from a server-provided list that can be reloaded by pull-to-refresh.
 * The stored "location" preference is shown at the top, with "定位中.." as the default when it is
 * unset. Tapping a row saves that city under "default_location", posts a CityChangeEvent on AppBus
 * and closes the screen. The first load is started from initData: it shows the spinner by hand,
 * then calls onRefresh directly.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.HomeApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.CityBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CityChangeEvent;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.CityAdapter;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityChangeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    /**
     * Only seeds the adapter. Server results replace the adapter's data through setNewData, and
     * this field is left as it was.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    private TextView mCity;
    private CityAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_city_change;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("选择城市")
                .setLeftOnClickListener(this).build();
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = findView(R.id.rv_list);
        mCity = findView(R.id.tv_location);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        String city = (String) SPUtils.get(mContext, "location", "定位中..");
        mCity.setText(city);
        // The adapter must exist before onRefresh runs, because the response callback calls
        // adapter.setNewData.
        initRecyclerview();
        // setRefreshing(true) only shows the spinner and does not invoke the refresh listener,
        // hence the explicit onRefresh() call that follows.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void initRecyclerview() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CityAdapter(mDatas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CityBean>() {

            @Override
            public void onItemClick(BaseQuickAdapter<CityBean, ? extends BaseViewHolder> adapter, View view, int position) {
                // Reads the adapter's current data rather than mDatas, so the tapped position maps
                // to the latest list returned by the server.
                String city = adapter.getData().get(position).getCity();
                // Saved under a different key from the "location" value shown at the top, so
                // choosing a city leaves that displayed preference untouched.
                SPUtils.put(mContext, "default_location", city);
                // Lets other screens react to the chosen city; finish() then returns to the
                // previous screen.
                AppBus.getInstance().post(new CityChangeEvent(city));
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left://左侧返回按钮
                this.back();
                break;
            default:
                break;
        }
    }

    private void requestData() {
        HomeApiImpl.citylist(mContext).subscribe(new ResultSubscriber<List<CityBean>>() {
            @Override
            public void onNext(List<CityBean> cityBeens) {
                adapter.setNewData(cityBeens);
            }

            @Override
            public void onCompleted() {
                // The spinner is stopped on both completion and error, so a failed request does
                // not leave it running.
                super.onCompleted();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onRefresh() {
        requestData();
    }
}
