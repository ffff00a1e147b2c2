/*
 * Shows a consent dialog whose text holds two tappable policy titles, each opening an ARouter web
 * page route with its own URL. The yes and no buttons both dismiss the dialog and report true or
 * false to an optional listener. The listener is read only when a button is tapped, so it may be
 * set before or after the dialog is shown.
 */
package com.dralania.mokeng.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralania.mokeng.R;

public class AgreementDialog extends Dialog {

    /**
     * Null means the choice is not reported; both button handlers check it before calling.
     */
    private OnBtnClickListener onClickListener;

    public AgreementDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public void setOnClickListener(OnBtnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_dialog_agreement);
        // Only touches outside the dialog are blocked; cancelling with the back key calls neither
        // yes nor no.
        setCanceledOnTouchOutside(false);
        initView();

    }

    private void initView() {
        ((TextView) findViewById(R.id.txt_agreement)).setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString sb = new SpannableString("请您充分阅读和理解《模坑隐私政策》和《模坑用户协议》以及本提示的全部内容。点击『同意』按钮即代表您已经同意前述协议的全部条款以及以下约定。");
        // The end offset is exclusive, so 9..17 covers characters 9 to 16, the first title with
        // its 《 》 marks; 18..26 covers the second title after the 和 at index 17. Any change to the
        // text means recounting both ranges.
        sb.setSpan(new Clickable(v -> {
            ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.appsite.example/agreement/agreement.html")
                    .navigation();
        }), 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.setSpan(new Clickable(v -> {
            ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.appsite.example/agreement/userAgreement.html")
                    .navigation();
        }), 18, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.txt_agreement)).setText(sb);
        ((TextView) findViewById(R.id.txt_agreement)).setHighlightColor(Color.TRANSPARENT);
        findViewById(R.id.yes).setOnClickListener(view -> {
            // The dialog closes first, so the listener always runs with it already dismissed.
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(true);
            }
        });
        findViewById(R.id.no).setOnClickListener(view -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(false);
            }
        });

    }

    public interface OnBtnClickListener {
        void onClick(Boolean agree);
    }

    private class Clickable extends ClickableSpan {
        private View.OnClickListener mListener;

        Clickable(View.OnClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Each span is colored and drawn without an underline, on top of the default link
            // styling applied by the super call.
            ds.setColor(Color.parseColor("#3E92DF"));
            ds.setUnderlineText(false);      //去掉下划线
        }
    }
}
