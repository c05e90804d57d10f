/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district, filled
 * from a given province list or from the region.json asset. The three list fields are the data the
 * wheel adapters read at call time, so refilling a list and invalidating its wheel changes what is
 * shown. Turning the province or city wheel posts a delayed message, and the handler then rebuilds
 * the lists below it and resets those wheels to item 0. The constructor must load data and build
 * the wheels before setDefaultArea positions them, and the done button hands the three current
 * items to the listener.
 */
package cc.galbetro.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cc.galbetro.wheelpicker.address.City;
import cc.galbetro.wheelpicker.address.District;
import cc.galbetro.wheelpicker.address.Province;
import cc.galbetro.wheelpicker.wheel.OnWheelChangedListener;
import cc.galbetro.wheelpicker.wheel.OnWheelClickedListener;
import cc.galbetro.wheelpicker.wheel.WheelView;
import cc.galbetro.wheelpicker.wheel.adapter.AbstractWheelTextAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class RegionPickerDialog extends Dialog {

    /**
     * Receives the chosen entries. Any of them is null if its list is empty, or an empty
     * placeholder City or District if the chosen parent had none.
     */
    public interface OnRegionSelectListener {
        void onRegionSelected(Province province, City city, District district);
    }

    WheelView provinceWheel;
    WheelView cityWheel;
    WheelView districtWheel;

    AbstractWheelTextAdapter provinceAdapter;
    AbstractWheelTextAdapter cityAdapter;
    AbstractWheelTextAdapter districtAdapter;
    /**
     * Backing lists for the three adapters; their sizes must always match the items their wheels
     * show, or the adapters and the done button would index out of range.
     */
    private ArrayList<Province> mProvinces = new ArrayList<Province>();
    private ArrayList<City> mCities = new ArrayList<City>();
    private ArrayList<District> mDistricts = new ArrayList<District>();
    private Activity mContext;

    /**
     * Message codes for the handler; each one is also the key removeMessages uses to drop a
     * pending refill of the same kind.
     */
    private static final int UPDATE_CITY_WHEEL = 11;
    private static final int UPDATE_DISTRICT_WHEEL = 12;

    private static final int DEFAULT_ITEMS = 5;//初始显示item数目

    /**
     * Both shorter constructors pass null provinces, so the data comes from the asset; the second
     * one also forwards default selections.
     */
    public RegionPickerDialog(Activity context, OnRegionSelectListener listener) {
        this(context, null, null, null, null, listener);
    }

    public RegionPickerDialog(Activity context, Province defaultProvince,
                              City defaultCity, District defaultDistrict, OnRegionSelectListener listener) {
        this(context, null, defaultProvince, defaultCity, defaultDistrict, listener);
    }

    public RegionPickerDialog(Activity context, List<Province> provinces,
                              Province defaultProvince, City defaultCity, District defaultDistrict,
                              final OnRegionSelectListener listener) {
        super(context);
        mContext = context;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getWindow().setWindowAnimations(R.style.AnimBottom);
        // The root view gets the full screen width so the bottom-gravity dialog spans edge to
        // edge.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_city_picker, null);
        int screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(rootView, params);
        // A null or empty list counts as none given and falls back to the asset data.
        if (provinces != null && provinces.size() != 0) {
            mProvinces.addAll(provinces);
        } else {
            initDefaultRegionData(context);
        }
        // initWheel must run first, because setDefaultArea calls setCurrentItem on the wheels it
        // looks up; mHandler is already set here, since field initializers run right after
        // super(context).
        initWheel();
        setDefaultArea(defaultProvince, defaultCity, defaultDistrict);
        View done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each wheel's current item indexes its own list; the size checks give null
                    // for an empty list instead of an out-of-range get.
                    Province province = mProvinces.size() > 0 ? mProvinces.get(provinceWheel.getCurrentItem()) : null;
                    City city = mCities.size() > 0 ? mCities.get(cityWheel.getCurrentItem()) : null;
                    District district = mDistricts.size() > 0 ? mDistricts.get(districtWheel.getCurrentItem()) : null;
                    listener.onRegionSelected(province, city, district);
                }
                dismiss();
            }
        });
        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the province list only if parsing yields at least one province; otherwise the list
     * is left as it was, which in the constructor means empty.
     */
    public void initDefaultRegionData(Activity context) {
        String region = FileUtil.readStringFromAsset(context, "region.json");
        List<Province> provinces = JSON.parseArray(region, Province.class);
        if (provinces != null && provinces.size() != 0) {
            mProvinces.clear();
            mProvinces.addAll(provinces);
        }
    }

    /**
     * Defaults are matched by region id rather than by object, so copies of entries also match; a
     * null or unmatched default leaves that wheel at index 0. The search runs top down, because
     * each lower list is filled from the item chosen above it.
     */
    private void setDefaultArea(Province defaultProvince, City defaultCity, District defaultDistrict) {
        int provinceItem = 0;
        int cityItem = 0;
        int districtItem = 0;
        if (defaultProvince != null) {
            for (int i = 0; i < mProvinces.size(); i++) {
                if (mProvinces.get(i).getRegionId().equals(defaultProvince.getRegionId())) {
                    provinceItem = i;
                    break;
                }
            }
        }
        mCities.clear();
        // Lower lists are rebuilt from the chosen parent; for example, a default city whose id
        // matches the third city of province 4 gives provinceItem 4 and cityItem 2.
        mCities.addAll(mProvinces.get(provinceItem).getCitys());
        // A province with no cities gets one empty City, so the wheel has an item and index 0
        // stays valid; the default city search is then skipped. Districts follow the same rule.
        if (mCities.size() == 0) {
            mCities.add(new City());
        } else if (defaultCity != null) {
            for (int i = 0; i < mCities.size(); i++) {
                if (mCities.get(i).getRegionId().equals(defaultCity.getRegionId())) {
                    cityItem = i;
                    break;
                }
            }
        }
        mDistricts.clear();
        mDistricts.addAll(mCities.get(cityItem).getDistricts());
        if (mDistricts.size() == 0) {
            mDistricts.add(new District());
        } else if (defaultDistrict != null) {
            for (int i = 0; i < mDistricts.size(); i++) {
                if (mDistricts.get(i).getRegionId().equals(defaultDistrict.getRegionId())) {
                    districtItem = i;
                    break;
                }
            }
        } else {
            defaultDistrict = mDistricts.get(0);
        }

        provinceWheel.setCurrentItem(provinceItem, false);
        cityWheel.setCurrentItem(cityItem, false);
        districtWheel.setCurrentItem(districtItem, false);
        // The wheels already show the defaults: no pending refill may put them back to item 0.
        mHandler.removeMessages(UPDATE_CITY_WHEEL);
        mHandler.removeMessages(UPDATE_DISTRICT_WHEEL);
    }

    /**
     * The adapters read their count and text from the lists at call time, so a refilled list needs
     * only a wheel invalidation, not a new adapter.
     */
    private void initWheel() {
        provinceWheel = (WheelView) findViewById(R.id.provinceWheel);
        cityWheel = (WheelView) findViewById(R.id.cityWheel);
        districtWheel = (WheelView) findViewById(R.id.districtWheel);
        provinceAdapter = new AbstractWheelTextAdapter(mContext, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return mProvinces.size();
            }

            @Override
            public CharSequence getItemText(int index) {
                return mProvinces.get(index).getRegionName();
            }
        };

        cityAdapter = new AbstractWheelTextAdapter(mContext, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return mCities.size();
            }

            @Override
            public CharSequence getItemText(int index) {
                return mCities.get(index).getRegionName();
            }
        };

        districtAdapter = new AbstractWheelTextAdapter(mContext, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return mDistricts.size();
            }

            @Override
            public CharSequence getItemText(int index) {
                return mDistricts.get(index).getRegionName();
            }
        };

        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        provinceWheel.setVisibleItems(DEFAULT_ITEMS);

        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.setVisibleItems(DEFAULT_ITEMS);

        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setCyclic(false);
        districtWheel.setVisibleItems(DEFAULT_ITEMS);


        // Tapping an item other than the current one scrolls it to the center with animation,
        // passing 500 as the duration; tapping the current item does nothing.
        OnWheelClickedListener clickListener = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                if (itemIndex != wheel.getCurrentItem()) {
                    wheel.setCurrentItem(itemIndex, true, 500);
                }
            }
        };
        provinceWheel.addClickingListener(clickListener);
        cityWheel.addClickingListener(clickListener);
        districtWheel.addClickingListener(clickListener);

        // Debounces province changes: each change drops any pending refill and posts a new one 50
        // ms later. Fast scrolling from item 3 through 4 to 5 therefore leads to a single refill
        // with arg1 = 5.
        OnWheelChangedListener provinceChangeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mHandler.removeMessages(UPDATE_CITY_WHEEL);
                Message msg = Message.obtain();
                msg.what = UPDATE_CITY_WHEEL;
                msg.arg1 = newValue;
                mHandler.sendMessageDelayed(msg, 50);
            }
        };

        OnWheelChangedListener cityChangeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mHandler.removeMessages(UPDATE_DISTRICT_WHEEL);
                Message msg = Message.obtain();
                msg.what = UPDATE_DISTRICT_WHEEL;
                msg.arg1 = newValue;
                mHandler.sendMessageDelayed(msg, 50);
            }
        };

        // Only the province and city wheels get change listeners, because no list depends on the
        // district choice.
        provinceWheel.addChangingListener(provinceChangeListener);
        cityWheel.addChangingListener(cityChangeListener);
    }


    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * dialog, and messages run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Refills are skipped while the dialog is not showing, so a message still queued after
            // dismiss does nothing.
            if (!isShowing()) {
                return;
            }
            switch (msg.what) {
                // A new province invalidates both lower wheels. Cities are refilled first, since
                // the districts come from city 0 of the new list, and both wheels go back to item
                // 0 so their current item fits a possibly shorter list.
                case UPDATE_CITY_WHEEL:
                    mCities.clear();
                    mCities.addAll(mProvinces.get(msg.arg1).getCitys());
                    if (mCities.size() == 0) {
                        mCities.add(new City());
                    }
                    cityWheel.invalidateWheel(true);
                    cityWheel.setCurrentItem(0, false);
                    mDistricts.clear();
                    mDistricts.addAll(mCities.get(0).getDistricts());
                    if (mDistricts.size() == 0) {
                        mDistricts.add(new District());
                    }
                    districtWheel.invalidateWheel(true);
                    districtWheel.setCurrentItem(0, false);
                    break;
                // A new city refills only the districts; msg.arg1 carries the city index from the
                // change listener.
                case UPDATE_DISTRICT_WHEEL:
                    mDistricts.clear();
                    mDistricts.addAll(mCities.get(msg.arg1).getDistricts());
                    if (mDistricts.size() == 0) {
                        mDistricts.add(new District());
                    }
                    districtWheel.invalidateWheel(true);
                    districtWheel.setCurrentItem(0, false);
                    break;
            }
        }
    };
}
