/*
 * A stored address with its id from BaseBean. It has the same fields as the save request plus a
 * status, which is boxed and may be null.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class AddressBean extends BaseBean {
    private String name;
    private String telephone;
    private String province;
    private String city;
    private String district;
    private String address;
    private Integer status;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public Integer getStatus() {
        return status;
    }
}
