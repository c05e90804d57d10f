package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Plain text choices in the shared pop-up selection layout, one per row.
 */
public class PopSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PopSelectAdapter(List<String> data) {
        super(R.layout.item_pop_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_text, item);
    }
}
