/*
 * Binds UserCardBean entries to item_history_record rows. Card number, sex, age and the formatted
 * use date each get a Chinese label prefix.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HistoryRecordsAdapter  extends BaseQuickAdapter<UserCardBean, BaseViewHolder> {
    public HistoryRecordsAdapter(List<UserCardBean> data) {
        super(R.layout.item_history_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCardBean item) {
        helper.setText(R.id.tv_card_num,"卡号："+item.getCardNumber());
        // Sex 1 shows "性别：男"; any other value, including 0, shows "性别：女".
        if(item.getSex()==1){
            helper.setText(R.id.tv_sex,"性别：男");
        }else{
            helper.setText(R.id.tv_sex,"性别：女");
        }
        helper.setText(R.id.tv_age,"年龄："+item.getAge());
        // The use date goes to DateUtils.format with a pattern that includes both the date and the
        // time of day.
        helper.setText(R.id.tv_date, DateUtils.format("yyyy—MM—dd   HH: mm: ss",item.getUseDate()));
    }
}
