/*
 * The expCode and expNo values for a logistics lookup, both write-only here.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class LogisticsRequestBean extends BaseRequest {
    private String expCode;
    private String expNo;

    public void setExpCode(String expCode) {
        this.expCode = expCode;
    }

    public void setExpNo(String expNo) {
        this.expNo = expNo;
    }
}
