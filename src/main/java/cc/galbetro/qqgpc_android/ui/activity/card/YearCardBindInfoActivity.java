/*
 * Collects an age, a sex and a selfie for the card id passed in the intent, uploads the photo and
 * submits a bind request. Age comes from a wheel in a popup listing 1 to 90, sex from a two-option
 * popup, and the photo from the camera, because the album option is hidden. Each popup lowers the
 * window alpha while it is open. With cropping on, the cropped photo is shown and uploaded, and
 * the URL the server returns is kept in mImgUrl. The bind request is sent only when all three
 * values are set; success opens the result screen, posts HasBindCardRefresh with isBind true, and
 * closes this screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CardApiImpl;
import cc.galbetro.qqgpc_android.api.impl.FileApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CardBindBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.HasBindCardRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.LogUtils;
import cc.galbetro.qqgpc_android.util.ScreenUtil;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.banner.WheelView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class YearCardBindInfoActivity extends BaseActivity {


    /**
     * Intent extra key under which the caller passes the card id.
     */
    public static final String CARDID = "cardId";
    private String mCardId;
    private TextView mBind;
    /**
     * Wheel items "1" through "90" as strings, filled once by initAges from initData.
     */
    private List<String> ages = new ArrayList<>();
    private RelativeLayout mRvAge,mRvSex;
    private ImagePicker imagePicker;
    private   PopupWindow photoPopWindow;
    private RelativeLayout mImageContent;
    private ImageView mBindImage;
    private TextView mBindImgBtn;
    private TextView mTvAge, mTvSex;
    private PopupWindow agePopWindow, sexPopWindow;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;
    /**
     * Null until the user picks a value; requestBindCard checks for null to detect a missing
     * choice.
     */
    private Integer mAgeNum;
    /**
     * Sex code sent to the server: 1 for male, 2 for female, set from the sex popup.
     */
    private Integer mSexNum;
    public static final int REQUEST_PERMISSION_CAMERA = 2;

    /**
     * Server URL of the uploaded selfie. It stays null until an upload succeeds, and a failed
     * re-upload keeps the previous URL.
     */
    private String mImgUrl;

    /**
     * Appends one string per age from 1 to 90, so the list ends with 90 entries; a second call
     * would add duplicates.
     */
    private  void initAges(){
        int i = 1;
        for(;i<=90;i++){
            ages.add(""+i);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_year_card_bind_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The id is passed through unchanged into CardBindBean, even when the extra is missing.
        mCardId = getIntent().getStringExtra(CARDID);
        imagePicker = ImagePicker.getInstance();

        // Passing this as the click listener routes the title bar's back and service icons to
        // onViewClick.
        new TitleBuilder(this)
                .setTitleText("信息填写")
                .setRightImage(R.mipmap.ic_kefu)
                .setRightOnClickListener(this)
                .setLeftOnClickListener(this)
                .build();
        mBind = findView(R.id.tv_bind);
        mImageContent = findView(R.id.rl_image_content);
        mBindImage = findView(R.id.iv_bind_img);
        mBindImgBtn = findView(R.id.tv_bind_btn);
        mRvAge = findView(R.id.rv_age);
        mTvAge = findView(R.id.tv_age);

        mRvSex = findView(R.id.rv_sex);
        mTvSex = findView(R.id.tv_sex);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

        initAges();


    }

    @Override
    protected void setListener() {
        mBind.setOnClickListener(this);
        mImageContent.setOnClickListener(this);
        mRvAge.setOnClickListener(this);
        mRvSex.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Also handles clicks from views inside the popups, since each popup registers this
        // activity as its listener.
        switch (v.getId()){
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.titlebar_iv_right:
                RongIM.getInstance().startPrivateChat(mContext, Constant.CARD_SERVICE_ID, "年卡客服");
                break;
            case R.id.rv_sex:
                ShowPopSelectSex();
                break;
            case R.id.rv_age:
                ShowPopSelectAge();
                break;
            case R.id.rl_image_content:
                showPopSelectPic();
                break;
            case R.id.tv_bind:
                requestBindCard();
                break;
            case R.id.tv_take_photo:
                // Without camera permission, the capture starts later from
                // onRequestPermissionsResult once permission is granted. The popup is dismissed on
                // both paths.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    getPersimmions();

                } else {
                    imagePicker.takePicture(this, REQUEST_CODE_TAKE_PHOTO);
                }
                photoPopWindow.dismiss();
                break;
            case R.id.tv_photo_album:
                openChoicePhoto();
                photoPopWindow.dismiss();
                break;
            case R.id.tv_cancel:
                photoPopWindow.dismiss();
                break;
            case R.id.tv_male:
                mTvSex.setText("男");
                // Only the code matters for binding; the label shows the choice to the user.
                mSexNum = 1;
                sexPopWindow.dismiss();
                break;
            case R.id.tv_female:
                mTvSex.setText("女");
                mSexNum = 2;
                sexPopWindow.dismiss();
                break;
            default:
                break;
        }

    }

    private void requestBindCard() {
        // Checks run in a fixed order: age, then sex, then photo. Only the first missing value is
        // reported, and nothing is sent. For example, if age is set but sex is not, the user sees
        // the sex prompt even when the photo is also missing.
        if(mAgeNum==null){
            ToastUtil.showToast("请选择年龄");
        }else if(mSexNum==null) {
            ToastUtil.showToast("请选择性别");
        }else if(TextUtils.isEmpty(mImgUrl)){
            ToastUtil.showToast("请拍照");
        }else{
            CardBindBean cardBindBean = new CardBindBean();
            cardBindBean.setCardId(mCardId);
            cardBindBean.setAge(mAgeNum);
            cardBindBean.setSex(mSexNum);
            cardBindBean.setPhoto(mImgUrl);

            CardApiImpl.bindCard(mContext,cardBindBean)
                    .subscribe(new ProgressSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            intent2Activity(YearCardBindResultActivity.class);
                            HasBindCardRefresh hasBindCardRefresh = new HasBindCardRefresh();
                            hasBindCardRefresh.isBind = true;
                            AppBus.getInstance().post(hasBindCardRefresh);
                            finish();
                        }

                        @Override
                        public void onError(ResponseModel errorModel) {
                            ToastUtil.showToast(errorModel.getException());
                        }
                    });

        }
    }

    @TargetApi(23)
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers no results
        if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length > 1) {
            // Results follow the order of the requested array: index 0 is the camera and index 1
            // is write-storage. The read-storage result at index 2 is not checked, so a photo is
            // taken only when the first two are granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意了CAMERA的权限申请

                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    ImagePicker.getInstance().takePicture(this, REQUEST_CODE_TAKE_PHOTO);
                }else {
                    ToastUtil.showToast("权限被禁止，无法使用");

                }

            } else {// 拒绝了CAMERA的权限申请
                ToastUtil.showToast("权限被禁止，无法打开相机");
            }
        }

    }




    private void showPopSelectPic() {
        // The popup view is inflated without a parent and then used as both the popup content and
        // the anchor for showAtLocation.
        View view = this.getLayoutInflater().inflate(R.layout.pop_select_headimage, null);
        TextView mTakePic = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView mPhotoalbum = (TextView) view.findViewById(R.id.tv_photo_album);
        // 隐藏相册选项，只允许自拍
        mPhotoalbum.setVisibility(View.GONE);
        mTakePic.setText("自拍");

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);

        mTakePic.setOnClickListener(this);
        mPhotoalbum.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        // Spans the full screen width and is anchored to the bottom; a transparent background
        // drawable together with focusable lets the popup take back presses and outside touches.
        photoPopWindow = new PopupWindow(view, ScreenUtil.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        photoPopWindow.setFocusable(true);
        photoPopWindow.setBackgroundDrawable(new ColorDrawable(0));

        photoPopWindow.setAnimationStyle(R.style.popwindow_anim_style);
        photoPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // Paired with the dismiss listener below, which restores alpha 1 however the popup closes.
        setBackgroundAlpha(0.5f);

        photoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);

            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, for example 0.5 while a popup is open and 1
     * after it closes. FLAG_DIM_BEHIND is added on every call and never cleared.
     */
    public void setBackgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Opens the picker grid; its selection comes back to onActivityResult under
     * REQUEST_CODE_SELECT.
     */
    private void openChoicePhoto() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS is the result code that carries EXTRA_RESULT_ITEMS, the same code this
        // activity sets below; it covers both picker and crop (REQUEST_CODE_CROP) results.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Only the first returned item is used. It is shown locally right away, while the
            // upload runs on its own.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);

                GlideUtils.loadImage(imageItem.path,mContext,mBindImage);
                uploadImage(imageItem.path);
            } else if (data != null && requestCode == ImagePicker.REQUEST_CODE_CROP) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);

                GlideUtils.loadImage(imageItem.path,mContext,mBindImage);
                uploadImage(imageItem.path);
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // 发送广播通知图片增加了
            ImagePicker.galleryAddPic(this, imagePicker.getTakeImageFile());

            // Builds a one-item selection from the captured file, replacing any earlier selection,
            // so the crop screen works on this photo.
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, imageItem, true);
            // With cropping on, the crop result comes back under REQUEST_CODE_CROP; otherwise the
            // selection is returned as this activity's result with RESULT_CODE_ITEMS and the
            // activity closes.
            if (imagePicker.isCrop()) {
                Intent intent = new Intent(mContext, ImageCropActivity.class);
                startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP);
            } else {
                Intent intent = new Intent();
                intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, imagePicker.getSelectedImages());
                this.setResult(ImagePicker.RESULT_CODE_ITEMS, intent);   //单选不需要裁剪，返回数据
                this.finish();
            }
        }


    }
    /**
     * The progress dialog is tied to this activity. On success, the result is cast to a String URL
     * and the button text changes to offer a re-upload.
     */
    private void uploadImage(String path) {
        FileApiImpl.uploadImage(mContext,path).subscribe(new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object o) {
                mImgUrl = (String) o;
                LogUtils.e("url",mImgUrl);
                mBindImgBtn.setText("重新上传头像");
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }

    /**
     * A new wheel popup is built on each open. The selected item is parsed back to a number, so
     * choosing "25" sets mAgeNum to 25. If the wheel never reports a selection, mAgeNum stays null
     * and binding stays blocked.
     */
    private void ShowPopSelectAge() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_age, null);
        WheelView wv = (WheelView) view.findViewById(R.id.wv_age);
        wv.setItems(ages);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mTvAge.setText(item);
                mAgeNum = Integer.parseInt(item);

            }
        });
        int windowWith = ScreenUtil.getScreenWidth(this);
        agePopWindow = new PopupWindow(view, windowWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        agePopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        agePopWindow.setBackgroundDrawable(dw);
        agePopWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Shown 10 pixels up from the bottom edge, unlike the photo and sex popups.
        agePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 10);
        setBackgroundAlpha(0.5f);

        agePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);

            }
        });
    }

    /**
     * Builds the sex popup; its two options are handled in onViewClick, which sets mSexNum and
     * dismisses this popup.
     */
    private void ShowPopSelectSex() {

        View view = this.getLayoutInflater().inflate(R.layout.pop_select_sex, null);
        TextView maleTxt = (TextView) view.findViewById(R.id.tv_male);
        TextView femaleTxt = (TextView) view.findViewById(R.id.tv_female);

        maleTxt.setOnClickListener(this);
        femaleTxt.setOnClickListener(this);

        sexPopWindow = new PopupWindow(view, ScreenUtil.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        sexPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        sexPopWindow.setBackgroundDrawable(dw);

        sexPopWindow.setAnimationStyle(R.style.popwindow_anim_style);
        sexPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        setBackgroundAlpha(0.5f);

        sexPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);

            }
        });

    }
}
