/*
 * Describes one price entry for a product: adult and child prices, each with an add proportion, a
 * begin and end date, a number limit, a total number and the owning product id. ActivityBean keeps
 * a list of these, and every accessor here stores or returns its field unchanged.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class ProductPriceBean extends BaseBean {
    /**
     * Prices and proportions are primitive doubles that read as 0.0 when unset; no rounding or
     * validation happens here.
     */
    private double adultAddProportion, adultPrice;
    /**
     * Dates are longs that read as 0 when unset; nothing here checks that beginDate comes before
     * endDate.
     */
    private long beginDate, endDate;
    private double childAddProportion, childPrice;
    /**
     * Unlike the doubles, numberLimits and totalNumber are boxed and stay null until set, so
     * unboxing them without a check throws NullPointerException.
     */
    private Integer numberLimits;
    private String productId;
    private Integer totalNumber;

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(Integer totalNumber) {
        this.totalNumber = totalNumber;
    }

    public double getAdultAddProportion() {
        return adultAddProportion;
    }

    public void setAdultAddProportion(double adultAddProportion) {
        this.adultAddProportion = adultAddProportion;
    }

    public double getAdultPrice() {
        return adultPrice;
    }

    public void setAdultPrice(double adultPrice) {
        this.adultPrice = adultPrice;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public double getChildAddProportion() {
        return childAddProportion;
    }

    public void setChildAddProportion(double childAddProportion) {
        this.childAddProportion = childAddProportion;
    }

    public double getChildPrice() {
        return childPrice;
    }

    public void setChildPrice(double childPrice) {
        this.childPrice = childPrice;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Integer getNumberLimits() {
        return numberLimits;
    }

    public void setNumberLimits(Integer numberLimits) {
        this.numberLimits = numberLimits;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
