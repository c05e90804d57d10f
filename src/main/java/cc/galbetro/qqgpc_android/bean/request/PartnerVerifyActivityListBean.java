/*
 * Partner id and page number for a list request; the page number defaults to 0 if unset.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class PartnerVerifyActivityListBean extends BaseRequest {
    private String partnerId;
    private int pageNum;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
