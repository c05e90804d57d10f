/*
 * Mobile and password for a login request, write-only here.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class Login extends BaseRequest {
    private String mobile;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
