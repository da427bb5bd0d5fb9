/*
 * A TextView that takes its typeface from the shared faces on BaseApplication. Only the attribute
 * constructor reads the bold, arial and light flags; the other constructors always use the regular
 * face. Arial wins over light, and the light face is used whether bold is set or not.
 * setItemSelected later switches between the bold and regular faces, whatever face the constructor
 * chose.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.R;

public class LuxerineTextView extends TextView {

    public LuxerineTextView(Context context) {
        super(context);
        setTypeface(BaseApplication.getLuxerineTypeFace());
    }

    public LuxerineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flags are read from the theme with no default style, and each is false when absent.
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.LuxerineTextView, 0, 0);
        boolean isBold = typedArray.getBoolean(R.styleable.LuxerineTextView_bold, false);
        boolean isArial = typedArray.getBoolean(R.styleable.LuxerineTextView_arial, false);
        boolean isLight = typedArray.getBoolean(R.styleable.LuxerineTextView_light, false);
        typedArray.recycle();
        if (isBold) {
            if (isArial)
                setTypeface(BaseApplication.getArialBoldTypeFace());
            else if (isLight)
                setTypeface(BaseApplication.getLuxerineLightTypeFace());
            else
                setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        } else {
            if (isArial)
                setTypeface(BaseApplication.getArialTypeFace());
            else if (isLight)
                setTypeface(BaseApplication.getLuxerineLightTypeFace());
            else
                setTypeface(BaseApplication.getLuxerineTypeFace());
        }
    }

    public LuxerineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(BaseApplication.getLuxerineTypeFace());
    }

    public void setItemSelected(boolean isSelected) {
        if (isSelected) {
            // Selection always chooses the bold or regular face, replacing any Arial or light face
            // set at construction.
            setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        } else {
            setTypeface(BaseApplication.getLuxerineTypeFace());
        }
    }
}
