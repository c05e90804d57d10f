/*
 * Mobile, email and type for an email request; all three stay null until set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class SendEmail extends BaseRequest {
    private String mobile;
    private String email;
    private String type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }
}
