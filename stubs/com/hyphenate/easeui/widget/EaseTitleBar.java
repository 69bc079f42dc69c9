// Stand-in for the modified EaseUI: the title bar of its screens (back area, title, right area).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class EaseTitleBar extends RelativeLayout {
    private final View leftLayout;
    private final View rightLayout;
    private final TextView titleView;

    /**
     * Only the layout is inflated here, and attrs is passed only to the superclass; EaseUI's title
     * bar also reads its title, images and background from the XML attributes.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);
        titleView = findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
