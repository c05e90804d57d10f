/*
 * Holds the logged-in user's profile, both access tokens and per-user counters for cards, bound
 * cards, orders, deliveries and items without a comment. Every field has a plain getter and setter
 * pair that only assigns, with no checks, so null or negative values pass through.
 */
package cc.galbetro.qqgpc_android.bean.response;

/**
 * Setters too: UserManager keeps it as JSON through fastjson, which fills a bean by its setters.
 */
public class UserBean extends BaseBean {
    private String mobile;
    private String nickname;
    private String email;
    private String icon;
    private String contactNumber;
    /**
     * Both tokens are ordinary fields, so storing the bean as JSON stores them with the rest of
     * the profile.
     */
    private String accessToken;
    private String imToken;
    /**
     * Boxed Integer fields stay null when a value is absent; callers that unbox them must check
     * for null first.
     */
    private Integer age;
    private Integer sex;
    private Integer status;
    private Integer userType;
    /**
     * Counters shown on the user's screens, each null until the server supplies it.
     */
    private Integer cardNum;
    private Integer bindCardNum;
    private Integer orderedNum;
    private Integer deliveredNum;
    private Integer uncommentNum;

    /**
     * fastjson takes each property's JSON key from the getter and setter names, so renaming a pair
     * changes the key. A user saved under the old key then comes back with that field null.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getCardNum() {
        return cardNum;
    }

    public void setCardNum(Integer cardNum) {
        this.cardNum = cardNum;
    }

    public Integer getBindCardNum() {
        return bindCardNum;
    }

    public void setBindCardNum(Integer bindCardNum) {
        this.bindCardNum = bindCardNum;
    }

    public Integer getOrderedNum() {
        return orderedNum;
    }

    public void setOrderedNum(Integer orderedNum) {
        this.orderedNum = orderedNum;
    }

    public Integer getDeliveredNum() {
        return deliveredNum;
    }

    public void setDeliveredNum(Integer deliveredNum) {
        this.deliveredNum = deliveredNum;
    }

    public Integer getUncommentNum() {
        return uncommentNum;
    }

    public void setUncommentNum(Integer uncommentNum) {
        this.uncommentNum = uncommentNum;
    }
}
