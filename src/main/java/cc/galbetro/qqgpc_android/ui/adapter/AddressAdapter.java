/*
 * Binds AddressBean entries to item_address rows, showing name, phone, the joined address and a
 * default-address checkbox whose look depends on status. The update, delete and default controls
 * are registered as child-click targets, so taps go to whatever item-child click listener the
 * owning screen sets on the adapter.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {
    private int position;
    /**
     * These view references are instance fields that initView reassigns on every convert call.
     * They point at the row bound most recently and are only meaningful inside that call.
     */
    private TextView mUpdate, mDelete, mName, mMobile, mAddress;
    private CheckBox mSetDefault;
    private Context context;
    private List<AddressBean> data;

    /**
     * Keeps the context for colour lookups; the same list is also passed to the base adapter.
     */
    public AddressAdapter(List<AddressBean> data, Context context) {
        super(R.layout.item_address, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        View view = helper.getConvertView();
        initView(view);
        mName.setText(item.getName());
        mMobile.setText(item.getTelephone());
        // The parts are joined with no separator, so province, city, district and street run
        // together as one string.
        mAddress.setText(item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress());
        // Status 1 shows the box unchecked, with gray text and one drawable. Any other status
        // shows it checked, with primary text and a different drawable. Both branches set all
        // three properties, so a recycled row does not keep the earlier state.
        if (item.getStatus() == 1) {
            mSetDefault.setChecked(false);
            mSetDefault.setTextColor(context.getResources().getColor(R.color.text_gray));
            mSetDefault.setButtonDrawable(R.mipmap.kuaididi);
        } else {
            mSetDefault.setChecked(true);
            mSetDefault.setTextColor(context.getResources().getColor(R.color.text_primary));
            mSetDefault.setButtonDrawable(R.mipmap.morendizhi);
        }

        // This only registers the three ids; handling their taps is up to the listener attached to
        // the adapter.
        helper.addOnClickListener(R.id.tv_update_address)
                 .addOnClickListener(R.id.tv_delete_address)
        .addOnClickListener(R.id.cb_set_default);
    }

    private void initView(View view) {
        mUpdate = view.findViewById(R.id.tv_update_address);
        mDelete = view.findViewById(R.id.tv_delete_address);
        mSetDefault = view.findViewById(R.id.cb_set_default);
        mName = view.findViewById(R.id.tv_name);
        mMobile = view.findViewById(R.id.tv_mobile);
        mAddress = view.findViewById(R.id.tv_address);
    }

}
