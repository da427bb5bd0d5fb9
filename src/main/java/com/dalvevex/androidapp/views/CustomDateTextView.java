/*
 * A text view that adds two custom drawable states, selected and desable_clickable, so a
 * state-list drawable can style a date by them. Each setter stores its flag and calls
 * refreshDrawableState, which makes the framework call onCreateDrawableState to rebuild the state
 * array with the active flags merged in.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalvevex.androidapp.R;

/**
 * Custom view for highlighting selected date
 */
public class CustomDateTextView extends TextView {

	
	/**
	 * Constructors
	 */
	public CustomDateTextView(Context context) {
	    super(context);
	}
	public CustomDateTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	public CustomDateTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	/**
	 * selected property state mode
	 */
	private boolean mSelected = false;
	private boolean mDesable_clickableState = false;
	
	/**
	 * set the current state selected
	 * @param selected
	 */
	@Override
	public void setSelected(boolean selected) {
	    // The superclass is not called, so the selection reaches drawables only through the custom
	    // selected attribute.
	    this.mSelected = selected;
	    refreshDrawableState();
	}
	public void setDesable_clickableState(boolean ds){
		this.mDesable_clickableState = ds;
		refreshDrawableState();
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
	    // Two extra slots are reserved because mergeDrawableStates needs room for both custom
	    // states at once.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
	    int[] SELECTED_STATE_SET = { R.attr.selected};
	    int[] DESABLE_CLICKABLE_STATE_SET = { R.attr.desable_clickable};
	    if (mSelected) {
	    	mergeDrawableStates(drawableState, SELECTED_STATE_SET);
	    }
	    
	    if (mDesable_clickableState) {
	    	mergeDrawableStates(drawableState, DESABLE_CLICKABLE_STATE_SET);
	    }
	    return drawableState;
	}
	
	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		super.setOnTouchListener(onTouchListener);
	}
}
