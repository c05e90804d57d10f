package cc.galbetro.qqgpc_android.bean.request;

public class UserAddressEditBean extends BaseRequest {
    private String id;
    private String province;
    private String city;
    private String district;
    private String address;
    private String telephone;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setName(String name) {
        this.name = name;
    }
}
