/*
 * One step of a shipment's tracking history, kept as plain strings: when, where, and a remark.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class Trace {
    private String acceptTime;
    private String acceptStation;
    private String remark;

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptStation() {
        return acceptStation;
    }

    public String getRemark() {
        return remark;
    }
}
