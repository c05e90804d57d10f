/*
 * Lets the user score and comment on an activity identified by the COMMENTID and ACTIVITY intent
 * extras. initData shows the activity's name and first image, and resets both star ratings to
 * zero. On submit, a completely blank form only shows a notice dialog. Otherwise the text, both
 * scores and the comment id are sent through CommentApiImpl.commitComment. Success opens
 * CommentResultActivity, posts CommentSuccessEvent on AppBus for other screens and closes this
 * one; failure only shows a toast.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CommentApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CommentCreateBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CommentSuccessEvent;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.DrawableRatingBar;

public class GoCommentActivity extends BaseActivity {
    private EditText mCommentContent;
    private ImageView mActivityImg;
    private TextView mActivityName;
    private DrawableRatingBar mSerRating;
    private DrawableRatingBar mEnvRating;
    private TextView mCommitCommnet;
    private ActivityBean activityBean;
    /**
     * Taken from the COMMENTID extra and sent back unchanged with the submission. getStringExtra
     * yields null when the extra is absent.
     */
    private String commentid;

    public static final String COMMENTID = "commentid";
    public static final String ACTIVITY = "activity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_go_comment;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("待评价")
                .setLeftOnClickListener(this).build();
        mCommentContent = findView(R.id.et_content);
        mActivityImg = findView(R.id.iv_icon);
        mActivityName = findView(R.id.tv_name);
        mSerRating = findView(R.id.rb_servScore);
        mEnvRating = findView(R.id.rb_envScore);
        mCommitCommnet = findView(R.id.tv_commit);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        commentid = intent.getStringExtra(COMMENTID);
        activityBean = (ActivityBean) intent.getSerializableExtra(ACTIVITY);

        // Without an ActivityBean the name and image keep whatever the layout defines.
        if (activityBean != null) {
            mActivityName.setText(activityBean.getName());
            String imgstr = activityBean.getImage();
            if (!TextUtils.isEmpty(imgstr)) {
                // The image field holds comma-separated addresses, and only the first is loaded:
                // "a.jpg,b.jpg" loads a.jpg. The length check matters for input such as ",", where
                // split drops the empty trailing parts and returns an empty array.
                String[] imgs = imgstr.split(",");
                if (imgs.length > 0) {
                    GlideUtils.loadActivityImage(mContext, mActivityImg, imgs[0]);
                }
            }

        }
        // Both ratings start at zero, which commitCommnet treats as "not rated".
        mSerRating.setRating(0);
        mEnvRating.setRating(0);

    }

    @Override
    protected void setListener() {
        mCommitCommnet.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                this.back();
                break;
            case R.id.tv_commit:
                commitCommnet();
                break;

        }
    }

    private void commitCommnet() {
        String content = mCommentContent.getText().toString();
        int envRating = mEnvRating.getRating();
        int serRating = mSerRating.getRating();
        // The dialog appears only when all three inputs are blank. Any one of them is enough to
        // submit: text with both ratings at 0 is sent, with the zero scores included as they are.
        if (TextUtils.isEmpty(content) && envRating == 0 && serRating == 0) {
            showDialog();
        } else {
            CommentCreateBean commentCreateBean = new CommentCreateBean();
            commentCreateBean.setContent(content);
            commentCreateBean.setEnvScore(envRating);
            commentCreateBean.setServScore(serRating);
            commentCreateBean.setCommentId(commentid);
            CommentApiImpl.commitComment(this, commentCreateBean).subscribe(new ProgressSubscriber() {
                @Override
                public void onNext(Object o) {
                    // Opens the result screen, then posts the success event, then finishes, so
                    // this form is not left on the back stack.
                    intent2Activity(CommentResultActivity.class);
                    AppBus.getInstance().post(new CommentSuccessEvent());
                    finish();
                }

                @Override
                public void onError(ResponseModel errorModel) {
                    ToastUtil.showToast(errorModel.getException());
                }
            });
        }
    }

    private void showDialog() {
        String title = "您还没有输入内容";
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title, false);
        // The confirm button is relabelled "取消", and both callbacks only dismiss the dialog, so it
        // serves as a notice with no other effect.
        dialog.setConfirmBtnText("取消");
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
