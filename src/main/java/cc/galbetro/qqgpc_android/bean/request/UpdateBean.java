/*
 * Profile fields to update. sex and age are boxed, so unset ones stay null instead of 0, like the
 * String fields.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class UpdateBean extends BaseRequest {
    private String nickname;
    private String email;
    private String icon;
    private Integer sex;
    private Integer age;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
}
