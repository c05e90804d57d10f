/*
 * Paged query by user with a String sort value; page number and size default to 0 when unset.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class UncommentQueryBean extends BaseRequest {
    private int pageNum;
    private int pageSize;
    private String sort;
    private String userId;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
