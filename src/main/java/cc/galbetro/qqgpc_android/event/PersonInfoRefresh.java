package cc.galbetro.qqgpc_android.event;

/**
 * Posted after the nickname or email is saved; carries both.
 */
public class PersonInfoRefresh {

    private final String name;
    private final String email;

    public PersonInfoRefresh(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
