// Stand-in for mwkdialog (com.zbc.mwkdialog.base): the dialog every mwkdialog builder creates, and the common
// Builder (title, gravity, cancelable, auto dismiss after a button, create/show/dismiss). Each concrete builder
// builds its content view in code.
package com.zbc.mwkdialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context mContext;
        private BaseDialog mDialog;
        private int mGravity;
        private boolean mCancelable = true;
        private boolean mAutoDismiss = true;
        protected CharSequence mTitle;

        public Builder(Context context) {
            mContext = context;
            mGravity = defaultGravity();
        }

        /** Where the window sits when no setGravity() is called. */
        protected int defaultGravity() {
            return Gravity.CENTER;
        }

        public Context getContext() {
            return mContext;
        }

        public String getString(int resId) {
            return mContext.getString(resId);
        }

        public B setTitle(CharSequence title) {
            mTitle = title;
            return (B) this;
        }

        public B setTitle(int titleRes) {
            return setTitle(mContext.getText(titleRes));
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) mDialog.setCancelable(cancelable);
            return (B) this;
        }

        /** Whether the dialog closes by itself after its confirm / item click. */
        public B setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return (B) this;
        }

        public boolean isAutoDismiss() {
            return mAutoDismiss;
        }

        /** Builds the content; called once by create(). */
        protected View createContentView() {
            return new LinearLayout(mContext);
        }

        public BaseDialog create() {
            if (mDialog != null) return mDialog;
            BaseDialog dialog = new BaseDialog(mContext);
            mDialog = dialog;
            View content = createContentView();
            dialog.setContentView(content);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(mGravity);
                int width = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                        ? WindowManager.LayoutParams.MATCH_PARENT
                        : (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        public BaseDialog show() {
            BaseDialog dialog = create();
            if (!dialog.isShowing()) dialog.show();
            return dialog;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public void dismiss() {
            if (mDialog != null) mDialog.dismiss();
        }

        /** Dismisses when auto dismiss is on (after a confirm / selection). */
        protected void autoDismiss() {
            if (mAutoDismiss) dismiss();
        }

        // ---------------------------------------------------------------- small view helpers for subclasses

        protected int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }

        protected LinearLayout newPanel() {
            LinearLayout panel = new LinearLayout(mContext);
            panel.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            panel.setBackground(bg);
            panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return panel;
        }

        /** Adds the title row when a title is set. */
        protected void addTitle(LinearLayout panel) {
            if (mTitle == null || mTitle.length() == 0) return;
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            title.setPadding(dp(16), dp(16), dp(16), dp(8));
            panel.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        protected TextView newButton(CharSequence text, View.OnClickListener listener) {
            TextView button = new TextView(mContext);
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTextColor(Color.BLACK);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(12), dp(12), dp(12), dp(12));
            button.setClickable(true);
            button.setOnClickListener(listener);
            return button;
        }

        /** A row (or column) of buttons sharing the width equally. */
        protected LinearLayout newButtonBar(boolean horizontal, View... buttons) {
            LinearLayout bar = new LinearLayout(mContext);
            bar.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            for (View b : buttons) {
                if (b == null) continue;
                LinearLayout.LayoutParams lp = horizontal
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                bar.addView(b, lp);
            }
            return bar;
        }
    }
}
