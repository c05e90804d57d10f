/*
 * Page number and page size for a list query; both default to 0 when unset.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class CollectQueryBean extends BaseRequest {
    private int pageNum;
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
