/*
 * Shows and edits the signed-in user's profile: the UserBean passed in the launching intent fills
 * the avatar, name, age, sex and email views. Name and email are edited in separate screens, and
 * the new values come back as PersonInfoRefresh bus events. Sex and age are picked in bottom
 * popups, and their dismiss handlers save any change through updateInfo. An avatar from the album
 * or camera, optionally cropped, is shown at once, uploaded, and its returned URL is then saved
 * through updateInfo. The fields sex, age and mImgUrl are shared state that every save reads
 * together, and successful saves and logout post MineRefresh.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.FileApiImpl;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.UpdateBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.event.PersonInfoRefresh;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.LogUtils;
import cc.galbetro.qqgpc_android.util.ScreenUtil;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.banner.WheelView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 *
 */
public class PersonInfoActivity extends BaseActivity {
    /**
     * The request codes tell apart album picks, camera shots and the permission request when
     * results arrive in onActivityResult and onRequestPermissionsResult; USERBEAN is the intent
     * extra key read in initData.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;
    public static final int REQUEST_PERMISSION_CAMERA = 2;
    public static final String USERBEAN = "userbean";

    private TextView mUsername;
    private TextView mAlertPwd;
    private LinearLayout mMail;
    private LinearLayout mSelectSex;
    private ImageView mHeadImage;
    private TextView mSex;
    private TextView mAge;
    private LinearLayout mSelectAge;
    private Button mQuit;
    /**
     * Profile passed in by the caller; initData fills the views only when it is present, and the
     * name and email click handlers and the refresh handler read and update it.
     */
    private UserBean mUserbean;
    private PopupWindow sexPopWindow;
    /**
     * Pending sex choice as its display text, "男", "女" or empty; updateInfo turns it into 1, 2 or
     * 0 respectively.
     */
    private String sex;
    private PopupWindow agePopWindow;
    /**
     * Age labels "3" to "90" for the wheel, so an age sits at index age - 3.
     */
    private List<String> ages = new ArrayList<>();
    /**
     * Boxed so that null can mean no age; updateInfo leaves age out of the request while it is
     * null.
     */
    private Integer age;
    private  PopupWindow photoPopWindow;
     private TextView mEmail;
     /**
      * Sex code from the profile, where 1 shows "男", 2 shows "女" and anything else shows blank; it
      * stays 0 when the profile has no sex.
      */
     private int mSexValue;
    private ImagePicker imagePicker;
    /**
     * URL of the avatar as last known to the server; it is replaced only after an upload succeeds,
     * and updateInfo always sends it as the icon.
     */
    private String mImgUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shared picker singleton; onActivityResult uses the same instance for the camera file,
        // the selected list and the crop setting.
        imagePicker = ImagePicker.getInstance();

        // Filled before any age popup is shown, because the wheel takes its items from this list.
        initAges();

