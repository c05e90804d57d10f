/*
 * Shows the photo of a scanned user card and lets the partner confirm it. The caller passes the
 * card bean, the activity id and the card id as extras. The pass button sends the two ids to
 * PartnerApiImpl.approved, and on success opens CheckSuccessActivity and closes this screen. The
 * reject button and the back arrow just close the screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.cooperator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CardVerifyBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

/**
 * 显示卡片图片，点击通过按钮则完成验票，点击不通过按钮则关闭页面
 */

public class CheckResultActivity extends BaseActivity {

    private ImageView mCheckPass;
    private ImageView mCheckUnpass;
    private ImageView mCardImg;
    private UserCardBean mUserCardBean;
    private String activityId;
    private String cardId;
    /**
     * Intent extra keys under which the caller puts the card bean, the activity id and the card id
     * before starting this screen.
     */
    public static final String CARDBEAN = "usercardbean";
    public static final String ACTIVITYID = "activityid";
    public static final String CARDID="usercardid";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setLeftOnClickListener(this).setTitleText("验证结果").build();
        mCheckPass = findView(R.id.bt_check_pass);
        mCheckUnpass = findView(R.id.bt_check_no);
        mCardImg= findView(R.id.iv_card_img);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The card bean is used only for its photo; the approval request sends the separate id
        // extras.
        mUserCardBean = (UserCardBean) intent.getSerializableExtra(CARDBEAN);
        activityId=intent.getStringExtra(ACTIVITYID);
        cardId=intent.getStringExtra(CARDID);

        // The CARDBEAN extra has to be present, since its photo is read without a null check.
        GlideUtils.loadActivityImage(this,mCardImg,mUserCardBean.getPhoto());
    }

    @Override
    protected void setListener() {

        mCheckUnpass.setOnClickListener(this);
        mCheckPass.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_check_pass:
                approved();
                break;
            case R.id.bt_check_no:
                finish();
                break;
            case R.id.titlebar_iv_left:
                finish();
                break;
            default:
                break;
        }
    }
    private void approved(){
        CardVerifyBean cardVerifyBean=new CardVerifyBean();
        cardVerifyBean.setActivityId(activityId);
        cardVerifyBean.setUserCardId(cardId);
        // The response body is not read; the arrival of onNext alone counts as an approved card.
        PartnerApiImpl.approved(mContext,cardVerifyBean).subscribe(new ProgressSubscriber() {
            @Override
            public void onNext(Object o) {
                intent2Activity(CheckSuccessActivity.class);
                // Finishing takes this result screen off the back stack, so leaving the success
                // screen does not show the card again.
                finish();
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // On failure the screen stays open with the server's message, so the partner can
                // press pass again.
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }
}
