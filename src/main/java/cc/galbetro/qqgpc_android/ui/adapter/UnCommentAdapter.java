/*
 * Binds each CommentBean to an item_uncomment row. The row shows organizer details, either an
 * order number with price and quantity or an experience date, depending on the activity's product
 * type. It also loads the first activity image and masks the comment button when a forbidden-date
 * window covers the current time. convert runs again on recycled views, so most branches set a
 * visibility, image or enabled state both ways. Otherwise a row would keep the previous item's
 * state. Taps on the comment button and the organizer label are passed on as child clicks.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.CommentBean;
import cc.galbetro.qqgpc_android.util.DateUtils;
import cc.galbetro.qqgpc_android.util.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UnCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public UnCommentAdapter(List<CommentBean> data) {
        super(R.layout.item_uncomment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentBean item) {
        View view = helper.getConvertView();
        ImageView mActivityImg = (ImageView) view.findViewById(R.id.iv_img);
        TextView date = (TextView) view.findViewById(R.id.tv_experience_date);
        // The organizer label and logo appear only when an organizer name exists and the product
        // type is 2 or 3. Type 2 shows the bare name, type 3 adds a prefix, and any other type
        // hides both.
        if(item.getActivity().getOrganizerName()!=null){
            if(item.getActivity().getProductType()==2){
                view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_coutse_organizer, item.getActivity().getOrganizerName());
                view.findViewById(R.id.iv_organizer).setVisibility(View.VISIBLE);
                // Without a logo, a bundled placeholder is set explicitly so a recycled row does
                // not keep another organizer's logo.
                if(item.getActivity().getOrganizerLogo()!=null){
                    GlideUtils.loadImage(mContext, (ImageView) view.findViewById(R.id.iv_organizer), item.getActivity().getOrganizerLogo());
                }else{
                    helper.setImageDrawable(R.id.iv_organizer,mContext.getResources().getDrawable(R.mipmap.shaonian));
                }
            }else if(item.getActivity().getProductType()==3){
                view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_coutse_organizer, "承办方：" + item.getActivity().getOrganizerName());
                view.findViewById(R.id.iv_organizer).setVisibility(View.VISIBLE);
                if(item.getActivity().getOrganizerLogo()!=null) {
                    GlideUtils.loadImage(mContext, (ImageView) view.findViewById(R.id.iv_organizer), item.getActivity().getOrganizerLogo());
                }else{
                    helper.setImageDrawable(R.id.iv_organizer,mContext.getResources().getDrawable(R.mipmap.shaonian));
                }
            }else    {
                view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.GONE);
                view.findViewById(R.id.iv_organizer).setVisibility(View.GONE);
            }
        }else{
            view.findViewById(R.id.tv_coutse_organizer).setVisibility(View.GONE);
            view.findViewById(R.id.iv_organizer).setVisibility(View.GONE);
        }
        // Type 1 rows show the experience date formatted from createDate, and all other types show
        // the order number. INVISIBLE rather than GONE keeps the hidden text's space in the
        // layout.
        if(item.getActivity().getProductType()!=1){
            helper.setText(R.id.tv_order_number, "订单编号：" + item.getOrderSn());
            date.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_order_number).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.tv_order_number).setVisibility(View.INVISIBLE);
            helper.setText(R.id.tv_experience_date, "体验时间：" + DateUtils.format(item.getCreateDate()));
            date.setVisibility(View.VISIBLE);
        }
        if (item.getActivity() != null) {
            helper.setText(R.id.tv_activity_name, item.getActivity().getName());
            String imgstr=item.getActivity().getImage();
            if(!TextUtils.isEmpty(imgstr)){
                // The image field is a comma-separated list, and only the first entry is loaded,
                // so "a.jpg,b.jpg" loads "a.jpg". An empty or null field still calls the loader
                // with "" so the view is reset.
                String[] imgs=imgstr.split(",");
                if(imgs.length>0) {
                    GlideUtils.loadActivityImage(mContext, mActivityImg, imgs[0]);
                }
            }else{
                GlideUtils.loadActivityImage(mContext, mActivityImg,"");
            }
        }

        // Price and quantity follow the same type-1 split as the order number above.
        if(item.getActivity().getProductType()!=1) {
            helper.setText(R.id.tv_order_price,"￥"+ item.getTotalPrice());
            helper.setText(R.id.tv_order_quantity, "X" + item.getTotalNumber());
            view.findViewById(R.id.tv_order_price).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_order_quantity).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.tv_order_price).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_order_quantity).setVisibility(View.INVISIBLE);
        }

        //判断用户是否被禁止评论
        ActivityBean activityBean = item.getActivity();
        //1，查看是否满足开始时间
        boolean isBan = false;
        // Forbidden dates are strings parsed with Long.valueOf and compared against
        // System.currentTimeMillis. A row is banned when the begin date has passed and the end
        // date is missing or still ahead. With begin 1000 and end 5000, now 3000 bans and now 6000
        // does not. A begin date still in the future leaves isBan false.
        if (activityBean.getBeginForbiddenDate() == null) {
            isBan = false;
        }else if (Long.valueOf(activityBean.getBeginForbiddenDate()) < System.currentTimeMillis()) {
            if (activityBean.getEndForbiddenDate() == null) {
                isBan = true;
            } else if (Long.valueOf(activityBean.getEndForbiddenDate()) < System.currentTimeMillis()) {
                isBan = false;
            } else {
                isBan = true;
            }
        }

        if (isBan) {
            helper.setVisible(R.id.ll_masking,true);
            // String concatenation turns a null reason into the text "null".
            helper.setText(R.id.tv_ban_reason,""+item.getActivity().getForbiddenReason());
            // The button is both disabled and grayed, and the else branch restores both for
            // recycled rows.
            view.findViewById(R.id.tv_comment).setEnabled(false);
            view.findViewById(R.id.tv_comment).setBackgroundResource(R.drawable.bg_btn_gray);
        } else {
            helper.setVisible(R.id.ll_masking,false);
            view.findViewById(R.id.tv_comment).setEnabled(true);
            view.findViewById(R.id.tv_comment).setBackgroundResource(R.drawable.bg_btn_primary);
        }


        // These child clicks reach whichever item-child click listener the owner registers on this
        // adapter.
        helper.addOnClickListener(R.id.tv_comment)
        .addOnClickListener(R.id.tv_coutse_organizer);
    }
    }
