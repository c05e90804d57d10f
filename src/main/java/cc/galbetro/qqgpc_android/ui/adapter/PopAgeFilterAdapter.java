/*
 * Shows each AgeRangeEnum in the list as one item_pop_select row, putting the enum's getName()
 * text into tv_text.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.request.enums.AgeRangeEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PopAgeFilterAdapter extends BaseQuickAdapter<AgeRangeEnum, BaseViewHolder> {

    public PopAgeFilterAdapter(List<AgeRangeEnum> data) {
        super(R.layout.item_pop_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgeRangeEnum item) {
        helper.setText(R.id.tv_text,item.getName());
    }
}
