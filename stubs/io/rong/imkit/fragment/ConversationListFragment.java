/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (not served here): with no IM server
 * there are no conversations, and it says so.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setPadding(32, 32, 32, 32);
        view.setText("会话列表：暂无会话");
        return view;
    }
}
