/*
 * Stand-in for RongCloud IMKit's SubConversationListFragment (not served here): with no IM server
 * it only says which conversation type's list it stands for, from the
 * rong://.../subconversationlist?type=.. Uri that opened its activity.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SubConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        TextView view = new TextView(getActivity());
        view.setPadding(32, 32, 32, 32);
        view.setText("会话列表（" + uri.getQueryParameter("type") + "）：暂无会话");
        return view;
    }
}
