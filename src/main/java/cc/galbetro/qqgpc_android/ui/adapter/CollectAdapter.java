/*
 * Binds collected ActivityBean entries to item_collect rows and greys out entries that are
 * currently forbidden. convert first works out a ban flag by comparing the forbidden start and end
 * timestamps with the device clock. It then fills image, logo, tags, labels, name, distance, price
 * and address, and last a type badge chosen by productType. The ban flag is reused in several
 * places. It picks grey or accent styling for the label chips and grey or pink price text. It also
 * shows the masking layer with the reason and greys out the type badge.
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

public class CollectAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    public CollectAdapter(List<ActivityBean> data) {
        super(R.layout.item_collect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        View view = helper.getConvertView();
        LinearLayout middleLable = view.findViewById(R.id.ll_middle_labe);
        FlowLayout flowLayout = view.findViewById(R.id.fl_little_lables);
        TagImageView imageView = view.findViewById(R.id.tiv_img);
        ImageView logo = view.findViewById(R.id.iv_logo);
        TextView qi = view.findViewById(R.id.tv_qi);

        /**
         * 禁用
         * ¶禁用开始、结束日期不为空，代表区间禁用
         * 		处理逻辑：
         *  a)	禁用开始日期为空 – 不禁用
         *  b)	禁用开始日期小于当前日期+结束日期小于当前日期 – 不禁用
         */
        boolean isBan;
        // Both timestamps are compared directly with System.currentTimeMillis(). Worked cases:
        // begin 1000, end 2000 at clock 1500 is banned; the same at 2500 is not; begin 1000 with
        // no end stays banned; a begin later than the clock is not banned, whatever the end is.
        if (item.getBeginForbiddenDate() == null) {//展示
            isBan = false;
        } else if (Long.valueOf(item.getBeginForbiddenDate()) < System.currentTimeMillis()) {
            if (item.getEndForbiddenDate() == null) {//永久禁用
                isBan = true;
            } else if (Long.valueOf(item.getEndForbiddenDate()) < System.currentTimeMillis()) {//不禁用
                isBan = false;
            } else {//禁用
                isBan = true;
            }
        } else {//不禁用
            isBan = false;
        }

        // Only the first comma-separated image is loaded. A value of only commas splits to an
        // empty array and nothing is loaded; null or empty passes an empty string to the loader.
        String imgstr = item.getImage();
        if (!TextUtils.isEmpty(imgstr)) {
            String[] split = imgstr.split(",");
            if (split.length > 0) {
                GlideUtils.loadActivityImage(mContext, imageView, split[0]);
            }
        } else {
            GlideUtils.loadActivityImage(mContext, imageView, "");
        }

        // An empty logo hides the view. The logo also decides the middle strip's visibility and
        // separator below.
        if (TextUtils.isEmpty(item.getLogo())) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, logo, item.getLogo());
        }
        if (TextUtils.isEmpty(item.getBigLabels())) {
            imageView.setTagEnable(false);
        } else {
            imageView.setTagEnable(true);
            imageView.setTagText(item.getBigLabels() + "");
        }

        // The strip hides only when both the middle labels and the logo are empty. The " | "
        // separator appears only when both exist, so a logo with "Art" shows " | Art".
        if (TextUtils.isEmpty(item.getMiddleLabels()) && TextUtils.isEmpty(item.getLogo())) {
            middleLable.setVisibility(View.GONE);
        } else {
            middleLable.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getLogo()) || TextUtils.isEmpty(item.getMiddleLabels())) {
                helper.setText(R.id.tv_middle_lables, item.getMiddleLabels());
            } else {
                helper.setText(R.id.tv_middle_lables, " | " + item.getMiddleLabels());
            }
        }

        String littleLabels = item.getLittleLabels();
        // Cleared on every bind because the row is recycled; otherwise the previous item's chips
        // would remain.
        flowLayout.removeAllViews();
        flowLayout.setSingeLine(true);
        if (!TextUtils.isEmpty(littleLabels)) {
            String[] lables = littleLabels.split(",");
            for (int i = 0; i < lables.length; i++) {
                LableTextView lableTextView = new LableTextView(mContext);
                // Banned rows get grey-outlined chips with gray text; all other rows get the
                // primary outline with accent-coloured text.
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
        if (item.getDistance() != null) {
            helper.setText(R.id.tv_distance, NumberUtil.roundWithtwo(item.getDistance() / 1000.0) + "km");
        } else {
            helper.setText(R.id.tv_distance, "");
        }
        // A null price clears the text; otherwise it shows "¥" followed by the rounded price.
        helper.setText(R.id.tv_price, item.getPrice() == null ? "" : "¥" + NumberUtil.roundWithtwo(item.getPrice()));
        // Mask visibility and price colour are set on both branches because rows are recycled.
        // Only the banned branch writes tv_ban_reason, which is shown inside the mask.
        if (isBan) {

            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
            helper.setVisible(R.id.ll_masking, true);
            helper.setText(R.id.tv_ban_reason,item.getForbiddenReason()+"");
        } else {

            helper.setVisible(R.id.ll_masking, false);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_pink));
        }

        helper.setText(R.id.tv_address, item.getAddress());
        //产品类型
        if (1 == item.getProductType()) {
            helper.setText(R.id.tv_type, "年卡");
            if (isBan) {
                helper.setBackgroundRes(R.id.tv_type, R.color.text_gray);
            } else {
                helper.setBackgroundRes(R.id.tv_type, R.color.bg_yellow);
            }
            qi.setVisibility(View.GONE);
        } else if (2 == item.getProductType()) {
            helper.setText(R.id.tv_type, "机构");
            if (isBan) {
                helper.setBackgroundRes(R.id.tv_type, R.color.text_gray);
            } else {
                helper.setBackgroundRes(R.id.tv_type, R.color.txt_pink);
            }
            qi.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.tv_type, "活动");
            if (isBan) {
                helper.setBackgroundRes(R.id.tv_type, R.color.text_gray);
            } else {
                helper.setBackgroundRes(R.id.tv_type, R.color.bg_blue);
            }
            qi.setVisibility(View.VISIBLE);
        }

    }

}
