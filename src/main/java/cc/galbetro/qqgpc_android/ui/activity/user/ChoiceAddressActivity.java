/*
 * Shows the user's saved addresses in a pull-to-refresh list and returns the tapped one to the
 * calling screen. initView builds the adapter over addressBeanList and starts the first load
 * through onRefresh. initData then attaches that adapter to the RecyclerView, and requestData
 * swaps in the list from each successful fetch. The add-address button opens AddAddressActivity
 * for a result, and a return with result code 666 triggers another fetch. A tap puts the chosen
 * AddressBean into the result intent and closes the screen.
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
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.NoOperationAddressAdapter;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Choice address activity.
 */
public class ChoiceAddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the add-address screen; onActivityResult matches it before reloading.
     */
    private static final int REQUEST_ADD = 1;
    private TextView mAddAddress;
    private boolean isRefresh = true;
    private NoOperationAddressAdapter adapter;
    /**
     * The list the item click reads from. requestData points it at each newly fetched list, so
     * positions line up with the rows the adapter shows.
     */
    private List<AddressBean> addressBeanList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_no_operation_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this)
                .setLeftOnClickListener(this)
                .setTitleText("我的地址")
                .build();
        mSwipeRefreshLayout = findView(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        addressBeanList = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = findView(R.id.rv_list);
        mAddAddress = findView(R.id.tv_add_address);
        // The adapter is created here but is attached to the RecyclerView only later, in initData
        // through initRecyclerview.
        adapter = new NoOperationAddressAdapter(ChoiceAddressActivity.this, addressBeanList);
        // Starts the first fetch at once. The adapter already exists, so the asynchronous response
        // can hand it data whenever it arrives.
        onRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<AddressBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<AddressBean, ? extends BaseViewHolder> adapter, View view, int position) {
                Intent intent = new Intent();
                // The calling screen has to read the "addressbean" extra and check result code 999
                // for the same values.
                intent.putExtra("addressbean", addressBeanList.get(position));
                setResult(999, intent);
                back();
            }
        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initRecyclerview();
    }

    private void initRecyclerview() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        mAddAddress.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:
                // Opened for a result so that a newly added address can trigger a reload in
                // onActivityResult.
                startActivityForResult(new Intent(mContext, AddAddressActivity.class), REQUEST_ADD);
                break;
            case R.id.titlebar_iv_left:
                back();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. Any other result code, such as RESULT_CANCELED when the user
        // backs out of the add screen, leaves the list as it is.
        if (requestCode == REQUEST_ADD && resultCode == 666) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void requestData() {
        UserAddressApiImpl.getUserAddress(this)
                .subscribe(new ProgressSubscriber<List<AddressBean>>() {
                    @Override
                    public void onNext(List<AddressBean> addressBeen) {
                        // Empties the previous list before the field is pointed at the new one
                        // from the server.
                        addressBeanList.clear();
                        // The field and the adapter now share one list, so get(position) in the
                        // click listener returns the row the user tapped.
                        addressBeanList = addressBeen;
                        adapter.setNewData(addressBeen);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Stops the pull-to-refresh spinner once the request finishes. onError
                        // stops it separately, since errors take that path instead.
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
}
