// Stand-in for mwkdialog (com.zbc.mwkdialog): a list of menu items (bottom sheet style unless setGravity) with a
// cancel row; clicking an item reports (position, item) to the OnListener.
package com.zbc.mwkdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zbc.mwkdialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MenuDialog {
    private MenuDialog() {
    }

    public interface OnListener<T> {
        void onSelected(BaseDialog dialog, int position, T item);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final List<Object> mList = new ArrayList<>();
        private OnListener<Object> mListener;

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected int defaultGravity() {
            return Gravity.BOTTOM;
        }

        public Builder setList(List<?> list) {
            mList.clear();
            if (list != null) mList.addAll(list);
            return this;
        }

        public Builder setList(String... items) {
            return setList(Arrays.asList(items));
        }

        public Builder setList(int... itemRes) {
            List<Object> items = new ArrayList<>();
            for (int id : itemRes) items.add(getContext().getString(id));
            return setList(items);
        }

        public Builder setListener(OnListener<Object> listener) {
            mListener = listener;
            return this;
        }

        @Override
        protected View createContentView() {
            LinearLayout panel = newPanel();
            addTitle(panel);
            for (int i = 0; i < mList.size(); i++) {
                final int position = i;
                final Object item = mList.get(i);
                TextView row = newButton(String.valueOf(item), v -> {
                    autoDismiss();
                    if (mListener != null) mListener.onSelected(getDialog(), position, item);
                });
                panel.addView(row);
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                panel.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView cancel = newButton("取消", v -> {
                dismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            });
            cancel.setTextColor(Color.GRAY);
            panel.addView(cancel);
            return panel;
        }
    }
}
