/*
 * Base PagerAdapter whose pages are views built by the subclass's newView, one page per item in
 * mData. Each position's view is built once and kept in mViews. destroyItem only detaches a page,
 * and a later instantiateItem for that position attaches the same view again.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一页一个View的ViewPager适配器，页面由子类的newView创建并按位置缓存在mViews中
 */
public abstract class AbstractViewPagerAdapter<T> extends PagerAdapter {

    protected List<T> mData;
    /**
     * Keyed by position and never cleared here, so a position keeps its first view even if mData
     * changes.
     */
    protected SparseArray<View> mViews = new SparseArray<>();

    public AbstractViewPagerAdapter(List<T> data) {
        mData = data;
    }

    public abstract View newView(int position);

    @Override
    public int getCount() {
        // A null list gives no pages rather than an exception.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view == null) {
            view = newView(position);
            mViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
