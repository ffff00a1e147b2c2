// Stand-in for mwkdialog (com.zbc.mwkdialog): a list of checkable items (single or multiple choice) with
// confirm/cancel; confirm reports the checked items as position -> item.
package com.zbc.mwkdialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zbc.mwkdialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public final class SelectDialog {
    private SelectDialog() {
    }

    public interface OnListener {
        void onSelected(BaseDialog dialog, HashMap<Integer, Object> data);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final List<Object> mList = new ArrayList<>();
        private final TreeSet<Integer> mSelected = new TreeSet<>();
        private int mMinSelect = 1;
        private int mMaxSelect = Integer.MAX_VALUE;
        private OnListener mListener;
        private final List<CheckBox> mBoxes = new ArrayList<>();

        public Builder(Context context) {
            super(context);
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

        /** Positions checked when the dialog opens. */
        public Builder setSelect(int... positions) {
            mSelected.clear();
            for (int p : positions) mSelected.add(p);
            return this;
        }

        /** Exactly one item: checking one unchecks the others. */
        public Builder setSingleSelect() {
            mMinSelect = 1;
            mMaxSelect = 1;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        protected View createContentView() {
            LinearLayout panel = newPanel();
            addTitle(panel);
            mBoxes.clear();
            for (int i = 0; i < mList.size(); i++) {
                final int position = i;
                CheckBox box = new CheckBox(getContext());
                box.setText(String.valueOf(mList.get(i)));
                box.setPadding(dp(8), dp(10), dp(8), dp(10));
                box.setChecked(mSelected.contains(i));
                box.setOnClickListener(v -> toggle(position));
                mBoxes.add(box);
                panel.addView(box);
            }
            View cancel = newButton("取消", v -> {
                dismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            });
            View confirm = newButton("确定", v -> confirm());
            panel.addView(newButtonBar(true, cancel, confirm));
            return panel;
        }

        private void toggle(int position) {
            if (mSelected.contains(position)) {
                if (mMaxSelect == 1) {
                    // single choice stays on the clicked item
                } else {
                    mSelected.remove(position);
                }
            } else {
                if (mMaxSelect == 1) {
                    mSelected.clear();
                } else if (mSelected.size() >= mMaxSelect) {
                    Toast.makeText(getContext(), "最多只能选择 " + mMaxSelect + " 项", Toast.LENGTH_SHORT).show();
                    syncBoxes();
                    return;
                }
                mSelected.add(position);
            }
            syncBoxes();
        }

        private void syncBoxes() {
            for (int i = 0; i < mBoxes.size(); i++) mBoxes.get(i).setChecked(mSelected.contains(i));
        }

        private void confirm() {
            if (mSelected.size() < mMinSelect) {
                Toast.makeText(getContext(), "请至少选择 " + mMinSelect + " 项", Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<Integer, Object> data = new HashMap<>();
            for (int p : mSelected) {
                if (p >= 0 && p < mList.size()) data.put(p, mList.get(p));
            }
            autoDismiss();
            if (mListener != null) mListener.onSelected(getDialog(), data);
        }
    }
}
