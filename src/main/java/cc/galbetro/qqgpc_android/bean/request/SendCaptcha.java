/*
 * Mobile number and type for a captcha request, both null until set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class SendCaptcha extends BaseRequest {
    private String mobile;
    private String type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
