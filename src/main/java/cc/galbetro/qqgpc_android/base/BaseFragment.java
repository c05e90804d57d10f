/*
 * Keeps the inflated root and the host activity so subclasses can look up views and open
 * activities. The setup hooks run inside onCreateView, so they can call findView, and they run
 * again each time the view is recreated.
 */
package cc.galbetro.qqgpc_android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseActivity's pattern for fragments: the layout is inflated, then initView, initData and
 * setListener run in that order, and every click goes to onViewClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured here, so it is null before the first onCreateView.
        mActivity = getActivity();
        // Passes false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        initView(savedInstanceState);
        // getArguments is null when the fragment was given no arguments.
        initData(getArguments(), savedInstanceState);
        setListener();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle arguments, Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void onViewClick(View view);

    protected final <T extends View> T findView(int findId) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned. Before onCreateView, mRootView is null.
        return (T) mRootView.findViewById(findId);
    }

    protected void intent2Activity(Class<? extends Activity> tarActivity) {
        startActivity(new Intent(mActivity, tarActivity));
    }
}
