// Replacement for CircleDialog (com.mylhyl.circledialog), a dialog library not served here: the
// Builder that the app calls (title, text, text colour, a positive and a negative button and their
// look). show() opens a plain dialog with rounded white corners; a button runs its listener and
// closes the dialog.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.params.ButtonParams;

/**
 * Opens a plain android.app.Dialog each time show() is called, unlike the CircleDialog library,
 * which shows its dialogs as a DialogFragment. Title, text and buttons are stacked in one vertical
 * column at 80% of the screen width. A divider line sits above each button, and the negative
 * button comes before the positive one. A button click dismisses the dialog first and then runs
 * its listener; a null listener only dismisses. Each show() builds fresh views from the builder's
 * current settings.
 */
public class CircleDialog {

    public static class Builder {
        private final FragmentActivity activity;
        private String title;
        private String text;
        private int textColor = 0xFF333333;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private final ButtonParams positiveParams = new ButtonParams();
        private String negativeText;
        private View.OnClickListener negativeListener;
        private final ButtonParams negativeParams = new ButtonParams();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton configButton) {
            configButton.onConfig(positiveParams);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton configButton) {
            configButton.onConfig(negativeParams);
            return this;
        }

        public Dialog show() {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = activity.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * density);
            root.setBackground(bg);

            if (title != null) {
                TextView tvTitle = new TextView(activity);
                tvTitle.setText(title);
                tvTitle.setTextColor(0xFF000000);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setPadding(pad, pad, pad, 0);
                root.addView(tvTitle);
            }
            if (text != null) {
                TextView tvText = new TextView(activity);
                tvText.setText(text);
                tvText.setTextColor(textColor);
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvText.setGravity(Gravity.CENTER);
                tvText.setPadding(pad, pad, pad, pad);
                root.addView(tvText);
            }
            if (negativeText != null) {
                addButton(dialog, root, negativeText, negativeParams, negativeListener, pad, density);
            }
            if (positiveText != null) {
                addButton(dialog, root, positiveText, positiveParams, positiveListener, pad, density);
            }

            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }

        private void addButton(final Dialog dialog, LinearLayout root, String text, ButtonParams params,
                final View.OnClickListener listener, int pad, float density) {
            View line = new View(activity);
            line.setBackgroundColor(0xFFDDDDDD);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.max(1, (int) density)));
            TextView button = new TextView(activity);
            button.setText(text);
            button.setTextColor(params.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onClick(v);
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
