/*
 * Edits a saved delivery address. initData fills the form from the "addressBean" extra, and the
 * region row opens a picker that overwrites mProvince, mCity and mDistrict along with the area
 * label. The update button validates the inputs before sending an edit request. The three region
 * fields are the state shared between the picker callback and the save step, while the area
 * TextView serves only for display and for the non-empty check. On success the screen toasts and
 * closes; on failure it shows the server's message.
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
import cc.galbetro.qqgpc_android.bean.request.UserAddressEditBean;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;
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

/**
 * Edits an existing address passed in as the "addressBean" extra. On save it sends the region
 * names, detail, phone and name with the original id, then posts AddressRefresh so screens
 * showing addresses can reload.
 */
public class UpdateAddressActivity extends BaseActivity {


    private TextView mUpdate;
    private EditText mAddressDetail,mConsignee,mMobile;
    private TextView mArea;
    private LinearLayout mAreaL;
    /**
     * Region names that are sent on save; they are seeded from the extra and replaced each time
     * the picker reports a selection.
     */
    private String mProvince,mCity,mDistrict;
    private RegionPickerDialog regionPickerDialog;
    /**
     * The address being edited; its id is what ties the save request to the existing record.
     */
    private AddressBean addressBean;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both title bar buttons use this activity as their listener, so their clicks arrive in
        // onViewClick.
        new TitleBuilder(this).setLeftOnClickListener(this).setTitleText("编辑地址").setRightOnClickListener(this).build();
        mConsignee = findView(R.id.et_consignee);
        mMobile = findView(R.id.et_mobile);
        mArea = findView(R.id.tv_area);
        mUpdate = findView(R.id.tv_update_address);
        mAddressDetail = findView(R.id.et_address_detail);
        mAreaL = findView(R.id.ll_area);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Reads from getIntent() rather than the intent parameter. If the extra is absent, the
        // form stays blank and the region fields stay null.
        addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
        if(addressBean!=null){
            mProvince = addressBean.getProvince();
            mCity = addressBean.getCity();
            mDistrict = addressBean.getDistrict();
            mMobile.setText(addressBean.getTelephone());
            mConsignee.setText(addressBean.getName());
            // The label joins the names with no separator, so "A", "B" and "C" show as "ABC".
            mArea.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
            mAddressDetail.setText(addressBean.getAddress());
        }
    }

    @Override
    protected void setListener() {
        mUpdate.setOnClickListener(this);
        mAreaL.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.ll_area:
                // A new dialog is built on every tap and stored in the field, replacing any
                // earlier one.
                regionPickerDialog = new RegionPickerDialog(this, new RegionPickerDialog.OnRegionSelectListener() {
                    @Override
                    public void onRegionSelected(Province selectProvince, City selectCity, District selectDistrict) {

                        // A province-and-city-only pick nulls mDistrict, so a district left over
                        // from the old address is not sent with the new province and city.
                        if (selectDistrict == null) { //只选择省，市
                            mProvince = selectProvince.getRegionName();
                            mCity = selectCity.getRegionName();
                            mDistrict = null;
                        } else { //选择省，市，区
                            mProvince = selectProvince.getRegionName();
                            mCity = selectCity.getRegionName();
                            mDistrict = selectDistrict.getRegionName();
                        }

                        // A null district is rendered as "" so the label never ends in the text
                        // "null".
                        mArea.setText(mProvince+mCity+(mDistrict == null ? "" : mDistrict));
                    }
                });
                if (regionPickerDialog != null && !regionPickerDialog.isShowing())
                    regionPickerDialog.show();
                break;
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.tv_update_address:
                    // All four inputs are read before any check runs.
                    String telephone = mMobile.getText().toString();
                    String name = mConsignee.getText().toString();
                    String address = mArea.getText().toString();
                    String addressDetail = mAddressDetail.getText().toString();
                // Checks run in order: empty phone or name, then the mobile format via
                // StringUtils.isMobileNO, then the area label, then the detail length. The first
                // failure toasts and returns without sending anything.
                if(TextUtils.isEmpty(telephone)||TextUtils.isEmpty(name)){
                    ToastUtil.showToast("输入不能为空");
                    return;
                }
                if(!StringUtils.isMobileNO(telephone)){
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }

                if(TextUtils.isEmpty(address)||address.length()<1){
                    ToastUtil.showToast("请填写完全");
                    return;
                }
                // The detail needs at least 5 characters, so a 3-character entry such as "12号" is
                // rejected with the same message as an empty area.
                if(addressDetail.length()<5){
                    ToastUtil.showToast("请填写完全");
                    return;
                }
                    // The request takes its region from the picker-derived fields, not from the
                    // label text.
                    UserAddressEditBean userAddressEditBean = new UserAddressEditBean();
                    userAddressEditBean.setProvince(mProvince);
                    userAddressEditBean.setCity(mCity);
                    userAddressEditBean.setDistrict(mDistrict);
                    userAddressEditBean.setAddress(addressDetail);
                userAddressEditBean.setTelephone(telephone);
                userAddressEditBean.setName(name);
                // The id copied from the original bean identifies which stored address the server
                // updates.
                userAddressEditBean.setId(addressBean.getId());
                // ProgressSubscriber routes a successful reply to onNext and a failure to onError
                // with a ResponseModel.
                UserAddressApiImpl.updateAddress(this,userAddressEditBean).subscribe(new ProgressSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ToastUtil.showToast("保存成功");
                        // Posts AddressRefresh before back() closes this screen.
                        AppBus.getInstance().post(new AddressRefresh());
                        back();
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                    }
                });
                break;
            // The right title button leaves without saving, the same as the left one.
            case R.id.titlebar_tv_right:
                back();
                break;
        }
    }
}
