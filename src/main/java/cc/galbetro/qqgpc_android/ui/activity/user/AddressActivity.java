/*
 * Lists the user's saved addresses and lets each one be edited, made the default or deleted.
 * requestData fetches the list and replaces addressBeanList and the adapter data together. The
 * first load, pull-to-refresh, a successful default or delete call and AddressRefresh events from
 * the bus all reload through onRefresh. Item buttons act on addressBeanList at the tapped
 * position, so that list must stay in step with what the adapter shows.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.UserAddressApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;
import cc.galbetro.qqgpc_android.event.AddressRefresh;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.AddressAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView mAddAddress;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AddressAdapter adapter;
    /**
     * Shared by the item callbacks and requestData; each successful fetch replaces it with the
     * server's list.
     */
    private List<AddressBean> addressBeanList;
    private boolean isRefresh = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setLeftOnClickListener(this).setTitleText("我的地址").build();
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        addressBeanList = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = findView(R.id.rv_list);
        mAddAddress = findView(R.id.tv_add_address);
        // The adapter starts on this same empty list object; later loads swap in the new list
        // through setNewData.
        adapter = new AddressAdapter(addressBeanList, this);

        // setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh
        // is called directly; this first fetch starts before initData attaches the adapter to the
        // RecyclerView.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<AddressBean>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<AddressBean, ? extends BaseViewHolder> adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tv_update_address:
                        Intent intent = new Intent(AddressActivity.this, UpdateAddressActivity.class);
                        // The tapped AddressBean goes to UpdateAddressActivity under
                        // "addressBean"; this screen reloads only when onRefresh runs again.
                        intent.putExtra("addressBean", addressBeanList.get(position));
                        startActivity(intent);
                        break;
                    case R.id.cb_set_default:
                        // The default is changed on the server and the list is then refetched, so
                        // the new default flags come from the server instead of a local update.
                        UserAddressApiImpl.setDefaultAddress(AddressActivity.this, addressBeanList.get(position).getId())
                                .subscribe(new ProgressSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        onRefresh();
                                    }

                                    @Override
                                    public void onError(ResponseModel errorModel) {
                                        ToastUtil.showToast(errorModel.getException());
                                    }
                                });
                        break;
                    case R.id.tv_delete_address:
                        // Deletion waits for the user to confirm in the dialog.
                        shawDialog(position);
                        break;
                }

            }
        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initRecyclerview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering on start lets an AddressRefresh posted by AddAddressActivity after a save
        // reach AddRefresh and reload the list; unregistering happens in onDestroy.
        AppBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void AddRefresh(AddressRefresh addressRefresh) {
        onRefresh();
    }

    private void initRecyclerview() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void requestData() {
        UserAddressApiImpl.getUserAddress(AddressActivity.this).subscribe(new ResultSubscriber<List<AddressBean>>() {
                    @Override
                    public void onNext(List<AddressBean> addressBeen) {
                        // The old list object is emptied before the field moves to the new list,
                        // and the adapter gets that same new list, keeping positions aligned.
                        addressBeanList.clear();
                        addressBeanList = addressBeen;
                        adapter.setNewData(addressBeen);
                    }


                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void setListener() {
        mAddAddress.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // AddAddressActivity is opened without waiting for a result; a new entry shows up
            // through the AddressRefresh event instead.
            case R.id.tv_add_address:
                intent2Activity(AddAddressActivity.class);
                break;
            case R.id.titlebar_iv_left:
                back();
                break;
        }
    }
    /**
     * position is read only when the user confirms, so it must still point at the same row then; a
     * successful delete triggers a refetch.
     */
    private void shawDialog(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext, "确定要删除该地址？");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                UserAddressApiImpl.deleteAddress(AddressActivity.this, addressBeanList.get(position).getId())
                        .subscribe(new ProgressSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onRefresh();
                            }

                            @Override
                            public void onError(ResponseModel errorModel) {
                                ToastUtil.showToast(errorModel.getException());
                            }
                        });
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
