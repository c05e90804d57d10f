/*
 * Address fields for saving an address. UserAddressEditBean extends this class with an id, so any
 * field added here also becomes part of an edit.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class UserAddressSaveBean extends BaseRequest {
    private String province;
    private String city;
    private String district;
    private String address;
    private String telephone;
    private String name;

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
