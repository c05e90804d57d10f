/*
 * Binds CardUseRecordBean entries to item_card_use_record rows, showing the activity name and the
 * use date formatted through DateUtils.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.CardUseRecordBean;
import cc.galbetro.qqgpc_android.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CardUseRecordAdapter extends BaseQuickAdapter<CardUseRecordBean, BaseViewHolder> {
    public CardUseRecordAdapter(List<CardUseRecordBean> data) {
        super(R.layout.item_card_use_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardUseRecordBean item) {
        helper.setText(R.id.tv_name, item.getActivityName());
        // The "yyyy-MM-dd" pattern keeps only the day, so any time of day in the use date is not
        // shown.
        helper.setText(R.id.tv_useDate, DateUtils.format("yyyy-MM-dd",item.getUseDate()));
    }
}
