/*
 * Binds the home list: header rows get a title image chosen by their header key, and content rows
 * are filled from the ActivityBean they carry. For a content row, convert first works out whether
 * the activity is inside a ban window. That flag then drives the masking layer, the price colour
 * and the little-label styling. After that the row is filled with the image, logo, big, middle and
 * little labels, name, description, distance, price and reduction. Rows are recycled, so each
 * visibility check sets its view both ways and the flow layout is emptied before labels are added.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.HomeBean;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.NumberUtil;
import cc.galbetro.qqgpc_android.widget.FlowLayout;
import cc.galbetro.qqgpc_android.widget.LableTextView;
import cc.galbetro.qqgpc_android.widget.TagImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeSectionAdapter extends BaseSectionQuickAdapter<HomeBean, BaseViewHolder> {

    /**
     * layoutResId inflates content rows and sectionHeadResId inflates header rows; the raw list
     * goes straight to the base class.
     */
    public HomeSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeBean item) {
        // The constant is on the left, so a null header falls through; a header matching neither
        // key keeps whatever image the recycled view last held.
        if ("niankatuijian".equals(item.header)) {
            helper.setImageResource(R.id.iv_title, R.mipmap.nianka);
        } else if ("huodongtuijian".equals(item.header)) {
            helper.setImageResource(R.id.iv_title, R.mipmap.huodong);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        // Rows without an ActivityBean are not bound at all and keep their previous contents.
        ActivityBean t = item.t;
        if (t != null) {
            View view = helper.getConvertView();
            boolean isBan = false;


            // Dates go through Long.valueOf and are compared with System.currentTimeMillis(), so
            // they are epoch milliseconds. A ban needs a begin that has passed and an end that is
            // absent or still ahead. Example: begin 1000 with no end and now 3000 is banned; begin
            // 1000, end 2000, now 3000 is not. A missing begin never bans.
            if (t.getBeginForbiddenDate() == null) {

            } else {
                if (Long.valueOf(t.getBeginForbiddenDate()) < System.currentTimeMillis()) {
                    if (t.getEndForbiddenDate() == null) {
                        isBan = true;
                    } else {
                        if (Long.valueOf(t.getEndForbiddenDate()) < System.currentTimeMillis()) {

                        } else {
                            isBan = true;
                        }
                    }
                }
            }

            if (isBan) {
                helper.setVisible(R.id.ll_masking, true);
                helper.setText(R.id.tv_ban_reason, "" + t.getForbiddenReason());
                helper.setTextColor(R.id.tv_price,mContext.getResources().getColor(R.color.text_gray));
            } else {
                helper.setVisible(R.id.ll_masking, false);
                helper.setTextColor(R.id.tv_price,mContext.getResources().getColor(R.color.text_pink));
            }

            LinearLayout mMiddleLabel = (LinearLayout) view.findViewById(R.id.ll_middle_labe);
            FlowLayout mFloLayout = (FlowLayout) view.findViewById(R.id.fl_little_lables);
            TagImageView mImage = (TagImageView) view.findViewById(R.id.tiv_img);
            ImageView mLogo = (ImageView) view.findViewById(R.id.iv_logo);
            TextView mReducePrice = (TextView) view.findViewById(R.id.tv_reduce_price);

            // Image holds comma-separated URLs and only the first is loaded. "," splits to zero
            // parts, so the length check skips loading. An empty value still calls the loader with
            // an empty string.
            String imgstr = t.getImage();
            if (!TextUtils.isEmpty(imgstr)) {
                String[] imgs = imgstr.split(",");
                if (imgs.length > 0) {
                    GlideUtils.loadActivityImage(mContext, mImage, imgs[0]);
                }
            } else {
                GlideUtils.loadActivityImage(mContext, mImage, "");
            }

            if (TextUtils.isEmpty(t.getLogo())) {
                mLogo.setVisibility(View.GONE);
            } else {
                mLogo.setVisibility(View.VISIBLE);
                GlideUtils.loadLogoImage(mContext, mLogo, t.getLogo());
            }

            // With no big labels the image tag is switched off instead of being given empty text.
            if (TextUtils.isEmpty(t.getBigLabels())) {
                mImage.setTagEnable(false);
            } else {
                mImage.setTagEnable(true);
                // 设置大标签文字
                mImage.setTagText("" + t.getBigLabels());
            }

            //要不要显示中标签
            if (TextUtils.isEmpty(t.getMiddleLabels()) && TextUtils.isEmpty(t.getLogo())) {
                mMiddleLabel.setVisibility(View.GONE);
            } else {
                mMiddleLabel.setVisibility(View.VISIBLE);
                // The row shows when there is a logo or middle labels. The "| " separator is added
                // only when both exist; with a logo but no labels, the label text is set from the
                // empty value.
                if (!TextUtils.isEmpty(t.getLogo()) && !TextUtils.isEmpty(t.getMiddleLabels())) {
                    helper.setText(R.id.tv_middle_lables, "| " + t.getMiddleLabels());
                } else {
                    helper.setText(R.id.tv_middle_lables, t.getMiddleLabels());
                }
            }
            String littleLabels = t.getLittleLabels();
            // The layout is cleared first so a recycled row does not keep the previous item's
            // labels, and it is held to one line.
            mFloLayout.removeAllViews();
            mFloLayout.setSingeLine(true);
            if (!TextUtils.isEmpty(littleLabels)) {
                String[] lables = littleLabels.split(",");
                for (int i = 0; i < lables.length; i++) {
                    LableTextView lable = new LableTextView(mContext);

                    // The reduce-price colour is set inside this loop, so a row with no little
                    // labels keeps whatever colour that view last had.
                    if (isBan) {
                        lable.setBackgroundResource(R.drawable.bg_btn_gary_line1);
                        lable.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                        helper.setTextColor(R.id.tv_reduce_price, mContext.getResources().getColor(R.color.text_gray));
                    } else {
                        lable.setBackgroundResource(R.drawable.bg_primary_line);
                        lable.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                        helper.setTextColor(R.id.tv_reduce_price, mContext.getResources().getColor(R.color.text_pink));
                    }
                    lable.setText(lables[i]);
                    mFloLayout.addView(lable);
                }
            }


            helper.setText(R.id.tv_name, t.getName());
            helper.setText(R.id.tv_des, t.getDescription());
            // Distance is divided by 1000 and given a km suffix, so it is in metres; 1534 reaches
            // the rounding helper as 1.534.
            if(t.getDistance() != null){
                helper.setText(R.id.tv_distance, NumberUtil.roundWithtwo(t.getDistance() / 1000.0) + "km");
            } else {
                helper.setText(R.id.tv_distance, "");
            }
            if(t.getPrice() != null){

                helper.setText(R.id.tv_price, "¥" + NumberUtil.roundWithtwo(t.getPrice()));
            } else {
                helper.setText(R.id.tv_price, "");
            }


            // A reduction is shown only for usage mode 2 when the product type is null or 1. A
            // null reduction prints as 0. Anything else hides it.
            if (t.getProductType() == null) {
                if (t.getUsageMode() == null || t.getUsageMode() != 2) {
                    mReducePrice.setVisibility(View.GONE);
                } else {
                    mReducePrice.setVisibility(View.VISIBLE);
                    mReducePrice.setText("减免" + NumberUtil.roundWithtwo(t.getReduction() == null ? 0 : t.getReduction()));
                }
            } else {
                // The null check above lets this comparison unbox the product type.
                if (t.getProductType() == 1) {
                    if (t.getUsageMode() == null || t.getUsageMode() != 2) {
                        mReducePrice.setVisibility(View.GONE);
                    } else {
                        mReducePrice.setVisibility(View.VISIBLE);
                        mReducePrice.setText("减免" + NumberUtil.roundWithtwo(t.getReduction() == null ? 0 : t.getReduction()));
                    }
                } else {
                    mReducePrice.setVisibility(View.GONE);
                }
            }
        }
    }
}
