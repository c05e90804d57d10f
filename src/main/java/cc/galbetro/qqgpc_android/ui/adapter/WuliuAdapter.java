/*
 * Renders logistics trace entries (time, station, remark) into item_wuliu rows. The row at adapter
 * position 0 gets its own station icon and the accent text color, and every other row gets a
 * different icon and gray text.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.graphics.Color;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.Trace;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WuliuAdapter extends BaseQuickAdapter<Trace, BaseViewHolder> {
    public WuliuAdapter(List<Trace> data) {
        super(R.layout.item_wuliu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Trace item) {
        // Both branches set the icon and all three colors, so a recycled row never keeps the first
        // row's highlight.
        if(helper.getAdapterPosition()==0) {
            helper.setImageResource(R.id.iv_wuliu_station, R.mipmap.kuaiddizhi);
            helper.setTextColor(R.id.tv_wuliu_time,Color.parseColor("#26c9d2"));
            helper.setTextColor(R.id.tv_station,Color.parseColor("#26c9d2"));
            helper.setTextColor(R.id.tv_remark,Color.parseColor("#26c9d2"));
        }else{
            helper.setImageResource(R.id.iv_wuliu_station, R.mipmap.kuaididi);
            helper.setTextColor(R.id.tv_wuliu_time,Color.parseColor("#999999"));
            helper.setTextColor(R.id.tv_station,Color.parseColor("#999999"));
            helper.setTextColor(R.id.tv_remark,Color.parseColor("#999999"));
        }
        helper.setText(R.id.tv_wuliu_time, item.getAcceptTime());
        helper.setText(R.id.tv_station, item.getAcceptStation());
        helper.setText(R.id.tv_remark, item.getRemark());

    }

}
