/*
 * One city with its districts.
 */
package cc.galbetro.wheelpicker.address;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of region.json: {"regionId", "regionName", "districts": [District]}.
 */
public class City extends Region {
    /**
     * Starts empty, so getDistricts never returns null unless setDistricts passes null.
     */
    private List<District> districts = new ArrayList<District>();

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }
}
