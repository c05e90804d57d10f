/*
 * Paged query for one user card's use records; page number and size are primitives that default to
 * 0 if not set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class CardUseRecordRequestBean extends BaseRequest {
    private int pageNum;
    private int pageSize;
    private String userCardId;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }
}
