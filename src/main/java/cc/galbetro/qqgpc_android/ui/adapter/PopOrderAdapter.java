/*
 * Shows each SortTypeEnum in the list as one item_pop_select row, putting the enum's getName()
 * text into tv_text.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.request.enums.SortTypeEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PopOrderAdapter extends BaseQuickAdapter<SortTypeEnum, BaseViewHolder> {

    public PopOrderAdapter(List<SortTypeEnum> data) {
        super(R.layout.item_pop_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortTypeEnum item) {
        helper.setText(R.id.tv_text,item.getName());
    }
}
