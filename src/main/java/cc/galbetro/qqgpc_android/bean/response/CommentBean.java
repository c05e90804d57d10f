/*
 * A comment with its order, content, totals and nested activity and user beans, all read-only
 * here. createDate and updateDate are primitive longs, so absent values read as 0, while
 * totalPrice and totalNumber are boxed and can be null.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class CommentBean extends BaseBean {
    private String orderId;
    private String orderSn;
    private String content;
    private long createDate;
    private long updateDate;
    private Double totalPrice;
    private Integer totalNumber;
    private ActivityBean activity;
    private UserBean user;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public UserBean getUser() {
        return user;
    }
}
