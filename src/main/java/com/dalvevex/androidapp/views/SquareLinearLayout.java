/*
 * A FrameLayout whose measured height is set from the width it is offered. The height equals the
 * width, or twice the width when the view's id is doubleheight.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalvevex.androidapp.R;

public class SquareLinearLayout extends FrameLayout {

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the size from the width spec, not the width super measured; when that size is 0,
        // super's measurement is kept.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (getId() == R.id.doubleheight) {
            {
                if (width > 0) {
                    // A width of 200 px gives a height of 400 px.
                    int height = width * 2;
                    setMeasuredDimension(width, height);
                }//if
            }
        } else {
            if (width > 0) {
                int height = width;
                setMeasuredDimension(width, height);
            }//if
        }
    }//onMeasure
}
