/*
 * Paged comment query by target and user. pageNum and pageSize default to 0, while targetType is
 * boxed and stays null until set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class CommentQueryBean extends BaseRequest {
    private int pageNum;
    private int pageSize;
    private String targetId;
    private String userId;
    private Integer targetType;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }
}
