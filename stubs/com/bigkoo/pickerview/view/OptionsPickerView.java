// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view): one wheel of
// items, or two linked wheels (the second shows the children of the item picked in the first).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private NumberPicker wheel1, wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        wheels.removeAllViews();
        wheel1 = addWheel();
        fill(wheel1, labels(options1Items), mPickerOptions.option1, false);
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel();
            fillSecond(mPickerOptions.option2);
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillSecond(0);
                }
            });
        }
    }

    private void fillSecond(int index) {
        int group = wheel1.getValue();
        List<T> children = group < options2Items.size() ? options2Items.get(group) : null;
        fill(wheel2, labels(children), index, false);
    }

    private static String[] labels(List<?> items) {
        if (items == null) return new String[0];
        String[] out = new String[items.size()];
        // Each item's text comes from String.valueOf here, unlike the library, which shows
        // getPickerViewText() for items that implement its IPickerViewData.
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(items.get(i));
        return out;
    }

    @Override
    protected void returnData(View submit) {
        if (mPickerOptions.optionsSelectListener == null || wheel1 == null || options1Items == null || options1Items.isEmpty()) return;
        int group = wheel1.getValue();
        int child = 0;
        if (wheel2 != null) {
            // the second wheel may still list another group's children if the first was set
            // without a scroll; keep the index inside this group's list
            List<T> children = group < options2Items.size() ? options2Items.get(group) : null;
            int size = children == null ? 0 : children.size();
            child = Math.max(0, Math.min(wheel2.getValue(), size - 1));
        }
        mPickerOptions.optionsSelectListener.onOptionsSelect(group, child, 0, submit);
    }
}
