package cc.galbetro.wheelpicker.address;

/**
 * A district of region.json: {"regionId", "regionName"}.
 */
public class District extends Region {
}
