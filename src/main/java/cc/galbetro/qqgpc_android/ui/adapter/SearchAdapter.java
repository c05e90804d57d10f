/*
 * Binds ActivityBean search results to item_search rows. The row shows the first image, the logo,
 * the big tag and the middle labels, then the ban mask, the name and the price. Unlike the product
 * rows, this layout gets no status, small labels, distance or enrolment count, and the
 * reduced-price view is hidden on every bind. All visibility and colour choices are set on both
 * branches because rows are recycled.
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
import cc.galbetro.qqgpc_android.widget.TagImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索adapter
 */
public class SearchAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {

    /**
     * 构造方法
     */
    public SearchAdapter(List<ActivityBean> data) {
        super(R.layout.item_search, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        // Views are looked up on the convert view so the custom TagImageView and the reduced-price
        // view can be driven directly.
        View view = helper.getConvertView();
        LinearLayout middleLable = view.findViewById(R.id.ll_middle_labe);
        TagImageView imageView = (TagImageView) view.findViewById(R.id.tiv_img);
        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        TextView reduce_pirce = view.findViewById(R.id.tv_reduce_price);
        // Only the first comma-separated image is loaded. An empty value passes an empty path, and
        // "," loads nothing because it splits to an empty array.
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


        // A missing big label turns the image tag off, so a recycled row does not keep the old
        // one.
        if (TextUtils.isEmpty(item.getBigLabels())) {
            imageView.setTagEnable(false);
        } else {
            imageView.setTagEnable(true);
            imageView.setTagText(item.getBigLabels() + "");
        }


        // Shown when a logo or middle labels exist. The separator here is "| " with no leading
        // space, and it is added only when both are present.
        if (TextUtils.isEmpty(item.getMiddleLabels()) && TextUtils.isEmpty(item.getLogo())) {
            middleLable.setVisibility(View.GONE);
        } else {
            middleLable.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getLogo()) && !TextUtils.isEmpty(item.getMiddleLabels())) {
                helper.setText(R.id.tv_middle_lables, "| " + item.getMiddleLabels());
            } else {
                helper.setText(R.id.tv_middle_lables, item.getMiddleLabels());
            }
        }
        // Banned when a begin date has passed and the end date is unset or not yet past. With now
        // at 5000 ms, begin 1000 and end 3000 is not banned, but begin 1000 and end 8000 is.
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
        // Only the mask and the price colour depend on the ban here. The else branch undoes both
        // for reused rows.
        if (isBan) {
            helper.setVisible(R.id.ll_masking, true);
            helper.setText(R.id.tv_ban_reason, "" + item.getForbiddenReason() );
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setVisible(R.id.ll_masking, false);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_pink));
        }
        helper.setText(R.id.tv_name, item.getName());
        // A null price sets empty text. Otherwise the value is rounded by NumberUtil.roundWithtwo
        // and prefixed with the yuan sign.
        helper.setText(R.id.tv_price, item.getPrice() == null ? "" : "¥" + NumberUtil.roundWithtwo(item.getPrice().doubleValue()));
        //不显示降价金额
        reduce_pirce.setVisibility(View.GONE);

    }
}
