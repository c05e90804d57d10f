/*
 * Binds course menu items to the item_course_type row: a drawable resource id from getIconRes
 * becomes the icon, and getName becomes the label.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.CourseMenuBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The home course menu in CourseTypeAdapter's cell: a local icon over the subject name.
 */
public class CourseMenuAdapter extends BaseQuickAdapter<CourseMenuBean, BaseViewHolder> {
    public CourseMenuAdapter(List<CourseMenuBean> data) {
        // data may be null; BaseQuickAdapter then starts from an empty list.
        super(R.layout.item_course_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseMenuBean item) {
        helper.setImageResource(R.id.iv_image, item.getIconRes());
        helper.setText(R.id.tv_name, item.getName());
    }
}
