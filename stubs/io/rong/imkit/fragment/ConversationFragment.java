/*
 * Stand-in for RongCloud IMKit's ConversationFragment (not served here): with no IM server it only
 * says which private chat it stands for, from the rong://.../conversation/private?targetId=..&title=..
 * Uri that opened its activity.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        TextView view = new TextView(getActivity());
        view.setPadding(32, 32, 32, 32);
        view.setText("与" + uri.getQueryParameter("title") + "的私聊（" + uri.getQueryParameter("targetId") + "）：暂无消息");
        return view;
    }
}
