/*
 * Binds CourseSubjectsBean entries to item_course_type rows, writing the subject name and loading
 * its image through GlideUtils.loadActivityImage.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.CourseSubjectsBean;
import cc.galbetro.qqgpc_android.util.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseTypeAdapter extends BaseQuickAdapter<CourseSubjectsBean,BaseViewHolder> {
    public CourseTypeAdapter(List<CourseSubjectsBean> data){
        super(R.layout.item_course_type,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSubjectsBean item) {
        View view = helper.getConvertView();
        ImageView image = view.findViewById(R.id.iv_image);
        helper.setText(R.id.tv_name,item.getName());
        // The image string is passed whole. The activity adapters, by contrast, split a
        // comma-separated list and keep the first entry.
        GlideUtils.loadActivityImage(mContext,image,item.getImage());
    }
}
