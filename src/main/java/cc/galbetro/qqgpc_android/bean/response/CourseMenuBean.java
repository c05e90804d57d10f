package cc.galbetro.qqgpc_android.bean.response;

/**
 * One entry of the home course menu: a subject name and its icon.
 */
public class CourseMenuBean {
    private String name;
    private int iconRes;

    public CourseMenuBean(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
