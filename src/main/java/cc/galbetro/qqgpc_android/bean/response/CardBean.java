/*
 * A card's display data with three label strings, price and sales. Price and sales are boxed, so
 * they may be null, and BaseBean makes the class Serializable.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class CardBean extends BaseBean {
    private String name;
    private String description;
    private String image;
    private String bigLabels;
    private String middleLabels;
    private String littleLabels;
    private Double price;
    private Integer sales;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getBigLabels() {
        return bigLabels;
    }

    public String getMiddleLabels() {
        return middleLabels;
    }

    public String getLittleLabels() {
        return littleLabels;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getSales() {
        return sales;
    }
}
