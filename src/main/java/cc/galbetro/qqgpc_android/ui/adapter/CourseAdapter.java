/*
 * Binds ActivityBean entries to item_course rows. It loads the first image with an optional
 * big-label tag and fills in name, price and description. It then runs a ban check on the
 * forbidden start and end timestamps. That check toggles a masking layer showing the reason and
 * switches the price between grey and pink.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.util.NumberUtil;
import cc.galbetro.qqgpc_android.widget.TagImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    public CourseAdapter(List<ActivityBean> data) {
        super(R.layout.item_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        View view = helper.getConvertView();
        TagImageView imageView = view.findViewById(R.id.tiv_img);
        String imgstr = item.getImage();
        // Only the first comma-separated image is used, so "a.jpg,b.jpg" loads "a.jpg"; null or
        // empty loads an empty string.
        if (!TextUtils.isEmpty(imgstr)) {
            String[] split = imgstr.split(",");
            if (split.length > 0) {
                GlideUtils.loadActivityImage(mContext, imageView, split[0]);
            }
        } else {
            GlideUtils.loadActivityImage(mContext, imageView, "");
        }
        // The tag is switched off when BigLabels is empty; otherwise it is switched on and shows
        // that text.
        if (TextUtils.isEmpty(item.getBigLabels())) {
            imageView.setTagEnable(false);
        } else {
            imageView.setTagEnable(true);
            imageView.setTagText(item.getBigLabels() + "");
        }

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_price, "¥" + NumberUtil.roundWithtwo(item.getPrice()));
        helper.setText(R.id.tv_des, item.getDescription());


        /**
         * 禁用
         * ¶禁用开始、结束日期不为空，代表区间禁用
         * 		处理逻辑：
         *  a)	禁用开始日期为空 – 不禁用
         *  b)	禁用开始日期小于当前日期+结束日期小于当前日期 – 不禁用
         */
        boolean isBan;
        // Uses the same rules as the collect list. With begin 1000, end 2000 and a clock of 1500
        // the row is banned; at 2500 it is not. A begin still ahead of the clock gives no ban.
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
        // Both branches set mask visibility and price colour, so a recycled row does not keep a
        // previous item's ban styling. The reason text is written only when banned.
        if (isBan) {

            helper.setVisible(R.id.ll_masking, true);
            helper.setText(R.id.tv_ban_reason,item.getForbiddenReason()+"");
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setVisible(R.id.ll_masking, false);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_pink));
        }

    }
}
