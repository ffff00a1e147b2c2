// Stand-in for mwkdialog (com.zbc.mwkdialog): a date picker dialog; setDate("yyyy-MM-dd") presets it and confirm
// reports year, month (1-12) and day.
package com.zbc.mwkdialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.zbc.mwkdialog.base.BaseDialog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateDialog {
    private DateDialog() {
    }

    public interface OnListener {
        void onSelected(BaseDialog dialog, int year, int month, int day);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private int mYear;
        private int mMonth; // 1-12
        private int mDay;
        private OnListener mListener;
        private DatePicker mPicker;

        public Builder(Context context) {
            super(context);
            Calendar now = Calendar.getInstance();
            mYear = now.get(Calendar.YEAR);
            mMonth = now.get(Calendar.MONTH) + 1;
            mDay = now.get(Calendar.DAY_OF_MONTH);
        }

        /** Accepts "2020-01-31" style text (any non-digit separators); anything else keeps today. */
        public Builder setDate(String date) {
            if (date == null) return this;
            Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(date);
            if (!m.find()) m = Pattern.compile("^(\\d{4})(\\d{2})(\\d{2})$").matcher(date.trim());
            if (m.find(0)) {
                int y = Integer.parseInt(m.group(1));
                int mo = Integer.parseInt(m.group(2));
                int d = Integer.parseInt(m.group(3));
                if (mo >= 1 && mo <= 12 && d >= 1 && d <= 31) {
                    mYear = y;
                    mMonth = mo;
                    mDay = d;
                }
            }
            return this;
        }

        public Builder setYear(int year) {
            mYear = year;
            return this;
        }

        public Builder setMonth(int month) {
            mMonth = month;
            return this;
        }

        public Builder setDay(int day) {
            mDay = day;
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
            mPicker = new DatePicker(getContext());
            mPicker.init(mYear, mMonth - 1, mDay, null);
            panel.addView(mPicker);
            View cancel = newButton("取消", v -> {
                dismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            });
            View confirm = newButton("确定", v -> {
                mYear = mPicker.getYear();
                mMonth = mPicker.getMonth() + 1;
                mDay = mPicker.getDayOfMonth();
                autoDismiss();
                if (mListener != null) mListener.onSelected(getDialog(), mYear, mMonth, mDay);
            });
            panel.addView(newButtonBar(true, cancel, confirm));
            return panel;
        }
    }
}
