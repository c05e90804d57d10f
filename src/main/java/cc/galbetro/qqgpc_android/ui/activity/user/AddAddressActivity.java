/*
 * Collects a new shipping address and saves it to the server. Tapping the area row opens a region
 * wheel picker, which fills the province, city and optional district fields and the area label.
 * Tapping save validates the typed name, phone, area and detail in a fixed order and sends a
 * UserAddressSaveBean. On success it returns the bean to the caller with result code 666, posts
 * AddressRefresh and goes back.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.UserAddressApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.UserAddressSaveBean;
import cc.galbetro.qqgpc_android.event.AddressRefresh;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.StringUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.wheelpicker.RegionPickerDialog;
import cc.galbetro.wheelpicker.address.City;
import cc.galbetro.wheelpicker.address.District;
import cc.galbetro.wheelpicker.address.Province;

public class AddAddressActivity extends BaseActivity {
    private EditText mConsignee;
    private EditText mMobile;
    private TextView mArea;
    private TextView mSave;
    private EditText mAddressDetial;
    private TextView mStreet;
    private LinearLayout mAreaL;



    //地址选择
    private RegionPickerDialog regionPickerDialog;
    //省
    private String mProvince;
    //市
    private String mCity;
    //区
    private String mDistrict;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The left icon and the right text item both just go back, so leaving this way discards
        // the form.
        new TitleBuilder(this).setLeftOnClickListener(this).setTitleText("添加新地址")
                .setRightOnClickListener(this).build();
        mConsignee = findView(R.id.et_consignee);
        mMobile = findView(R.id.et_mobile);
        mArea = findView(R.id.tv_area);      //地区选择
        mSave = findView(R.id.tv_add_address);   //保存地址
        mAddressDetial = findView(R.id.et_address_detail);     //地址详细信息
        mAreaL = findView(R.id.ll_area);
    }

    /**
     * Nothing to load here; the form starts empty and fills only from user input and the picker.
     */
    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mSave.setOnClickListener(this);
        mAreaL.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.titlebar_tv_right:
                back();
                break;
            // A new picker is built on every tap, so each tap starts from a fresh dialog.
            case R.id.ll_area:
                //地区选择
                regionPickerDialog = new RegionPickerDialog(AddAddressActivity.this, new RegionPickerDialog.OnRegionSelectListener() {
                    // When no district comes back, the address is kept at city level and mDistrict
                    // is reset to null, so an earlier district does not linger in the label or the
                    // saved bean.
                    @Override
                    public void onRegionSelected(Province selectProvince, City selectCity, District selectDistrict) {
                        //这里我们主要需要省市区(县)的名称

                        if (selectDistrict == null) {
                            //   收货地址仅仅精确到市这一级
                            mProvince = selectProvince.getRegionName();
                            mCity = selectCity.getRegionName();
                            mDistrict = null;
                        } else {
                            mProvince = selectProvince.getRegionName();
                            mCity = selectCity.getRegionName();
                            mDistrict = selectDistrict.getRegionName();
                        }
                        // Names are joined with no separator, so province P and city C with no
                        // district show "PC".
                        mArea.setText(mProvince + mCity + (mDistrict == null ? "" : mDistrict));

                    }
                });
                if (regionPickerDialog != null && !regionPickerDialog.isShowing()) {
                    regionPickerDialog.show();
                }
                break;
            case R.id.tv_add_address:          //保存地址

                // Checks run in this order, each stopping with its own toast: name or phone empty,
                // then phone failing StringUtils.isMobileNO, then the area label empty, then the
                // detail under 5 characters.
                String telephone = mMobile.getText().toString();
                String name = mConsignee.getText().toString();
                String address = mArea.getText().toString();

                String addressDetial= mAddressDetial.getText().toString();
                if (!TextUtils.isEmpty(telephone)&&!TextUtils.isEmpty(name)){
                    if (!StringUtils.isMobileNO(telephone)){
                        ToastUtil.showToast("请输入正确的手机号");
                        break;
                    }
                    // Only the area label text is checked here; the bean gets the province, city
                    // and district fields last set by the picker, not this text.
                    if (!TextUtils.isEmpty(address)&&address.length()>=1){
                        // The detail needs at least 5 characters: "12号" is rejected, while
                        // "人民路12号" (6) passes.
                        if (addressDetial.length()<5){
                            ToastUtil.showToast("请填写完全");
                            break;
                        }
                        UserAddressSaveBean userAddressSaveBean =new UserAddressSaveBean();
                        userAddressSaveBean.setProvince(mProvince);
                        userAddressSaveBean.setCity(mCity);
                        userAddressSaveBean.setDistrict(mDistrict);
                        userAddressSaveBean.setAddress(addressDetial);
                        userAddressSaveBean.setTelephone(telephone);
                        userAddressSaveBean.setName(name);
                        // userAddressSaveBean is captured by the callback and handed back to the
                        // caller unchanged once the server accepts it.
                        UserAddressApiImpl.saveAddress(this, userAddressSaveBean)
                                .subscribe(new ProgressSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        ToastUtil.showToast("保存成功");
                                        Intent intent =new Intent();
                                        intent.putExtra("addressbean",userAddressSaveBean);
                                        // A caller must match result code 666 and read the
                                        // "addressbean" extra; the AddressRefresh post makes a
                                        // subscribed AddressActivity reload its list.
                                        setResult(666, intent);
                                        AppBus.getInstance().post(new AddressRefresh());
                                        back();
                                    }

                                    @Override
                                    public void onError(ResponseModel errorModel) {
                                        // The form stays filled on failure, so saving again
                                        // resends the same values.
                                        ToastUtil.showToast(errorModel.getException());
                                    }
                                });
                    }else{
                        ToastUtil.showToast("请填写完全");
                    }

                }else{
                    ToastUtil.showToast("输入不能为空");
                }

                break;
        }
    }


}
