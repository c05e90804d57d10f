/*
 * A read-only course subject as the server returns it: a name and an image reference.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class CourseSubjectsBean extends BaseBean {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
