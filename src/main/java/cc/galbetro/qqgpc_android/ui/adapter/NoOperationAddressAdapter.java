/*
 * Reuses AddressAdapter's row binding, then hides the update, delete and set-default views on
 * every row, which leaves a read-only list for choosing an address.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.content.Context;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * AddressAdapter's rows without their edit, delete and default controls, for picking an address.
 */
public class NoOperationAddressAdapter extends AddressAdapter {

    public NoOperationAddressAdapter(Context context, List<AddressBean> data) {
        // The parent constructor takes the list first and the context second, the reverse of this
        // one.
        super(data, context);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        // The views are hidden after the parent's binding, so nothing the parent sets for this row
        // shows them again.
        super.convert(helper, item);
        helper.getView(R.id.tv_update_address).setVisibility(View.GONE);
        helper.getView(R.id.tv_delete_address).setVisibility(View.GONE);
        helper.getView(R.id.cb_set_default).setVisibility(View.GONE);
    }
}
