/*
 * Looks up region ids and child names in a province, city and district tree parsed from the
 * region.json asset. getProvinces reads and parses the asset on first use and caches the list in
 * sProvinces. If the asset text comes back null the cache becomes an empty list and every lookup
 * finds nothing. getRegionIdByName returns the id of the first name match at a level, and
 * getRegionByParentId collects the names one level below an id.
 */
package cc.galbetro.qqgpc_android.util;

import android.content.Context;

import cc.galbetro.wheelpicker.FileUtil;
import cc.galbetro.wheelpicker.address.City;
import cc.galbetro.wheelpicker.address.District;
import cc.galbetro.wheelpicker.address.Province;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up regions in the asset region.json, the same data the region picker shows.
 */
public class RegionUtils {

    /**
     * Parsed tree shared by all lookups; null until the first call, then never reloaded.
     */
    private static List<Province> sProvinces;

    public static class RegionVO {
        private final String regionName;

        RegionVO(String regionName) {
            this.regionName = regionName;
        }

        public String getRegionName() {
            return regionName;
        }
    }

    private static List<Province> getProvinces(Context context) {
        if (sProvinces == null) {
            String region = FileUtil.readStringFromAsset(context.getApplicationContext(), "region.json");
            sProvinces = region == null ? new ArrayList<Province>() : JSON.parseArray(region, Province.class);
        }
        return sProvinces;
    }

    /**
     * The id of the region called name at level "1" (province), "2" (city) or "3" (district); 0 when
     * there is none.
     */
    public static int getRegionIdByName(Context context, String name, String level) {
        // Walks provinces, cities and districts in file order. level decides which of the three
        // checks can match, so a name used at two levels resolves by level, and duplicates within
        // a level give the first.
        for (Province province : getProvinces(context)) {
            if ("1".equals(level) && province.getRegionName().equals(name)) {
                return province.getRegionId();
            }
            for (City city : province.getCitys()) {
                if ("2".equals(level) && city.getRegionName().equals(name)) {
                    return city.getRegionId();
                }
                for (District district : city.getDistricts()) {
                    if ("3".equals(level) && district.getRegionName().equals(name)) {
                        return district.getRegionId();
                    }
                }
            }
        }
        // Also the result for an unknown level string or empty data.
        return 0;
    }

    /**
     * The regions directly under the region with id parentId: a province's cities or a city's
     * districts.
     */
    public static List<RegionVO> getRegionByParentId(Context context, String parentId) {
        List<RegionVO> list = new ArrayList<RegionVO>();
        for (Province province : getProvinces(context)) {
            // Ids are compared as strings: parentId "12" matches id 12, but "012" or " 12" does
            // not.
            boolean isParent = province.getRegionId().toString().equals(parentId);
            for (City city : province.getCitys()) {
                // A matching province adds all its cities; otherwise each city is checked and a
                // matching city adds its districts. Only names are kept. A district id or an
                // unknown id gives an empty list.
                if (isParent) {
                    list.add(new RegionVO(city.getRegionName()));
                } else if (city.getRegionId().toString().equals(parentId)) {
                    for (District district : city.getDistricts()) {
                        list.add(new RegionVO(district.getRegionName()));
                    }
                }
            }
        }
        return list;
    }
}
