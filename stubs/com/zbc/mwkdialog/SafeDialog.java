// Stand-in for mwkdialog (com.zbc.mwkdialog): a verification-code dialog for a phone number. "获取验证码" asks the
// OnListener to send a code (onMessage) and counts down 60 s; confirm reports the typed code (onCompleted).
package com.zbc.mwkdialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zbc.mwkdialog.base.BaseDialog;

public final class SafeDialog {
    private SafeDialog() {
    }

    public interface OnListener {
        void onCompleted(BaseDialog dialog, String code);

        /** The user asked for a verification code. */
        default void onMessage(BaseDialog dialog) {
        }

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private String mMobile = "";
        private OnListener mListener;
        private EditText mCodeView;
        private TextView mSendView;
        private CountDownTimer mTimer;

        public Builder(Context context) {
            super(context);
            setTitle("安全验证");
        }

        public Builder setMobile(String mobile) {
            mMobile = mobile == null ? "" : mobile;
            return this;
        }

        public Builder setCode(String code) {
            if (mCodeView != null) mCodeView.setText(code);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private String maskedMobile() {
            if (mMobile.length() == 11) return mMobile.substring(0, 3) + "****" + mMobile.substring(7);
            return mMobile;
        }

        @Override
        protected View createContentView() {
            LinearLayout panel = newPanel();
            addTitle(panel);
            TextView phone = new TextView(getContext());
            phone.setText("验证码将发送至 " + maskedMobile());
            phone.setPadding(dp(20), dp(8), dp(20), dp(8));
            panel.addView(phone);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(16), 0, dp(16), 0);
            mCodeView = new EditText(getContext());
            mCodeView.setHint("请输入验证码");
            mCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
            row.addView(mCodeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mSendView = newButton("获取验证码", v -> sendCode());
            row.addView(mSendView);
            panel.addView(row);

            View cancel = newButton("取消", v -> {
                stopTimer();
                dismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            });
            View confirm = newButton("确定", v -> {
                String code = mCodeView.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isAutoDismiss()) stopTimer();
                autoDismiss();
                if (mListener != null) mListener.onCompleted(getDialog(), code);
            });
            panel.addView(newButtonBar(true, cancel, confirm));
            BaseDialog dialog = getDialog();
            if (dialog != null) dialog.setOnDismissListener(d -> stopTimer());
            return panel;
        }

        private void sendCode() {
            if (mListener != null) mListener.onMessage(getDialog());
            mSendView.setEnabled(false);
            stopTimer();
            mTimer = new CountDownTimer(60_000, 1_000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mSendView.setText((millisUntilFinished / 1000) + " 秒");
                }

                @Override
                public void onFinish() {
                    mSendView.setText("获取验证码");
                    mSendView.setEnabled(true);
                }
            }.start();
        }

        private void stopTimer() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mSendView != null) {
                mSendView.setText("获取验证码");
                mSendView.setEnabled(true);
            }
        }
    }
}
