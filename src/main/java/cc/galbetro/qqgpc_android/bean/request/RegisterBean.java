/*
 * Mobile, captcha and password for registration, each a String that stays null until its setter
 * runs.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class RegisterBean extends BaseRequest {
    private String mobile;
    private String captcha;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
