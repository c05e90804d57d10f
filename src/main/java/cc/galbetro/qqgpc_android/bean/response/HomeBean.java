/*
 * List entry for the sectioned adapter from com.chad.library, either a header row with text and a
 * title flag or a row wrapping one ActivityBean.
 */
package cc.galbetro.qqgpc_android.bean.response;

import com.chad.library.adapter.base.entity.SectionEntity;

public class HomeBean extends SectionEntity<ActivityBean> {
    private boolean isTitle;
    public HomeBean(boolean isHeader, String header, boolean isTitle) {
        super(isHeader, header);
        this.isTitle = isTitle;
    }

    /**
     * Item rows leave isTitle at its default of false.
     */
    public HomeBean(ActivityBean actionBean) {
        super(actionBean);
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}
