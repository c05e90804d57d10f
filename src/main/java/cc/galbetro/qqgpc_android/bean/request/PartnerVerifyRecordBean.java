/*
 * Paged records for one partner; page number and size are primitives that default to 0.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class PartnerVerifyRecordBean extends BaseRequest {
    private int pageNum;
    private int pageSize;
    private String partnerId;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
