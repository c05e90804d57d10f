/*
 * Shows a list of image URLs full screen in a pager, starting from a given index, with a
 * "current/total" label kept in step as pages change. Tapping any image closes the screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.ui.adapter.AbstractViewPagerAdapter;
import cc.galbetro.qqgpc_android.util.GlideUtils;

import java.util.List;

/**
 * The detail screens' banner images full size, paged from the one tapped; a tap closes it.
 */
public class BigImageActivity extends BaseActivity {

    /**
     * The pager of images.
     */
    private ViewPager mPager;

    /**
     * Label showing the 1-based page number over the list size.
     */
    private TextView mIndex;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPager = findView(R.id.vp_image);
        mIndex = findView(R.id.tv_index);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The URL list arrives as a serializable extra under "imglist"; the adapter and both label
        // updates read this same list.
        final List<String> urls = (List<String>) intent.getSerializableExtra("imglist");
        mPager.setAdapter(new AbstractViewPagerAdapter<String>(urls) {
            @Override
            public View newView(int position) {
                ImageView image = new ImageView(mContext);
                // Each page makes its own ImageView and loads the URL for its position into it.
                GlideUtils.loadImage(mContext, image, urls.get(position));
                // Every image routes its tap to onViewClick, which finishes the activity.
                image.setOnClickListener(BigImageActivity.this);
                return image;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the label adds 1: page 2 of 5 reads "3/5".
                mIndex.setText((position + 1) + "/" + urls.size());
            }
        });
        // The start index extra is read under the exact key "positon" and falls back to 0 when the
        // sender puts none.
        int position = intent.getIntExtra("positon", 0);
        // Set by hand because moving the pager to the item it is already on, such as 0, fires no
        // onPageSelected, so the label would stay empty.
        mIndex.setText((position + 1) + "/" + urls.size());
        mPager.setCurrentItem(position);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onViewClick(View view) {
        finish();
    }
}
