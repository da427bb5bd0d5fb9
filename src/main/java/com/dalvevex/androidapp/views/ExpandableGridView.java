/*
 * Lets a GridView report the full height of all its rows when expanded, so it can sit inside a
 * scrolling parent.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, takes the height of all its rows instead of scrolling.
 */
public class ExpandableGridView extends GridView {

    /**
     * Read only in onMeasure, so a change takes effect at the next measure pass, which setExpanded
     * does not request.
     */
    private boolean expanded = false;

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest AT_MOST size lets the grid measure every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // The size is MAX_VALUE shifted right by two because MeasureSpec keeps the mode in the
            // top two bits.
            super.onMeasure(widthMeasureSpec, expandSpec);
            // The parent then lays the grid out at its full measured height.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
