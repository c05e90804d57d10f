/*
 * Serializable pair of int counts, a comment count and a pay count, each 0 until set.
 */
package cc.galbetro.qqgpc_android.bean.response;

import java.io.Serializable;

public class OrderFirbbenCount implements Serializable{

    /**
     * Primitive ints cannot be null, so a missing count and a zero count look the same.
     */
    private int commentCount;
    private int payCount;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }
}
