/*
 * Fields for posting a comment. The two scores are primitives, so a score that is never set holds
 * 0, while the String fields stay null.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class CommentCreateBean extends BaseRequest {
    private String commentId;
    private String content;
    private int envScore;
    private int servScore;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnvScore(int envScore) {
        this.envScore = envScore;
    }

    public void setServScore(int servScore) {
        this.servScore = servScore;
    }
}
