/*
 * Delivery tracking response: the Trace steps of one shipment, in the order they arrived.
 */
package cc.galbetro.qqgpc_android.bean.response;

import java.util.List;

public class ExpressBean {
    private List<Trace> traces;

    public List<Trace> getTraces() {
        return traces;
    }
}
