/*
 * Partner home screen with two entries, the history list and ticket checking. Ticket checking
 * first fetches the partner's activities through PartnerApiImpl.getActivityList and picks the next
 * screen by how many come back. With none it shows a dialog; with one it goes straight to the QR
 * scanner with that activity's id; with several it opens CooperatorActivityListActivity so the
 * partner can choose.
 */
package cc.galbetro.qqgpc_android.ui.activity.cooperator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.PartnerVerifyActivityListBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.common.QRCodeScannerActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import java.util.List;

/**
 * 合作伙伴页面，可以选择查看历史记录或进入验票页面。
 */
public class CooperatorActivity extends BaseActivity {
    private LinearLayout mHistory;
    private LinearLayout mCheckCard;
    /**
     * Stays empty when no stored user is found, so the title bar is blank rather than null.
     */
    private String mTitle = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cooperator;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title shows the nickname of the stored user.
        UserBean userBean = UserManager.getInstance().readUserInfo();
        if (userBean != null)
            mTitle = userBean.getNickname();
        new TitleBuilder(this).setLeftOnClickListener(this).setTitleText(mTitle).build();
        mHistory = findView(R.id.ll_history);
        mCheckCard = findView(R.id.ll_check_ticket);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mHistory.setOnClickListener(this);
        mCheckCard.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.ll_check_ticket:
                getAcitvityList();
                break;
            case R.id.ll_history:
                intent2Activity(CheckHistoryActivity.class);
                break;
            default:
                break;
        }
    }

    private void getAcitvityList() {
        PartnerVerifyActivityListBean partnerVerifyActivityListBean = new PartnerVerifyActivityListBean();
        partnerVerifyActivityListBean.setPartnerId(UserManager.getInstance()
                .getUserId());
        partnerVerifyActivityListBean.setPageNum(1);
        PartnerApiImpl.getActivityList(mContext).subscribe(new ProgressSubscriber<List<ActivityBean>>() {
            @Override
            public void onError(ResponseModel errorModel) {
                // On failure only a toast with the server's message is shown and no screen opens.
                ToastUtil.showToast(errorModel.getException());
            }

            @Override
            public void onNext(List<ActivityBean> list) {
                // A null list does nothing: no dialog and no navigation.
                if (list != null) {
                    if (list.size() <= 0) {
                        showNoListDialog();
                    } else if (list.size() == 1) {
                        Intent intent = new Intent(CooperatorActivity.this, QRCodeScannerActivity.class);
                        // The id goes under CooperatorActivityListActivity.ACTIVITYID, the same
                        // key the list screen uses, so the scanner gets it under one key from
                        // either path.
                        intent.putExtra(CooperatorActivityListActivity.ACTIVITYID, list.get(0).getId());
                        startActivity(intent);
                    } else {
                        // The list screen fetches the activities again itself; this list is not
                        // passed along.
                        intent2Activity(CooperatorActivityListActivity.class);
                    }

                }

            }
        });

    }

    /**
     * Both dialog buttons only dismiss it, and the partner stays on this screen.
     */
    private void showNoListDialog() {
        String title = "您没有活动，无法验票";
        final ConfirmDialog dialog = new ConfirmDialog(
                mContext, title, false);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
