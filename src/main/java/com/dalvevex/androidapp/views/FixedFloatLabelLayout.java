/*
 * A FrameLayout that pairs one CustomEditText with a label TextView it creates itself and fills
 * from the field's hint. addView catches the edit text, places it at the bottom below room for the
 * label, and attaches two listeners. The focus callback recolours the label and text and turns
 * focusability on or off. The text watcher shows the label with a fade and slide when text
 * appears, and hides it when the text is cleared.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvevex.androidapp.R;

public final class FixedFloatLabelLayout extends FrameLayout {

    /**
     * Side padding of the label, in dp, used when the floatLabelSidePadding attribute is absent.
     */
    private static final float DEFAULT_PADDING_LEFT_RIGHT_DP = 12f;
    /**
     * Duration in milliseconds of the label's show animation.
     */
    private static final long ANIMATION_DURATION = 150l;

    private TextView mLabel;
    private CustomEditText mEditText;

    public FixedFloatLabelLayout(final Context context) {
        this(context, null);
    }

    public FixedFloatLabelLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedFloatLabelLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatLabelLayout);

        // The attribute is read in pixels; the default is converted from 12 dp for the current
        // screen density.
        final int paddingLeftRight =  a.getDimensionPixelSize(R.styleable.FloatLabelLayout_floatLabelSidePadding,
                dipsToPix(DEFAULT_PADDING_LEFT_RIGHT_DP));

        mLabel = new TextView(context);
        mLabel.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        // Falls back to the platform's small text appearance when no floatLabelTextAppearance is
        // given.
        mLabel.setTextAppearance(context, a.getResourceId(R.styleable.FloatLabelLayout_floatLabelTextAppearance, android.R.style.TextAppearance_Small));
        // The label is added in the constructor, before any XML children, so it is always the
        // first child.
        addView(mLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        a.recycle();
    }

    @Override
    public final void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // The other addView overloads of ViewGroup end up here, so children inflated from XML pass
        // through this check too.
        ViewGroup.LayoutParams childParams = params;
        if (child instanceof CustomEditText) {
            if (mEditText != null) {
                // Only one CustomEditText is allowed; a second one fails at inflation or addView
                // time.
                throw new IllegalArgumentException("We already have an EditText, can only have one");
            }
            // Copies the given params into FrameLayout params so gravity and margins can be set.
            final LayoutParams lp = new LayoutParams(params);
            lp.gravity = Gravity.BOTTOM;
            // Reserves a top margin equal to the label's text size in pixels, leaving space for
            // the label above the field.
            lp.topMargin = (int) mLabel.getTextSize();
            setEditText((CustomEditText) child);
            childParams = lp;
            // Sets whether the label shows at first from any text the field already holds.
            if (getEditText().getText().toString().equals("")) {
                mLabel.setVisibility(INVISIBLE);
            } else {
                mLabel.setVisibility(VISIBLE);
            }
        }
        super.addView(child, index, childParams);
    }

    public EditText getEditText() {
        return mEditText;
    }

    private void setEditText(final CustomEditText editText) {
        mEditText = editText;

        mEditText.setOnEditTextListener(new CustomEditText.OnEditTextListener() {
            @Override
            public void onEditTextListener(boolean isFocused) {

                // Runs on every callback, so the label's visibility follows the current text
                // whether focus was gained or lost.
                if (getEditText().getText().toString().equals("")) {
                    mLabel.setVisibility(INVISIBLE);
                } else {
                    mLabel.setVisibility(VISIBLE);
                }

                // When focused, the field becomes editable and the label blue. Otherwise both are
                // grey and the field stops taking focus or clicks.
                if (isFocused) {
                    mEditText.setFocusable(true);
                    mEditText.setFocusableInTouchMode(true);
                    mEditText.setClickable(true);
                    mLabel.setTextColor(getResources().getColor(R.color.blue));
                    mEditText.setTextColor(getResources().getColor(R.color.black));
                } else {

                    mEditText.setFocusable(false);
                    mEditText.setFocusableInTouchMode(false);
                    mEditText.setClickable(false);
                    mLabel.setTextColor(getResources().getColor(R.color.grey));
                    mEditText.setTextColor(getResources().getColor(R.color.grey));
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Show/hide the label based on whether the EditText has any text
                if (TextUtils.isEmpty(s)) {
                    // Each check makes the label change only on an empty/non-empty transition, so
                    // typing more characters does not restart the animation.
                    if (mLabel.getVisibility() == View.VISIBLE) {
                        hideLabel();
                    }
                } else {
                    if (mLabel.getVisibility() != View.VISIBLE) {
                        showLabel();
                    }
                }
            }
        });

        // The hint is copied once at attach time, so a later setHint does not update the label.
        mLabel.setText(mEditText.getHint());
    }

    public TextView getLabel() {
        return mLabel;
    }

    private void showLabel() {
        mLabel.setVisibility(View.VISIBLE);
        // The label starts fully transparent and one label-height lower, then fades and rises into
        // place. setListener(null) clears any listener left on the shared animator.
        mLabel.setAlpha(0f);
        mLabel.setTranslationY(mLabel.getHeight());
        mLabel.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(ANIMATION_DURATION)
                .setListener(null)
                .start();
    }

    private void hideLabel() {
        mLabel.setVisibility(View.GONE);
    }

    private int dipsToPix(final float dps) {
        // Converts dp to pixels with the display density; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }
}
