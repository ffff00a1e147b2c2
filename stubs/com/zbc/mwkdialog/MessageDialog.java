// Stand-in for mwkdialog (com.zbc.mwkdialog): a message dialog with an optional title, a confirm button, a cancel
// button and an optional "don't remind again" button (side by side, or stacked with setShowHorizontal(false)),
// reporting the click to its OnListener.
package com.zbc.mwkdialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zbc.mwkdialog.base.BaseDialog;

public final class MessageDialog {
    private MessageDialog() {
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }

        default void onNoMind(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private CharSequence mMessage;
        private CharSequence mConfirm = "确定";
        private CharSequence mCancel = "取消";
        private CharSequence mNoRemind;
        private boolean mShowHorizontal = true;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(getContext().getText(messageRes));
        }

        public Builder setConfirm(CharSequence text) {
            mConfirm = text;
            return this;
        }

        public Builder setConfirm(int textRes) {
            return setConfirm(getContext().getText(textRes));
        }

        /** null hides the cancel button. */
        public Builder setCancel(CharSequence text) {
            mCancel = text;
            return this;
        }

        public Builder setCancel(int textRes) {
            return setCancel(getContext().getText(textRes));
        }

        /** Adds a "don't remind again" button, reported through OnListener.onNoMind. */
        public Builder setNoRemind(CharSequence text) {
            mNoRemind = text;
            return this;
        }

        public Builder setNoRemind(int textRes) {
            return setNoRemind(getContext().getText(textRes));
        }

        /** false stacks the buttons vertically. */
        public Builder setShowHorizontal(boolean horizontal) {
            mShowHorizontal = horizontal;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public CharSequence getMessage() {
            return mMessage;
        }

        @Override
        protected View createContentView() {
            LinearLayout panel = newPanel();
            addTitle(panel);
            TextView message = new TextView(getContext());
            message.setText(mMessage);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            message.setTextColor(Color.DKGRAY);
            message.setGravity(Gravity.CENTER);
            message.setPadding(dp(20), dp(mTitle == null ? 24 : 8), dp(20), dp(20));
            panel.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView cancel = mCancel == null ? null : newButton(mCancel, v -> {
                dismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            });
            TextView confirm = newButton(mConfirm, v -> {
                autoDismiss();
                if (mListener != null) mListener.onConfirm(getDialog());
            });
            TextView noRemind = mNoRemind == null ? null : newButton(mNoRemind, v -> {
                autoDismiss();
                if (mListener != null) mListener.onNoMind(getDialog());
            });
            if (mShowHorizontal) {
                panel.addView(newButtonBar(true, cancel, noRemind, confirm));
            } else {
                panel.addView(newButtonBar(false, confirm, noRemind, cancel));
            }
            return panel;
        }
    }
}
