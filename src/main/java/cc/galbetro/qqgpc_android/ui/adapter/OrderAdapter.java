/*
 * Binds one order row. It fills the number, quantity, price, time, name and first image, and shows
 * an organizer line only for order types 2 and 3. It then picks a status label and which of seven
 * action buttons appear. A ban window built from the forbidden dates, and never applied to type 1,
 * masks the row and disables and greys the comment and pay buttons. Each status branch sets all
 * seven buttons because rows are recycled. Taps on the buttons and the organizer text are
 * registered with the base adapter by view id.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.util.DateUtils;
import cc.galbetro.qqgpc_android.util.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean,BaseViewHolder>{
    public OrderAdapter(List<OrderBean> data) {
        // Every row uses the item_order layout.
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        View view = helper.getConvertView();
        helper.setText(R.id.tv_order_number, "订单编号：" + item.getSn());
        // Type 1 orders show getQuantity(); every other type shows getTotalNumber().
        if (item.getOrderType() == 1) {
            helper.setText(R.id.tv_order_quantity, " x " + item.getQuantity());
        } else {
            helper.setText(R.id.tv_order_quantity, " x " + item.getTotalNumber());
        }
        // The pattern keeps at most two decimals and drops trailing zeros: 12.50 prints as 12.5,
        // 12.00 as 12, 3.456 as 3.46.
        DecimalFormat df = new DecimalFormat("0.##");
        helper.setText(R.id.tv_order_price, "￥" + df.format(item.getDiscountPrice()));
        helper.setText(R.id.tv_order_time, "下单时间：" + DateUtils.format(item.getCreateDate()));

        // The organizer shows only with a non-null name and type 2 or 3. Type 2 shows the bare
        // name, and type 3 adds a prefix. A null logo falls back to a bundled drawable.
        if (item.getOrganizerName() != null) {
            if (item.getOrderType() == 2) {
                view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_coutse_organizer, item.getOrganizerName());
                view.findViewById(R.id.iv_organizer).setVisibility(View.VISIBLE);
                if (item.getOrganizerLogo() != null) {
                    GlideUtils.loadImage(mContext, (ImageView) view.findViewById(R.id.iv_organizer), item.getOrganizerLogo());
                } else {
                    helper.setImageDrawable(R.id.iv_organizer,mContext.getResources().getDrawable(R.mipmap.shaonian));
                }
            } else if (item.getOrderType() == 3) {
                view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_organizer).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_coutse_organizer, "承办方：" + item.getOrganizerName());
                if (item.getOrganizerLogo() != null) {
                    GlideUtils.loadImage(mContext, (ImageView) view.findViewById(R.id.iv_organizer), item.getOrganizerLogo());
                } else {
                    helper.setImageDrawable(R.id.iv_organizer,mContext.getResources().getDrawable(R.mipmap.shaonian));
                }
            } else {
                view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.GONE);
                view.findViewById(R.id.iv_organizer).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.GONE);
            view.findViewById(R.id.iv_organizer).setVisibility(View.GONE);
        }


        ImageView imageView = (ImageView) helper.convertView.findViewById(R.id.iv_order_img);
        helper.setText(R.id.tv_order_name, item.getName());
        // Image holds comma-separated URLs and only the first entry is loaded.
        String[] images = item.getImage().split(",");
        GlideUtils.loadActivityImage(mContext,imageView , images[0]);

        // Status 1 shows tv_order_cancle and tv_pay; 3 shows tv_order_logistics and
        // tv_order_confirm; 2 shows none; 4 and 7 show tv_order_del. Status 6 shows tv_comment
        // only for types 2, 3 and 4. Any other case, such as status 6 with type 1, clears the
        // label and hides all seven buttons.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_order_status, "待付款");
            view.findViewById(R.id.tv_order_cancle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_order_del).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_logistics).setVisibility(View.GONE);
            view.findViewById(R.id.tv_pay).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_order_confirm).setVisibility(View.GONE);
            view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
            view.findViewById(R.id.tv_refund).setVisibility(View.GONE);
        } else if (item.getStatus() == 3) {
            helper.setText(R.id.tv_order_status, "待收货");
            view.findViewById(R.id.tv_order_cancle).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_del).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_logistics).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_pay).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_confirm).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
            view.findViewById(R.id.tv_refund).setVisibility(View.GONE);
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.tv_order_status, "待发货");
            view.findViewById(R.id.tv_order_cancle).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_del).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_logistics).setVisibility(View.GONE);
            view.findViewById(R.id.tv_pay).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_confirm).setVisibility(View.GONE);
            view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
            view.findViewById(R.id.tv_refund).setVisibility(View.GONE);
        } else if (item.getStatus() == 4) {
            helper.setText(R.id.tv_order_status, "已完成");
            view.findViewById(R.id.tv_order_cancle).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_del).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_order_logistics).setVisibility(View.GONE);
            view.findViewById(R.id.tv_pay).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_confirm).setVisibility(View.GONE);
            view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
            view.findViewById(R.id.tv_refund).setVisibility(View.GONE);
        } else if (item.getStatus() == 6 && (item.getOrderType() == 3 || item.getOrderType() == 4 || item.getOrderType() == 2)) {
            helper.setText(R.id.tv_order_status, "待评价");
            view.findViewById(R.id.tv_order_cancle).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_del).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_logistics).setVisibility(View.GONE);
            view.findViewById(R.id.tv_pay).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_confirm).setVisibility(View.GONE);
            view.findViewById(R.id.tv_comment).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_refund).setVisibility(View.GONE);
        } else if (item.getStatus() == 7) {
            helper.setText(R.id.tv_order_status, "已退款");
            view.findViewById(R.id.tv_refund).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_cancle).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_del).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_order_logistics).setVisibility(View.GONE);
            view.findViewById(R.id.tv_pay).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_confirm).setVisibility(View.GONE);
            view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_refund).setVisibility(View.GONE);
            helper.setText(R.id.tv_order_status, "");
            view.findViewById(R.id.tv_order_cancle).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_del).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_logistics).setVisibility(View.GONE);
            view.findViewById(R.id.tv_pay).setVisibility(View.GONE);
            view.findViewById(R.id.tv_order_confirm).setVisibility(View.GONE);
            view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
        }
        // Type 1 is never banned. For other types a ban needs a begin that has passed and an end
        // that is absent or ahead, all in epoch milliseconds. Example: begin 1000, end 5000, now
        // 3000 is banned; with now 6000 it is not.
        boolean isBan = false;

        if (item.getOrderType() == 1) {
            isBan = false;
        } else {
            if (item.getBeginForbiddenDate() == null) {

            } else {
                if (Long.valueOf(item.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                    if (item.getEndForbiddenDate() == null) {
                        isBan = true;
                    } else {
                        if (Long.valueOf(item.getEndForbiddenDate()) < System.currentTimeMillis()) {

                        } else {
                            isBan = true;
                        }
                    }
                }
            }
        }

        // Only tv_comment and tv_pay change enabled state and background here; the other buttons
        // are not touched. The unbanned branch restores both, which matters for recycled rows.
        if (isBan) {
            helper.setVisible(R.id.ll_masking, true);
            helper.setText(R.id.tv_ban_reason, "" + item.getForbiddenReason());
            view.findViewById(R.id.tv_comment).setEnabled(false);
            view.findViewById(R.id.tv_pay).setEnabled(false);
            view.findViewById(R.id.tv_comment).setBackgroundResource(R.drawable.bg_btn_gray);
            view.findViewById(R.id.tv_pay).setBackgroundResource(R.drawable.bg_btn_gray);
        } else {
            helper.setVisible(R.id.ll_masking, false);
            view.findViewById(R.id.tv_comment).setEnabled(true);
            view.findViewById(R.id.tv_pay).setEnabled(true);
            view.findViewById(R.id.tv_comment).setBackgroundResource(R.drawable.bg_btn_primary);
            view.findViewById(R.id.tv_pay).setBackgroundResource(R.drawable.bg_btn_primary);
        }

        // These are added on every bind. The library routes taps on these ids to the adapter's
        // item child click listener along with the row position.
        helper.addOnClickListener(R.id.tv_comment)
                .addOnClickListener(R.id.tv_order_cancle)
                .addOnClickListener(R.id.tv_order_del)
                .addOnClickListener(R.id.tv_order_logistics)
                .addOnClickListener(R.id.tv_pay)
                .addOnClickListener(R.id.tv_order_confirm)
                .addOnClickListener(R.id.tv_coutse_organizer);
    }

}
