/*
 * Binds CommentBean entries to item_comment rows, showing the commenter's avatar and nickname, the
 * update date and the comment text.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.CommentBean;
import cc.galbetro.qqgpc_android.util.DateUtils;
import cc.galbetro.qqgpc_android.util.GlideUtils;
import cc.galbetro.qqgpc_android.widget.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    public CommentAdapter(List<CommentBean> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        View view = helper.getConvertView();
        CircleImageView imageView = view.findViewById(R.id.civ_img);

        // Without a user, the avatar loader gets an empty string and the name is blanked, so a
        // recycled row does not show the previous commenter.
        if (item.getUser() != null) {
            GlideUtils.loadHeaderImage(mContext, imageView, item.getUser().getIcon());
            helper.setText(R.id.tv_name, item.getUser().getNickname());
        } else {
            GlideUtils.loadHeaderImage(mContext, imageView, "");
            helper.setText(R.id.tv_name, "");
        }

        // The single-argument DateUtils.format is used here, so no pattern is passed, unlike the
        // card-record and history adapters.
        helper.setText(R.id.tv_date, DateUtils.format(item.getUpdateDate()));
        helper.setText(R.id.tv_content, item.getContent());
    }
}
