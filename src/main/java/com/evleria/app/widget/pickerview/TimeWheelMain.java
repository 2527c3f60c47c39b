/*
 * The year wheel lists 1900 up to the year at construction, so a wheel index is the year minus
 * 1900, and the month wheel index is the 0-based Calendar month. Changing the year or month
 * rebuilds the day wheel for that month. WheelView.setAdapter then clamps the chosen day to the
 * new length, e.g. 31 in March becomes 30 after switching to April.
 */
package com.evleria.app.widget.pickerview;

import android.content.Context;
import android.view.View;

import com.evleria.app.R;
import com.evleria.app.widget.pickerview.adapter.ListWheelAdapter;
import com.evleria.app.widget.pickerview.listener.OnWheelChangedListener;
import com.evleria.app.widget.pickerview.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives the year, month and day wheels of a date picker. The day wheel always holds the days of
 * the selected month.
 */
public class TimeWheelMain {

    private static final int START_YEAR = 1900;

    private WheelView wv_year, wv_month, wv_day;
    private int endYear;

    public TimeWheelMain(View view, Context context) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        endYear = Calendar.getInstance().get(Calendar.YEAR);
        wv_year.setAdapter(new ListWheelAdapter<String>(numbers(START_YEAR, endYear)));
        wv_month.setAdapter(new ListWheelAdapter<String>(numbers(1, 12)));

        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                updateDays();
            }
        };
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);
    }

    /**
     * @param month 0-based month, as in Calendar
     */
    public void initDateTimePicker(int year, int month, int day) {
        // Years outside the range are clamped, e.g. 1850 selects 1900.
        wv_year.setCurrentItem(Math.max(START_YEAR, Math.min(year, endYear)) - START_YEAR);
        wv_month.setCurrentItem(month);
        // Called directly because the wheel listeners fire only when an index actually changes.
        updateDays();
        wv_day.setCurrentItem(day - 1);
    }

    /**
     * @return the selected date as "year-month-day", month and day without leading zeros
     */
    public String getBirthday() {
        // e.g. year index 100, month index 1 and day index 4 give 2000-2-5.
        return (START_YEAR + wv_year.getCurrentItem()) + "-" + (wv_month.getCurrentItem() + 1) + "-" + (wv_day.getCurrentItem() + 1);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 keeps the date inside the chosen month, so getActualMaximum gives that month's
        // length, e.g. 29 for February 2000.
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new ListWheelAdapter<String>(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
