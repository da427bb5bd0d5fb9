/*
 * An edit text whose text starts grey, and whose setState only forwards the enabled flag to a
 * registered listener without changing the view itself.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalvevex.androidapp.R;

public class CustomEditText extends EditText {

	private OnEditTextListener mOnEditTextListener;

	public CustomEditText(Context context) {
		super(context);
		setTextColor(getResources().getColor(R.color.grey));
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(getResources().getColor(R.color.grey));
	}

	public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
		mOnEditTextListener = onEditTextListener;
	}

	public void setState(boolean enabled) {
		// setOnEditTextListener must be called first; what the flag does is up to the listener.
		mOnEditTextListener.onEditTextListener(enabled);
	}

	public interface OnEditTextListener {
		public void onEditTextListener(boolean enabled);

	}
}
