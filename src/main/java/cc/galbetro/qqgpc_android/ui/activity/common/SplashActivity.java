/*
 * Startup screen that fades in the logo, then either shows a stored advertisement image with a
 * countdown or goes straight to MainActivity. Meanwhile it asks for location permission and starts
 * repeated location updates. The latitude, longitude and city of each update are saved to SPUtils,
 * where the search query reads them. It also connects the stored user through UserManager when one
 * exists. The flow is initView, then initData's one-second fade, then initAd when the fade ends,
 * then the Handler countdown; onDestroy stops the location client and drops pending countdown
 * messages.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.util.LogUtils;
import cc.galbetro.qqgpc_android.util.SPUtils;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.ByteArrayInputStream;

/**
 * Description : 启动页
 */
public class SplashActivity extends BaseActivity {

    private static final int REQUEST_CODE_LOCATION_PERMISSION = 403;
    private ImageView mLogo;
    private Animation anim;
    private ImageView mAdImg;
    private RelativeLayout mAdContent;
    private TextView mDelayTime;
    private LinearLayout mJump;

    ///声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    ///声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A fix is saved only when getErrorCode() is 0, and each one overwrites the last. The
            // values are stored as strings, so readers such as SearchActivity parse them back with
            // Double.parseDouble.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    SPUtils.put(mContext, "latitute", amapLocation.getLatitude() + "");
                    SPUtils.put(mContext, "longitude", amapLocation.getLongitude() + "");
                    SPUtils.put(mContext, "location", amapLocation.getCity());
                } else {
                    LogUtils.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    ///声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Countdown seconds; replaced by the stored adImgTime before the first tick.
     */
    private int delayTime = 4;
    /**
     * Message id for one countdown tick.
     */
    private final int UPDATE_TEAY_TIME = 103;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    /**
     * 重写此方法,启动页不设置状态栏颜色
     */
    @Override
    protected void setStatusBarColor(int colors) {
    }


    @Override
    protected void initView(final Bundle savedInstanceState) {
        mLogo = findView(R.id.iv_logo);
        mAdImg = findView(R.id.iv_ad_img);
        mDelayTime = findView(R.id.tv_time);
        mJump = findView(R.id.ll_jump);
        mAdContent = findView(R.id.rl_show_ad);
        // These run before initData starts the fade, so location and the user connection proceed
        // while the splash shows.
        getPermisson();
        initLocation();
        /***
         * 链接融云服务器
         */
        connectRongIm();
    }

    @TargetApi(23)
    private void getPermisson() {
        // Only coarse location is checked, but coarse and fine are asked for in one prompt;
        // requestPermissions is the API 23 method, hence the TargetApi annotation.
        if (ContextCompat.checkSelfPermission(mContext,
                "android.permission.ACCESS_COARSE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"}, REQUEST_CODE_LOCATION_PERMISSION);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEAY_TIME:
                    // Each tick shows the remaining seconds and queues the next tick one second
                    // later. Example: with adImgTime 3, the ticks at 1, 2 and 3 s show 3, 2 and 1,
                    // and the tick at 4 s finds 0 and opens MainActivity.
                    if (delayTime > 0) {
                        mLogo.setVisibility(View.GONE);
                        mAdContent.setVisibility(View.VISIBLE);
                        mDelayTime.setText(delayTime + "");
                        handler.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);
                        delayTime--;
                    } else {
                        startToMain();
                    }
                    break;
            }
        }
    };

    private void initAd() {
        // A stored ad URL decides whether the ad is shown; the image itself is read from a
        // separate stored string.
        String adImgUrl = (String) SPUtils.get(mContext, "adImgUrl", "");
        if (!TextUtils.isEmpty(adImgUrl)) {
            getBitmapFromSharedPreferences();
        } else {
            startToMain();
        }
    }

    /**
     * 图片读取
     */
    private void getBitmapFromSharedPreferences() {
        String imageString = (String) SPUtils.get(mContext, "adImgBitmap", "");

        // Turns the Base64 text saved under adImgBitmap back into bytes and decodes them into a
        // Bitmap.
        byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
        Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
        mAdImg.setImageBitmap(bitmap);
        // Countdown length in seconds; with the default 0, the first tick opens MainActivity and
        // the ad view is never shown.
        delayTime = (int) SPUtils.get(mContext, "adImgTime", 0);
        handler.sendEmptyMessageDelayed(UPDATE_TEAY_TIME, 1000);
        final String productUrl = (String) SPUtils.get(mContext, "adImgProducturl", "");
        // Only with a stored target URL does tapping the ad open MainActivity with that URL as the
        // url extra, then close this screen.
        if (!TextUtils.isEmpty(productUrl)) {
            mAdImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("url", productUrl);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }


    private void connectRongIm() {
        boolean isLogin = UserManager.getInstance().hasUserInfo();
        if (isLogin) {
            UserBean userBean = UserManager.getInstance().readUserInfo();
            UserManager.getInstance().connect(userBean);
        }
    }

    @Override
    protected void initData(Intent intent,Bundle savedInstanceState) {
        // Fades the logo from half to full opacity over one second; initAd runs at the end, so the
        // ad or MainActivity always follows the fade.
        anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mLogo.startAnimation(anim);
    }

    @Override
    protected void setListener() {
        mJump.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jump:
                startToMain();
                break;
            default:
                break;
        }
    }

    private void startToMain() {
        // finish() closes the splash after opening MainActivity, so going back does not return
        // here.
        intent2Activity(MainActivity.class);
        finish();
    }

    private void initLocation() {

        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // Continuous updates: high-accuracy mode, one fix per 1000 ms, address lookup on so
        // getCity() is filled, and no cached fixes.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否主动刷新WIFI
        mLocationOption.setWifiActiveScan(false);
        //关闭模拟位置功能
        mLocationOption.setMockEnable(false);
        //设置定位请求超时时间,单位毫秒
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        //销毁定位客户端，销毁后不可使用，需要重新实例化
        mLocationClient.onDestroy();
        // Removing all messages stops a queued countdown tick from calling startToMain after this
        // screen is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // Only the first result, the coarse permission, is checked; a denial shows a toast
                // and the splash continues without location.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast("权限被禁止，不能定位");
                }
                break;
            default:
                break;
        }
    }
}
