/*
 * Binds each CityBean to an item_city row by writing its city name into tv_city_name; nothing else
 * in the row is touched.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.CityBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
public CityAdapter(List<CityBean> data){
    super(R.layout.item_city,data);
}
    @Override
    protected void convert(BaseViewHolder helper, CityBean item) {
        helper.setText(R.id.tv_city_name,item.getCity());
    }
}
