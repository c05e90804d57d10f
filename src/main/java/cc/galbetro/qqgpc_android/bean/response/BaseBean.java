package cc.galbetro.qqgpc_android.bean.response;

import java.io.Serializable;

/**
 * Every response bean has a String id; Serializable so beans travel in Intents.
 */
public class BaseBean implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
