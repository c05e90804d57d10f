/*
 * Feedback text and a contact telephone, both null until set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class FeedbackBean extends BaseRequest {
    private String content;
    private String telephone;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
