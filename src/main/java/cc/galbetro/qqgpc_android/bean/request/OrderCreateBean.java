/*
 * Fields for creating an order, only written through setters.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class OrderCreateBean extends BaseRequest {
    private String productId;
    private String name;
    private String productPriceId;
    private String receiverName;
    private String receiverTel;
    private String receiverAddr;
    private Integer orderType;
    /**
     * Boxed, so price stays null when unset, while totalPrice and the counts below are primitives
     * that start at 0.
     */
    private Double price;
    private int quantity;
    /**
     * Nothing here derives totalPrice from price and quantity, or totalNumber from the adult and
     * child counts, so callers must set each one. Setting price 50.0 and quantity 2 still leaves
     * totalPrice at 0.0 until setTotalPrice runs.
     */
    private double totalPrice;
    private int totalNumber;
    private int adultNumber;
    private int childNumber;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductPriceId(String productPriceId) {
        this.productPriceId = productPriceId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setAdultNumber(int adultNumber) {
        this.adultNumber = adultNumber;
    }

    public void setChildNumber(int childNumber) {
        this.childNumber = childNumber;
    }
}
