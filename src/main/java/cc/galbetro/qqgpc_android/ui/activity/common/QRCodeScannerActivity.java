/*
 * Scans QR codes with the camera and verifies each scanned text as a user card id for the activity
 * id passed in the intent. The camera runs between onResume and onPause, and handleResult is
 * called for each decoded code. That method schedules the preview to resume two seconds later and
 * sends a CardVerifyBean to the partner API. A non-null card result opens CheckResultActivity and
 * closes this screen, while an error shows a toast. Camera permission is requested in initData
 * when it is not yet granted, a denial closes the screen, and a checkbox toggles the flash.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import cc.galbetro.barcodescanner_library.barcodescanner.ZXingScannerView;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CardVerifyBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.cooperator.CheckResultActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

import com.google.zxing.Result;

public class QRCodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler, CompoundButton.OnCheckedChangeListener {
    private ZXingScannerView mScannerView;
    private CheckBox mFlashCb;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera permission
     * answer.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 403;
    /**
     * Activity id read from the intent; it is sent with every verification and forwarded to the
     * result screen.
     */
    String activityId;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qrcodescanner;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this)
                .setTitleText("扫码验证")
                .setLeftOnClickListener(this)
                .build();

        // The scanner view is created in code and added to the content_frame container.
        FrameLayout mScannerParent = findView(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        mScannerParent.addView(mScannerView);

        mFlashCb = findView(R.id.cb_flash);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is set again on each resume before the camera starts; onPause stops
        // the camera.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }
    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the camera once more when the screen is destroyed.
        mScannerView.stopCamera();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initData(Intent intent, Bundle savedInstanceState) {
          activityId = intent.getStringExtra("activityId");
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void setListener() {
        mFlashCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The flash follows the checkbox state.
            mScannerView.setFlash(true);
        } else {
            mScannerView.setFlash(false);
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
        }
    }

    /**
     * Its callback returns false for every message, so this handler is used only for the delayed
     * resume posted in handleResult.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void handleResult(final Result result) {

        // The preview is resumed 2000 ms after each result, so another code can be scanned if this
        // one does not close the screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(QRCodeScannerActivity.this);
            }
        },2000);

        if (result.getText() != null){
            CardVerifyBean cardVerifyBean = new CardVerifyBean();
            // The raw scanned text is used as the user card id.
            cardVerifyBean.setUserCardId(result.getText());
            cardVerifyBean.setActivityId(activityId);
            PartnerApiImpl.cardVerify(mContext,cardVerifyBean).subscribe(new ResultSubscriber<UserCardBean>() {
                @Override
                public void onNext(UserCardBean userCardBean) {
                    // A null card result leaves the scanner open without navigating.
                    if (userCardBean!= null){
                        Intent intent = new Intent(QRCodeScannerActivity.this,CheckResultActivity.class);
                        intent.putExtra("usercardbean",userCardBean);
                        intent.putExtra("usercardid",result.getText());
                        intent.putExtra("activityid",activityId);
                        startActivity(intent);
                        // Finishing removes the scanner, so going back from the result screen
                        // skips it.
                        finish();
                    }
                }

                @Override
                public void onError(ResponseModel errorModel) {
                    ToastUtil.showToast(errorModel.getException());
                }
            });
        }
        Log.e("scanner",result.getText());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case REQUEST_CODE_CAMERA_PERMISSION:

                // Only the first result is checked because a single permission was requested; a
                // denial closes the screen, and an empty result array leaves it open.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED)
                {
                    finish();
                }

                break;
        }
    }
}
