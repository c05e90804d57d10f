/*
 * Old and new password for a password change, both null until set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class UpdatePwdBean extends BaseRequest {
    private String oldPassword;
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
