package cc.galbetro.wheelpicker.address;

import java.util.List;

/**
 * A province of region.json: {"regionId", "regionName", "citys": [City]}.
 */
public class Province {
    private Integer regionId;
    private String regionName;
    private List<City> citys;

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

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }
}
