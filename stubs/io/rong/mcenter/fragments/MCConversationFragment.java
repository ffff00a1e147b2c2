// Stand-in for RongCloud's conversation fragment (io.rong.mcenter.fragments.MCConversationFragment).
// The IM service is NOT rebuilt: this is a plain androidx Fragment that shows an empty
// conversation screen built in code, so app subclasses can be created and attached.
package io.rong.mcenter.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MCConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView empty = new TextView(inflater.getContext());
        empty.setText("Conversation is not available");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
