// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener): told
// the picked index of each column (0 for an absent column) when the user confirms.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
