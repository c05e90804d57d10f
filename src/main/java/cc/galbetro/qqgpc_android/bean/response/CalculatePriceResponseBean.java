/*
 * Serializable result holding an Integer limit and the order total as a Number, both null until
 * set.
 */
package cc.galbetro.qqgpc_android.bean.response;

import java.io.Serializable;

public class CalculatePriceResponseBean implements Serializable {
    private Integer limit;
    /**
     * As a Number, the total needs a conversion such as doubleValue() before arithmetic.
     */
    private Number orderPrice; //订单总价

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Number getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(Number orderPrice) {
        this.orderPrice = orderPrice;
    }
}
