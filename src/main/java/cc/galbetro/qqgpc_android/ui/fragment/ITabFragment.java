/*
 * Implemented by types that can hand out a BaseFragment through getFragment.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import cc.galbetro.qqgpc_android.base.BaseFragment;

public interface ITabFragment {
    BaseFragment getFragment();
}
