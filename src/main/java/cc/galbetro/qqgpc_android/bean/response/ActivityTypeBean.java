/*
 * An activity type's name, with the id inherited from BaseBean.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class ActivityTypeBean extends BaseBean {
    private String name;

    public String getName() {
        return name;
    }
}
