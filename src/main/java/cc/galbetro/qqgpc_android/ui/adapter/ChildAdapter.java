/*
 * Binds ActivityBean entries to item_child_2 rows, showing each entry's phone, address and
 * distance, plus a selection icon driven by the bean's select flag.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.util.NumberUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChildAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    public ChildAdapter(List<ActivityBean> data) {
        super(R.layout.item_child_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        helper.setText(R.id.tv_child_phone, item.getTelNumber() + "");
        helper.setText(R.id.tv_child_location, item.getAddress());
        // Distance is divided by 1000.0 and rounded, then wrapped as "距离您" + value + "km"; 2500
        // becomes 2.5 before rounding.
        helper.setText(R.id.tv_child_distance, "距离您" + NumberUtil.roundWithtwo(item.getDistance() / 1000.0) + "km");
        // The icon is set on both branches so a recycled row shows the current selection.
        if(item.isSelect()){
            helper.setImageResource(R.id.iv_child_select,R.mipmap.ty2);
        }else{
            helper.setImageResource(R.id.iv_child_select,R.mipmap.ty1);
        }

    }
}
