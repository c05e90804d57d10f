/*
 * Order id and body text for a payment request, both null until set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class PayBean extends BaseRequest {
    private String orderId;
    private String body;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
