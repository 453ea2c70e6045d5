// Stand-in for Android-PickerView 3.x (com.bigkoo:pickerview), which no registry serves: a Dialog with the caller's layout above an android.widget.DatePicker.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /**
     * The DatePicker always picks year, month and day.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private Dialog mDialog;
    private DatePicker mDatePicker;
    private LinearLayout mContentView;
    private OnTimeSelectListener mListener;

    private TimePickerView(Builder builder) {
        Context context = builder.mContext;
        mListener = builder.mListener;
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundColor(Color.WHITE);
        if (builder.mLayoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.mLayoutRes, mContentView, false);
            mContentView.addView(custom);
            if (builder.mCustomListener != null) {
                builder.mCustomListener.customLayout(custom);
            }
        }
        mDatePicker = new DatePicker(context);
        if (builder.mEndDate != null) {
            mDatePicker.setMaxDate(builder.mEndDate.getTimeInMillis());
        }
        if (builder.mStartDate != null) {
            mDatePicker.setMinDate(builder.mStartDate.getTimeInMillis());
        }
        if (builder.mDate != null) {
            mDatePicker.updateDate(builder.mDate.get(Calendar.YEAR), builder.mDate.get(Calendar.MONTH),
                    builder.mDate.get(Calendar.DAY_OF_MONTH));
        }
        mContentView.addView(mDatePicker);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Reports the picked day (at 00:00) to the OnTimeSelectListener; the picker stays open.
     */
    public void returnData() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        mListener.onTimeSelect(calendar.getTime(), mContentView);
    }

    public static class Builder {
        private Context mContext;
        private OnTimeSelectListener mListener;
        private Calendar mDate;
        private Calendar mStartDate;
        private Calendar mEndDate;
        private int mLayoutRes;
        private CustomListener mCustomListener;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /**
         * Wheel styling; the DatePicker has no divider to colour.
         */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        /**
         * Wheel styling; the DatePicker keeps its own text colours.
         */
        public Builder setTextColorCenter(int textColorCenter) {
            return this;
        }

        /**
         * Wheel styling; the DatePicker keeps its own spacing.
         */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setDate(Calendar date) {
            mDate = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            mStartDate = startDate;
            mEndDate = endDate;
            return this;
        }

        /**
         * The layout is shown above the DatePicker and handed to the listener to wire its buttons.
         */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            mLayoutRes = layoutRes;
            mCustomListener = customListener;
            return this;
        }

        /**
         * The type is ignored here. In the library it chooses which wheels the picker shows.
         */
        public Builder setType(Type type) {
            return this;
        }

        /**
         * Wheel labels; the DatePicker has none.
         */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
