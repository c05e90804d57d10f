package cc.galbetro.qqgpc_android.bean.request;

/**
 * A saved address's fields again, for the address with this id.
 */
public class UserAddressEditBean extends UserAddressSaveBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
