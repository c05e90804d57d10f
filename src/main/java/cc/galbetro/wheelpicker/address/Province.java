package cc.galbetro.wheelpicker.address;

import java.util.List;

/**
 * A province of region.json: {"regionId", "regionName", "citys": [City]}.
 */
public class Province extends Region {
    private List<City> citys;

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }
}
