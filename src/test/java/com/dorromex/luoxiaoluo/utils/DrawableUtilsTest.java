/*
 * Checks under Robolectric that DrawableUtils.setTextImage puts a drawable on one side of a
 * TextView, chosen by an int, and that a side value it does not handle changes nothing.
 */
package com.dorromex.luoxiaoluo.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {

    @Test
    public void putsTheImageOnTheAskedSideOnly() {
        Context context = RuntimeEnvironment.getApplication();
        TextView view = new TextView(context);
        DrawableUtils.INSTANCE.setTextImage(context, android.R.drawable.ic_menu_add, view, 2);
        // getCompoundDrawables returns left, top, right and bottom in that order, so side value 2
        // must fill index 2, the right side.
        Drawable[] sides = view.getCompoundDrawables();
        assertNull(sides[0]);
        assertNull(sides[1]);
        assertNotNull(sides[2]);
        assertNull(sides[3]);

        // Side 7 is not one the method handles, so the right drawable set by the first call must
        // still be there.
        DrawableUtils.INSTANCE.setTextImage(context, android.R.drawable.ic_menu_add, view, 7);
        assertNotNull("an unknown side leaves the view as it was", view.getCompoundDrawables()[2]);
    }
}
