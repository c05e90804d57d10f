/*
 * Reads the bundled region.json asset and parses it with fastjson. The top-level array becomes the
 * province list, and each element's "citys" array can be pulled out and joined into one list.
 */
package cc.galbetro.wheelpicker;

import android.app.Activity;

import cc.galbetro.wheelpicker.address.City;
import cc.galbetro.wheelpicker.address.Province;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class DataProviderUtil {

    /**
     * 获取省的列表
     */
    public static List<Province> getProvinces(Activity context) {
        String region = FileUtil.readStringFromAsset(context, "region.json");
        return JSON.parseArray(region, Province.class);
    }

    public static List<City> getCitys(Activity context) {
        List<City> cities = new ArrayList<City>();
        String region = FileUtil.readStringFromAsset(context, "region.json");
        JSONArray jsonArray = JSON.parseArray(region);
        // Cities are appended province by province, so the result keeps the file's order; for
        // example, all cities of element 0 come before those of element 1.
        for (int i = 0; i < jsonArray.size(); i++) {
            String cityJson = jsonArray.getJSONObject(i).getString("citys");
            List<City> cityList = JSON.parseArray(cityJson, City.class);
            cities.addAll(cityList);
        }
        return cities;
    }
}