        mAlertPwd = findView(R.id.tv_alertpwd);
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText("个人信息").setLeftOnClickListener(this).build();
        mSelectSex = findView(R.id.ll_sex);
        mSelectAge = findView(R.id.ll_age);
        mHeadImage = findView(R.id.iv_headphoto);
        mSex = findView(R.id.tv_sex);
        mAge = findView(R.id.tv_age);
        mQuit = findView(R.id.bt_quit);
        mUsername = findView(R.id.tv_username);
        mMail = findView(R.id.ll_mail);
        mEmail = findView(R.id.tv_email);


    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Without the extra, mUserbean stays null and the views keep their layout defaults.
        mUserbean = (UserBean) getIntent().getSerializableExtra(USERBEAN);
        if (mUserbean != null) {
            bindUserData();
        }
    }

    /**
     * Copies the profile into the views and into the sex, age and mImgUrl fields, so the first
     * save starts from stored values; for example sex 2 and age 25 show "女" and "25" and set sex
     * to "女".
     */
    private void bindUserData() {
        mImgUrl = mUserbean.getIcon();
        GlideUtils.loadRoundImage(mContext, mHeadImage, mImgUrl);
        String name = mUserbean.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = "用户名称";
        }
        age = mUserbean.getAge();
        String email = mUserbean.getEmail();
        if (TextUtils.isEmpty(email)) {
            email = "";
        }
        // getSex returns an object that may be null, and assigning null to the int field would
        // throw a NullPointerException on unboxing.
        if (mUserbean.getSex() != null) {
            mSexValue = mUserbean.getSex();
        }

        mUsername.setText(name);
        if (age == null) {
            mAge.setText("");
        } else {
            mAge.setText(age + "");
        }
        if (mSexValue == 1) {
            mSex.setText("男");
            sex = "男";
        } else if (mSexValue == 2) {
            mSex.setText("女");
            sex = "女";
        } else {
            mSex.setText("");
            sex = "";
        }
        mEmail.setText(email);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // While registered, the refresh method receives PersonInfoRefresh events posted on AppBus.
        AppBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    /**
     * Updates both the views and mUserbean, so the next launch of the name or email screen gets
     * the new values as extras.
     */
    @Subscribe
    public void refresh(PersonInfoRefresh personInfoRefresh) {
        mUsername.setText(personInfoRefresh.getName());
        mEmail.setText(personInfoRefresh.getEmail());
        mUserbean.setNickname(personInfoRefresh.getName());
        mUserbean.setEmail(personInfoRefresh.getEmail());
    }

    @Override
    protected void setListener() {
        mAlertPwd.setOnClickListener(this);
        mSelectSex.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        mSelectAge.setOnClickListener(this);
        mQuit.setOnClickListener(this);
        mUsername.setOnClickListener(this);
        mMail.setOnClickListener(this);

    }

    /**
     * Handles the page's own views and also the items inside the three popups, which set this
     * activity as their click listener.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            //标题栏左侧图标
            case R.id.titlebar_iv_left:
                this.back();
                break;
            case R.id.iv_headphoto:
                ShowPopSelectHeadImage();
                break;
            case R.id.tv_username:
                // Both the current email and name go along, so the edit screen has the two values
                // it shows.
                Intent intent = new Intent(this, UpdateNameActivity.class);
                intent.putExtra("email", mUserbean.getEmail());
                intent.putExtra("name", mUserbean.getNickname());
                this.startActivity(intent);
                break;
            case R.id.ll_age:
                ShowPopSelectAge();
                break;
            case R.id.ll_sex:
                ShowPopSelectSex();
                break;
            case R.id.ll_mail:
                Intent mailIntent = new Intent(this, UpdateEmailActivity.class);
                mailIntent.putExtra("name", mUserbean.getNickname());
                mailIntent.putExtra("email", mUserbean.getEmail());

                this.startActivity(mailIntent);
                break;
            case R.id.tv_alertpwd:
                intent2Activity(UpdatePwdActivity.class);
                break;
            case R.id.bt_quit:
                showLogOutDialog();
                break;
            // Without camera permission, the request is made and the photo is taken later in
            // onRequestPermissionsResult; the popup is closed on both paths.
            case R.id.tv_take_photo:
                //动态申请权限
                int isPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (isPermission != PackageManager.PERMISSION_GRANTED) {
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
            // A tap only records the choice; the save happens in the sex popup's dismiss listener,
            // which compares it with the shown label.
            case R.id.tv_male:
                sex = "男";
                sexPopWindow.dismiss();
                break;
            case R.id.tv_female:
                sex = "女";
                sexPopWindow.dismiss();
                break;
        }
    }

    /**
     * On confirm, the stored user info is cleared, MineRefresh is posted so other screens refresh,
     * and the page closes; cancel only closes the dialog.
     */
    private void showLogOutDialog() {
        String title = "您确定要退出吗?";
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                UserManager.getInstance().clearUserInfo();
                AppBus.getInstance().post(new MineRefresh());
                back();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the whole update from the shared fields: sex "男" sends 1, "女" sends 2 and anything
     * else 0; age goes only when not null; the icon is always mImgUrl. Success posts MineRefresh,
     * failure shows the server's message, and mUserbean is not changed here.
     */
    private void updateInfo() {
        UpdateBean updateBean = new UpdateBean();
        if ("男".equals(sex)) {
            updateBean.setSex(1);
        } else if ("女".equals(sex)) {
            updateBean.setSex(2);
        } else {
            updateBean.setSex(0);
        }
        if (age != null) {
            updateBean.setAge(age);
        }
        updateBean.setIcon(mImgUrl);
        UserApiImpl.update(this, updateBean)
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        System.out.println("修改成功");
                        AppBus.getInstance().post(new MineRefresh());
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                    }
                });
    }

    private void initAges() {
        // Adds 88 labels, from "3" to "90" inclusive.
        for (int i = 3; i <= 90; i++) {
            ages.add(i + "");
        }

    }


    /**
     * 请求摄像头权限
     */
    @TargetApi(23)
    protected void getPersimmions() {
        //如果sdk小于23不需要进行动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One request asks for the camera and both storage permissions, and the answer returns
            // with REQUEST_PERMISSION_CAMERA.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CAMERA);
        }
    }

    /**
     * 动态申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // an interrupted request delivers no results
                if (grantResults.length < 2) {
                    break;
                }
                // Results follow the order requested, so index 0 is the camera and index 1 is
                // write storage; the photo is taken only when both are granted.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //不同意授权
                    ToastUtil.showToast("权限被禁止，无法打开相机");
                } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    //不同意授权
                    ToastUtil.showToast("权限被禁止，无法使用");
                } else {
                    //同意授权
                    ImagePicker.getInstance().takePicture(this, REQUEST_CODE_TAKE_PHOTO);
                }
                break;
        }
    }

    /**
     * The grid screen returns its pick to onActivityResult with REQUEST_CODE_SELECT.
     */
    private void openChoicePhoto() {
        Intent intent = new Intent(mContext, ImageGridActivity.class); // 打开图片选择界面
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 图片选择回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片回调
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);
                GlideUtils.loadRoundImage(mContext, mHeadImage, imageItem.path);
                uploadImage(imageItem.path);

            } else {
                if (data != null && requestCode == ImagePicker.REQUEST_CODE_CROP) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(
                            ImagePicker.EXTRA_RESULT_ITEMS);

                    ImageItem imageItem = images.get(0);
                    GlideUtils.loadRoundImage(mContext, mHeadImage, imageItem.path);
                    uploadImage(imageItem.path);

                }
            }
            //拍照回调
        }else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TAKE_PHOTO) {
            //发送广播通知图片增加了
            ImagePicker.galleryAddPic(this, ImagePicker.getInstance().getTakeImageFile());

            //此处不是在选择界面，拍照后，需要将图片addToSelect中，设置路径
            ImageItem imageItem = new ImageItem();
            // The camera writes to the file the picker chose, so its absolute path becomes the new
            // item's path.
            imageItem.path = ImagePicker.getInstance().getTakeImageFile().getAbsolutePath();

            //将已选择的图片集合清空，把刚刚拍摄的照片添加进去
            imagePicker.clearSelectedImages();
            // Clearing first leaves the new photo as the only selected item, at index 0.
            imagePicker.addSelectedImageItem(0, imageItem, true);
            // With cropping on, the cropped image comes back through the REQUEST_CODE_CROP branch
            // above, and it is uploaded there.
            if (imagePicker.isCrop()) {
                Intent intent = new Intent(mContext, ImageCropActivity.class);
                startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP);
            } else {
                GlideUtils.loadRoundImage(mContext, mHeadImage, imageItem.path);
                uploadImage(imageItem.path);
            }
        }
    }

    /**
     * The upload succeeds with the image URL as a String; storing it in mImgUrl before updateInfo
     * makes the profile save send the new icon.
     */
    private void uploadImage(String path){
        FileApiImpl.uploadImage(mContext, path)
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        mImgUrl = (String) o;
                        LogUtils.e("url",mImgUrl);
                        updateInfo();
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        // the avatar goes back to the saved one
                        ToastUtil.showToast(errorModel.getException());
                        GlideUtils.loadRoundImage(mContext, mHeadImage, mImgUrl);
                    }
                });
    }

    /**
     * 显示popupWindow
     */
    private void ShowPopSelectAge() {
        //设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_age, null);
        // The wheel starts at index 0, which is age 3, when the label is blank, or at age - 3
        // otherwise; for example "25" selects index 22.
        final WheelView wv = (WheelView) contentView.findViewById(R.id.wv_age);
        wv.setItems(ages);
        final String age1 = mAge.getText().toString();
        if ("".equals(age1)) {
            wv.setSeletion(0);
        } else {
            wv.setSeletion(Integer.valueOf(age1) - 3);
        }
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Each wheel move overwrites the shared age at once, before the popup closes.
                age = Integer.valueOf(item);
            }
        });


        int windowWith = ScreenUtil.getScreenWidth(this);
        agePopWindow = new PopupWindow(contentView, windowWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus together with a background drawable lets a touch outside the popup dismiss it.
        agePopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        agePopWindow.setBackgroundDrawable(dw);
        agePopWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // 设置popWindow的显示和消失动画
        //在底部显示
        agePopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 10);
        //设置背景半透明
        setBackgroundAlpha(0.5f);
        //popwindow关闭事件
        agePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //取消透明
                setBackgroundAlpha(1f);
                // Compares the label shown when the popup opened with the current age. For "25"
                // left unchanged, "25" equals "25" and nothing is saved; for a blank label with
                // age still null, "" differs from "null", so age becomes 3, is shown and saved.
                if (!age1.equals(String.valueOf(age) + "")) {
                    if (age == null) {
                        age = 3;
                    }
                    mAge.setText(String.valueOf(age) + "");
                    updateInfo();

                }
            }
        });
    }


    //设置屏幕透明度
    public void setBackgroundAlpha(float bgAlpha) {

        // Dims the activity window to 0.5 while a popup is open; every popup's dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 选择头像方式
     */
    private void ShowPopSelectHeadImage() {
        //设置contentView
        View view = getLayoutInflater().inflate(R.layout.pop_select_headimage, null);
        // These three items call back into onViewClick, which closes this popup through the
        // photoPopWindow field.
        TextView mTakePic = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView mPhotoalbum = (TextView) view.findViewById(R.id.tv_photo_album);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
        //设置点击事件
        mTakePic.setOnClickListener(this);
        mPhotoalbum.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        photoPopWindow = new PopupWindow(view, ScreenUtil.getScreenWidth(this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        photoPopWindow.setFocusable(true);
        photoPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        photoPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        photoPopWindow.setAnimationStyle(R.style.popwindow_anim_style);
        //设置背景半透明
        setBackgroundAlpha(0.5f);
        //添加pop窗口关闭事件
        photoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    /**
     * 显示popupWindow
     */
    private void ShowPopSelectSex() {
        //设置contentView
        View contentView = getLayoutInflater().inflate(R.layout.pop_select_sex, null);
        // These two items call back into onViewClick, which sets sex and closes this popup through
        // the sexPopWindow field.
        TextView maleTxt = (TextView) contentView.findViewById(R.id.tv_male);
        TextView femaleTxt = (TextView) contentView.findViewById(R.id.tv_female);
        //设置点击事件
        maleTxt.setOnClickListener(this);
        femaleTxt.setOnClickListener(this);

        sexPopWindow = new PopupWindow(contentView, ScreenUtil.getScreenWidth(this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sexPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        sexPopWindow.setBackgroundDrawable(dw);
        //在底部显示
        sexPopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // 设置popWindow的显示和消失动画
        sexPopWindow.setAnimationStyle(R.style.popwindow_anim_style);

        //设置背景半透明
        setBackgroundAlpha(0.5f);
        //添加pop窗口关闭事件
        sexPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                // A save happens only when the choice differs from the label: picking the sex
                // already shown, or closing without a pick, leaves them equal and sends nothing.
                if (!mSex.getText().toString().equals(sex)) {
                    mSex.setText(sex);
                    updateInfo();
                }
            }
        });
    }
}
