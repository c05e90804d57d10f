/*
 * Collects feedback text and an optional phone number, then submits them through
 * FeedbackApiImpl.feedback with a progress subscriber. On success it opens FeedbackResultActivity
 * and finishes itself. On failure it only shows a toast and stays open, so the user can edit and
 * resend. Both the submit button and the title bar's back icon are handled in onViewClick.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.FeedbackApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.FeedbackBean;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.StringUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

public class FeedBackActivity extends BaseActivity {

    private Button mSubmit;
    private EditText mFeedback;
    private TextView mError;
    private EditText mMobile;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setLeftOnClickListener(this).setTitleText("意见反馈").build();
        mSubmit = findView(R.id.bt_feedback);
        mFeedback = findView(R.id.et_feedback);
        mError = findView(R.id.tv_error);
        mMobile = findView(R.id.et_mobile);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                this.back();
                break;
            case R.id.bt_feedback:
                // Empty feedback reveals the inline error and returns before any request is built.
                if (TextUtils.isEmpty(mFeedback.getText().toString())) {
                    mError.setVisibility(View.VISIBLE);
                    return;
                }
                String mobile = mMobile.getText().toString();
                FeedbackBean feedbackBean = new FeedbackBean();
                feedbackBean.setContent(mFeedback.getText().toString());
                // The phone number is optional. Left blank, it is never set on the request; filled
                // in, it must pass StringUtils.isMobileNO, or submission stops with a toast.
                if (!TextUtils.isEmpty(mobile)) {
                    if (!StringUtils.isMobileNO(mobile)) {
                        ToastUtil.showToast("手机号码不正确");
                        return;
                    }
                    feedbackBean.setTelephone(mobile);
                }

                FeedbackApiImpl.feedback(this, feedbackBean)
                        .subscribe(new ProgressSubscriber() {

                            @Override
                            public void onNext(Object o) {
                                // Opens the result screen, and finish() removes the form so going
                                // back from the result does not show it again.
                                intent2Activity(FeedbackResultActivity.class);
                                finish();
                            }

                            @Override
                            public void onError(ResponseModel errorModel) {
                                ToastUtil.showToast(errorModel.getException());

                            }
                        });

                // Runs as soon as the request is started, not when it completes, so the error hint
                // disappears once validation has passed.
                mError.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

}
