/*
 * Binds each ActivityBean to an item_action row in a BaseQuickAdapter list. The list calls convert
 * once per visible item and passes a recycled view holder. convert looks up the row's views, loads
 * the first image and the logo through GlideUtils, and toggles the big-label tag and the
 * middle-label strip. It then rebuilds the small-label FlowLayout and fills in name, description,
 * distance, price and the reduction badge. Most of these views are set on both branches, so a
 * recycled row takes on the current item's state instead of the previous one.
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

public class ActionAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    public ActionAdapter(List<ActivityBean> data) {
        // Passes the item_action layout so the base adapter inflates it for each row; the list is
        // handed to the base adapter and not kept here.
        super(R.layout.item_action, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        // A null item skips all binding, so the row's views keep whatever the recycled holder last
        // showed.
        if (item != null) {
            View view = helper.getConvertView();
            FlowLayout flowLayout = view.findViewById(R.id.fl_little_lables);
            TagImageView imageView = view.findViewById(R.id.tiv_img);
            ImageView logo = view.findViewById(R.id.iv_logo);
            TextView reducePrice = view.findViewById(R.id.tv_reduce_price);
            LinearLayout middleLable = view.findViewById(R.id.ll_middle_labe);
            String imgstr = item.getImage();
            // Image holds comma-separated URLs and only the first is shown, so "a.jpg,b.jpg" loads
            // "a.jpg". Null or empty still calls the loader, with an empty string. A value of only
            // commas such as "," splits to an empty array, and the length check then skips
            // loading.
            if (!TextUtils.isEmpty(imgstr)) {
                String[] split = imgstr.split(",");
                if (split.length > 0) {
                    GlideUtils.loadActivityImage(mContext, imageView, split[0]);
                }
            } else {
                GlideUtils.loadActivityImage(mContext, imageView, "");
            }

            if (TextUtils.isEmpty(item.getLogo())) {
                logo.setVisibility(View.GONE);
            } else {
                logo.setVisibility(View.VISIBLE);
                GlideUtils.loadLogoImage(mContext, logo, item.getLogo());
            }
            // The tag drawn on the image is switched off when BigLabels is empty; otherwise it is
            // switched on and shows that text.
            if (TextUtils.isEmpty(item.getBigLabels())) {
                imageView.setTagEnable(false);
            } else {
                imageView.setTagEnable(true);
                imageView.setTagText(item.getBigLabels() + "");
            }

            // The strip hides only when both the middle labels and the logo are empty. The "| "
            // separator is added only when both are present, so it follows the logo: a logo with
            // labels "Art" shows "| Art", and no logo shows "Art".
            if (TextUtils.isEmpty(item.getMiddleLabels()) && TextUtils.isEmpty(item.getLogo())) {
                middleLable.setVisibility(View.GONE);
            } else {
                middleLable.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getLogo()) || TextUtils.isEmpty(item.getMiddleLabels())) {
                helper.setText(R.id.tv_middle_lables, item.getMiddleLabels());
            } else {
                helper.setText(R.id.tv_middle_lables, "| "+item.getMiddleLabels());
            }}


            String littleLabels = item.getLittleLabels();
            // Clearing comes first because the row is recycled; without it the previous item's
            // label chips would stay and the new ones would pile on after them.
            flowLayout.removeAllViews();
            flowLayout.setSingeLine(true);
            if (!TextUtils.isEmpty(littleLabels)) {
                // Each comma-separated entry becomes its own LableTextView chip, so "a,b" adds
                // two.
                String[] lables = littleLabels.split(",");
                for (int i = 0; i < lables.length; i++) {
                    LableTextView lableTextView = new LableTextView(mContext);
                    lableTextView.setText(lables[i]);
                    flowLayout.addView(lableTextView);
                }
            }
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_des, item.getDescription());
            // Distance is divided by 1000.0 before rounding, so a value of 1500 reaches
            // NumberUtil.roundWithtwo as 1.5 and then gets the "km" suffix. A null distance clears
            // the text.
            if (item.getDistance() != null) {
                helper.setText(R.id.tv_distance, NumberUtil.roundWithtwo(item.getDistance() / 1000.0) + "km");
            } else {
                helper.setText(R.id.tv_distance, "");
            }

            // A null price clears the field so the recycled text is not left behind.
            if (item.getPrice() != null) {
                helper.setText(R.id.tv_price, "¥" + NumberUtil.roundWithtwo(item.getPrice()));
            } else {
                helper.setText(R.id.tv_price, "");
            }
            // A null usage mode hides the reduction badge, the same as mode 1.
            if (item.getUsageMode() != null) {
                // Usage mode 1 hides the reduction. Any other non-null mode shows "减免" plus the
                // rounded reduction, 0 when none is set.
                if (item.getUsageMode() == 1) {
                    reducePrice.setVisibility(View.GONE);
                } else {
                    reducePrice.setVisibility(View.VISIBLE);
                    reducePrice.setText("减免" + NumberUtil.roundWithtwo(item.getReduction() == null ? 0 : item.getReduction()));
                }
            } else {
                reducePrice.setVisibility(View.GONE);
            }



        }
    }

}
