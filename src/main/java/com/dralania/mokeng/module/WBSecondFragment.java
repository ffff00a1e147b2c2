/*
 * A fragment that shows the fragment_b layout and lets whoever holds it pop up a short toast
 * through it.
 */
package com.dralania.mokeng.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralania.mokeng.R;

public class WBSecondFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the view unattached, because the fragment manager
        // adds it to the container itself.
        return inflater.inflate(R.layout.fragment_b,container,false);
    }

    public void showToast(String message) {
        // Takes the host context from getContext(), which is only available while the fragment is
        // attached.
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

}
