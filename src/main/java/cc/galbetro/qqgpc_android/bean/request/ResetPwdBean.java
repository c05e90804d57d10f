/*
 * Mobile, captcha and new password for a reset; unlike UpdatePwdBean, it carries no old password.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class ResetPwdBean extends BaseRequest {
    private String mobile;
    private String captcha;
    private String newPassword;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
