/*
 * Binds each ActivityBean, whether an activity or a course, to an item_product row. convert skips
 * null items, then derives a ban flag from the forbidden date range. That flag drives the mask,
 * the price and status colours and the label styling, so it must be computed first. Next come the
 * image, the logo, the tags and labels, the name and address, distance and price, and the
 * enrolment count. Every view is written on both branches of each choice, because rows are
 * recycled between positions.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.NumberUtil;
import cc.galbetro.qqgpc_android.widget.FlowLayout;
import cc.galbetro.qqgpc_android.widget.LableTextView;
import cc.galbetro.qqgpc_android.widget.TagImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 产品（活动/课程）Adapter
 */
public class ProductAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {

    public ProductAdapter(List<ActivityBean> data) {
        super(R.layout.item_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        // A null item returns at once, so the row keeps whatever it last showed.
        if (item == null) {
            return;
        }
        View view = helper.getConvertView();
        // Banned only when a begin date is set and already past, and the end date is unset or not
        // yet past. With now at 5000 ms: begin 1000 and end null bans, begin 1000 and end 3000
        // does not, and begin 6000 never bans.
        boolean isBan = false;
        if (item.getBeginForbiddenDate() != null) {
            //判断开始禁用时间是否在当前之前，如果是，判断结束禁用时间是否在当前之后，
            // 如果是或没有设置结束时间，那么禁用，否则可用。
            //如果开始禁用时间在当前时间之后，那么可用。
            if (Long.valueOf(item.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                if (item.getEndForbiddenDate() == null) {
                    isBan = true;
                } else {
                    if (Long.valueOf(item.getEndForbiddenDate()) < System.currentTimeMillis()) {
                        isBan = false;

                    } else {
                        isBan = true;
                    }
                }
            }
        }
        // The else branch clears the mask and restores the normal colours for rows reused after a
        // banned item.
        if (isBan) {
            helper.setVisible(R.id.ll_masking, true);
            helper.setText(R.id.tv_ban_reason, "" + item.getForbiddenReason() );
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setVisible(R.id.ll_masking, false);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_pink));
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.colorAccent));
        }
        // The status is made visible before the ban check hides it, so a row reused from a banned
        // item shows it again. Status 4 means full, 5 means ended, and any other value shows
        // signing-up text. Each of these colours replaces the one set in the ban branch above.
        // Type 2 removes the status with GONE.
        TextView status = view.findViewById(R.id.tv_status);
        if (item.getProductType() != 2) {
            status.setVisibility(View.VISIBLE);
            if (isBan) {
                helper.setVisible(R.id.tv_status, false);
            } else {
                //活动状态: 4.满员，5.结束，其余显示报名中
                if (item.getStatus() == 4) {
                    helper.setText(R.id.tv_status, "(已满额)");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.bg_yellow));
                } else if (item.getStatus() == 5) {
                    helper.setText(R.id.tv_status, "(已结束)");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red));
                } else {
                    helper.setText(R.id.tv_status, "(报名中)");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.colorPrimary));
                }
            }

        } else {
            status.setVisibility(View.GONE);
        }
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.fl_little_lables);
        TagImageView imageView = (TagImageView) view.findViewById(R.id.tiv_img);
        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        LinearLayout middleLable = (LinearLayout) view.findViewById(R.id.ll_middle_labe);
        // Only the first comma-separated image is loaded. An input of "," splits to an empty array
        // and loads nothing.
        String imgstr = item.getImage();
        if (!TextUtils.isEmpty(imgstr)) {
            String[] imgs = imgstr.split(",");
            if (imgs.length > 0) {
                GlideUtils.loadActivityImage(mContext, imageView, imgs[0]);
            }
        } else {
            GlideUtils.loadActivityImage(mContext, imageView, "");
        }
        if (TextUtils.isEmpty(item.getLogo())) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.VISIBLE);
            // The logo goes through loadLogoImage here, while the other list adapters use
            // loadImage.
            GlideUtils.loadLogoImage(mContext, logo, item.getLogo());
        }


        // The tag is switched off when there is no big label, so a reused row loses the previous
        // tag.
        if (TextUtils.isEmpty(item.getBigLabels())) {
            imageView.setTagEnable(false);
        } else {
            imageView.setTagEnable(true);
            imageView.setTagText(item.getBigLabels() + "");
        }


        // The row is shown if a logo or middle labels exist. The " | " separator is added only
        // when both do.
        if (TextUtils.isEmpty(item.getMiddleLabels()) && TextUtils.isEmpty(item.getLogo())) {
            middleLable.setVisibility(View.GONE);
        } else {
            middleLable.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getLogo()) && !TextUtils.isEmpty(item.getMiddleLabels())) {
                helper.setText(R.id.tv_middle_lables, " | " + item.getMiddleLabels());
            } else {
                helper.setText(R.id.tv_middle_lables, item.getMiddleLabels());
            }
        }

        String littleLabels = item.getLittleLabels();
        // The FlowLayout is emptied first because addView only appends to a reused row. Each
        // comma-separated entry becomes one label, grey when banned, so "x,y,z" gives three.
        flowLayout.removeAllViews();
        flowLayout.setSingeLine(true);
        if (!TextUtils.isEmpty(littleLabels)) {
            String[] lables = littleLabels.split(",");
            for (int i = 0; i < lables.length; i++) {
                LableTextView lableTextView = new LableTextView(mContext);
                if (isBan) {
                    lableTextView.setBackgroundResource(R.drawable.bg_btn_gary_line1);
                    lableTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                } else {
                    lableTextView.setBackgroundResource(R.drawable.bg_primary_line);
                    lableTextView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                }
                lableTextView.setText(lables[i]);
                flowLayout.addView(lableTextView);
            }
        }
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_address, item.getAddress());
        // Distance and price are shown only when non-null; a null value clears the text. A
        // distance of 2500 becomes 2.5 before rounding and is shown with a km suffix.
        if (item.getDistance() != null) {
            helper.setText(R.id.tv_distance, NumberUtil.roundWithtwo(item.getDistance().doubleValue() / 1000.0) + "km");
        } else {
            helper.setText(R.id.tv_distance, "");
        }
        if (item.getPrice() != null) {
            helper.setText(R.id.tv_price, "¥" + NumberUtil.roundWithtwo(item.getPrice().doubleValue()));
        } else {
            helper.setText(R.id.tv_price, "");
        }
        TextView enter = (TextView) view.findViewById(R.id.tv_enter);
        // The count text is set on every bind, with a null total shown as 0. For type 2 the view
        // is then removed from the layout with GONE rather than kept as blank space.
        helper.setText(R.id.tv_enter, "已报名" + (item.getTotalNumber() == null ? 0 : item.getTotalNumber()) + "人");
        if(item.getProductType() == 2) {
            enter.setVisibility(View.GONE);
        } else {
            enter.setVisibility(View.VISIBLE);
        }
    }
}
