package cc.galbetro.qqgpc_android.event;

/**
 * Posted when the user picks another city.
 */
public class CityChangeEvent {

    private final String city;

    public CityChangeEvent(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
