// Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder): collects
// the look of an options picker and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { options.textContentTitle = text; return this; }

    public OptionsPickerBuilder setSubmitText(String text) { options.textContentConfirm = text; return this; }

    public OptionsPickerBuilder setCancelText(String text) { options.textContentCancel = text; return this; }

    public OptionsPickerBuilder setSubmitColor(int color) { options.textColorConfirm = color; return this; }

    public OptionsPickerBuilder setCancelColor(int color) { options.textColorCancel = color; return this; }

    public OptionsPickerBuilder setTitleColor(int color) { options.textColorTitle = color; return this; }

    public OptionsPickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }

    public OptionsPickerBuilder setTitleSize(int sp) { options.textSizeTitle = sp; return this; }

    public OptionsPickerBuilder setSubCalSize(int sp) { options.textSizeSubmitCancel = sp; return this; }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        options.option1 = option1;
        options.option2 = option2;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
