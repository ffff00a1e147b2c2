/*
 * Keeps a handle to the input extension view once the base conversation fragment has built its
 * layout, so that gone() can hide it. If gone() runs before onViewCreated, or the layout has no
 * such view, it does nothing.
 */
package com.dralania.mokeng.module.rc;

import android.os.Bundle;
import android.view.View;

import com.dralania.mokeng.R;

import io.rong.mcenter.fragments.MCConversationFragment;

public class MyMCConversationFragment extends MCConversationFragment {

    private View extension;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        extension = v.findViewById(R.id.rc_extension);
    }

    public void gone() {
        if (extension != null) {
            extension.setVisibility(View.GONE);
        }
    }
}
