package cc.galbetro.wheelpicker.address;

import java.util.List;

/**
 * A city of region.json: {"regionId", "regionName", "districts": [District]}.
 */
public class City {
    private Integer regionId;
    private String regionName;
    private List<District> districts;

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }
}
