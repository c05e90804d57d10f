/*
 * The id and name shared by provinces, cities and districts.
 */
package cc.galbetro.wheelpicker.address;

/**
 * What every level of region.json has: {"regionId", "regionName"}.
 */
public class Region {
    /**
     * A boxed Integer, so an entry without an id keeps null instead of 0.
     */
    private Integer regionId;
    private String regionName;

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
}
