/*
 * A horizontal row of indicator dots, one plain View per page, each given the chosen background
 * drawable. Which page is current is stored only in the children's selected flags. setSelectedItem
 * writes that flag and getSelectedPosition reads it back, so both depend on init having built the
 * children first.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvevex.androidapp.R;

public class PagerIndicatorLayout extends LinearLayout{

    /*
     * ---------------------------------------------------------------------
     * CONSTRUCTOR
     * ---------------------------------------------------------------------
     */
    public PagerIndicatorLayout(Context context) {
        super(context);
    }//Constructor

    public PagerIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }//Constructor

    /* +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    /*                                PUBLIC METHODS                       */
    /* +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */


    public void init (int itemsCount) {
        init(itemsCount, R.drawable.pager_indicator_blue);
    }

    public void init (int itemsCount,  int backgroundResourceID) {
        setOrientation(HORIZONTAL);
        // The spacing dimension sets each dot's width and height and also the gap to its right.
        int spacing = (int)getContext().getResources().getDimension(R.dimen.pager_indicator_spacing);

        // A single LayoutParams object is shared by every dot.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(spacing,spacing);
        layoutParams.setMargins(0,0,spacing,0);
        // Clearing first lets init be called again without adding more dots.
        removeAllViews();
        for (int i = 0; i < itemsCount; i++) {
            View item = new View(getContext());
            item.setBackgroundResource(backgroundResourceID);
            item.setLayoutParams(layoutParams);
            addView(item);
        }//for
    }//init

    public void setSelectedItem(int selectedItemPosition){
        for(int i = 0 ; i<getChildCount(); i++){
            // An index out of range, such as -1, deselects every dot.
            getChildAt(i).setSelected(i == selectedItemPosition);
        }//for
    }//setSelectedItem

    public int getSelectedPosition(){
        for(int i = 0 ; i<getChildCount(); i++){
            // Returns the first selected child. The result is -1 if none is selected, for example
            // before setSelectedItem has been called.
            if (getChildAt(i).isSelected())
                return i;
        }//for
        return -1;
    }//getSelectedPosition

}
