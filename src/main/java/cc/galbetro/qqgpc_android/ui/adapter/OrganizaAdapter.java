/*
 * Binds each ActivityBean to an item_organiza row, one call to convert per visible position, often
 * on a recycled view. convert first works out whether the item is banned right now from its
 * forbidden date range. That flag then picks the mask, the price and status colours and the small
 * label style, so the ban check has to run before those steps. Each view state is set on both
 * branches of every choice, because a reused row keeps whatever the previous item left in it.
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
 * 活动adapter
 */
public class OrganizaAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {

    /**
     * 构造方法
     */
    public OrganizaAdapter(List<ActivityBean> data) {
        // Rows are inflated from item_organiza, and the given list becomes the adapter's data.
        super(R.layout.item_organiza, data);
    }


    /**
     * Fills one row from item. The custom widgets are looked up on the convert view so their own
     * methods can be called, while plain text and colour go through helper.
     */
    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        View view = helper.getConvertView();
        LinearLayout middleLable = (LinearLayout) view.findViewById(R.id.ll_middle_labe);
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.fl_little_lables);
        TagImageView imageView = (TagImageView) view.findViewById(R.id.tiv_img);
        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        // isBan is true only when a begin date is set and already past, and the end date is either
        // unset or not yet past. With now at 5000 ms: begin 1000 and end null gives true, begin
        // 1000 and end 3000 gives false, and begin 6000 gives false whatever the end is.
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
        // The else branch hides the mask and restores the normal colours, which a reused row needs
        // after it has shown a banned item.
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

        // Only the first comma-separated entry is loaded, so "a.jpg,b.jpg" loads a.jpg. A value of
        // "," splits to an empty array and loads nothing. An empty image still passes an empty
        // path to GlideUtils.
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
            GlideUtils.loadImage(mContext, logo, item.getLogo());
        }


        // The big label is drawn as a tag on the image. It is switched off when empty so a reused
        // row drops the tag of the previous item.
        if(TextUtils.isEmpty(item.getBigLabels())){
            imageView.setTagEnable(false);
        }else {
            imageView.setTagEnable(true);
            imageView.setTagText(item.getBigLabels()+"");
        }

        // The middle row shows when either a logo or middle labels exist. The " | " prefix is
        // added only when both are present, to separate the text from the logo. With only a logo,
        // the text is set from the empty middle labels.
        if (TextUtils.isEmpty(item.getMiddleLabels()) && TextUtils.isEmpty(item.getLogo())) {
            middleLable.setVisibility(View.GONE);
        } else {
            middleLable.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getLogo()) && !TextUtils.isEmpty(item.getMiddleLabels())) {
                helper.setText(R.id.tv_middle_lables," | "+item.getMiddleLabels());
            }else{
                helper.setText(R.id.tv_middle_lables, item.getMiddleLabels());
            }
        }
        String littleLabels = item.getLittleLabels();
        // Old label views are removed first because the FlowLayout is reused across rows and
        // addView only appends. Each comma-separated entry becomes one LableTextView, grey when
        // banned, so "a,b" gives two labels.
        flowLayout.removeAllViews();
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
        flowLayout.setSingeLine(true);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_location, item.getAddress());
        // Distance is divided by 1000 before rounding, so 2500 becomes 2.5, formatted by
        // NumberUtil.roundWithtwo with a km suffix. A null distance or price sets empty text.
        helper.setText(R.id.tv_distance, item.getDistance() == null ? "" : NumberUtil.roundWithtwo(item.getDistance().doubleValue() / 1000.0) + "km");
        helper.setText(R.id.tv_price, item.getPrice() == null ? "" : "¥" + NumberUtil.roundWithtwo(item.getPrice().doubleValue()));
        // Product type 2 hides the enrolment count with INVISIBLE, which keeps its space in the
        // layout. Other types show the count, with a null total shown as 0.
        if (item.getProductType() == 2) {
            view.findViewById(R.id.tv_enter).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.tv_enter).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_enter, "已报名" + (item.getTotalNumber() == null ? 0 : item.getTotalNumber()) + "人");
        }
        // For types other than 2, the status is made visible first so that a row reused from a
        // banned item shows it again, and it is then hidden if this item is banned. Status 4 and 5
        // get their own text and colour, and any other value gets the signing-up text; each of
        // these replaces the status colour set earlier.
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
    }
}
