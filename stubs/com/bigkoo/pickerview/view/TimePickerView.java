// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): wheels for the
// shown fields of year, month, day, hours, minutes and seconds, starting at the current time; the
// fields not shown keep the current time's values.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900, END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] wheel = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        date.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            wheel[i] = addWheel();
            final int field = i;
            wheel[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    read();
                    if (field < 2) refill(2); // the days of the month follow year and month
                }
            });
        }
        for (int i = 0; i < 6; i++) refill(i);
    }

    private int first(int i) {
        return i == 0 ? START_YEAR : i == 1 || i == 2 ? 1 : 0;
    }

    private int last(int i) {
        switch (i) {
            case 0: return END_YEAR;
            case 1: return 12;
            case 2: return date.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }

    private int current(int i) {
        return date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    private void refill(int i) {
        if (wheel[i] == null) return;
        int from = first(i), to = last(i);
        String label = mPickerOptions.labels[i] == null ? "" : mPickerOptions.labels[i];
        String[] values = new String[to - from + 1];
        for (int v = from; v <= to; v++) {
            String n = i == 0 ? String.valueOf(v) : String.format("%02d", v);
            // With isCenterLabel true, this stub shows no label at all, unlike the library, which
            // then draws the label once beside the centre row.
            values[v - from] = mPickerOptions.isCenterLabel ? n : n + label;
        }
        fill(wheel[i], values, Math.min(current(i), to) - from, mPickerOptions.cyclic);
    }

    /** Copies the wheels into the date, day last so that it fits the month picked. */
    private void read() {
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i : new int[]{0, 1, 3, 4, 5}) {
            if (wheel[i] != null) date.set(FIELDS[i], wheel[i].getValue() + first(i) - (i == 1 ? 1 : 0));
        }
        if (wheel[2] != null) day = wheel[2].getValue() + 1;
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    @Override
    protected void returnData(View submit) {
        read();
        if (mPickerOptions.timeSelectListener != null) mPickerOptions.timeSelectListener.onTimeSelect(date.getTime(), submit);
    }
}
