/*
 * A year card the user holds: the card number, a photo, the holder's age and sex, and useDate.
 * useDate is a primitive long, so it reads 0 when the response has none.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class UserCardBean extends BaseBean {
    private String cardNumber;
    private String photo;
    private Integer age;
    private Integer sex;
    private long useDate;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getSex() {
        return sex;
    }

    public long getUseDate() {
        return useDate;
    }
}
