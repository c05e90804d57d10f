/*
 * Paged order query. status and forbiddenOrder are boxed and stay null when unset, unlike pageNum
 * and pageSize, which default to 0.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class OrderQueryBean extends BaseRequest {
    private int pageNum;
    private int pageSize;
    private Integer status;
    private Integer forbiddenOrder;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setForbiddenOrder(Integer forbiddenOrder) {
        this.forbiddenOrder = forbiddenOrder;
    }
}
