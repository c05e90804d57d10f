/*
 * Card id, photo, age and sex for binding a card; age and sex are boxed, so unset values stay null
 * rather than 0.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class CardBindBean extends BaseRequest {
    private String cardId;
    private String photo;
    private Integer age;
    private Integer sex;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}
