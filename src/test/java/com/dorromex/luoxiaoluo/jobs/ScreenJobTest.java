/*
 * Gives every screen test here its common actions: opening an activity through Robolectric's full
 * setup, acting on views found by id or by shown text, and reading rows and dialogs. click and tap
 * idle the main looper after acting, so work posted by the action has run before the next
 * assertion. Text lookups walk the view tree depth-first and count only shown TextViews whose
 * whole text matches.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** JobTest driving the jobs' real screens: launch, tap, type, read rows and dialogs. */
public abstract class ScreenJobTest extends JobTest {

    protected <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent());
    }

    protected <T extends Activity> T open(Class<T> c, Intent intent) {
        // setClass replaces any component already on the intent, so an Intent caught by
        // awaitStarted can be passed straight in; setup takes the activity through create, start,
        // resume and visible.
        return Robolectric.buildActivity(c, intent.setClass(context, c)).setup().get();
    }

    /** The next activity started from a, once it is started. */
    protected Intent awaitStarted(Activity a, Class<?> c) {
        // A one-element array carries the match out of the lambda.
        Intent[] got = new Intent[1];
        await(c.getSimpleName(), () -> {
            // Each poll takes the next started intent off the queue, and intents for other classes
            // are dropped, so they cannot be awaited later.
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected void click(View root, int id) {
        View v = root.findViewById(id);
        // A missing view fails with its resource entry name instead of a NullPointerException.
        if (v == null) fail("no view " + root.getResources().getResourceEntryName(id));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps, by its place on screen, the one place in root that shows text, as a finger would: the
     * topmost clickable view there gets it. Fails if text shows in more than one place.
     */
    protected void tap(View root, String text) {
        List<View> all = new ArrayList<>();
        findAll(root, text, all);
        if (all.isEmpty()) fail("nothing shows " + text);
        Rect r = place(root, all.get(0));
        // Several matches are accepted only when they all sit on the same rectangle, such as
        // nested views with the same bounds; text in two separate places fails the tap.
        for (View v : all) if (!place(root, v).equals(r)) fail(text + " shows in " + all.size() + " places");
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the rectangle's centre, dispatched to root so that
        // normal hit-testing picks the view on top.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rect place(View root, View v) {
        int[] at = new int[2], r = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(r);
        // The window coordinates are made relative to root, so the rectangle matches the
        // coordinates used by root's touch dispatch.
        Rect place = new Rect(at[0] - r[0], at[1] - r[1], at[0] - r[0] + v.getWidth(), at[1] - r[1] + v.getHeight());
        // A zero width or height means the view was never laid out, and a tap there could not hit
        // it.
        if (place.isEmpty()) fail("not laid out: " + v);
        return place;
    }

    protected View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null before any dialog exists; shows accepts a null root and answers false.
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** The list row (child of a RecyclerView) that shows text. */
    protected static View row(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no row shows " + text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    protected static View find(View root, String text) {
        List<View> all = new ArrayList<>();
        findAll(root, text, all);
        return all.isEmpty() ? null : all.get(0);
    }

    private static void findAll(View root, String text, List<View> out) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // a plain string.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) findAll(((ViewGroup) root).getChildAt(i), text, out);
    }

    protected static boolean shows(View root, String text) {
        return root != null && find(root, text) != null;
    }
}
