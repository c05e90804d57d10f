/*
 * Order id and service type for an after-sales request; serviceType is boxed and stays null until
 * set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class AfterSalesBean extends BaseRequest {
    private String orderId;
    private Integer serviceType;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }
}
