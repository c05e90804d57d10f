/*
 * Wraps a single city name string behind a getter and setter.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class CityBean extends BaseBean {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
