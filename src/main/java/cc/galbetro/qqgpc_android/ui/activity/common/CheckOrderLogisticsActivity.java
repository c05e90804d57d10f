/*
 * Shows shipment tracking for one order, passed as a Serializable OrderBean under the ORDERBEAN
 * extra. The header is filled directly from the bean: status text, carrier name, tracking number
 * and logo image. The trace list comes from OrderApiImpl.logistics, which is queried with the
 * order's carrier code and tracking number. initView must run before initData, because the adapter
 * and the text views it creates are used both there and in the network callback.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.LogisticsRequestBean;
import cc.galbetro.qqgpc_android.bean.response.ExpressBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.Trace;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.adapter.WuliuAdapter;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckOrderLogisticsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Empty list given to the adapter at construction, and reassigned when traces arrive.
     */
    List<Trace> lists = new ArrayList<>();
    private WuliuAdapter adapter;
    private TextView wuliuStatus;
    private TextView wuliuFrom;
    private TextView wuliuNum;
    private ImageView imageView;

    private OrderBean orderBean;

    /**
     * Intent key callers must use for the order. initData reads it without checking, so the extra
     * is required.
     */
    public static final String ORDERBEAN = "orderbean";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_order_logistics;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("查看物流")
                .setLeftOnClickListener(this).build();
        mRecyclerView = findView(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WuliuAdapter(lists);
        mRecyclerView.setAdapter(adapter);
        wuliuStatus = findView(R.id.tv_wuliu_status);
        wuliuFrom = findView(R.id.tv_wuliu_company);
        wuliuNum = findView(R.id.tv_wuliu_num);
        imageView = findView(R.id.iv_logo);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        orderBean = (OrderBean) intent.getSerializableExtra(ORDERBEAN);

        // The request starts before the header is filled. The header code runs synchronously and
        // does not depend on the response.
        requestData();
        // Status 3 selects "待收货". Every other status value falls through to "运输中".
        if (orderBean.getStatus() == 3) {
            wuliuStatus.setText("待收货");
        } else {
            wuliuStatus.setText("运输中");
        }
        wuliuFrom.setText(orderBean.getExpressCompany());
        // Concatenating with "" turns the tracking number into a String whatever its declared
        // type. A null value would display as "null".
        wuliuNum.setText(orderBean.getExpressNumber() + "");
        GlideUtils.loadActivityImage(mContext, imageView, orderBean.getImage());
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
        LogisticsRequestBean logisticsRequestBean = new LogisticsRequestBean();
        logisticsRequestBean.setExpCode(orderBean.getExpressCompanyCode());
        logisticsRequestBean.setExpNo(orderBean.getExpressNumber());
        OrderApiImpl.logistics(mContext, logisticsRequestBean)
                .subscribe(new ResultSubscriber<ExpressBean>() {
                    @Override
                    public void onNext(ExpressBean expressBean) {
                        // Keeps the lists field pointing at the newest traces while handing the
                        // same list to the adapter.
                        lists = expressBean.getTraces();
                        adapter.setNewData(lists);
                    }


                    @Override
                    public void onError(ResponseModel errorModel) {
                        // On failure only a toast is shown, and the list keeps its previous
                        // contents, which start out empty.
                        ToastUtil.showToast(errorModel.getException());

                    }
                });
    }


}
