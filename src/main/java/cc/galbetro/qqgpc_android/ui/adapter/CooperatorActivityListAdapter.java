/*
 * Binds ActivityBean entries to item_cooperator_activity_list rows, showing each activity's name
 * and its first image.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.util.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @description  合作方主页活动列表
 */

public class CooperatorActivityListAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    public CooperatorActivityListAdapter(List<ActivityBean> data) {
        super(R.layout.item_cooperator_activity_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {

        View view = helper.getConvertView();
        helper.setText(R.id.tv_name, item.getName());
        String imgstr = item.getImage();
        // The image goes into the iv_logo view. Only the first URL of a comma-separated list is
        // loaded, so "a.jpg,b.jpg" gives "a.jpg". Null or empty passes an empty string to the
        // loader, and a value of only commas splits to an empty array, so nothing is loaded.
        if (!TextUtils.isEmpty(imgstr)) {
            String[] split = imgstr.split(",");
            if (split.length > 0) {
                GlideUtils.loadActivityImage(mContext, (ImageView)view.findViewById(R.id.iv_logo), split[0]);
            }
        } else {
            GlideUtils.loadActivityImage(mContext, (ImageView)view.findViewById(R.id.iv_logo), "");
        }

    }
}
