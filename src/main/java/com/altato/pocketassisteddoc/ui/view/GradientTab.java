/*
 * Builds its views in code: a FrameLayout with the 24 dp icon and an 8 dp dot, above a 12 sp
 * title. setTextAndIcon stores both icon resources that setTabSelected later swaps between, and
 * setHighlightColor stores the colour setTabSelected uses for a selected title, so both belong
 * before setTabSelected.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.base.Global;

/**
 * One tab of the main bottom bar: an icon over a title, with a red dot at the icon's corner. A
 * selected tab shows its selected icon and its title in the highlight colour.
 */
public class GradientTab extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTitle;
    private ImageView ivRedDot;
    private int iconRes;
    private int selectedIconRes;
    /**
     * Starts at 0, fully transparent, which is what a selected title gets until setHighlightColor
     * runs.
     */
    private int highlightColor;

    public GradientTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The frame lets the dot sit over the icon's top-right corner rather than beside it.
        FrameLayout iconFrame = new FrameLayout(context);
        ivIcon = new ImageView(context);
        iconFrame.addView(ivIcon, new FrameLayout.LayoutParams(Global.dp2px(24), Global.dp2px(24)));
        ivRedDot = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        ivRedDot.setImageDrawable(dot);
        // Hidden until setRedDotVisible(true).
        ivRedDot.setVisibility(GONE);
        iconFrame.addView(ivRedDot, new FrameLayout.LayoutParams(Global.dp2px(8), Global.dp2px(8), Gravity.TOP | Gravity.RIGHT));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvTitle = new TextView(context);
        tvTitle.setTextSize(12);
        // The same grey setTabSelected gives an unselected title.
        tvTitle.setTextColor(Color.parseColor("#999999"));
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextAndIcon(String title, int iconRes, int selectedIconRes) {
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        tvTitle.setText(title);
        // Always shows the unselected icon whatever the current selection, and leaves the title
        // colour as it is.
        ivIcon.setImageResource(iconRes);
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setTabSelected(boolean selected) {
        ivIcon.setImageResource(selected ? selectedIconRes : iconRes);
        tvTitle.setTextColor(selected ? highlightColor : Color.parseColor("#999999"));
    }

    public void setRedDotVisible(boolean visible) {
        ivRedDot.setVisibility(visible ? VISIBLE : GONE);
    }
}
